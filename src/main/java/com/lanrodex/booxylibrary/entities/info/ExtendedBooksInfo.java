/*
 * Model of an extended books response: base Info fields plus a nested Data with the book count
 * from books_num. Unknown JSON keys are ignored at both levels, and both are Parcelable so the
 * count can be handed between Android components.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response type "extended_books": the number of books in a paged list of extended books.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtendedBooksInfo extends Info {

    /**
     * Null until filled by Jackson, setData or a Parcel; a null value is written to and read from
     * the Parcel as null.
     */
    Data data;

    public ExtendedBooksInfo() {
        type = InfoType.EXTENDED_BOOKS_INFO;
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
        // Passing Data's class loader lets the Parcel locate Data.CREATOR; this read has to follow
        // super.readFromParcel because the base fields were written first.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    private ExtendedBooksInfo(Parcel in) {
        this();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ExtendedBooksInfo> CREATOR = new Parcelable.Creator<ExtendedBooksInfo>() {
        @Override
        public ExtendedBooksInfo createFromParcel(Parcel in) {
            return new ExtendedBooksInfo(in);
        }

        @Override
        public ExtendedBooksInfo[] newArray(int size) {
            return new ExtendedBooksInfo[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        @JsonProperty("books_num")
        private int booksCount;

        public Data() {
        }

        public int getBooksCount() {
            return booksCount;
        }

        /**
         * Reads the single int written by writeToParcel below; booksCount is 0 when the JSON has
         * no books_num key.
         */
        private Data(Parcel in) {
            booksCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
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
