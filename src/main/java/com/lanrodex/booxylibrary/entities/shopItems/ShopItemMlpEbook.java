/*
 * Shop item of the MlpEbook type that carries a ShopItemDetailMlpEbook. Jackson fills the detail
 * from the JSON "item" object, and the item travels through an Android Parcel after the base
 * ShopItem fields.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailMlpEbook;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShopItemMlpEbook extends ShopItem implements Parcelable {

    @JsonProperty("item")
    private ShopItemDetailMlpEbook detail;

    @NonNull
    @Override
    public ShopItemType getType() {
        return ShopItemType.MlpEbook;
    }

    ShopItemMlpEbook() {
        super();
    }

    @Override
    public ShopItemDetailMlpEbook getDetail() {
        return detail;
    }

    public void setDetail(ShopItemDetailMlpEbook detail) {
        this.detail = detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields go first and the detail last. The Parcel constructor below reads them in the
     * same order, so a new field must be added at the same spot in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.detail, flags);
    }

    protected ShopItemMlpEbook(Parcel in) {
        super(in);
        this.detail = in.readParcelable(ShopItemDetailMlpEbook.class.getClassLoader());
    }
}
