/*
 * Holds one book detail and its sequence value within a series. The JSON key book fills
 * itemDetail, and unknown keys are ignored. The item parcels itself as the detail followed by the
 * sequence float, and PrinovioSeries writes and reads lists of it through the CREATOR.
 */
package com.lanrodex.entities.prinovio

import android.os.Parcel
import android.os.Parcelable
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class PrinovioSeriesItem(
    @JsonProperty("book")
    val itemDetail: ShopItemDetailPrinovio,
    @JsonProperty("sequence")
    val sequence: Float
): Parcelable {
    /**
     * A null detail in the parcel makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ShopItemDetailPrinovio::class.java.classLoader)!!,
        parcel.readFloat()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(itemDetail, flags)
        parcel.writeFloat(sequence)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrinovioSeriesItem> {
        override fun createFromParcel(parcel: Parcel): PrinovioSeriesItem {
            return PrinovioSeriesItem(parcel)
        }

        override fun newArray(size: Int): Array<PrinovioSeriesItem?> {
            return arrayOfNulls(size)
        }
    }
}
