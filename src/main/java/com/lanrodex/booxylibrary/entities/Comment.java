/*
 * Holds one user comment, with its author, rating and spoiler state, that Jackson fills from JSON
 * and Android can pass in a Parcel. Two JSON flags arrive as text, and dedicated setters turn them
 * into booleans by different rules. spoilerShown has no JSON binding and changes only through its
 * setter, yet it travels in the Parcel with the other fields.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment implements Parcelable {

	private int id;
	private User user;
	private int item;
	private int time;
	private String text;
	private boolean is_friend;
	private Rating rating;
	private boolean containsSpoiler, spoilerShown;

	// Getters & Setters ---------------------------------------------------------

	private int getItem() {
		return item;
	}

	public boolean getContainsSpoiler() {
		return containsSpoiler;
	}

	public int getId() {
		return id;
	}

	public Rating getRating() {
		return rating;
	}

	public String getText() {
		return text;
	}

	public int getTime() {
		return time;
	}

	public User getUser() {
		return user;
	}

	public boolean isFriend() {
		return is_friend;
	}

	public boolean isSpoilerShown() {
		return spoilerShown;
	}

	private void setItem(int item) {
		this.item = item;
	}

	public void setContainsSpoiler(boolean containsSpoiler) {
		this.containsSpoiler = containsSpoiler;
	}

	/**
	 * Only the exact strings "true" or "1" give true; null, "0", "false" and "TRUE" all give
	 * false.
	 */
	@JsonProperty("is_spoiler")
	public void setContainsSpoiler(String containsSpoiler) {
		if (!"true".equals(containsSpoiler) && !"1".equals(containsSpoiler))
			this.containsSpoiler = false;
		else
			this.containsSpoiler = true;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setIs_friend(boolean is_friend) {
		this.is_friend = is_friend;
	}

	/**
	 * Stricter than the spoiler setter: only "1" gives true, so "true" or null give false.
	 */
	@JsonProperty("is_friend")
	public void setIs_friendAttribute(String is_friend) {
		if ("1".equals(is_friend)) {
			this.is_friend = true;
		} else {
			this.is_friend = false;
		}
	}

	public void setSpoilerShown(boolean spoilerShown) {
		this.spoilerShown = spoilerShown;
	}

	// Parcering ----------------------------------------------------------
	public Comment() {

	}

	private Comment(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in the order writeToParcel writes them; user and rating are nested Parcelables,
	 * and each flag comes back from an int where only 1 means true.
	 */
	public void readFromParcel(Parcel in) {
		this.id = in.readInt();
		this.user = in.readParcelable(User.class.getClassLoader());
		this.item = in.readInt();
		this.time = in.readInt();
		this.text = in.readString();
		this.is_friend = in.readInt() == 1 ? true : false;
		this.rating = in.readParcelable(User.class.getClassLoader());
		this.containsSpoiler = in.readInt() == 1 ? true : false;
		this.spoilerShown = in.readInt() == 1 ? true : false;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the Parcel layout and must match readFromParcel field by field.
		dest.writeInt(id);
		dest.writeParcelable(user, flags);
		dest.writeInt(item);
		dest.writeInt(time);
		dest.writeString(text);
		dest.writeInt(is_friend ? 1 : 0);
		dest.writeParcelable(rating, flags);
		dest.writeInt(containsSpoiler ? 1 : 0);
		dest.writeInt(isSpoilerShown() ? 1 : 0);
	}

	/**
	 * Android looks up this field to rebuild Comment objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};
}
