/*
 * An Info subclass whose only payload is a nested Data holding one count. Jackson fills data
 * through setData. The object parcels as the base Info fields followed by the Data, and
 * readFromParcel must keep that same order.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response type "articles": the total number of articles of a paged list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticlesInfo extends Info {

    /**
     * Package-private with no annotation; Jackson reaches it through getData and setData as the
     * "data" property.
     */
    Data data;

    public ArticlesInfo() {
        // Every instance, whether built by Jackson or from a parcel, carries this type tag.
        type = InfoType.ARTICLES_INFO;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Base fields first, then data, mirroring writeToParcel; reversing either side would
        // misread the parcel.
        super.readFromParcel(in);
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    private ArticlesInfo(Parcel in) {
        // this() sets the type before readFromParcel fills in the rest.
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ArticlesInfo> CREATOR = new Parcelable.Creator<ArticlesInfo>() {
        @Override
        public ArticlesInfo createFromParcel(Parcel in) {
            return new ArticlesInfo(in);
        }

        @Override
        public ArticlesInfo[] newArray(int size) {
            return new ArticlesInfo[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        /**
         * The total across all pages, not just the current one.
         */
        @JsonProperty("all_articles_num")
        private int totalArticlesCount;

        public Data() {
        }

        public int getTotalArticlesCount() {
            return totalArticlesCount;
        }

        /**
         * The whole parcel is this single int.
         */
        private Data(Parcel in) {
            totalArticlesCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalArticlesCount);
        }

        /**
         * Creator for the nested Data, found through Data's class loader in readFromParcel.
         */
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
