/*
 * Prinovio shop item detail, adding product, book and release ids, ISBN, binding, condition texts,
 * page count, release year and an active flag to the shared ShopItemDetail fields. Jackson binds
 * each field to the snake_case key in its annotation. The active flag arrives as the "is_active"
 * string and a setter converts it. Instances cross Android components as a Parcel, written after
 * the base fields in a fixed order that the Parcel constructor reads back exactly.
 */
package com.lanrodex.booxylibrary.entities.shopItems.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ShopItemDetailPrinovio extends ShopItemDetail implements Parcelable {
    /**
     * Product id from "prinovio_product_id", kept apart from bookId and releaseId.
     */
    @JsonProperty("prinovio_product_id")
    private int id;

    @JsonProperty("book_id")
    private int bookId;

    @JsonProperty("release_id")
    private int releaseId;

    @JsonProperty("isbn")
    private String isbn;

    @JsonProperty("binding")
    private String binding;

    @JsonProperty("book_condition")
    private String condition;

    @JsonProperty("book_condition_short")
    private String conditionShort;

    /**
     * Pages and release year are kept as the strings the server sends, not parsed into numbers.
     */
    @JsonProperty("pages")
    private String pages;

    @JsonProperty("release_year")
    private String releaseYear;

    /**
     * Skipped by direct binding; set through the "is_active" setter or setActive.
     */
    @JsonIgnore
    private boolean isActive;


    public String getBinding() {
        return binding;
    }

    public int getBookId() {
        return bookId;
    }

    public String getCondition() {
        return condition;
    }

    public String getConditionShort() {
        return conditionShort;
    }

    public int getId() {
        return id;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getPages() {
        return pages;
    }

    public int getReleaseId() {
        return releaseId;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Bound to "is_active" and writes isActive: only the exact string "1" gives true, while "0",
     * "", null or any other value give false.
     */
    @JsonProperty("is_active")
    public void setAbridged(String isActive) {
        this.isActive = isActive != null && isActive.equals("1");
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setConditionShort(String conditionShort) {
        this.conditionShort = conditionShort;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setReleaseId(int releaseId) {
        this.releaseId = releaseId;
    }

    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    public ShopItemDetailPrinovio() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first through super, then the three ids, six strings and the flag.
     * The Parcel constructor must read in exactly this order, or every later value lands in the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.bookId);
        dest.writeInt(this.releaseId);
        dest.writeString(this.isbn);
        dest.writeString(this.binding);
        dest.writeString(this.condition);
        dest.writeString(this.conditionShort);
        dest.writeString(this.pages);
        dest.writeString(this.releaseYear);
        // The flag is stored as one byte and read back as true for any nonzero value.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
    }

    protected ShopItemDetailPrinovio(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.bookId = in.readInt();
        this.releaseId = in.readInt();
        this.isbn = in.readString();
        this.binding = in.readString();
        this.condition = in.readString();
        this.conditionShort = in.readString();
        this.pages = in.readString();
        this.releaseYear = in.readString();
        this.isActive = in.readByte() != 0;
    }

    /**
     * Used by Android to recreate instances and arrays of this class from a Parcel.
     */
    public static final Parcelable.Creator<ShopItemDetailPrinovio> CREATOR = new Parcelable.Creator<ShopItemDetailPrinovio>() {
        @Override
        public ShopItemDetailPrinovio createFromParcel(Parcel source) {
            return new ShopItemDetailPrinovio(source);
        }

        @Override
        public ShopItemDetailPrinovio[] newArray(int size) {
            return new ShopItemDetailPrinovio[size];
        }
    };
}
