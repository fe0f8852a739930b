/*
 * One entry of a book series: a book with a sequence string, read from JSON "book" and "sequence"
 * and parceled as the book followed by the sequence.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookSeriesItem implements Parcelable {
    private Book book;
    /**
     * Kept as a String exactly as the JSON gives it; nothing here parses or orders it numerically.
     */
    private String sequence;

    public BookSeriesItem() {
    }

    public static final Parcelable.Creator<BookSeriesItem> CREATOR
            = new Parcelable.Creator<BookSeriesItem>() {
        @Override
        public BookSeriesItem createFromParcel(Parcel source) {
            return new BookSeriesItem(source);
        }

        @Override
        public BookSeriesItem[] newArray(int size) {
            return new BookSeriesItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel: the book is read first with Book's class loader, then the string.
     */
    private void readFromParcel(Parcel source) {
        book = source.readParcelable(Book.class.getClassLoader());
        sequence = source.readString();
    }

    public Book getBook() {
        return book;
    }

    public String getSequence() {
        return sequence;
    }

    @JsonProperty("book")
    public void setBook(Book book) {
        this.book = book;
    }

    @JsonProperty("sequence")
    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags given by the caller are handed on to the nested book's own writing.
        dest.writeParcelable(book, flags);
        dest.writeString(sequence);
    }

    public BookSeriesItem(Parcel in) {
        this.readFromParcel(in);
    }
}
