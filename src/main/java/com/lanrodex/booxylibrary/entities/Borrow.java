/*
 * Holds one lending record that Jackson builds from JSON, ORMLite stores in the "borrow" table and
 * Android can pass in a Parcel. The KEY_ constants name the table columns, so queries can refer to
 * them instead of literal strings. The JSON key "who" fills toUser.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = Borrow.TABLE_NAME)
public class Borrow implements Parcelable {

	public static final String KEY_ID = "_id";
	public static final String KEY_TO_USER = "toUser";
	public static final String KEY_TIME = "time";
	public static final String KEY_NOTE = "note";
	private static final String KEY_BOOK = "book";
	public static final String TABLE_NAME = "borrow";

	/**
	 * The primary key is the id from JSON rather than one the database generates, so a row must
	 * have its id set before it is saved.
	 */
	@DatabaseField(unique = true, columnName = KEY_ID, generatedId = false, id = true)
	private int id;
	@DatabaseField(columnName = KEY_TO_USER)
	private String toUser;
	@DatabaseField(columnName = KEY_TIME)
	private String time;
	@DatabaseField(columnName = KEY_NOTE)
	private String note;

	// Getters & setters ------------------------------------------------------
	@JsonProperty("id")
	public void setId(int id) {
		this.id = id;
	}

	@JsonProperty("who")
	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	@JsonProperty("time")
	public void setTime(String time) {
		this.time = time;
	}

	@JsonProperty("note")
	public void setNote(String note) {
		this.note = note;
	}

	public int getId() {
		return id;
	}

	public String getToUser() {
		return toUser;
	}

	public String getTime() {
		return time;
	}

	public String getNote() {
		return note;
	}

	// Parcering --------------------------------------------------------------
	public Borrow() {

	}

	protected Borrow(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the four fields in the order writeToParcel writes them: id, toUser, time, note.
	 */
	private void readFromParcel(Parcel in) {
		id = in.readInt();
		toUser = in.readString();
		time = in.readString();
		note = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(toUser);
		dest.writeString(time);
		dest.writeString(note);
	}

	/**
	 * Android looks up this field to rebuild Borrow objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Borrow> CREATOR = new Parcelable.Creator<Borrow>() {
		@Override
		public Borrow createFromParcel(Parcel source) {
			return new Borrow(source);
		}

		@Override
		public Borrow[] newArray(int size) {
			return new Borrow[size];
		}
	};

}
