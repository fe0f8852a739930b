/*
 * An Info subclass whose nested Data gives two sizes for a paged book list: the total and this
 * page's count. Jackson fills it through setData. The object parcels as the base Info fields, then
 * the Data's two ints, and both directions keep that order.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response type "books": the size of a paged book list, in all and on this page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BooksInfo extends Info {

    /**
     * Bound by Jackson as "data" through the getter and setter; it stays null if the key is
     * absent.
     */
    Data data;

    public BooksInfo() {
        // Each instance, from JSON or from a parcel, gets this type tag.
        type = InfoType.BOOKS_INFO;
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

    private BooksInfo(Parcel in) {
        // this() sets the type tag before readFromParcel.
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<BooksInfo> CREATOR = new Parcelable.Creator<BooksInfo>() {
        @Override
        public BooksInfo createFromParcel(Parcel in) {
            return new BooksInfo(in);
        }

        @Override
        public BooksInfo[] newArray(int size) {
            return new BooksInfo[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        /**
         * The whole list size: a list of 120 books shown 20 at a time gives 120 here and 20 in
         * booksCount.
         */
        @JsonProperty("all_books_num")
        private int allBooksCount;
        @JsonProperty("books_num")
        private int booksCount;

        public Data() {
        }

        public int getAllBooksCount() {
            return allBooksCount;
        }

        public int getBooksCount() {
            return booksCount;
        }

        /**
         * The total first, then the page count, exactly as writeToParcel writes them.
         */
        private Data(Parcel in) {
            allBooksCount = in.readInt();
            booksCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(allBooksCount);
            dest.writeInt(booksCount);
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
