/*
 * Model of a ratings response: base Info fields plus a nested Data with the total rating count
 * Jackson reads from all_ratings_num; unknown keys are ignored. Both levels are Parcelable, the
 * outer writing base fields then Data and reading them in the same order.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response types "ratings" and "rating_stats": the total number of ratings of a paged list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingsInfo extends Info {

    /**
     * Null until Jackson, setData or a Parcel supplies it; writeParcelable and readParcelable
     * carry a null through as null.
     */
    Data data;

    public RatingsInfo() {
        type = InfoType.RATINGS_INFO;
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
        // The base fields must be read before Data, mirroring writeToParcel; Data's class loader
        // lets the Parcel find Data.CREATOR.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    private RatingsInfo(Parcel in) {
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<RatingsInfo> CREATOR = new Parcelable.Creator<RatingsInfo>() {
        @Override
        public RatingsInfo createFromParcel(Parcel in) {
            return new RatingsInfo(in);
        }

        @Override
        public RatingsInfo[] newArray(int size) {
            return new RatingsInfo[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        @JsonProperty("all_ratings_num")
        private int totalRatingsCount;

        public Data() {
        }

        public int getTotalRatingsCount() {
            return totalRatingsCount;
        }

        /**
         * Reads the lone int that writeToParcel writes; without the all_ratings_num key in JSON
         * the count stays 0.
         */
        private Data(Parcel in) {
            totalRatingsCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalRatingsCount);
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
