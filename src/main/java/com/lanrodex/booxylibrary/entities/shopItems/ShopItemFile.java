/*
 * A downloadable file entry built from JSON, with a type, number, size, link and name, and able to
 * travel as a Parcelable. During deserialisation setSize changes a numeric byte count into a short
 * label, and the private setType(String) maps the raw type to a ShopItemFileType, with unknown as
 * the fallback. The parcel stores the type as its ordinal, followed by number, size, link and
 * name, and the protected constructor reads them back in that order.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DecimalFormat;
import java.text.NumberFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopItemFile
    implements Parcelable
{
    @JsonIgnore
    private ShopItemFileType type;
    @JsonProperty("number")
    private int number;
    @JsonProperty("size")
    private String size;
    @JsonProperty("link")
    private String link;
    @JsonProperty("name")
    private String name;

    public ShopItemFile() {
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getSize() {
        return size;
    }

    /**
     * A null link and an empty link both count as no link.
     */
    public boolean hasLink() {
        return (link!=null) && !link.isEmpty();
    }

    @SuppressWarnings("unused")
    public boolean hasName() {
        return (name!=null) && !name.isEmpty();
    }

    public ShopItemFileType getType() {
        return type;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Sizes are labelled with decimal units: above 1e9 as GB, above 1e6 as MB, and everything else
     * as KB.
     */
    @JsonProperty("size")
    public void setSize(String size) {
        // A null size becomes "" so later reads never see null.
        if (size==null) {
            this.size = "";
            return;
        }

        float b;
        try {
            b = Float.parseFloat(size);
        }
        catch (NumberFormatException ex) {
            // Text that is not a number, such as "n/a", is kept as it is.
            this.size = size;
            return;
        }

        // "#.#" keeps at most one decimal, for example 2500000 gives 2.5 and then "2.5MB".
        NumberFormat df = new DecimalFormat("#.#");
        // The tests are strict, so exactly 1e9 falls to the MB branch and gives "1000MB"; 1500
        // reaches the else branch and gives "1.5KB".
        if (b>1e9f) {
            this.size = df.format(b/1e9f)+ "GB";
        }
        else if (b>1e6f) {
            this.size = df.format(b/1e6f)+ "MB";
        }
        else {
            this.size = df.format(b/1e3f)+ "KB";
        }
    }

    @JsonProperty("type")
    private void setType(String type) {
        try {
            // The input is lowercased before valueOf, so "PDF" and "pdf" map to the same constant
            // if the enum holds it in lowercase.
            this.type = ShopItemFileType.valueOf(type.toLowerCase());
        } catch (IllegalArgumentException ex) {
            // Any name that is not an enum constant becomes unknown instead of failing the parse.
            this.type = ShopItemFileType.unknown;
        }
    }

    public void setType(ShopItemFileType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is written here and indexed back through values(), so both sides depend on
        // the same order of ShopItemFileType constants.
        dest.writeInt(this.type.ordinal());
        dest.writeInt(this.number);
        dest.writeString(this.size);
        dest.writeString(this.link);
        dest.writeString(this.name);
    }

    protected ShopItemFile(Parcel in) {
        // An ordinal outside the range of values() would throw ArrayIndexOutOfBoundsException.
        this.type = ShopItemFileType.values()[in.readInt()];
        this.number = in.readInt();
        this.size = in.readString();
        this.link = in.readString();
        this.name = in.readString();
    }

    @SuppressWarnings("unused")
    public static final Creator<ShopItemFile> CREATOR = new Creator<ShopItemFile>() {
        @Override
        public ShopItemFile createFromParcel(Parcel source) {
            return new ShopItemFile(source);
        }

        @Override
        public ShopItemFile[] newArray(int size) {
            return new ShopItemFile[size];
        }
    };
}
