/*
 * Holds one priced book entry with its release and an optional state. Jackson builds it from JSON
 * and ignores unknown keys, and it travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: id, releaseId, price,
 * book, release, then the state ordinal.
 */
package com.lanrodex.entities.prinovio

import android.os.Parcel
import android.os.Parcelable
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Release
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CyneLixBook(
    @JsonProperty("prinovio_purchase_price_id")
    val id: Int,
    @JsonProperty("release_id")
    val releaseId: Int,
    @JsonProperty("price")
    val price: Float,
    @JsonProperty("book")
    val book: Book,
    @JsonProperty("release")
    val release: Release?,
    @JsonProperty("state")
    val state: CyneLixBookState? = null
): Parcelable {
    /**
     * Reads the fields back in the order writeToParcel wrote them. A null book makes the !! throw.
     * Any ordinal outside 0 until the enum size, such as the -1 written for a null state, gives a
     * null state.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readParcelable(Book::class.java.classLoader)!!,
        parcel.readParcelable(Release::class.java.classLoader),
        parcel.readInt().let { readState -> if (readState >= 0 && readState < CyneLixBookState.values().size) CyneLixBookState.values()[readState] else null }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(releaseId)
        parcel.writeFloat(price)
        parcel.writeParcelable(book, flags)
        parcel.writeParcelable(release, flags)
        parcel.writeInt(state?.ordinal ?: -1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CyneLixBook> {
        override fun createFromParcel(parcel: Parcel): CyneLixBook {
            return CyneLixBook(parcel)
        }

        override fun newArray(size: Int): Array<CyneLixBook?> {
            return arrayOfNulls(size)
        }
    }
}
