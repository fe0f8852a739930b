/*
 * An Info subclass whose nested Data carries the book screen's counts, the lowest price, the
 * series id and the preview reference. Jackson fills it through setData, ignoring unknown keys.
 * The object parcels as the base Info fields, then the Data: nine ints, a float and two strings in
 * a fixed order, with the preview type stored as its enum name.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response type "book": the counts behind the book screen's tabs and badges, the lowest shop price
 * (negative when nothing is on sale), the series and the preview the book has.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BookInfo extends Info {

    /**
     * Bound by Jackson as "data" through its getter and setter; it stays null if the reply lacks
     * that key.
     */
    Data data;

    public BookInfo() {
        type = InfoType.BOOK_INFO;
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
        // Base fields first, then data, mirroring writeToParcel.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    private BookInfo(Parcel in) {
        // this() sets the type tag before readFromParcel runs.
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
            return new BookInfo(in);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        @JsonProperty("notes")
        private int notes;
        @JsonProperty("comments")
        private int comments;
        @JsonProperty("ratings")
        private int ratings;
        /**
         * The JSON key "discussion" maps onto discussionItems.
         */
        @JsonProperty("discussion")
        private int discussionItems;
        @JsonProperty("trailer")
        private int trailer;
        @JsonProperty("bazaar")
        private int bazaarItems;
        @JsonProperty("curiosities")
        private int curiosities;
        @JsonProperty("review")
        private int review;
        @JsonProperty("series_id")
        private int seriesId;
        /**
         * Starts at -1 and stays -1 when buy_lowest_price is missing from the reply, which reads
         * as nothing on sale.
         */
        @JsonProperty("buy_lowest_price")
        private float buyLowestPrice = -1;
        /**
         * Jackson turns the JSON value into the PreviewType enum.
         */
        @JsonProperty("preview_type")
        private PreviewType previewType;
        @JsonProperty("preview_id")
        private String previewId;

        public Data() {
        }

        public int getNotes() {
            return notes;
        }

        public int getComments() {
            return comments;
        }

        public int getRatings() {
            return ratings;
        }

        public int getDiscussionItems() {
            return discussionItems;
        }

        public int getTrailer() {
            return trailer;
        }

        public int getBazaarItems() {
            return bazaarItems;
        }

        public int getCuriosities() {
            return curiosities;
        }

        public int getReview() {
            return review;
        }

        public int getSeriesId() {
            return seriesId;
        }

        public float getBuyLowestPrice() {
            return buyLowestPrice;
        }

        public PreviewType getPreviewType() {
            return previewType;
        }

        public String getPreviewId() {
            return previewId;
        }

        /**
         * A preview needs both parts: a type with a null id, or an id with a null type, gives
         * false.
         */
        public boolean hasPreview() {
            return previewType != null && previewId != null;
        }

        /**
         * The read order must match writeToParcel exactly: nine ints, the float, then the two
         * strings.
         */
        private Data(Parcel in) {
            notes = in.readInt();
            comments = in.readInt();
            ratings = in.readInt();
            discussionItems = in.readInt();
            trailer = in.readInt();
            bazaarItems = in.readInt();
            curiosities = in.readInt();
            review = in.readInt();
            seriesId = in.readInt();
            buyLowestPrice = in.readFloat();
            String previewTypeName = in.readString();
            // The enum travels as its name, and a null name restores a null type. valueOf rebuilds
            // the constant from the name written by writeToParcel.
            previewType = previewTypeName == null ? null : PreviewType.valueOf(previewTypeName);
            previewId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(notes);
            dest.writeInt(comments);
            dest.writeInt(ratings);
            dest.writeInt(discussionItems);
            dest.writeInt(trailer);
            dest.writeInt(bazaarItems);
            dest.writeInt(curiosities);
            dest.writeInt(review);
            dest.writeInt(seriesId);
            dest.writeFloat(buyLowestPrice);
            // A null type is written as a null string, so the constructor above can tell it apart
            // from a set type.
            dest.writeString(previewType == null ? null : previewType.name());
            dest.writeString(previewId);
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
