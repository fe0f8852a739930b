/*
 * An Info subclass whose nested Data holds one count, the total number of comments. Jackson fills
 * it through setData. The object parcels as the base Info fields followed by the Data, and
 * readFromParcel reads them back in that order.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response type "books_comments": the total number of a user's comments with ratings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BooksCommentsRatingsInfo extends Info {

    /**
     * No annotation: Jackson binds it as "data" through getData and setData.
     */
    Data data;

    public BooksCommentsRatingsInfo() {
        // Each instance, from JSON or from a parcel, gets this type tag.
        type = InfoType.BOOKS_COMMENTS_RATINGS_INFO;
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
        // Base fields first, then data, the order writeToParcel uses.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    private BooksCommentsRatingsInfo(Parcel in) {
        // this() sets the type tag before the parcel is read.
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<BooksCommentsRatingsInfo> CREATOR = new Parcelable.Creator<BooksCommentsRatingsInfo>() {
        @Override
        public BooksCommentsRatingsInfo createFromParcel(Parcel in) {
            return new BooksCommentsRatingsInfo(in);
        }

        @Override
        public BooksCommentsRatingsInfo[] newArray(int size) {
            return new BooksCommentsRatingsInfo[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        /**
         * The total over the whole list, across all pages.
         */
        @JsonProperty("all_comments_num")
        private int totalCommentsCount;

        public Data() {
        }

        public int getTotalCommentsCount() {
            return totalCommentsCount;
        }

        /**
         * The whole parcel is this one int.
         */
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
