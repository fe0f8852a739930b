/*
 * Model of a comment response that carries only the base Info fields, with the COMMENT_INFO type
 * tag set by the constructor; unknown JSON keys are ignored and CREATOR rebuilds it from a Parcel.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Response type "comment"; it carries no data of its own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentInfo extends Info {

    public CommentInfo() {
        type = InfoType.COMMENT_INFO;
    }

    private CommentInfo(Parcel in) {
        // Sets the type tag before the base fields are read back.
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel in) {
            return new CommentInfo(in);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };
}
