/*
 * A data class filled by Jackson from the id and text keys, ignoring any other keys. Its
 * Parcelable support lets a curiosity travel between screens.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A curiosity about a book: a short text shown in the book's curiosities tab.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Curiosity implements Parcelable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("text")
    private String text;

    public Curiosity() {
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Reads id, then text, matching the write order below; both methods must change together.
     */
    protected Curiosity(Parcel in) {
        id = in.readInt();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
    }

    /**
     * The creator Android looks up to rebuild a Curiosity, or an array of them, from a parcel.
     */
    public static final Parcelable.Creator<Curiosity> CREATOR = new Parcelable.Creator<Curiosity>() {
        @Override
        public Curiosity createFromParcel(Parcel in) {
            return new Curiosity(in);
        }

        @Override
        public Curiosity[] newArray(int size) {
            return new Curiosity[size];
        }
    };
}
