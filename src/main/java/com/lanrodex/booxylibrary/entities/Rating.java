/*
 * Holds one user's rating of an item, filled from JSON by Jackson and passed between components as
 * a Parcelable. The value defaults to a -1 sentinel so that callers can tell an unset rating from
 * a real one. It can also be shown as a percentage, scaled by 20. The Parcel methods share one
 * field order and nest the User as its own Parcelable.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Rating implements Parcelable{

    /**
     * Sentinel for a rating that was never set. It is also the starting value of value.
     */
    private static final int NOT_ENTERED = -1;
    private int id;
    private int item;
    private User user;
    private int value = NOT_ENTERED;
    private boolean is_friend;

    public Rating() {
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getItem() {
        return item;
    }
    public void setItem(int item) {
        this.item = item;
    }
    public User getUser() {
        return user;
    }
    public void setUser(User user) {
        this.user = user;
    }
    public boolean isFriend() {
        return is_friend;
    }
    @JsonProperty("is_friend")
    public void setIs_friendAttribute(String is_friend) {
        if("1".equals(is_friend))
            this.is_friend = true;
        else
            this.is_friend = false;
    }
    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public int getValue() {
        return value;
    }

    public boolean isEntered(){
        // Both the sentinel -1 and 0 count as not entered, so only nonzero ratings report true.
        return (value != NOT_ENTERED && value != 0);
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**** Parcelable ****/

    public void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        item = parcel.readInt();
        // The user is nested with writeParcelable, so its class name travels with it and a null
        // user round-trips as null.
        user = parcel.readParcelable(Rating.class.getClassLoader());
        value = parcel.readInt();
        // The writer only ever emits 1 or 0, so testing for 1 matches it.
        is_friend = parcel.readInt() == 1;
    }

    private Rating(Parcel in) {
        readFromParcel(in);
    }
    public static final Parcelable.Creator<Rating> CREATOR = new Parcelable.Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel source) {
            return new Rating(source);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.item);
        dest.writeParcelable(this.user, 0);
        dest.writeInt(this.value);
        dest.writeInt(this.is_friend ? 1 : 0);
    }

    /** Scales the value by 20 to get a percentage. **/
    public String getRatingInPercent() {
        // For example, value 4 gives 80 and the text "80", and value 0 gives "0".
        int tmp = (int) (value* 20);
        return String.valueOf(Math.round(tmp));
    }

    public String getRatingWithPercentSign() {
        // Adds a space before the sign, so value 4 gives "80 %".
        return getRatingInPercent() + " %";
    }
}
