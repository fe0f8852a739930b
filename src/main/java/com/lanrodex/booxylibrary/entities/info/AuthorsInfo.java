/*
 * An Info subclass that adds no fields: Jackson ignores unknown keys, and the parcel holds only
 * what the base Info writes.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Response type "authors"; it carries no data of its own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorsInfo extends Info {

    public AuthorsInfo() {
    }

    private AuthorsInfo(Parcel in) {
        // this() runs before readFromParcel, which here is Info's own.
        this();
        readFromParcel(in);
    }

    /**
     * Android uses this to restore the object from a parcel.
     */
    public static final Parcelable.Creator<AuthorsInfo> CREATOR = new Parcelable.Creator<AuthorsInfo>() {
        @Override
        public AuthorsInfo createFromParcel(Parcel in) {
            return new AuthorsInfo(in);
        }

        @Override
        public AuthorsInfo[] newArray(int size) {
            return new AuthorsInfo[size];
        }
    };
}
