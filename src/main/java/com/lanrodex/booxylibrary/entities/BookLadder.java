/*
 * A list of books tagged with a type string, read from the JSON keys "books" and "type". It
 * crosses Parcels with the type written first and the list second.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookLadder implements Parcelable {
    private ArrayList<Book> books;
    private String type;

    public BookLadder() {
    }

    public static final Creator<BookLadder> CREATOR = new Creator<BookLadder>() {
        @Override
        public BookLadder createFromParcel(Parcel in) {
            return new BookLadder(in);
        }

        @Override
        public BookLadder[] newArray(int size) {
            return new BookLadder[size];
        }
    };

    public ArrayList<Book> getBooks() {
        return books;
    }


    public String getType() {
        return type;
    }

    @JsonProperty("books")
    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // writeTypedList stores each Book through its own writeToParcel; a null list is written as
        // a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.books);
    }

    protected BookLadder(Parcel in) {
        this.type = in.readString();
        // Must follow writeToParcel's order, string then list, and uses Book.CREATOR to rebuild
        // each element.
        this.books = in.createTypedArrayList(Book.CREATOR);
    }
}
