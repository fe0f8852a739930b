/*
 * Model of a single download link, read by Jackson from the id, url and format keys with unknown
 * keys ignored, and Parcelable so it can be passed between components. The Parcel layout is id,
 * url, format in that order.
 */
package com.lanrodex.booxylibrary.entities.shopItems.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One download link of a bought MLP ebook: the file in one format (epub, pdf, mobi, ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopItemMlpLink implements Parcelable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("url")
    private String url;
    @JsonProperty("format")
    private String format;

    public ShopItemMlpLink() {
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other would shift every later value. url and format come back null if they were null when
     * written.
     */
    protected ShopItemMlpLink(Parcel in) {
        id = in.readInt();
        url = in.readString();
        format = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(format);
    }

    public static final Parcelable.Creator<ShopItemMlpLink> CREATOR = new Parcelable.Creator<ShopItemMlpLink>() {
        @Override
        public ShopItemMlpLink createFromParcel(Parcel in) {
            return new ShopItemMlpLink(in);
        }

        @Override
        public ShopItemMlpLink[] newArray(int size) {
            return new ShopItemMlpLink[size];
        }
    };
}
