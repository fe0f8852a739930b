/*
 * A data class filled by Jackson from the id and name keys, ignoring any other keys. Its
 * Parcelable support lets a forum be passed between screens.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One forum of the discussion board, as offered when a new topic is added.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Forum implements Parcelable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;

    public Forum() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads id, then name, in the same order writeToParcel uses; the two must stay aligned.
     */
    protected Forum(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds only plain values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    /**
     * Used by Android to recreate Forum objects and Forum arrays from a parcel.
     */
    public static final Parcelable.Creator<Forum> CREATOR = new Parcelable.Creator<Forum>() {
        @Override
        public Forum createFromParcel(Parcel in) {
            return new Forum(in);
        }

        @Override
        public Forum[] newArray(int size) {
            return new Forum[size];
        }
    };
}
