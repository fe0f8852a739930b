/*
 * A plain data class that Jackson fills from the server's id and name keys, ignoring any other
 * keys. It also implements Parcelable, so Android can pass it between screens.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A book category, as the server lists it under categories; it is picked in dialogs and parcelled
 * with its book.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements Parcelable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;

    public Category() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position in both methods, or later fields are misread.
     */
    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    /**
     * Android calls CREATOR to rebuild instances from a parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
