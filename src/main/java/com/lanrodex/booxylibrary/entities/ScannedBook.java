/*
 * Records a scanned ISBN together with the result of looking it up: the matched book's id, titles
 * and authors, whether a photo exists, and an insertion time. Rows live in the ScannedBook table
 * keyed by ISBN, and instances travel between components as Parcelables. setBook copies a
 * looked-up Book into these flat fields and sets the two status flags. Only isBookFound has a
 * column, so isSearchDone() also returns true when the book was found, which keeps rows loaded
 * from the database marked as searched.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@JsonIgnoreProperties(ignoreUnknown=true)
@DatabaseTable(tableName=ScannedBook.TABLE_NAME)
public class ScannedBook implements Parcelable{
	/**
	 * The column named searchDone stores isBookFound, not isSearchDone. isSearchDone has no column
	 * at all.
	 */
	public static final String KEY_IS_BOOK_FOUND = "searchDone";
	public static final String KEY_BOOK_ID = "bookId";	
	public static final String KEY_HAS_PHOTO = "hasPhoto";
	public static final String KEY_NAME = "name";
	public static final String KEY_SUBNAME = "subname";
	public static final String KEY_ORIGNAME = "origName";
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_ISBN = "isbn";
	public static final String TABLE_NAME = "ScannedBook";
	public static final String KEY_INSERTION_TIME = "insertionTime";

	@DatabaseField(columnName=KEY_BOOK_ID)
	private int bookId;

	@DatabaseField(columnName=KEY_NAME)
	private String name;
	
	@DatabaseField(columnName=KEY_SUBNAME)
	private String subname;
	
	@DatabaseField(columnName=KEY_ORIGNAME)
	private String origName;
	
	@DatabaseField(columnName=KEY_AUTHOR)
	private String author;
	
	private boolean isSearchDone;

	@DatabaseField(columnName=KEY_HAS_PHOTO)
	private boolean hasPhoto;
	
	/**
	 * The ISBN is the indexed primary key and is supplied by the caller. Saving a second scan of
	 * the same ISBN therefore addresses the existing row.
	 */
	@DatabaseField(columnName=KEY_ISBN, id=true, index=true, generatedId=false)
	private String isbn;

	@DatabaseField(columnName=KEY_IS_BOOK_FOUND)
	private boolean isBookFound=false;

	@DatabaseField(columnName=KEY_INSERTION_TIME)
	private long insertTime;

	public ScannedBook() {
		super();
	}


	/**
	 * A null book leaves every lookup field at its default, so the result is an unsearched entry
	 * holding only the ISBN.
	 */
	public ScannedBook(String isbn, Book book) {
		super();
		this.isbn = isbn;
		setBook(book);
	}

	public String getAuthor() {
		return author;
	}

	public int getBookId() {
		return bookId;
	}

	public String getIsbn() {
		return isbn;
	}

	public String getName() {
		return name;
	}

	public String getOrigName() {
		return origName;
	}

	public String getSubname() {
		return subname;
	}

	public boolean hasPhoto() {
		return hasPhoto;
	}

	/**
	 * Hashing uses only the ISBN, so the ISBN must be set first; a null isbn throws
	 * NullPointerException here.
	 */
	@Override
	public int hashCode() {
		return isbn.hashCode();
	}

	public boolean isBookFound() {
		return isBookFound;
	}

	/**
	 * After a database load, isSearchDone is false because it is not stored. A row whose
	 * isBookFound is true still reports the search as done.
	 */
	public boolean isSearchDone() {
		return isSearchDone || isBookFound;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * A null argument is ignored and keeps the previous values. A book with id 42 sets isBookFound
	 * true, while a book with id 0 marks the search done but not found.
	 */
	public void setBook(Book tmp_book) {
		if (tmp_book != null) {
			this.bookId = tmp_book.getId();
			this.name = tmp_book.getName();
			this.subname = tmp_book.getSubname();
			this.origName = tmp_book.getOrigName();
			this.author = tmp_book.getAuthorsAsString();
			this.isBookFound = bookId != 0;
			this.isSearchDone = true;
		}
	}

	public void setBookFound(boolean isBookFound) {
		this.isBookFound = isBookFound;
	}

	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}
	/**
	 * The value goes to the insertionTime column and into the Parcel, but no getter exposes it.
	 */
	public void setInsertionTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrigName(String origName) {
		this.origName = origName;
	}


	public void setSearchDone(boolean isSearchDone) {
		this.isSearchDone = isSearchDone;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public ScannedBook(Parcel in) {
		this.readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the Parcel layout. readFromParcel below must read the same ten values
		// in the same order.
		dest.writeString(this.isbn);
		dest.writeInt(this.isBookFound ? 1 : 0);
		dest.writeInt(this.bookId);
		dest.writeString(this.name);
		dest.writeString(this.subname);
		dest.writeString(this.origName);
		dest.writeString(this.author);
		dest.writeInt(this.hasPhoto ? 1 : 0);
		dest.writeInt(this.isSearchDone ? 1 : 0);
		dest.writeLong(this.insertTime);
	}

	/**
	 * Public so that an existing instance can be refilled from a Parcel. Unlike the database, the
	 * Parcel does carry isSearchDone.
	 */
	public void readFromParcel(Parcel in) {
		this.isbn = in.readString();
		this.isBookFound = in.readInt() != 0;
		this.bookId = in.readInt();
		this.name = in.readString();
		this.subname = in.readString();
		this.origName = in.readString();
		this.author = in.readString();
		this.hasPhoto = in.readInt() != 0;
		this.isSearchDone = in.readInt() != 0;
		this.insertTime = in.readLong();
	}

	public static final Parcelable.Creator<ScannedBook> CREATOR = new Parcelable.Creator<ScannedBook>() {
		public ScannedBook createFromParcel(Parcel source) {
			return new ScannedBook(source);
		}

		public ScannedBook[] newArray(int size) {
			return new ScannedBook[size];
		}
	};
}
