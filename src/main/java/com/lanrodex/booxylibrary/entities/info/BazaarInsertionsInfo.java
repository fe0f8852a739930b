/*
 * An Info subclass whose nested Data holds one count, the total number of insertions. Jackson
 * fills it through setData. The object parcels as the base Info fields followed by the Data, in
 * the order readFromParcel expects.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response type "insertions": the total number of bazaar insertions of a paged list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BazaarInsertionsInfo extends Info {

    /**
     * No annotation: Jackson binds it as "data" through getData and setData.
     */
    Data data;

    public BazaarInsertionsInfo() {
        // Each instance, from JSON or from a parcel, gets this type tag.
        type = InfoType.BAZAAR_INSERTIONS_INFO;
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
        // Read after the base fields, matching writeToParcel.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    private BazaarInsertionsInfo(Parcel in) {
        // this() sets the type tag before the parcel is read.
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<BazaarInsertionsInfo> CREATOR = new Parcelable.Creator<BazaarInsertionsInfo>() {
        @Override
        public BazaarInsertionsInfo createFromParcel(Parcel in) {
            return new BazaarInsertionsInfo(in);
        }

        @Override
        public BazaarInsertionsInfo[] newArray(int size) {
            return new BazaarInsertionsInfo[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        /**
         * The total across every page of the list.
         */
        @JsonProperty("all_insertions_num")
        private int totalBazaarInsertionsCount;

        public Data() {
        }

        public int getTotalBazaarInsertionsCount() {
            return totalBazaarInsertionsCount;
        }

        /**
         * The parcel holds only this one int.
         */
        private Data(Parcel in) {
            totalBazaarInsertionsCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalBazaarInsertionsCount);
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
