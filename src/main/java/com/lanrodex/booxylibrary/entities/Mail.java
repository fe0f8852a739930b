/*
 * Holds one private message with a sender, a recipient, text, a time and a read flag. Only the
 * read flag has an explicit JSON key, "readed", and the other setters follow Jackson's default
 * naming. Parcelling writes id, sender, recipient, time, text and the flag in that order.
 * readFromParcel, used by the private Parcel constructor, reads them back in the same order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Mail implements Parcelable {
	
  public static final Parcelable.Creator<Mail> CREATOR = new Parcelable.Creator<Mail>() {

				@Override
				public Mail createFromParcel(Parcel source) {
					return new Mail(source);
				}

				@Override
				public Mail[] newArray(int size) {
					return new Mail[size];
				}

	};

  private int id;
  private User recipient;
  private User sender;
  private String text;
  private int time;
  private boolean readed;

  public int getId() {
    return id;
  }

  public User getRecipient() {
    return recipient;
  }

  public User getSender() {
    return sender;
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

  public void readFromParcel(final Parcel source) {
    this.id = source.readInt();
    this.sender = (User) source.readParcelable(User.class.getClassLoader());
    this.recipient = (User) source.readParcelable(User.class.getClassLoader());
    this.time = source.readInt();
    this.text = source.readString();
    // Only 1 reads back as true, which matches the 1 or 0 written by writeToParcel.
    this.readed = (source.readInt() == 1) ? true : false;
  }

  public void setId(final int id) {
    this.id = id;
  }

  public void setReaded(final boolean readed) {
    this.readed = readed;
  }

  /**
   * Only the exact lowercase string "yes" marks the mail as read, so "Yes", "1" or null give
   * false.
   */
  @JsonProperty("readed")
  public void setReadedAttribute(final String readed) {
    if ("yes".equals(readed)) {
      this.readed = true;
    } else {
      this.readed = false;
    }
  }

  public void setRecipient(final User recipient_) {
    this.recipient = recipient_;
  }

  public void setSender(final User sender) {
    this.sender = sender;
  }

  public void setText(final String text) {
    this.text = text;
  }

  public void setTime(final int time) {
    this.time = time;
  }

  // Parcelable interface
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(this.id);
    dest.writeParcelable(this.sender, flags);
    dest.writeParcelable(this.recipient, flags);
    dest.writeInt(this.time);
    dest.writeString(this.text);
    dest.writeInt(this.readed ? 1 : 0);
  }

	public Mail() {
	}

	private Mail(Parcel in) {
		this.readFromParcel(in);
	}

}
