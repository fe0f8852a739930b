/*
 * Holds one carrier record that Jackson builds from JSON, ignoring unknown keys, and that Android
 * passes between components as a Parcel. The parcel constructor, writeToParcel and CREATOR share
 * one fixed field order, so any field change must touch all three in step.
 */
package com.lanrodex.entities.prinovio

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * This class represents one PrinovioCarrier
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PrinovioCarrier(
        @param:JsonProperty(value = "prinovio_purchase_carrier_id") val id: Int,
        @param:JsonProperty(value = "name") val name: String,
        @param:JsonProperty(value = "internal_name") val internalName: String,
        @param:JsonProperty(value = "country") val country: String,
        @param:JsonProperty(value = "minimum_price") val minimumPrice: Float,
        @param:JsonProperty(value = "minimum_unknown_books_count") val minimumIndefiniteCount: Int,
        @param:JsonProperty(value = "maximum_books_count") val maxBooksCount: Int,
        @param:JsonProperty(value = "special_type") val specialType: String?,
        @param:JsonProperty(value = "tracking_url") val trackingUrl: String?
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. The first three strings are
     * forced non-null with !!, so a parcel with null in one of those slots throws
     * NullPointerException; specialType and trackingUrl may come back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match the parcel constructor. Adding or reordering a field in only one place
     * shifts every later value into the wrong field or type.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(internalName)
        parcel.writeString(country)
        parcel.writeFloat(minimumPrice)
        parcel.writeInt(minimumIndefiniteCount)
        parcel.writeInt(maxBooksCount)
        parcel.writeString(specialType)
        parcel.writeString(trackingUrl)
    }

    /**
     * The companion is named CREATOR so the class exposes the static CREATOR field that Parcel
     * looks up to rebuild instances. newArray returns an array of the given size filled with
     * nulls.
     */
    companion object CREATOR : Parcelable.Creator<PrinovioCarrier> {
        override fun createFromParcel(parcel: Parcel): PrinovioCarrier {
            return PrinovioCarrier(parcel)
        }

        override fun newArray(size: Int): Array<PrinovioCarrier?> {
            return arrayOfNulls(size)
        }
    }

}
