/*
 * An Info subclass whose nested Data carries the author's counts and lowest price. Jackson fills
 * it through setData. The object parcels as the base Info fields, then the Data, which writes five
 * ints and a float in a fixed order that its parcel constructor reads back.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response type "author": the counts behind the author screen's tabs and the lowest shop price of
 * the author's books (negative when nothing is on sale).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorInfo extends Info {

    /**
     * Bound by Jackson as "data" through its getter and setter; it stays null if the reply lacks
     * that key.
     */
    Data data;

    public AuthorInfo() {
        // Sets the type tag in every instance, including those rebuilt from a parcel through
        // this().
        type = InfoType.AUTHOR_INFO;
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
        // Base Info fields come first, then the nested Data, the same order writeToParcel uses.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    private AuthorInfo(Parcel in) {
        // this() runs first, so the type is set before the parcel is read.
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<AuthorInfo> CREATOR = new Parcelable.Creator<AuthorInfo>() {
        @Override
        public AuthorInfo createFromParcel(Parcel in) {
            return new AuthorInfo(in);
        }

        @Override
        public AuthorInfo[] newArray(int size) {
            return new AuthorInfo[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        @JsonProperty("books")
        private int books;
        @JsonProperty("comments")
        private int comments;
        @JsonProperty("ratings")
        private int ratings;
        /**
         * The JSON key is "discussion", mapped onto a differently named field.
         */
        @JsonProperty("discussion")
        private int discussionItems;
        @JsonProperty("bazaar")
        private int bazaarItems;
        /**
         * Starts at -1 and keeps that value when the reply has no buy_lowest_price key. A reply
         * without the key therefore reads as -1, meaning nothing is on sale.
         */
        @JsonProperty("buy_lowest_price")
        private float buyLowestPrice = -1;

        public Data() {
        }

        public int getBooks() {
            return books;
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

        public int getBazaarItems() {
            return bazaarItems;
        }

        public float getBuyLowestPrice() {
            return buyLowestPrice;
        }

        /**
         * Five ints, then the float, in the same order writeToParcel writes them. Adding a field
         * means inserting it at the same spot in both methods.
         */
        private Data(Parcel in) {
            books = in.readInt();
            comments = in.readInt();
            ratings = in.readInt();
            discussionItems = in.readInt();
            bazaarItems = in.readInt();
            // The price is read last, as a float, and keeps a -1 value through a parcel round
            // trip.
            buyLowestPrice = in.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(books);
            dest.writeInt(comments);
            dest.writeInt(ratings);
            dest.writeInt(discussionItems);
            dest.writeInt(bazaarItems);
            dest.writeFloat(buyLowestPrice);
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
