/*
 * Carries a reply with comment and rating counts. Jackson fills the nested Data from the reply's
 * "data" object. The parcel holds the base status fields followed by Data.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResultsInfo extends Info {

    public SearchResultsInfo() {
        // Jackson builds instances through this constructor, which tags them SEARCH_RESULTS_INFO.
        type = InfoType.SEARCH_RESULTS_INFO;
    }

    public Data getData() {
        return data;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Base fields come first, mirroring writeToParcel, which calls super before writing data.
        // A null data reads back as null.
        super.readFromParcel(in);
        data = in.readParcelable(Data.class.getClassLoader());
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<SearchResultsInfo> CREATOR = new Parcelable.Creator<SearchResultsInfo>() {
        @Override
        public SearchResultsInfo createFromParcel(Parcel in) {
            return new SearchResultsInfo(in);
        }

        @Override
        public SearchResultsInfo[] newArray(int size) {
            return new SearchResultsInfo[size];
        }
    };

    private SearchResultsInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Null until Jackson, setData or a parcel fills it.
     */
    Data data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        public int getComments() {
            return comments;
        }

        public int getRatings() {
            return ratings;
        }

        private int comments;
        private int ratings;

        public Data() {
        }

        /**
         * Reads comments then ratings, the order writeToParcel writes them.
         */
        public void readFromParcel(Parcel in) {
            comments = in.readInt();
            ratings = in.readInt();
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public void setRatings(int ratings) {
            this.ratings = ratings;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(comments);
            dest.writeInt(ratings);
        }

        private Data(Parcel in) {
            readFromParcel(in);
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
