/*
 * Represents one partner's offer for an item: price, optional delivery price and availability, the
 * partner, a sequence number, a link and a currency. Jackson builds it from JSON and skips unknown
 * keys, while Parcelable carries it between Android components with the nested ComparatorPartner
 * written as its own parcelable.
 */
package com.lanrodex.booxylibrary.entities.comparator

import android.os.Parcel
import android.os.Parcelable
import com.lanrodex.booxylibrary.entities.Currencies
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ComparatorProduct(
    @JsonProperty("comparator_product_id")
    val id: Int,
    @JsonProperty("price")
    val price: Float,
    @JsonProperty("delivery_price")
    val deliveryPrice: Float?,
    @JsonProperty("availability")
    val availability: Int?,
    @JsonProperty("comparator_partner")
    val partner: ComparatorPartner,
    @JsonProperty("sequence")
    val sequence: Int,
    @JsonProperty("url")
    val url: String,
    @JsonProperty("curr")
    val currency: Currencies,
) : Parcelable {


    /**
     * Reads back in writeToParcel order, and the nullable deliveryPrice and availability go
     * through readValue so that a null written by writeValue returns as null, which a plain
     * readFloat or readInt could not express.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readValue(Float::class.java.classLoader) as Float?,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(ComparatorPartner::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readValue(Currencies::class.java.classLoader) as Currencies
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeFloat(price)
        parcel.writeValue(deliveryPrice)
        parcel.writeValue(availability)
        // Delegates to ComparatorPartner.writeToParcel, and the constructor's readParcelable with
        // !! expects a non-null partner back.
        parcel.writeParcelable(partner, flags)
        parcel.writeInt(sequence)
        parcel.writeString(url)
        parcel.writeValue(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComparatorProduct> {
        override fun createFromParcel(parcel: Parcel): ComparatorProduct {
            return ComparatorProduct(parcel)
        }

        override fun newArray(size: Int): Array<ComparatorProduct?> {
            return arrayOfNulls(size)
        }
    }
}
