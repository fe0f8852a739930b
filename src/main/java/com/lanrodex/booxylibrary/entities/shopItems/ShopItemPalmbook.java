/*
 * Shop item of the PalmBook type holding a ShopItemDetailPalmbook taken from the JSON "item" key.
 * It is parcelled as the base ShopItem fields followed by that detail.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPalmbook;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShopItemPalmbook extends ShopItem implements Parcelable {

    @JsonProperty("item")
    private ShopItemDetailPalmbook detail;

    @NonNull
    @Override
    public ShopItemType getType() {
        return ShopItemType.PalmBook;
    }

    public ShopItemPalmbook() {
        super();
    }

    @Override
    public ShopItemDetailPalmbook getDetail() {
        return detail;
    }

    public void setDetail(ShopItemDetailPalmbook detail) {
        this.detail = detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.detail, flags);
    }

    /**
     * Mirrors writeToParcel: super(in) consumes the base fields before the detail is read, using
     * ShopItemDetailPalmbook's class loader to locate its CREATOR.
     */
    protected ShopItemPalmbook(Parcel in) {
        super(in);
        this.detail = in.readParcelable(ShopItemDetailPalmbook.class.getClassLoader());
    }


}
