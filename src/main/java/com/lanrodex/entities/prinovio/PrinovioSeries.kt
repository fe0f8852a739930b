/*
 * Holds a named series and its ordered items. Jackson builds it from JSON and ignores unknown
 * keys, and it is passed on as a Parcelable. The Parcel constructor reads id, name and items in
 * the order writeToParcel writes them, and it rebuilds the items through the PrinovioSeriesItem
 * CREATOR.
 */
package com.lanrodex.entities.prinovio

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class PrinovioSeries(
    @JsonProperty("id")
    val id: Int,
    @JsonProperty("name")
    val name: String,
    @JsonProperty("items")
    val items: ArrayList<PrinovioSeriesItem>
): Parcelable {
    /**
     * A null name or item list in the parcel makes the !! throw instead of building a partial
     * series.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.createTypedArrayList(PrinovioSeriesItem)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // writeTypedList pairs with createTypedArrayList using the PrinovioSeriesItem CREATOR; both
        // sides must stay in this order after id and name.
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrinovioSeries> {
        override fun createFromParcel(parcel: Parcel): PrinovioSeries {
            return PrinovioSeries(parcel)
        }

        override fun newArray(size: Int): Array<PrinovioSeries?> {
            return arrayOfNulls(size)
        }
    }
}
