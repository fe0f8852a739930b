/*
 * Describes an interest with an id, a name and whether the user has it. Jackson binds these from
 * the JSON keys "interest_id", "name" and "user_has".
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Interest implements Parcelable {
    public static final Parcelable.Creator<Interest> CREATOR = new Parcelable.Creator<Interest>() {

		@Override
		public Interest createFromParcel(Parcel source) {
			return new Interest(source);
		}

		@Override
		public Interest[] newArray(int size) {
			return new Interest[size];
		}

	};

    private int id;

    private String name;
    private boolean hasInterest;
    
    public int getId() {
	return id;
    }

    public String getName() {
	return name;
    }

    public boolean hasInterest() {
	return hasInterest;
    }

    /**
     * This boolean overload has no JSON binding and lets code set the flag directly.
     */
    public void setHasInterest(boolean hasInterest) {
	this.hasInterest = hasInterest;
    }
    
    @JsonProperty("interest_id")
    public void setId(int id) {
	this.id = id;
    }

    @JsonProperty("name")
    public void setName(String name) {
	this.name = name;
    }

    /**
     * Only presence counts: any non-null value, including 0, sets true, and only null sets false.
     */
    @JsonProperty("user_has")
    public void setHasInterest(Integer hasInterest) {
	this.hasInterest = (hasInterest != null) ? true : false;
    }

    private void readFromParcel(final Parcel source) {
    }

    // Parcelable interface
    public int describeContents() {
	return 0;
    }

    public void writeToParcel(final Parcel dest, final int flags) {
    }

		public Interest() {
		}

		public Interest(Parcel in) {
			this.readFromParcel(in);
		}

}
