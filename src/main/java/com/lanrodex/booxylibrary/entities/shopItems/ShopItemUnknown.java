/*
 * Fallback shop item for unrecognised types: it has no detail and parcels only the base ShopItem
 * fields.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetail;

public class ShopItemUnknown extends ShopItem implements Parcelable {

    @NonNull
    @Override
    public ShopItemType getType() {
        return ShopItemType.Unknown;
    }
    
    public ShopItemUnknown() {
        super();
    }

    /**
     * Always returns null, so code reading the detail of a generic ShopItem has to handle a
     * missing one.
     */
    @Nullable
    @Override
    public ShopItemDetail getDetail() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing beyond the base fields, matching the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected ShopItemUnknown(Parcel in) {
        super(in);
    }

}
