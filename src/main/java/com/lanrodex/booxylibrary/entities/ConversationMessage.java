/*
 * Holds one message in a conversation, filled by Jackson from JSON and passed between Android
 * components as a Parcelable. Besides the fields from JSON it keeps a local status, which has no
 * JSON binding and starts as ok. The Parcel layout follows one fixed order, different from the
 * declaration order, that writeToParcel and readFromParcel share.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConversationMessage implements Parcelable {
	private String hash;
	private int id;
	private int senderId;
	private int recipientId;
	private int time;
	private String text;
	private boolean readed;
	private ConversationSpecialItem specialItem;

	/**
	 * Starts as ok, so a message parsed from JSON has status ok unless setStatus changes it;
	 * sending and failedToSend are set only through setStatus.
	 */
	private Status status = Status.ok;

	public enum Status {
		ok, sending, failedToSend
	}

	public String getHash() {
		return hash;
	}

	public int getId() {
		return id;
	}

	public int getRecipientId() {
		return recipientId;
	}

	public int getSenderId() {
		return senderId;
	}

	public ConversationSpecialItem getSpecialItem() {
		return specialItem;
	}

	public Status getStatus() {
		return status;
	}

	public String getText() {
		return text;
	}

	public int getTime() {
		return time;
	}

	public boolean isReaded() {
		return readed;
	}

	@JsonProperty("hash")
	public void setHash(String hash) {
		this.hash = hash;
	}

	@JsonProperty("id")
	public void setId(int id) {
		this.id = id;
	}

	@JsonProperty("recipient")
	public void setRecipientId(int recipientId) {
		this.recipientId = recipientId;
	}

	@JsonProperty("sender")
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	@JsonProperty("conversation_special_item")
	public void setSpecialItem(ConversationSpecialItem specialItem) {
		this.specialItem = specialItem;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	@JsonProperty("text")
	public void setText(String text) {
		this.text = text;
	}

	@JsonProperty("time")
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Overload for code that already holds a boolean; it has no JSON binding.
	 */
	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	/**
	 * The JSON "is_readed" value arrives as a number; only 1 gives true, so 0 or 2 give false.
	 */
	@JsonProperty("is_readed")
	public void setReaded(int readed) {
		if (readed == 1)
			this.readed = true;
		else
			this.readed = false;
	}

	// Parcering ----------------------------------------------------------
	public ConversationMessage() {

	}

	protected ConversationMessage(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order is id, senderId, recipientId, time, text, the read flag as a byte, status by name,
	 * specialItem, then hash, matching writeToParcel exactly; Status.valueOf throws on a name that
	 * is no constant, so both sides must use the same enum.
	 */
	private void readFromParcel(Parcel in) {
		this.id = in.readInt();
		this.senderId = in.readInt();
		this.recipientId = in.readInt();
		this.time = in.readInt();
		this.text = in.readString();
		this.readed = in.readByte() != 0;
		this.status = Status.valueOf(in.readString());
		this.specialItem = in
				.readParcelable(ConversationSpecialItem.class.getClassLoader());
		this.hash = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(senderId);
		dest.writeInt(recipientId);
		dest.writeInt(time);
		dest.writeString(text);
		// The read flag is written as a single byte, 1 or 0, and read back with readByte, where
		// any nonzero value is true.
		dest.writeByte((byte) (readed ? 1 : 0));
		dest.writeString(status.name());
		// specialItem is nested as a Parcelable; reading it back needs ConversationSpecialItem's
		// class loader.
		dest.writeParcelable(specialItem, flags);
		dest.writeString(hash);
	}

	/**
	 * Android looks up this field to rebuild messages, and Conversation uses it to read its typed
	 * message list.
	 */
	public static final Creator<ConversationMessage> CREATOR = new Creator<ConversationMessage>() {
		@Override
		public ConversationMessage createFromParcel(Parcel source) {
			return new ConversationMessage(source);
		}

		@Override
		public ConversationMessage[] newArray(int size) {
			return new ConversationMessage[size];
		}
	};

}
