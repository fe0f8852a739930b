/*
 * Groups one shop item with its book, cheapest carrier, same items, series and related items into
 * a single record that Jackson builds from JSON, ignoring unknown keys. Android passes it between
 * components as a Parcel. Nested objects go through writeParcelable and readParcelable, and both
 * lists go through typed-list calls tied to ShopItemDetailPrinovio.CREATOR. Writing and reading
 * must follow the same slot order.
 */
package com.lanrodex.entities.prinovio

import android.os.Parcel
import android.os.Parcelable
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio
import com.lanrodex.entities.shoppingCart.Carrier
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * This class represents one PrinovioItemDetail
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PrinovioItemDetail(
        @param:JsonProperty(value="shop_item_prinovio") val prinovioItemDetail: ShopItemDetailPrinovio,
        @param:JsonProperty(value="book") val book: Book?,
        @param:JsonProperty(value="cheapest_carrier") val cheapestCarrier: Carrier,
        @param:JsonProperty(value="same_items") val sameItems: ArrayList<ShopItemDetailPrinovio>?,
        @param:JsonProperty(value="serie") val series: PrinovioSeries?,
        @param:JsonProperty(value="related_items") val relatedItems: ArrayList<ShopItemDetailPrinovio>?
) : Parcelable {

    /**
     * Reads the slots in the order writeToParcel writes them. Item detail and cheapest carrier are
     * forced non-null with !!, while book and series may be null. Each readParcelable gets the
     * class loader of its type so the stored class name can be resolved to a CREATOR.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable<ShopItemDetailPrinovio>(ShopItemDetailPrinovio::class.java.classLoader)!!,
            parcel.readParcelable<Book>(Book::class.java.classLoader),
            parcel.readParcelable<Carrier>(Carrier::class.java.classLoader)!!,
            parcel.createTypedArrayList(ShopItemDetailPrinovio.CREATOR),
            parcel.readParcelable<PrinovioSeries>(PrinovioSeries::class.java.classLoader),
            parcel.createTypedArrayList(ShopItemDetailPrinovio.CREATOR)
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Typed lists are written without a class name and read back through
     * ShopItemDetailPrinovio.CREATOR, so both lists must hold only that type. A null list is written
     * as a null marker and comes back as null, not empty.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable stores the object's class name before its data, and readParcelable
        // relies on that name to rebuild the object.
        parcel.writeParcelable(prinovioItemDetail, flags)
        parcel.writeParcelable(book, flags)
        parcel.writeParcelable(cheapestCarrier, flags)
        // The fourth slot, read by the constructor's first createTypedArrayList, must stay between
        // the carrier and the series.
        parcel.writeTypedList(sameItems)
        parcel.writeParcelable(series, flags)
        parcel.writeTypedList(relatedItems)
    }

    /**
     * Named CREATOR so Parcel finds it as the class's static CREATOR field. newArray returns an
     * array of the given size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<PrinovioItemDetail> {
        override fun createFromParcel(parcel: Parcel): PrinovioItemDetail {
            return PrinovioItemDetail(parcel)
        }

        override fun newArray(size: Int): Array<PrinovioItemDetail?> {
            return arrayOfNulls(size)
        }
    }

}
