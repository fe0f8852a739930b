/*
 * Prinovio shop item whose JSON "item" object becomes a ShopItemDetailPrinovio. The parcel holds
 * the base fields followed by the detail; ShopItem.CREATOR reads the type name and then calls the
 * protected constructor, which reads the rest in the same order.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShopItemPrinovio
    extends ShopItem
    implements Parcelable
{
    @JsonProperty("item")
    private ShopItemDetailPrinovio detail;

    @NonNull
    @Override
    public ShopItemType getType() {
        return ShopItemType.Prinovio;
    }

    public ShopItemPrinovio() {
        super();
    }

    public void setDetail(ShopItemDetailPrinovio detail) {
        this.detail = detail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(detail, flags);
    }

    /**
     * Called from ShopItem.CREATOR after the type name has been read; super reads id and quantity,
     * then the detail follows.
     */
    protected ShopItemPrinovio(Parcel in) {
        super(in);
        // The detail class's loader is needed to find its Creator.
        detail = in.readParcelable(ShopItemDetailPrinovio.class.getClassLoader());
    }

    @Override
    public ShopItemDetailPrinovio getDetail() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
