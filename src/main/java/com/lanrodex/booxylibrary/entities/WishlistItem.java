/*
 * Extends Book with a reserved flag that is parsed from the is_reserved JSON string and appended
 * after Book's own data when parceled. writeToParcel and readFromParcel both call the superclass
 * first, so the flag always sits last in the parcel.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WishlistItem extends Book {
	public WishlistItem() {
		super();
	}

	boolean reserved;

	public boolean isReserved() {
		return reserved;
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		reserved = in.readInt() == 1;

	}

	/**
	 * Integer.valueOf turns "1" into true and any other number into false. Null or non-numeric
	 * text throws NumberFormatException, which is caught and gives false.
	 */
	@JsonProperty("is_reserved")
	public void setReserved(String reserved) {

		try {
			this.reserved = Integer.valueOf(reserved) == 1;
		} catch (NumberFormatException e) {
			this.reserved = false;
		}

	}

	public void setReserved(boolean reserved) {
		this.reserved = reserved;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(reserved? 1 : 0);
	}

	public static final Parcelable.Creator<WishlistItem> CREATOR = new Parcelable.Creator<WishlistItem>() {
		public WishlistItem createFromParcel(Parcel in) {

			return new WishlistItem(in);
		}

		public WishlistItem[] newArray(int size) {
			return new WishlistItem[size];
		}

	};

	public WishlistItem(Parcel in) {
		readFromParcel(in);
	}

}
