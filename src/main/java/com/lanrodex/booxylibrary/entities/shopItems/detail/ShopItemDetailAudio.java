/*
 * Audio shop item detail, adding identifiers, narrators, length, language, a sample URL and a list
 * of parts to the common ShopItemDetail fields. Jackson fills most fields from matching JSON keys.
 * Abridged and language come in as strings through setters that convert them. The object moves
 * between Android components as a Parcel, written and read field by field in one fixed order, and
 * CREATOR rebuilds it.
 */
package com.lanrodex.booxylibrary.entities.shopItems.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.entities.shopItems.ShopItemAudioLanguage;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemAudioPart;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true )
public class ShopItemDetailAudio extends ShopItemDetail implements Parcelable {

    @JsonProperty("id")
    private int id;

    @JsonProperty("ean")
    private String ean;

    /**
     * Not bound directly; the "is_abridged" setter derives it.
     */
    @JsonIgnore
    private boolean abridged;

    @JsonProperty("narrators")
    private String narrators;

    @JsonProperty("length")
    private String length;

    /**
     * Filled from "lang" through ShopItemAudioLanguage.getByServerParam, or through
     * setLanguage(ShopItemAudioLanguage).
     */
    @JsonIgnore
    private ShopItemAudioLanguage language;

    @JsonProperty("sample")
    private String sampleUrl;

    @JsonProperty("parts")
    private ArrayList<ShopItemAudioPart> parts;

    public String getEan() {
        return ean;
    }

    public int getId() {
        return id;
    }

    public ShopItemAudioLanguage getLanguage() {
        return language;
    }

    public String getLength() {
        return length;
    }

    public String getNarrators() {
        return narrators;
    }

    public ArrayList<ShopItemAudioPart> getParts() {
        return parts;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public boolean isAbridged() {
        return abridged;
    }

    /**
     * Only the exact string "1" gives true; "0", "true", "" and null all give false.
     */
    @JsonProperty("is_abridged")
    public void setAbridged(String isAbridged) {
        this.abridged = isAbridged != null && isAbridged.equals("1");
    }

    public void setAbridged(boolean abridged) {
        this.abridged = abridged;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Hands the raw server code to ShopItemAudioLanguage.getByServerParam and keeps only its
     * result.
     */
    @JsonProperty("lang")
    public void setLanguage(String language) {
        this.language = ShopItemAudioLanguage.getByServerParam(language);
    }

    public void setLanguage(ShopItemAudioLanguage language) {
        this.language = language;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setNarrators(String narrators) {
        this.narrators = narrators;
    }

    public void setParts(ArrayList<ShopItemAudioPart> parts) {
        this.parts = parts;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public ShopItemDetailAudio() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first via super, then these fields in an order the Parcel constructor
     * repeats exactly. Reordering one side alone would shift every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeString(this.ean);
        // The boolean travels as one byte, 1 or 0, and is read back as true for any nonzero value.
        dest.writeByte(this.abridged ? (byte) 1 : (byte) 0);
        dest.writeString(this.narrators);
        dest.writeString(this.length);
        // -1 marks a missing language; otherwise the ordinal is stored and later used to index
        // ShopItemAudioLanguage.values().
        dest.writeInt(this.language == null ? -1 : this.language.ordinal());
        dest.writeString(this.sampleUrl);
        // writeTypedList writes -1 for a null list, which createTypedArrayList reads back as null,
        // so a null parts list survives the round trip.
        dest.writeTypedList(this.parts);
    }

    protected ShopItemDetailAudio(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.ean = in.readString();
        this.abridged = in.readByte() != 0;
        this.narrators = in.readString();
        this.length = in.readString();
        int tmpLanguage = in.readInt();
        this.language = tmpLanguage == -1 ? null : ShopItemAudioLanguage.values()[tmpLanguage];
        this.sampleUrl = in.readString();
        this.parts = in.createTypedArrayList(ShopItemAudioPart.CREATOR);
    }

    /**
     * Required by Parcelable: Android uses it to rebuild instances and arrays of this class from a
     * Parcel.
     */
    public static final Parcelable.Creator<ShopItemDetailAudio> CREATOR = new Parcelable.Creator<ShopItemDetailAudio>() {
        @Override
        public ShopItemDetailAudio createFromParcel(Parcel source) {
            return new ShopItemDetailAudio(source);
        }

        @Override
        public ShopItemDetailAudio[] newArray(int size) {
            return new ShopItemDetailAudio[size];
        }
    };
}
