/*
 * Statistics for one booklist: its id, name, a count and a list of friends as User objects, mapped
 * from the JSON keys "booklist_id", "booklist_name", "num" and "friends". writeToParcel and
 * readFromParcel move the fields in the order id, name, count, friends, and the Parcel constructor
 * delegates to readFromParcel.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookStats implements Parcelable {
    private int booklistId;
    private String booklistName;
    private int count;
    /**
     * Package-private, so classes in this package can reach it without the getter.
     */
    ArrayList<User> friends;

    public BookStats() {
    }

    public static final Parcelable.Creator<BookStats> CREATOR
            = new Parcelable.Creator<BookStats>() {
        public BookStats createFromParcel(Parcel in) {
            return new BookStats(in);
        }

        public BookStats[] newArray(int size) {
            return new BookStats[size];
        }
    };


    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel source) {
        booklistId = source.readInt();
        booklistName = source.readString();
        count = source.readInt();
        // createTypedArrayList rebuilds each element with User.CREATOR and returns null if a null
        // list was written.
        friends = source.createTypedArrayList(User.CREATOR);
    }

    public int getBooklistId() {
        return booklistId;
    }

    public String getBooklistName() {
        return booklistName;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<User> getFriends() {
        return friends;
    }

    @JsonProperty("booklist_id")
    public void setBooklistId(int booklistId) {
        this.booklistId = booklistId;
    }

    @JsonProperty("booklist_name")
    public void setBooklistName(String booklistName) {
        this.booklistName = booklistName;
    }

    @JsonProperty("num")
    public void setCount(int count) {
        this.count = count;
    }

    @JsonProperty("friends")
    public void setFriends(ArrayList<User> friends) {
        this.friends = friends;
    }

    /**
     * Must stay the mirror image of readFromParcel; a new field has to be added at the same
     * position in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(booklistId);
        dest.writeString(booklistName);
        dest.writeInt(count);
        dest.writeTypedList(friends);
    }

    protected BookStats(Parcel in) {
        this.readFromParcel(in);
    }
}
