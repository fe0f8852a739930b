/*
 * Represents one discussion post: its id, the posting User, the id of the item it belongs to, a
 * time and the text. Jackson binds fields through the plain setters and skips unknown keys. For
 * parceling, the values go out in the order id, user, item, time, text, and readFromParcel reads
 * them back in the same order through the private constructor used by CREATOR.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionItem implements Parcelable {

    private int id;
    private User user;
    private int item;
    private int time;
    private String text;

    public int getId() {
        return id;
    }

    public int getItem() {
        return item;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setItem(int item) {
        this.item = item;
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

    public void readFromParcel(Parcel source) {
        id = source.readInt();
        // The User class loader is needed to rebuild the nested parcelable; a user written as null
        // reads back as null.
        user = source.readParcelable(User.class.getClassLoader());
        item = source.readInt();
        time = source.readInt();
        text = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // The caller's flags are passed on to the nested user.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.item);
        dest.writeInt(this.time);
        dest.writeString(this.text);
    }

    public static final Creator<DiscussionItem> CREATOR = new Creator<DiscussionItem>() {
        @Override
        public DiscussionItem createFromParcel(Parcel source) {
            return new DiscussionItem(source);
        }

        @Override
        public DiscussionItem[] newArray(int size) {
            return new DiscussionItem[size];
        }
    };

    public DiscussionItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    private DiscussionItem(Parcel in) {
        readFromParcel(in);
    }
}
