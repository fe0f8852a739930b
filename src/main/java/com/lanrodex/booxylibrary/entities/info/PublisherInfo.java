/*
 * Carries a reply with four publisher counts: books, discussions, news and the count sent under
 * "preparing". Jackson fills the nested Data from the reply's "data" object through the annotated
 * setters. As a Parcelable it writes the base status fields and then Data, and reads them back in
 * the same order.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublisherInfo extends Info {

    /**
     * Jackson builds instances through this constructor, which tags them PUBLISHER_INFO.
     */
    public PublisherInfo() {
        type = InfoType.PUBLISHER_INFO;
    }

    public Data getData() {
        return data;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Base fields come first because writeToParcel calls super before writing data.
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

    public static final Parcelable.Creator<PublisherInfo> CREATOR = new Parcelable.Creator<PublisherInfo>() {
        @Override
        public PublisherInfo createFromParcel(Parcel in) {
            return new PublisherInfo(in);
        }

        @Override
        public PublisherInfo[] newArray(int size) {
            return new PublisherInfo[size];
        }
    };

    private PublisherInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Null until Jackson, setData or a parcel fills it; getData then returns null.
     */
    Data data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        public int getBooks() {
            return books;
        }

        /**
         * Returns the discussions count, set from the JSON key discussions.
         */
        public int getDiscussion() {
            return discussions;
        }

        public int getNews() {
            return news;
        }

        public int getPreparings() {
            return preparings;
        }

        private int books;
        private int discussions;
        private int news;
        private int preparings;

        public Data() {
        }

        /**
         * Reads news, books, preparings, discussions. This is not the declaration order but the
         * order writeToParcel writes, and the two must change together.
         */
        public void readFromParcel(Parcel in) {
            news = in.readInt();
            books = in.readInt();
            preparings = in.readInt();
            discussions = in.readInt();
        }

        @JsonProperty("books")
        public void setBooks(int books) {
            this.books = books;
        }

        @JsonProperty("discussions")
        public void setDiscussions(int discussions) {
            this.discussions = discussions;
        }

        @JsonProperty("news")
        public void setNews(int news) {
            this.news = news;
        }

        /**
         * The JSON key is the singular "preparing"; a reply that sends "preparings" instead leaves
         * this count at 0.
         */
        @JsonProperty("preparing")
        public void setPreparings(int preparings) {
            this.preparings = preparings;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(news);
            dest.writeInt(books);
            dest.writeInt(preparings);
            dest.writeInt(discussions);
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
