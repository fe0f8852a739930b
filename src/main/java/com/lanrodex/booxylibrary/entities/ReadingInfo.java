/*
 * Carries a reading-progress response: a list of books plus the integers from progress_length and
 * progress_position. Jackson fills the private fields directly through their annotations and
 * ignores unknown keys. As a Parcelable it writes the list first and then the two ints, and the
 * Parcel constructor reads them back in that same order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ReadingInfo implements Parcelable {
	
	@JsonProperty("books")
	private ArrayList<Book> books;
	@JsonProperty("progress_length")
	private int length;
	@JsonProperty("progress_position")
	private int position;


	public ReadingInfo() {
		super();
	}


	public ArrayList<Book> getBooks() {
		return books;
	}


	public int getLength() {
		return length;
	}


	public int getPosition() {
		return position;
	}


	public void setBooks(ArrayList<Book> books) {
		this.books = books;
	}


	public void setLength(int length) {
		this.length = length;
	}


	public void setPosition(int position) {
		this.position = position;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList stores each Book through its own writeToParcel. A null list is marked as
		// null, so createTypedArrayList returns null rather than an empty list.
		dest.writeTypedList(this.books);
		dest.writeInt(this.length);
		dest.writeInt(this.position);
	}

	protected ReadingInfo(Parcel in) {
		// Book.CREATOR rebuilds each element, so Book must stay a Parcelable with a public
		// CREATOR.
		this.books = in.createTypedArrayList(Book.CREATOR);
		this.length = in.readInt();
		this.position = in.readInt();
	}

	public static final Parcelable.Creator<ReadingInfo> CREATOR = new Parcelable.Creator<ReadingInfo>() {
		public ReadingInfo createFromParcel(Parcel source) {
			return new ReadingInfo(source);
		}

		public ReadingInfo[] newArray(int size) {
			return new ReadingInfo[size];
		}
	};
}
