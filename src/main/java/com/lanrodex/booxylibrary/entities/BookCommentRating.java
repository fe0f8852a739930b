/*
 * Holds one book together with its comment and two ratings. Jackson fills it from JSON through the
 * annotated setters, and Android passes it between components as a Parcelable. writeToParcel and
 * readFromParcel handle the four fields in the same order (book, myRating, comment, rating), and
 * the Parcel constructor relies on that order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookCommentRating implements Parcelable {
    private Book book;
    /**
     * Filled from the JSON key "my_rating" and kept apart from rating, which comes from "rating".
     */
    private Rating myRating;
    private Comment comment;
    private Rating rating;

    public BookCommentRating() {
    }

    public static final Creator<BookCommentRating> CREATOR = new Creator<BookCommentRating>() {
        @Override
        public BookCommentRating createFromParcel(Parcel in) {
            return new BookCommentRating(in);
        }

        @Override
        public BookCommentRating[] newArray(int size) {
            return new BookCommentRating[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nested object is read with its own class loader so the Parcel can rebuild the concrete
     * type; a null written by writeParcelable comes back as null.
     */
    private void readFromParcel(Parcel source) {
        book = source.readParcelable(Book.class.getClassLoader());
        myRating =  source.readParcelable(Rating.class.getClassLoader());
        comment =  source.readParcelable(Comment.class.getClassLoader());
        rating =  source.readParcelable(Rating.class.getClassLoader());
    }

    public Book getBook() {
        return book;
    }

    public Comment getComment() {
        return comment;
    }

    public Rating getMyRating() {
        return myRating;
    }

    public Rating getRating() {
        return rating;
    }

    @JsonProperty("book")
    public void setBook(Book book) {
        this.book = book;
    }

    @JsonProperty("comment")
    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @JsonProperty("my_rating")
    public void setMyRating(Rating myRating) {
        this.myRating = myRating;
    }

    @JsonProperty("rating")
    public void setRating(Rating rating) {
        this.rating = rating;
    }

    /**
     * The write order must mirror readFromParcel. myRating and rating share the Rating type, so
     * swapping them here would silently exchange the two ratings after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(book, 0);
        dest.writeParcelable(myRating, 0);
        dest.writeParcelable(comment, 0);
        dest.writeParcelable(rating, 0);
    }

    protected BookCommentRating(Parcel in) {
        this.readFromParcel(in);
    }
}
