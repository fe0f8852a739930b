/*
 * Describes a price-comparison partner, with an id, a name, a currency and a logo URL, mapped from
 * JSON by Jackson, which ignores unknown keys. Parcelable carries it across Android components,
 * and the fields travel through the parcel in the order writeToParcel writes them.
 */
package com.lanrodex.booxylibrary.entities.comparator

import android.os.Parcel
import android.os.Parcelable
import com.lanrodex.booxylibrary.entities.Currencies
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ComparatorPartner(
    @JsonProperty("comparator_partner_id")
    val id: Int,
    @JsonProperty("name")
    val name: String,
    @JsonProperty("curr")
    val currencies: Currencies,
    @JsonProperty("logo_url")
    val logoUrl: String,
) : Parcelable {

    /**
     * The order must mirror writeToParcel, and the !! on both strings and the non-null cast on
     * currencies throw if the parcel yields null at those positions.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readValue(Currencies::class.java.classLoader) as Currencies,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeValue(currencies)
        parcel.writeString(logoUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComparatorPartner> {
        override fun createFromParcel(parcel: Parcel): ComparatorPartner {
            return ComparatorPartner(parcel)
        }

        override fun newArray(size: Int): Array<ComparatorPartner?> {
            return arrayOfNulls(size)
        }
    }
}
