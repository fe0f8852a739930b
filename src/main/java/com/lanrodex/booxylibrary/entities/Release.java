/*
 * Describes one edition of a book and serves three layers. Jackson builds it from backend JSON,
 * OrmLite stores it in the release table keyed by the release id, and Android passes it between
 * components as a Parcelable. The KEY_ constants are the column names and can be reused in
 * queries. The JSON and database views differ: note has no column, so it survives parcelling but
 * not a database round trip. The JSON key id fills publisherId, while release_id fills id.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@JsonIgnoreProperties(ignoreUnknown=true)
@DatabaseTable (tableName="release")
public class Release implements Parcelable{
	// These names are used both in the DatabaseField annotations below and by callers building
	// queries, so renaming one changes the table schema.
	public static final String KEY_RELEASE_TIME = "release_time";
	public static final String KEY_AUDIOBOOK = "audiobook";
	public static final String KEY_EBOOK = "ebook";
	public static final String KEY_ISBN = "isbn";
	public static final String KEY_YEAR = "year";
	public static final String KEY_RELEASE_ID = "release_id";
	public static final String KEY_PUBLISHER_ID = "publisher_id";
	public static final String KEY_PUBLISHER = "publisher";
	public static final String KEY_PAGES = "pages";
	
	// The primary key comes from the data and is not generated by the database, so it must be set
	// before the object is stored. Two releases with the same id map to the same row.
	@DatabaseField(columnName=KEY_RELEASE_ID, generatedId=false, id=true)
	private int id;
	@DatabaseField(columnName=KEY_PUBLISHER_ID)
	private int publisherId;
	@DatabaseField(columnName=KEY_PUBLISHER)
	private String publisher;
	@DatabaseField(columnName=KEY_YEAR)
	private int year;
	@DatabaseField(columnName=KEY_ISBN)
	private String isbn;
	@DatabaseField(columnName=KEY_PAGES)
	private int pages;
	private String note;
	@DatabaseField(columnName=KEY_EBOOK)
	private boolean ebook;
	@DatabaseField(columnName=KEY_AUDIOBOOK)
	private boolean audiobook;
	@DatabaseField(columnName=KEY_RELEASE_TIME)
	private int releaseTime;
	
	// JSON release_id becomes the primary key. The plain id key is routed to setPublisherId
	// further down.
	@JsonProperty("release_id")
	public void setId(int id) {
		this.id = id;
	}
	
	@JsonProperty("release_time")
	public void setReleaseTime(int releaseTime) {
		this.releaseTime = releaseTime;
	}

	public Release() {
		super();
	}

	public int getId() {
		return id;
	}

	public int getPublisherId() {
		return publisherId;
	}

	@JsonProperty("id")
	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}	

	public boolean isEbook() {
		return ebook;
	}

	// The backend sends the flag as a number, and any nonzero value counts as true. The boolean
	// setter below is for code that already holds a boolean.
	@JsonProperty ("is_ebook")
	public void setIsEbook(int isEbook) {
		this.ebook = (isEbook != 0);
	}
	
	public void setEbook(boolean isEbook) {
		this.ebook = isEbook;
	}

	public boolean isAudiobook() {
		return audiobook;
	}
	
	// Same number-to-boolean conversion as is_ebook: 0 means false and anything else means true.
	@JsonProperty("is_audiobook")
	public void setIsAudiobook(int isAudiobook) {
		this.audiobook = (isAudiobook != 0);
	}
	
	public void setAudiobook(boolean isAudiobook) {
		this.audiobook = isAudiobook;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.publisherId);
		dest.writeString(this.publisher);
		dest.writeInt(this.year);
		dest.writeString(this.isbn);
		dest.writeInt(this.pages);
		dest.writeString(this.note);
		// Booleans are written as full ints and read back with != 0, so the read side must also
		// use readInt rather than readByte.
		dest.writeInt(this.ebook ? 1 : 0);
		dest.writeInt(this.audiobook ? 1 : 0);
		dest.writeInt(this.releaseTime);
	}

	private Release(Parcel in) {
		this.readFromParcel(in);
	}
	
	// Public so that an existing instance can be refilled from a Parcel. Fields must be read in
	// exactly the order writeToParcel wrote them, or every later value shifts into the wrong
	// field.
	public void readFromParcel(Parcel in) {
		this.id = in.readInt();
		this.publisherId = in.readInt();
		this.publisher = in.readString();
		this.year = in.readInt();
		this.isbn = in.readString();
		this.pages = in.readInt();
		this.note = in.readString();
		this.ebook = in.readInt() != 0;
		this.audiobook = in.readInt() != 0;
		this.releaseTime = in.readInt();
	}

	public static final Parcelable.Creator<Release> CREATOR = new Parcelable.Creator<Release>() {
		public Release createFromParcel(Parcel source) {
			return new Release(source);
		}

		public Release[] newArray(int size) {
			return new Release[size];
		}
	};

	public int getReleaseTime() {
		return releaseTime;
	}
	
}
