/*
 * Holds one city record that Jackson fills directly into its annotated fields and that Android can
 * pass in a Parcel. The sharing flag arrives from JSON as text under "is_sharing_allowed" and a
 * private setter turns it into a boolean. The Parcel form carries id, name, both coordinates, the
 * two counts and country, in a fixed order shared by the Parcel constructor and writeToParcel.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class stores information about the city
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City implements Parcelable {

	/**
	 * Field annotations let Jackson set values by reflection without setters; the JSON key
	 * "shared_city_id" fills id.
	 */
	@JsonProperty("shared_city_id")
	private int id;
	@JsonProperty("name")
	private String name;
	@JsonProperty("lt")
	private float lt;
	@JsonProperty("lg")
	private float lg;
	@JsonProperty("sharing_num")
	private int sharingNum;
	@JsonProperty("country")
	private String country;
	@JsonProperty("borrowing_num")
	private int borrowingNum;
	private boolean sharingEnabled;

	// Getters & Setters ------------------------------------------------------

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public float getLt() {
		return lt;
	}

	public float getLg() {
		return lg;
	}

	public int getSharingNum() {
		return sharingNum;
	}

	public String getCountry() {
		return country;
	}

	public int getBorrowingNum() {
		return borrowingNum;
	}

	public boolean isSharingEnabled() {
		return sharingEnabled;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLt(float lt) {
		this.lt = lt;
	}

	public void setLg(float lg) {
		this.lg = lg;
	}

	public void setSharingNum(int sharingNum) {
		this.sharingNum = sharingNum;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setBorrowingNum(int borrowingNum) {
		this.borrowingNum = borrowingNum;
	}

	public void setSharingEnabled(boolean sharingEnabled) {
		this.sharingEnabled = sharingEnabled;
	}

	/**
	 * The annotation lets Jackson call this private setter; null leaves the flag as it was,
	 * exactly "0" gives false, and any other text such as "1" or "yes" gives true.
	 */
	@JsonProperty("is_sharing_allowed")
	private void setSharingEnabledStr(String string_value) {
		if (string_value == null)
			return;
		if (!string_value.equals("0"))
			this.sharingEnabled = true;
		else
			this.sharingEnabled = false;
	}

	// Parcering ----------------------------------------------------------
	public City() {

	}

	/**
	 * Reads in the order writeToParcel writes: id as an int, name, lt and lg as floats,
	 * sharingNum, country, then borrowingNum.
	 */
	protected City(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.lt = in.readFloat();
		this.lg = in.readFloat();
		this.sharingNum = in.readInt();
		this.country = in.readString();
		this.borrowingNum = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeFloat(lt);
		dest.writeFloat(lg);
		dest.writeInt(sharingNum);
		dest.writeString(country);
		dest.writeInt(borrowingNum);
	}

	/**
	 * Android looks up this field to rebuild City objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
		@Override
		public City createFromParcel(Parcel in) {
			return new City(in);
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
