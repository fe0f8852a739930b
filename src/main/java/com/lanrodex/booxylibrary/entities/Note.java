/*
 * Holds one note's id, text, time and, when present, its book. Jackson fills it from JSON and
 * ignores unknown keys. The whole note, book included, travels as a single Parcelable, so the book
 * must itself be Parcelable.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A reader's private note on a book. The book comes with the note in the list of all notes; the
 * book's own notes tab sets it before the note is handed to the editor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Note implements Parcelable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("text")
    private String text;
    @JsonProperty("time")
    private int time;
    @JsonProperty("book")
    private Book book;

    public Note() {
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getTime() {
        return time;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    /**
     * Reads in writeToParcel's order. The book is read with Book's class loader so that its
     * CREATOR can be found when the parcel is unpacked.
     */
    protected Note(Parcel in) {
        id = in.readInt();
        text = in.readString();
        time = in.readInt();
        book = in.readParcelable(Book.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors, even through the nested book.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(time);
        // writeParcelable also accepts a null book, and it reads back as null.
        dest.writeParcelable(book, flags);
    }

    /**
     * Lets Android rebuild a Note, and its nested book, from a parcel.
     */
    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
