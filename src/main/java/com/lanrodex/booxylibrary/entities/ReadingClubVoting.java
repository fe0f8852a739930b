/*
 * Holds one option in a reading-club vote as it comes from a JSON backend: the candidate book, its
 * percentage, and whether the current user voted for it. Jackson fills the fields from the
 * annotated keys and skips any unknown keys. The object can also be passed between Android
 * components as a Parcelable, and the write order must match the read order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ReadingClubVoting implements Parcelable {
	@JsonProperty("club_anket_id")
	int clubAnketId;
	@JsonProperty("book")
	Book book;
	@JsonProperty("percent")
	int percent;
	
	boolean myVote;


	public ReadingClubVoting() {
		super();
	}
	
	/**
	 * The backend sends is_my_vote as a number. Any nonzero value, such as 1 or 2, becomes true,
	 * and 0 becomes false. Jackson can reach this private setter because of the annotation.
	 */
	@JsonProperty("is_my_vote")
	private void setMyVoteFromBackend(int isMyVote) {
		this.myVote = (isMyVote != 0);
	}


	public Book getBook() {
		return book;
	}


	public int getClubAnketId() {
		return clubAnketId;
	}


	public int getPercent() {
		return percent;
	}


	public boolean isMyVote() {
		return myVote;
	}


	public void setBook(Book book) {
		this.book = book;
	}


	public void setClubAnketId(int clubAnketId) {
		this.clubAnketId = clubAnketId;
	}


	public void setMyVote(boolean myVote) {
		this.myVote = myVote;
	}


	public void setPercent(int percent) {
		this.percent = percent;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel is read by position, so this order must stay the same as in the Parcel
		// constructor below. The boolean travels as a single byte.
		dest.writeInt(this.clubAnketId);
		dest.writeParcelable(this.book, flags);
		dest.writeInt(this.percent);
		dest.writeByte(myVote ? (byte) 1 : (byte) 0);
	}

	protected ReadingClubVoting(Parcel in) {
		this.clubAnketId = in.readInt();
		// The nested Book was written with its class name, so reading it needs Book's class
		// loader.
		this.book = in.readParcelable(Book.class.getClassLoader());
		this.percent = in.readInt();
		this.myVote = in.readByte() != 0;
	}

	public static final Parcelable.Creator<ReadingClubVoting> CREATOR = new Parcelable.Creator<ReadingClubVoting>() {
		public ReadingClubVoting createFromParcel(Parcel source) {
			return new ReadingClubVoting(source);
		}

		public ReadingClubVoting[] newArray(int size) {
			return new ReadingClubVoting[size];
		}
	};
}
