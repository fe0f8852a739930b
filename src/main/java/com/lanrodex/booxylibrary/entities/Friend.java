/*
 * Pairs a user with the books that user is reading, filled from the JSON keys "user" and
 * "reading_books". Parcelling writes the user and then the list. readFromParcel, called from the
 * Parcel constructor, reads them back in that order, using User's class loader and
 * BookWrapper.CREATOR.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Friend implements Parcelable {

    public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {

		@Override
		public Friend createFromParcel(Parcel source) {
			return new Friend(source);
		}

		@Override
		public Friend[] newArray(int size) {
			return new Friend[size];
		}
	};

    private ArrayList<BookWrapper> readingBooks;
    private User user;


    @JsonProperty("reading_books")
    public void setReadingBooks(ArrayList<BookWrapper> readingBooks) {
	this.readingBooks = readingBooks;
    }

    @JsonProperty("user")
    public void setUser(final User user) {
	this.user = user;
    }

    private void readFromParcel(final Parcel source) {
	this.user = source.readParcelable(User.class.getClassLoader());
	this.readingBooks = source.createTypedArrayList(BookWrapper.CREATOR);
    }

    public ArrayList<BookWrapper> getReadingBooks() {
	return readingBooks;
    }

    public User getUser() {
	return user;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
	// The user is written with flags 0, not the flags passed in. The list is written with
	// writeTypedList so that readFromParcel can rebuild it with BookWrapper.CREATOR.
	dest.writeParcelable(user, 0);
	dest.writeTypedList(readingBooks);
    }

		public Friend() {
		}

		protected Friend(Parcel in) {
					this.readFromParcel(in);
			}

}
