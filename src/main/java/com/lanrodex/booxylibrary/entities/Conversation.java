/*
 * Holds one conversation, a user plus its list of messages, filled by Jackson from the "user" and
 * "conversation_posts" keys and passed between Android components as a Parcelable. The Parcel form
 * writes the user first and then the messages as a typed list, and reads them back in that order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Conversation implements Parcelable {

	private User user;
	private ArrayList<ConversationMessage> messages;

	public ArrayList<ConversationMessage> getMessages() {
		return messages;
	}

	public User getUser() {
		return user;
	}

	@JsonProperty("conversation_posts")
	public void setMessages(ArrayList<ConversationMessage> messages) {
		this.messages = messages;
	}

	@JsonProperty("user")
	public void setUser(User user) {
		this.user = user;
	}

	// Parcering ----------------------------------------------------------
	public Conversation() {

	}

	protected Conversation(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * createTypedArrayList rebuilds each message through ConversationMessage.CREATOR, matching
	 * writeTypedList on the write side; the user is read first because it was written first.
	 */
	private void readFromParcel(Parcel in) {
		this.user = (User) in.readParcelable(User.class.getClassLoader());
		this.messages = in
				.createTypedArrayList(ConversationMessage.CREATOR);

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.user, 0);
		dest.writeTypedList(this.messages);
	}

	/**
	 * Android looks up this field to rebuild Conversation objects and arrays from a Parcel.
	 */
	public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
		@Override
		public Conversation createFromParcel(Parcel source) {
			return new Conversation(source);
		}

		@Override
		public Conversation[] newArray(int size) {
			return new Conversation[size];
		}
	};
}
