/*
 * Holds the detail fields of one shop item. Jackson fills it from the JSON keys named in the
 * annotations, and unknown keys are skipped. It is passed between Android components as a
 * Parcelable through CREATOR. The parcel constructor reads the superclass part first and then
 * these fields, in exactly the order writeToParcel writes them, so the two methods must always
 * change together.
 */
package com.lanrodex.booxylibrary.entities.shopItems.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties( ignoreUnknown = true )
public class ShopItemDetailNewBook extends ShopItemDetail implements Parcelable
{
	@JsonProperty("provider")
	private String provider;

	@JsonProperty("product_book_id")
	private int id;

	@JsonProperty("book_id")
	private int bookId;

	@JsonProperty("release_id")
	private int releaseId;

	@JsonProperty("isbn")
	private String isbn;

	@JsonProperty("binding")
	private String binding;

	@JsonProperty("pages")
	private String pages;

	@JsonProperty("release_year")
	private String releaseYear;

	@JsonProperty("publisher_name")
	private String publisher;

	/**
	 * Excluded from direct JSON field mapping; the value arrives only through the is_active key
	 * handled by setAbridged.
	 */
	@JsonIgnore
	private boolean isActive;

	public ShopItemDetailNewBook()
	{
	}

	/**
	 * Reads the same sequence writeToParcel writes, beginning with the superclass part; reordering
	 * any one read shifts every later value.
	 */
	protected ShopItemDetailNewBook(Parcel source)
	{
		super(source);
		this.id = source.readInt();
		this.bookId = source.readInt();
		this.releaseId = source.readInt();
		this.provider = source.readString();
		this.isbn = source.readString();
		this.binding = source.readString();
		this.pages = source.readString();
		this.releaseYear = source.readString();
		this.publisher = source.readString();
		// Any nonzero byte means true, which matches the 1 or 0 written for this flag.
		this.isActive = source.readByte() != 0;
	}

	public String getBinding()
	{
		return binding;
	}

	public int getBookId()
	{
		return bookId;
	}

	public int getId()
	{
		return id;
	}

	public String getIsbn()
	{
		return isbn;
	}

	public String getPages()
	{
		return pages;
	}

	public String getProvider()
	{
		return provider;
	}

	public String getPublisher()
	{
		return publisher;
	}

	public int getReleaseId()
	{
		return releaseId;
	}

	public String getReleaseYear()
	{
		return releaseYear;
	}

	public boolean isActive()
	{
		return isActive;
	}

	/**
	 * Maps the is_active JSON string to the boolean flag.
	 */
	@JsonProperty("is_active")
	public void setAbridged( String active )
	{
		// Only the exact text "1" gives true; null, "0", "true" or any other string gives false.
		this.isActive =active != null && active.equals( "1" );
	}

	/**
	 * Sets the flag directly, without the string conversion the JSON setter applies.
	 */
	public void setActive( boolean active )
	{
		isActive = active;
	}

	public void setBinding( String binding )
	{
		this.binding = binding;
	}

	public void setBookId( int bookId )
	{
		this.bookId = bookId;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public void setIsbn( String isbn )
	{
		this.isbn = isbn;
	}

	public void setPages( String pages )
	{
		this.pages = pages;
	}

	public void setProvider( String provider )
	{
		this.provider = provider;
	}

	public void setPublisher( String publisher )
	{
		this.publisher = publisher;
	}

	public void setReleaseId( int releaseId )
	{
		this.releaseId = releaseId;
	}

	public void setReleaseYear( String releaseYear )
	{
		this.releaseYear = releaseYear;
	}

	@Override
	public int describeContents()
	{
		// No special contents such as file descriptors are written, so no flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// The superclass part goes first because the parcel constructor calls super(source) before
		// reading these fields.
		super.writeToParcel( dest, flags );
		dest.writeInt( this.id );
		dest.writeInt( this.bookId );
		dest.writeInt( this.releaseId );
		dest.writeString( this.provider );
		dest.writeString( this.isbn );
		dest.writeString( this.binding );
		dest.writeString( this.pages );
		dest.writeString( this.releaseYear );
		dest.writeString( this.publisher );
		dest.writeByte( (byte)( isActive ? 1 : 0 ) );
	}

	/**
	 * Android uses this to rebuild instances through the protected parcel constructor.
	 */
	public static final Creator<ShopItemDetailNewBook> CREATOR = new Creator<ShopItemDetailNewBook>()
	{
		@Override
		public ShopItemDetailNewBook createFromParcel( Parcel source )
		{
			return new ShopItemDetailNewBook( source );
		}

		@Override
		public ShopItemDetailNewBook[] newArray( int size )
		{
			return new ShopItemDetailNewBook[size];
		}
	};
}
