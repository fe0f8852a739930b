/*
 * Represents one forum post. Jackson builds it from JSON in which the "is_editable" and "is_new"
 * flags arrive as strings and the topic id comes from the "parent" key. The String setters turn
 * those flags into booleans, and the boolean overloads let code set them directly. Parcelling
 * writes id, user, topic id, time, text and the two flags as ints, and the private Parcel
 * constructor reads them back in the same order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ForumPost implements Parcelable {
public static final Parcelable.Creator<ForumPost> CREATOR = new Parcelable.Creator<ForumPost>() {

	@Override
	public ForumPost createFromParcel(Parcel source) {
		return new ForumPost(source);
	}

	@Override
	public ForumPost[] newArray(int size) {
		return new ForumPost[size];
	}

};
	private boolean editable;
	private long id;
	private boolean newPost;
	private String text;
	private int time;
	private int topicId;
	private User user;

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public int getTime() {
		return time;
	}

	public int getTopicId() {
		return topicId;
	}

	public User getUser() {
		return user;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isNewPost() {
		return newPost;
	}

	/**
	 * Only text that parses to 1 sets true, so "0", "2" or "abc" give false. A null string also
	 * ends in the catch, because Integer.valueOf(null) throws NumberFormatException.
	 */
	@JsonProperty("is_editable")
	public void setEditable(final String editable) {
		try {
			this.editable = Integer.valueOf(editable) == 1;
		} catch (final NumberFormatException e) {
			this.editable = false;
		}
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	@JsonProperty("id")
	public void setId(final long id) {
		this.id = id;
	}

	/**
	 * Parses the same way as setEditable(String): "1" gives true, and anything else, null
	 * included, gives false.
	 */
	@JsonProperty("is_new")
	public void setNewPost(final String newPost) {
		try {
			this.newPost = Integer.valueOf(newPost) == 1;
		} catch (final NumberFormatException e) {
			this.newPost = false;
		}
	}

	public void setNewPost(final boolean newPost) {
		this.newPost = newPost;
	}

	@JsonProperty("text")
	public void setText(final String text) {
		this.text = text;
	}

	@JsonProperty("time")
	public void setTime(final int time) {
		this.time = time;
	}

	/**
	 * The post's JSON "parent" value is stored as the topic id.
	 */
	@JsonProperty("parent")
	public void setTopicId(final int topicId) {
		this.topicId = topicId;
	}

	@JsonProperty("user")
	public void setUser(final User user) {
		this.user = user;
	}

	// Parcelable interface
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The editable flag is written last.
		dest.writeLong(id);
		dest.writeParcelable(user, flags);
		dest.writeInt(topicId);
		dest.writeInt(time);
		dest.writeString(text);
		dest.writeInt(newPost ? 1 : 0);
		dest.writeInt(editable ? 1 : 0);
	}

	public ForumPost() {
	}

	private ForumPost(Parcel source) {
		id = source.readLong();
		user = source.readParcelable(User.class.getClassLoader());
		topicId = source.readInt();
		time = source.readInt();
		text = source.readString();
		// Any nonzero int counts as true, which matches the 1 or 0 written by writeToParcel.
		newPost = source.readInt() != 0;
		editable = source.readInt() != 0;
	}
}
