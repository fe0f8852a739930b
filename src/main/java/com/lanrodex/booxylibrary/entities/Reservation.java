/*
 * Represents a reservation of a book by a user, with an id and two integer values, time and end.
 * Jackson fills it only through the annotated setters and ignores unknown keys. For passing
 * between Android components it is a Parcelable that nests the User and Book as their own
 * Parcelables.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Reservation implements Parcelable {
	private int id;
	private User user;
	private Book book;
	private int time;
	private int end;
	
	@JsonProperty("id")
	public void setId(int id) {
		this.id = id;
	}

	@JsonProperty("user")
	public void setUser(User user) {
		this.user = user;
	}
	
	@JsonProperty("book")
	public void setBook(Book book) {
		this.book = book;
	}
	
	@JsonProperty("time")
	public void setTime(int time) {
		this.time = time;
	}
	
	@JsonProperty("end")
	public void setEnd(int end) {
		this.end = end;
	}
	
	public int getEnd() {
		return end;
	}

	public int getId() {
		return id;
	}

	public User getUser() {
		return user;
	}

	public Book getBook() {
		return book;
	}

	public int getTime() {
		return time;
	}

	public Reservation() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		// writeParcelable records the class name before the object, and a null user or book is
		// written as null. Reading it back then returns null.
		dest.writeParcelable(this.user, flags);
		dest.writeParcelable(this.book, flags);
		dest.writeInt(this.time);
		dest.writeInt(this.end);
	}
	
	/**
	 * The read order must mirror writeToParcel exactly. The class loaders let readParcelable find
	 * the User and Book classes when it rebuilds them.
	 */
	private void readFromParcel(Parcel in) {
		this.id = in.readInt();
		this.user = in.readParcelable(User.class.getClassLoader());
		this.book = in.readParcelable(Book.class.getClassLoader());
		this.time = in.readInt();
		this.end = in.readInt();
	}

	/**
	 * Public, unlike the other Parcel constructors here, so code outside CREATOR can build a
	 * Reservation straight from a Parcel.
	 */
	public Reservation(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<Reservation> CREATOR = new Parcelable.Creator<Reservation>() {
		public Reservation createFromParcel(Parcel source) {
			return new Reservation(source);
		}

		public Reservation[] newArray(int size) {
			return new Reservation[size];
		}
	};
}
