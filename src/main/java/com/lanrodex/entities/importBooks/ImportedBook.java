/*
 * Describes one imported book entry: its id, name, author text, booklist number, author count and
 * time, read from snake_case JSON keys. It travels between components as a Parcelable in a fixed
 * field order. Missing JSON keys leave the ints at 0 and the strings null, and unknown keys are
 * ignored.
 */
package com.lanrodex.entities.importBooks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImportedBook implements Parcelable {

    /**
     * The JSON key "user_imported_book_id" is stored as the book's id.
     */
    @JsonProperty("user_imported_book_id")
    private int id;

    @JsonProperty("book_name")
    private String name;

    @JsonProperty("book_authors")
    private String authors;

    @JsonProperty("booklist")
    private int booklist;

    /**
     * "num_authors" is a separate count from the authors string, and nothing here keeps the two in
     * step.
     */
    @JsonProperty("num_authors")
    private int authorsNum;

    @JsonProperty("time")
    private int time;

    public ImportedBook() {
    }

    public String getAuthors() {
        return authors;
    }

    public int getAuthorsNum() {
        return authorsNum;
    }

    public int getBooklist() {
        return booklist;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTime() {
        return time;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public void setAuthorsNum(int authorsNum) {
        this.authorsNum = authorsNum;
    }

    public void setBooklist(int booklist) {
        this.booklist = booklist;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, string, string, int, int, int must match the constructor. Mixing a string
        // and an int position would misread the parcel.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.authors);
        dest.writeInt(this.booklist);
        dest.writeInt(this.authorsNum);
        dest.writeInt(this.time);
    }

    protected ImportedBook(Parcel in) {
        this.id = in.readInt();
        // readString returns null when a null name or authors string was written, so null
        // round-trips.
        this.name = in.readString();
        this.authors = in.readString();
        this.booklist = in.readInt();
        this.authorsNum = in.readInt();
        this.time = in.readInt();
    }

    public static final Parcelable.Creator<ImportedBook> CREATOR = new Parcelable.Creator<ImportedBook>() {
        @Override
        public ImportedBook createFromParcel(Parcel source) {
            return new ImportedBook(source);
        }

        @Override
        public ImportedBook[] newArray(int size) {
            return new ImportedBook[size];
        }
    };
}
