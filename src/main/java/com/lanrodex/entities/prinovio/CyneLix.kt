/*
 * Holds one Prinovio purchase record as Jackson reads it from JSON, skipping unknown keys, and
 * lets Android pass it between components as a Parcelable. The JSON path fills the primary
 * constructor through the JsonProperty names. The Parcel path writes all fields in writeToParcel
 * and reads them back in the secondary constructor, so both must keep the same field order.
 * pickupDate is derived from pickupDateString on each access.
 */
package com.lanrodex.entities.prinovio

import android.os.Parcel
import android.os.Parcelable
import com.lanrodex.booxylibrary.entities.Currencies
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.text.SimpleDateFormat
import java.util.Date

/**
 * An entity class for Prinovio offer
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CyneLix(
    @JsonProperty("prinovio_purchase_id") val id: Int,
    @JsonProperty("provider_id") val providerId: Int,
    @JsonProperty("user_id") val userId: Int,
    @JsonProperty("created") val created: Int,
    @JsonProperty("state") val state: CyneLixState,
    @JsonProperty("prinovio_purchase_carrier_id") val prinovioCarrierId: Int,
    @JsonProperty("prinovio_purchase_carrier") val prinovioCarrier: PrinovioCarrier?,
    @JsonProperty("price") val price: Float,
    @JsonProperty("curr") val currency: Currencies,
    @JsonProperty("phone") val phone: String,
    @JsonProperty("account_number") val bankAccount: String,
    @JsonProperty("full_name") val fullName: String?,
    @JsonProperty("street") val street: String?,
    @JsonProperty("city") val city: String?,
    @JsonProperty("zip") val zip: String?,
    @JsonProperty("country") val county: String,
    @JsonProperty("pickup_date") val pickupDateString: String?,
    @JsonProperty("packeta_passwords") val packetaPasswords: List<String>?,
    @JsonProperty("delivery_tracking_numbers") val trackNumbers: List<String>?,
    @JsonProperty("items") val items: List<CyneLixBook>?,
    @JsonProperty("items_type") val type: OfferType,
    @JsonProperty("unknown_items_count") val indefiniteCount: Int?
) : Parcelable {

    /**
     * Recomputed on every read with a fresh formatter in the default time zone, so no parser state
     * is shared between calls.
     */
    val pickupDate: Date?
        get() = try {
            // A null string gives null, and parse reads a year-month-day prefix while ignoring any
            // text after it.
            pickupDateString?.let { SimpleDateFormat("yyyy-MM-dd").parse(pickupDateString) }
        } catch (e: Exception) {
            // Unparseable text is logged and turned into null rather than thrown to the caller.
            e.printStackTrace()
            null
        }

    /**
     * Reads values in exactly the order writeToParcel writes them, so adding or moving a field in
     * only one of the two misaligns every later read. A null fullName, street, city or zip comes
     * back as an empty string, while the lists, the carrier and indefiniteCount keep null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        CyneLixState.values()[parcel.readInt()],
        parcel.readInt(),
        parcel.readParcelable(PrinovioCarrier::class.java.classLoader),
        parcel.readFloat(),
        Currencies.values()[parcel.readInt()],
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.createStringArray()?.toList(),
        parcel.createStringArray()?.toList(),
        parcel.createTypedArrayList(CyneLixBook),
        OfferType.values()[parcel.readInt()],
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(providerId)
        parcel.writeInt(userId)
        parcel.writeInt(created)
        // Enums travel as ordinals, so reordering CyneLixState, Currencies or OfferType changes
        // what a stored parcel decodes to. An ordinal beyond the new size throws on read.
        parcel.writeInt(state.ordinal)
        parcel.writeInt(prinovioCarrierId)
        // A missing carrier is written as null, so readParcelable returns null for it.
        parcel.writeParcelable(prinovioCarrier, flags)
        parcel.writeFloat(price)
        parcel.writeInt(currency.ordinal)
        parcel.writeString(phone)
        parcel.writeString(bankAccount)
        parcel.writeString(fullName)
        parcel.writeString(street)
        parcel.writeString(city)
        parcel.writeString(zip)
        parcel.writeString(county)
        parcel.writeString(pickupDateString)
        // A null list is read back as null by createStringArray, not as an empty list.
        parcel.writeStringArray(packetaPasswords?.toTypedArray())
        parcel.writeStringArray(trackNumbers?.toTypedArray())
        parcel.writeTypedList(items)
        parcel.writeInt(type.ordinal)
        // writeValue tags the value with its type, so a null count survives the round trip, which
        // a plain writeInt could not carry.
        parcel.writeValue(indefiniteCount)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the creator by the field name CREATOR, so the companion must keep that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<CyneLix> {
        override fun createFromParcel(parcel: Parcel): CyneLix {
            return CyneLix(parcel)
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<CyneLix?> {
            return arrayOfNulls(size)
        }
    }
}
