/*
 * Model of a discussion response: base Info fields plus a nested Data whose only value, the total
 * discussion count, Jackson reads from all_discussion_num. Both levels ignore unknown JSON keys
 * and are Parcelable; the outer Parcel layout is the base fields, then Data as a nested
 * parcelable.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response type "discussion": the total number of discussion items of a paged list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionInfo extends Info {

    /**
     * Stays null unless Jackson, setData or a Parcel fills it, so callers of getData must allow
     * for null.
     */
    Data data;

    public DiscussionInfo() {
        type = InfoType.DISCUSSION_INFO;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and Data last; readFromParcel reads in the same order, and both
        // must change together.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    private DiscussionInfo(Parcel in) {
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<DiscussionInfo> CREATOR = new Parcelable.Creator<DiscussionInfo>() {
        @Override
        public DiscussionInfo createFromParcel(Parcel in) {
            return new DiscussionInfo(in);
        }

        @Override
        public DiscussionInfo[] newArray(int size) {
            return new DiscussionInfo[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        @JsonProperty("all_discussion_num")
        private int totalDiscussionCount;

        public Data() {
        }

        public int getTotalDiscussionCount() {
            return totalDiscussionCount;
        }

        /**
         * A Data built from a Parcel holds just the one int writeToParcel wrote; a missing key in
         * JSON leaves the count at 0.
         */
        private Data(Parcel in) {
            totalDiscussionCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalDiscussionCount);
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
