/*
 * Audio shop item whose JSON "item" object becomes a ShopItemDetailAudio. The parcel carries the
 * base fields first and then the detail; ShopItem.CREATOR reads the type name before calling the
 * protected constructor, which reads the rest in the same order.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailAudio;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShopItemAudio
    extends ShopItem
    implements Parcelable
{
    @JsonProperty("item")
    private ShopItemDetailAudio detail;

    @NonNull
    @Override
    public ShopItemType getType() {
        return ShopItemType.Audio;
    }

    public ShopItemAudio() {
        super();
    }

    public void setDetail(ShopItemDetailAudio detail) {
        this.detail = detail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(detail, flags);
    }

    /**
     * Called from ShopItem.CREATOR after the type name has been read; super reads id and quantity
     * before the detail.
     */
    protected ShopItemAudio(Parcel in) {
        super(in);
        // The detail class's loader lets the parcel find that class's Creator.
        detail = in.readParcelable(ShopItemDetailAudio.class.getClassLoader());
    }

    @Override
    public ShopItemDetailAudio getDetail() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
