/*
 * Wraps a parsed server response that may carry a number, a string, an info block, a user, one
 * book or a list of books. Jackson sets the number and the string through setters mapped to the
 * keys "int" and "string". The whole object can be passed in a Parcel, and the parcel constructor
 * reads the fields in the same order writeToParcel writes them.
 */
package com.lanrodex.booxylibrary.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.entities.info.Info;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties( ignoreUnknown = true )
public class BasicResponseObject implements Parcelable
{
	/**
	 * A boxed Integer, so it stays null when the response has no "int" key.
	 */
	private Integer number;
	private String string;
	private Info info;
	private User user;
	private Book book;
	private ArrayList<Book> books;

	public BasicResponseObject()
	{
	}

	public Book getBook()
	{
		return book;
	}

	public void setBook( Book book )
	{
		this.book =book;
	}

	public ArrayList<Book> getBooks()
	{
		return books;
	}

	public void setBooks( ArrayList<Book> books )
	{
		this.books = books;
	}

	public Info getInfo()
	{
		return info;
	}

	/**
	 * Requires info to be set; with a null info this call throws a NullPointerException.
	 */
	public String getStatusString()
	{
		return getInfo().getStatusString();
	}

	public Integer getNumber()
	{
		return number;
	}

	@JsonProperty("int")
	public void setNumber( int number )
	{
		this.number = number;
	}

	public String getString()
	{
		return string;
	}

	@JsonProperty("string")
	public void setString( String string )
	{
		this.string = string;
	}

	public User getUser()
	{
		return user;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// writeValue accepts a null Integer, which readValue restores as null.
		dest.writeValue( this.number );
		dest.writeString( this.string );
		dest.writeParcelable( this.info, flags );
		dest.writeParcelable( this.user, flags );
		dest.writeParcelable( this.book, flags );
		// Pairs with createTypedArrayList(Book.CREATOR) in the parcel constructor.
		dest.writeTypedList( this.books );
	}

	/**
	 * Reads the same order writeToParcel writes: number, string, info, user, book, books.
	 */
	protected BasicResponseObject(Parcel in)
	{
		this.number = ( Integer )in.readValue( Integer.class.getClassLoader() );
		this.string = in.readString();
		this.info = in.readParcelable( Info.class.getClassLoader() );
		this.user = in.readParcelable( User.class.getClassLoader() );
		this.book = in.readParcelable( Book.class.getClassLoader() );
		this.books = in.createTypedArrayList( Book.CREATOR );
	}

	public static final Creator<BasicResponseObject> CREATOR = new Creator<BasicResponseObject>()
	{
		@Override
		public BasicResponseObject createFromParcel( Parcel source )
		{
			return new BasicResponseObject( source );
		}

		@Override
		public BasicResponseObject[] newArray( int size )
		{
			return new BasicResponseObject[size];
		}
	};
}
