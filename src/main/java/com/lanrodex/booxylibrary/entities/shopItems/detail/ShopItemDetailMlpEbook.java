/*
 * MlpEbook shop item detail, adding an id from the "mlp_ebook_id" JSON key and a list of
 * ShopItemMlpLink entries from "links" to the shared detail fields, with Parcel support.
 */
package com.lanrodex.booxylibrary.entities.shopItems.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ShopItemDetailMlpEbook extends ShopItemDetail implements Parcelable {

    @JsonProperty("mlp_ebook_id")
    private int id;

    @JsonProperty("links")
    private ArrayList<ShopItemMlpLink> links;

    public int getId() {
        return id;
    }

    public ArrayList<ShopItemMlpLink> getLinks() {
        return links;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLinks(ArrayList<ShopItemMlpLink> links) {
        this.links = links;
    }

    ShopItemDetailMlpEbook() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After the base fields, writes the id and then the links list. The Parcel constructor reads
     * them back in that order using ShopItemMlpLink.CREATOR, and a null list comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeTypedList(this.links);
    }

    ShopItemDetailMlpEbook(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.links = in.createTypedArrayList(ShopItemMlpLink.CREATOR);
    }

    /**
     * Rebuilds instances through the package-private Parcel constructor, which reads the base
     * fields first.
     */
    public static final Parcelable.Creator<ShopItemDetailMlpEbook> CREATOR = new Parcelable.Creator<ShopItemDetailMlpEbook>() {
        @Override
        public ShopItemDetailMlpEbook createFromParcel(Parcel source) {
            return new ShopItemDetailMlpEbook(source);
        }

        @Override
        public ShopItemDetailMlpEbook[] newArray(int size) {
            return new ShopItemDetailMlpEbook[size];
        }
    };
}
