/*
 * Parcelable holder for edit-author section values: the date of birth string, another string field
 * and an Author whose fields the sections fill. It writes these three values in a fixed order and
 * reads them back in the same order.
 */
package com.lanrodex.fragments.EditAuthor;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.entities.Author;

public class SectionBackup  implements Parcelable{


	String suggestChagnes;
	String dateBorn;
	Author author;
	
	public static final Creator<SectionBackup> CREATOR = new Creator<SectionBackup>() {
		
		@Override
		public SectionBackup[] newArray(int size) {
			return new SectionBackup[size];
		}
		
		@Override
		public SectionBackup createFromParcel(Parcel in) {
			return new SectionBackup(in);
		}

		
	};


	public SectionBackup() {
		super();
		// Creating the author here gives sections a non-null object to set fields on in
		// fillBackup.
		author= new Author();
	}

	/**
	 * The read order must match writeToParcel exactly: first the two strings, then the author.
	 */
	private void readFromParcel(Parcel in) {
		suggestChagnes = in.readString();
		dateBorn = in.readString();
		author = in.readParcelable(Author.class.getClassLoader());
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(suggestChagnes);
		dest.writeString(dateBorn);
		// The author is written with flags 0 and read back using the Author class loader.
		dest.writeParcelable(author, 0);
	}
	
	public SectionBackup(Parcel in) {
		readFromParcel(in);
	}
	
	

}
