/*
 * Pairs a club reader's user with whether they finished the book, their rating and their reading
 * progress. Jackson binds the four fields from JSON by annotation. The object round-trips through
 * a Parcel, with the user, rating and progress nested as their own Parcelables. writeToParcel and
 * the Parcel constructor must keep the same order: user, read flag, rating, progress.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ReadingClubReader implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects are written with their class names, so any of them may be null and still
        // round-trip.
        dest.writeParcelable(this.user, flags);
        // The flag travels as one byte, and any nonzero byte reads back as true.
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.rating, flags);
        dest.writeParcelable(this.readingProgress, flags);
    }

    public ReadingClubReader() {
    }

    /**
     * Used only by CREATOR. It reads in write order, passing each nested type's class loader so
     * that readParcelable can resolve the class.
     */
    protected ReadingClubReader(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        this.read = in.readByte() != 0;
        this.rating = in.readParcelable(Rating.class.getClassLoader());
        this.readingProgress = in.readParcelable(ReadingProgress.class.getClassLoader());
    }

    public static final Creator<ReadingClubReader> CREATOR = new Creator<ReadingClubReader>() {
        @Override
        public ReadingClubReader createFromParcel(Parcel source) {
            return new ReadingClubReader(source);
        }

        @Override
        public ReadingClubReader[] newArray(int size) {
            return new ReadingClubReader[size];
        }
    };

    @JsonProperty("user")
    User user;

    /**
     * Bound directly from the "is_readed" key. Unlike the entities with int setters, there is no
     * custom conversion here.
     */
    @JsonProperty("is_readed")
    boolean read;

    @JsonProperty("rating")
    Rating rating;

    @JsonProperty("progress")
    ReadingProgress readingProgress;

    public Rating getRating() {
        return rating;
    }

    public ReadingProgress getReadingProgress() {
        return readingProgress;
    }

    public User getUser() {
        return user;
    }

    public boolean isRead() {
        return read;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReadingProgress(ReadingProgress readingProgress) {
        this.readingProgress = readingProgress;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
