/*
 * Holds one bookstore record that Jackson fills from JSON through its annotated setters and that
 * Android can pass between components as a Parcelable. Several JSON keys differ from the field
 * names, such as num_followers, lg and lt, and some text values are turned into an enum or a
 * boolean on the way in; unknown keys are ignored. writeToParcel and readFromParcel must keep the
 * same field order and types, because a Parcel is read back by position and has no field names.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Bookstore implements Parcelable {

	private int id;
	private String name;
	private String web;
	/**
	 * Starts as Language.ot, so a record whose JSON has no "lang" key, or a null one, keeps this
	 * value.
	 */
	private Language lang = Language.ot;
	private boolean isLogo, isHeader, isMain;
	private String parent;
	private int followers;
	private String city;
	private String zip;
	private String address;
	private String mail;
	private String phone;
	private String about;
	private boolean isPhoto1, isPhoto2, isPhoto3;
	private float lat; // latitude
	private float lon; // longitude

	// Getters and setters ------------------------------------------------------
	@JsonProperty("id")
	public void setId(int id) {
		this.id = id;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("web")
	public void setWeb(String web) {
		this.web = web;
	}

	/**
	 * Converts the JSON text by enum constant name; null leaves the current value, and text that
	 * names no constant, e.g. "xx", falls back to Language.ot instead of making parsing fail.
	 */
	@JsonProperty("lang")
	public void setLang(String lang) {
		if (lang != null)
			try {
				this.lang = Language.valueOf(lang);
			} catch (IllegalArgumentException e) {
				this.lang = Language.ot;
			}
	}

	/**
	 * Overload for code that already holds an enum value; it has no JSON binding.
	 */
	public void setLang(Language lang) {
		this.lang = lang;
	}

	/**
	 * Any non-null text other than exactly "0" counts as true, so "1", "2" and "" all give true;
	 * null leaves the flag unchanged.
	 */
	@JsonProperty("is_logo")
	public void setLogo(String isLogo) {
		if (isLogo != null)
			this.isLogo = !isLogo.equals("0");
	}

	public void setLogo(boolean isLogo) {
		this.isLogo = isLogo;
	}

	@JsonProperty("is_header")
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	@JsonProperty("is_main")
	public void setMain(boolean isMain) {
		this.isMain = isMain;
	}

	@JsonProperty("parent")
	public void setParent(String parent) {
		this.parent = parent;
	}

	@JsonProperty("num_followers")
	public void setFollowers(int followers) {
		this.followers = followers;
	}

	@JsonProperty("city")
	public void setCity(String city) {
		this.city = city;
	}

	@JsonProperty("zip")
	public void setZip(String zip) {
		this.zip = zip;
	}

	@JsonProperty("address")
	public void setAddress(String address) {
		this.address = address;
	}

	@JsonProperty("mail")
	public void setMail(String mail) {
		this.mail = mail;
	}

	@JsonProperty("phone")
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@JsonProperty("about")
	public void setAbout(String about) {
		this.about = about;
	}

	@JsonProperty("is_photo1")
	public void setPhoto1(boolean isPhoto1) {
		this.isPhoto1 = isPhoto1;
	}

	@JsonProperty("is_photo_2")
	public void setPhoto2(boolean isPhoto2) {
		this.isPhoto2 = isPhoto2;
	}

	@JsonProperty("is_photo_3")
	public void setPhoto3(boolean isPhoto3) {
		this.isPhoto3 = isPhoto3;
	}

	/**
	 * The JSON key "lg" fills longitude and "lt" fills latitude.
	 */
	@JsonProperty(value = "lg")
	public void setLon(float lon) {
		this.lon = lon;
	}

	@JsonProperty(value = "lt")
	public void setLat(float lat) {
		this.lat = lat;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getWeb() {
		return web;
	}

	public Language getLang() {
		return lang;
	}

	public boolean hasLogo() {
		return isLogo;
	}

	public boolean hasHeader() {
		return isHeader;
	}

	public boolean hasMain() {
		return isMain;
	}

	public String getParent() {
		return parent;
	}

	public int getFollowers() {
		return followers;
	}

	public String getCity() {
		return city;
	}

	public String getZip() {
		return zip;
	}

	public String getAddress() {
		return address;
	}

	public String getMail() {
		return mail;
	}

	public String getPhone() {
		return phone;
	}

	public String getAbout() {
		return about;
	}

	public boolean hasPhoto1() {
		return isPhoto1;
	}

	public boolean hasPhoto2() {
		return isPhoto2;
	}

	public boolean hasPhoto3() {
		return isPhoto3;
	}

	public float getLon() {
		return lon;
	}

	public float getLat() {
		return lat;
	}

	/**
	 * No-argument constructor that Jackson uses before calling the setters.
	 */
	public Bookstore() {
	}

	// Parcering -----------------------------------------------------------------
	public Bookstore(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; each boolean comes back from an
	 * int where any nonzero value is true, and lang is restored from the constant name written by
	 * lang.name().
	 */
	public void readFromParcel(Parcel in) {
		id = in.readInt();
		name = in.readString();
		web = in.readString();
		lang = Language.valueOf(in.readString());
		isLogo = in.readInt() != 0;
		isHeader = in.readInt() != 0;
		isMain = in.readInt() != 0;
		parent = in.readString();
		followers = in.readInt();
		city = in.readString();
		zip = in.readString();
		address = in.readString();
		mail = in.readString();
		phone = in.readString();
		about = in.readString();
		isPhoto1 = in.readInt() != 0;
		isPhoto2 = in.readInt() != 0;
		isPhoto3 = in.readInt() != 0;
		lat = in.readFloat();
		lon = in.readFloat();
	}

	/**
	 * 0 means the Parcel content holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Booleans are stored as ints 1 or 0 and lang as its constant name; a new field must be added
	 * at the same position here and in readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(web);
		dest.writeString(lang.name());
		dest.writeInt(isLogo ? 1 : 0);
		dest.writeInt(isHeader ? 1 : 0);
		dest.writeInt(isMain ? 1 : 0);
		dest.writeString(parent);
		dest.writeInt(followers);
		dest.writeString(city);
		dest.writeString(zip);
		dest.writeString(address);
		dest.writeString(mail);
		dest.writeString(phone);
		dest.writeString(about);
		dest.writeInt(isPhoto1 ? 1 : 0);
		dest.writeInt(isPhoto2 ? 1 : 0);
		dest.writeInt(isPhoto3 ? 1 : 0);
		dest.writeFloat(lat);
		dest.writeFloat(lon);
	}

	/**
	 * Android looks up this static field to rebuild Bookstore objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Bookstore> CREATOR = new Parcelable.Creator<Bookstore>() {

		@Override
		public Bookstore createFromParcel(Parcel source) {
			return new Bookstore(source);
		}

		@Override
		public Bookstore[] newArray(int size) {
			return new Bookstore[size];
		}
	};

}
