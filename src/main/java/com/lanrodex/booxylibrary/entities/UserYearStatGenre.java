/*
 * Holds one genre entry, a name and a count, which Jackson reads from JSON and Android components
 * pass to each other as a Parcelable. writeToParcel writes the name and then the count, and the
 * Parcel constructor reads them back in that order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserYearStatGenre implements Parcelable{
	public UserYearStatGenre() {
		super();
	}
	private String name;
	private int num;
	public String getName() {
		return name;
	}
	public int getNum() {
		return num;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNum(int num) {
		this.num = num;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeInt(this.num);
	}

	public static final Parcelable.Creator<UserYearStatGenre> CREATOR = new Parcelable.Creator<UserYearStatGenre>() {
		@Override
		public UserYearStatGenre createFromParcel(Parcel source) {
			return new UserYearStatGenre(source);
		}

		@Override
		public UserYearStatGenre[] newArray(int size) {
			return new UserYearStatGenre[size];
		}
	};

	/**
	 * Must read name before num to mirror writeToParcel.
	 */
	protected UserYearStatGenre(Parcel in) {
		this.name = in.readString();
		this.num = in.readInt();
	}
}
