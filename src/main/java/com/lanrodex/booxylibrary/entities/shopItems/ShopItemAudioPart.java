/*
 * One part of an audio item, with a part number and name, time and size strings filled from JSON.
 * The parcel stores the int first and then three strings in a fixed order. The protected
 * constructor reads them in that same order, so a change to either side must be matched on the
 * other.
 */
package com.lanrodex.booxylibrary.entities.shopItems;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped rather than causing a parse error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopItemAudioPart
    implements Parcelable
{
    @JsonProperty("part_num")
    private int partNumber;
    @JsonProperty("name")
    private String name;
    /**
     * Time and size are kept as raw strings and are not formatted here.
     */
    @JsonProperty("time")
    private String time;
    @JsonProperty("size")
    private String size;

    public ShopItemAudioPart() {}

    public String getName() {
        return name;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor at the bottom reads the values in this order: number, name, time, size.
        dest.writeInt(this.partNumber);
        dest.writeString(this.name);
        dest.writeString(this.time);
        dest.writeString(this.size);
    }

    /**
     * Called only by CREATOR to rebuild a part from a parcel.
     */
    protected ShopItemAudioPart(Parcel in) {
        this.partNumber = in.readInt();
        this.name = in.readString();
        this.time = in.readString();
        this.size = in.readString();
    }

    @SuppressWarnings("unused")
    public static final Creator<ShopItemAudioPart> CREATOR = new Creator<ShopItemAudioPart>() {
        @Override
        public ShopItemAudioPart createFromParcel(Parcel source) {
            return new ShopItemAudioPart(source);
        }

        @Override
        public ShopItemAudioPart[] newArray(int size) {
            return new ShopItemAudioPart[size];
        }
    };
}
