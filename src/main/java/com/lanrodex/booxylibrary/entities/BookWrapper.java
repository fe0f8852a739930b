/*
 * A book paired with an integer release time, mapped from JSON "book" and "release_time" and
 * written to a Parcel as the book followed by the int.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookWrapper implements Parcelable {
    private Book book;
    /**
     * Stored as the plain int taken straight from "release_time"; no unit conversion is done here.
     */
    private int releaseTime;

    public BookWrapper() {
    }

    public static final Creator<BookWrapper> CREATOR
            = new Creator<BookWrapper>() {
        public BookWrapper createFromParcel(Parcel source) {
            return new BookWrapper(source);
        }

        public BookWrapper[] newArray(int size) {
            return new BookWrapper[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel source) {
        book = source.readParcelable(Book.class.getClassLoader());
    }

    public Book getBook() {
        return book;
    }

    public int getReleaseTime() {
        return releaseTime;
    }

    @JsonProperty("book")
    public void setBook(Book book) {
        this.book = book;
    }

    @JsonProperty("release_time")
    public void setReleaseTime(int releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(book, flags);
        dest.writeInt(releaseTime);
    }

    /**
     * Reads the book and then the int, matching writeToParcel; CREATOR builds instances through
     * this constructor.
     */
    protected BookWrapper(Parcel in) {
        book = in.readParcelable(Book.class.getClassLoader());
        releaseTime = in.readInt();
    }
}
