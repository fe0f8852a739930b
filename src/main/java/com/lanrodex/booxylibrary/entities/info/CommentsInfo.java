/*
 * Model of a comments response: the base Info fields plus a nested Data holding the total comment
 * count, which Jackson fills from the all_comments_num key. Both the outer object and Data are
 * Parcelable, so the count can be passed between Android components; the outer object writes its
 * base fields first and then Data as a nested parcelable, and reads them back in the same order.
 * Unknown JSON keys are ignored at both levels.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response type "comments": the total number of comments of a paged list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentsInfo extends Info {

    /**
     * Null until Jackson, setData or a Parcel supplies it; a null here is written and read back as
     * null.
     */
    Data data;

    public CommentsInfo() {
        type = InfoType.COMMENTS_INFO;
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
        // Data's own class loader is passed so the Parcel can find Data.CREATOR; this read must
        // stay after super.readFromParcel to mirror writeToParcel.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    private CommentsInfo(Parcel in) {
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<CommentsInfo> CREATOR = new Parcelable.Creator<CommentsInfo>() {
        @Override
        public CommentsInfo createFromParcel(Parcel in) {
            return new CommentsInfo(in);
        }

        @Override
        public CommentsInfo[] newArray(int size) {
            return new CommentsInfo[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        @JsonProperty("all_comments_num")
        private int totalCommentsCount;

        public Data() {
        }

        public int getTotalCommentsCount() {
            return totalCommentsCount;
        }

        private Data(Parcel in) {
            totalCommentsCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalCommentsCount);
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
