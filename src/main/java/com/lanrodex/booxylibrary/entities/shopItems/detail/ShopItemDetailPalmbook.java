/*
 * Holds the detail fields of one shop item, mapped by Jackson from JSON and passed through Android
 * Parcels. The language is kept as an enum; it is set from the "lang" string key through a
 * converter, while the field itself is excluded from direct mapping. In a parcel the enum is
 * stored as its ordinal, with -1 standing for null, so reading and writing must stay in the same
 * order.
 */
package com.lanrodex.booxylibrary.entities.shopItems.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPalmbookLanguage;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties( ignoreUnknown = true )
public class ShopItemDetailPalmbook extends ShopItemDetail implements Parcelable
{
	@JsonProperty("merchant_palmknihy_id")
	private int merchantId;

	@JsonProperty("isbn")
	private String isbn;

	@JsonProperty("pages")
	private String pages;

	@JsonProperty("drm")
	private String drm;

	/**
	 * Set from JSON only through the String overload of setLanguage, which carries the "lang"
	 * annotation.
	 */
	@JsonIgnore
	private ShopItemPalmbookLanguage language;

	@JsonProperty("publisher")
	private String publisher;

	public ShopItemDetailPalmbook()
	{
	}

	protected ShopItemDetailPalmbook(Parcel source)
	{
		super(source);
		this.merchantId = source.readInt();
		this.isbn = source.readString();
		this.pages = source.readString();
		this.drm = source.readString();
		// A -1 marks a null language; any other value indexes values(). For example, 2 gives the
		// third constant, so both sides must use the same enum order.
		int tmpLanguage = source.readInt();
		this.language = tmpLanguage == -1 ? null : ShopItemPalmbookLanguage.values()[tmpLanguage];
		this.publisher = source.readString();
	}

	public String getDrm()
	{
		return drm;
	}

	public String getIsbn()
	{
		return isbn;
	}

	public ShopItemPalmbookLanguage getLanguage()
	{
		return language;
	}

	public int getMerchantId()
	{
		return merchantId;
	}

	public String getPages()
	{
		return pages;
	}

	public String getPublisher()
	{
		return publisher;
	}

	public void setDrm( String drm )
	{
		this.drm = drm;
	}

	public void setIsbn( String isbn )
	{
		this.isbn = isbn;
	}

	public void setLanguage( ShopItemPalmbookLanguage language )
	{
		this.language = language;
	}

	public void setMerchantId( int merchantId )
	{
		this.merchantId = merchantId;
	}

	public void setPages( String pages )
	{
		this.pages = pages;
	}

	public void setPublisher( String publisher )
	{
		this.publisher = publisher;
	}

	/**
	 * Jackson calls this String overload for the "lang" key and converts the text with
	 * getByServerParam; the enum overload is used only by code.
	 */
	@JsonProperty( "lang" )
	public void setLanguage( String language )
	{
		this.language = ShopItemPalmbookLanguage.getByServerParam( language );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		dest.writeInt( this.merchantId );
		dest.writeString( this.isbn );
		dest.writeString( this.pages );
		dest.writeString( this.drm );
		// Writes the ordinal, or -1 for null, which the parcel constructor decodes.
		dest.writeInt( this.language == null ? -1 : this.language.ordinal() );
		dest.writeString( this.publisher );
	}

	public static final Creator<ShopItemDetailPalmbook> CREATOR = new Creator<ShopItemDetailPalmbook>()
	{
		@Override
		public ShopItemDetailPalmbook createFromParcel( Parcel source )
		{
			return new ShopItemDetailPalmbook( source );
		}

		@Override
		public ShopItemDetailPalmbook[] newArray( int size )
		{
			return new ShopItemDetailPalmbook[size];
		}
	};
}
