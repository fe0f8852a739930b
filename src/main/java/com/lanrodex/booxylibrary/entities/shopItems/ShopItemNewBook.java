/*
 * Shop item of the NewBook type wrapping a ShopItemDetailNewBook read from the JSON "item" key.
 * Unknown JSON properties are skipped rather than failing deserialization.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailNewBook;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true )
public class ShopItemNewBook extends ShopItem implements Parcelable {

    @JsonProperty("item")
    private ShopItemDetailNewBook detail;

    @NonNull
    @Override
    public ShopItemType getType() {
        return ShopItemType.NewBook;
    }

    public ShopItemNewBook() {
        super();
    }

    @Override
    public ShopItemDetailNewBook getDetail() {
        return detail;
    }

    public void setDetail(ShopItemDetailNewBook detail) {
        this.detail = detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ShopItem fields through super, then the detail as a nested Parcelable, which may
     * be null and is then read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.detail, flags);
    }

    /**
     * Reads in the same order as writeToParcel, passing the detail class's own class loader so its
     * CREATOR can be found.
     */
    protected ShopItemNewBook(Parcel in) {
        super(in);
        this.detail = in.readParcelable(ShopItemDetailNewBook.class.getClassLoader());
    }

}
