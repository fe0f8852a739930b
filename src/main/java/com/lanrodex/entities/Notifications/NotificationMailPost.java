/*
 * Holds one mail notification (sender, recipient, time, text and a read flag) that Jackson fills
 * from JSON through the setters, skipping unknown keys, and that moves between Android components
 * as a Parcelable. JSON sets the read flag only as a string under "is_readed", through
 * setIsReaded. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.lanrodex.entities.Notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.entities.User;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationMailPost implements Parcelable {

    private int id;
    private User sender;
    private User recipient;
    private int time;
    private String text;
    private boolean isReaded;


    public NotificationMailPost() {
    }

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
        return isReaded;
    }

    //Setters:
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("is_readed")
    public void setIsReaded(String s) {
        // Only the exact string "1" marks the post as read, so "0", "true", " 1" and null all give
        // false. A null never throws, because the literal is the receiver of equals.
        isReaded = "1".equals(s);
    }

    /**
     * Hidden from Jackson, so JSON sets the flag only through the string setter above, while app
     * code can set the boolean directly.
     */
    @JsonIgnore
    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    public void setRecipient(User recipient) {
        this.recipient = recipient;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(int time) {
        this.time = time;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.recipient, flags);
        dest.writeInt(this.time);
        dest.writeString(this.text);
        // The boolean is stored as one byte, 1 or 0, and the constructor treats any nonzero byte
        // as true.
        dest.writeByte(this.isReaded ? (byte) 1 : (byte) 0);
    }

    protected NotificationMailPost(Parcel in) {
        this.id = in.readInt();
        // User's class loader is needed to rebuild the nested User objects. A null sender or
        // recipient written by writeParcelable comes back as null.
        this.sender = in.readParcelable(User.class.getClassLoader());
        this.recipient = in.readParcelable(User.class.getClassLoader());
        this.time = in.readInt();
        this.text = in.readString();
        this.isReaded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<NotificationMailPost> CREATOR = new Parcelable.Creator<NotificationMailPost>() {
        @Override
        public NotificationMailPost createFromParcel(Parcel source) {
            return new NotificationMailPost(source);
        }

        @Override
        public NotificationMailPost[] newArray(int size) {
            return new NotificationMailPost[size];
        }
    };
}
