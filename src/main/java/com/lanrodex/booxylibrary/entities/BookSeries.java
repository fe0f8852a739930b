/*
 * A named book series with its items, a book count, a photo id and a status, mapped from JSON and
 * carried in Parcels. Jackson fills it through the setters. writeToParcel and the Parcel
 * constructor move the six fields in one fixed order: id, name, items, booksCount, photoId,
 * status.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookSeries implements Parcelable {

    private int id;
    private String name;
    private ArrayList<BookSeriesItem> items;
    /**
     * Read from "num_books" and stored as its own value rather than computed from items, so it
     * need not equal items.size().
     */
    private int booksCount;
    private int photoId;
    /**
     * The field-level annotation maps the JSON key "state" onto this field and its unannotated
     * setStatus, so the Java name and the JSON name differ.
     */
    @JsonProperty("state")
    private int status;

    public BookSeries() {
    }

    public static final Creator<BookSeries> CREATOR = new Creator<BookSeries>() {
        @Override
        public BookSeries createFromParcel(Parcel in) {
            return new BookSeries(in);
        }

        @Override
        public BookSeries[] newArray(int size) {
            return new BookSeries[size];
        }
    };

    public int getBooksCount() {
        return booksCount;
    }

    public int getId() {
        return id;
    }

    public ArrayList<BookSeriesItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public int getPhotoId() {
        return photoId;
    }

    public int getStatus() {
        return status;
    }

    @JsonProperty("num_books")
    public void setBooksCount(int booksCount) {
        this.booksCount = booksCount;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<BookSeriesItem> items) {
        this.items = items;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("photo")
    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.items);
        dest.writeInt(this.booksCount);
        dest.writeInt(this.photoId);
        dest.writeInt(this.status);
    }

    protected BookSeries(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // Rebuilds each BookSeriesItem through its CREATOR; reading out of the order used in
        // writeToParcel would shift every later int.
        this.items = in.createTypedArrayList(BookSeriesItem.CREATOR);
        this.booksCount = in.readInt();
        this.photoId = in.readInt();
        this.status = in.readInt();
    }
}
