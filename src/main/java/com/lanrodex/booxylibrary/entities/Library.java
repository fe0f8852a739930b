/*
 * Describes a library with an id, name, website, logo and header flags, a follower count and a
 * Language. Jackson fills it from JSON, and it moves between components as a Parcelable. The
 * language is parcelled as its constant name and restored with Language.valueOf, so both sides
 * depend on the enum's names. readFromParcel mirrors writeToParcel field by field and is what the
 * Parcel constructor calls.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Library implements Parcelable {
	
	public static final Parcelable.Creator<Library> CREATOR = new Parcelable.Creator<Library>() {

				@Override
				public Library createFromParcel(Parcel source) {
					return new Library(source);
				}

				@Override
				public Library[] newArray(int size) {
					return new Library[size];
				}

			};

	private int id;
	private String name;
	private String web;
	private boolean isLogo;
	private boolean isHeader;
	/**
	 * Defaults to ot, so a library whose JSON lacks a lang key, or has a null one, still has a
	 * language for writeToParcel's lang.name().
	 */
	private Language lang = Language.ot;
	private int followers;

	public int getFollowers() {
		return followers;
	}

	public int getId() {
		return id;
	}

	public Language getLang() {
		return lang;
	}

	public String getName() {
		return name;
	}

	public String getWeb() {
		return web;
	}

	public boolean hasHeader() {
		return isHeader;
	}

	public boolean hasLogo() {
		return isLogo;
	}

	public void readFromParcel(Parcel source) {
		this.id = source.readInt();
		this.name = source.readString();
		this.web = source.readString();
		// valueOf throws IllegalArgumentException for a string that is not a constant name.
		// writeToParcel writes lang.name(), which matches this read.
		this.lang = Language.valueOf(source.readString());
		this.isLogo = source.readInt() != 0;
		this.isHeader = source.readInt() != 0;
		this.followers = source.readInt();
	}

	@JsonProperty("num_followers")
	public void setFollowers(final int followers_) {
		this.followers = followers_;
	}

	@JsonProperty("is_header")
	public void setHeader(final boolean header) {
		this.isHeader = header;
	}

	@JsonProperty("id")
	public void setId(final int id) {
		this.id = id;
	}

	public void setLang(final Language lang_) {
		this.lang = lang_;
	}

	/**
	 * Every value except the exact string "0" counts as having a logo. A null value leaves the
	 * flag unchanged.
	 */
	@JsonProperty("is_logo")
	public void setLogo(final String string) {
		if (string != null)
			this.isLogo = !string.equals("0");
	}

	public void setLogo(final boolean logo) {
		this.isLogo = logo;
	}

	@JsonProperty("name")
	public void setName(final String name_) {
		this.name = name_;
	}

	@JsonProperty("web")
	public void setWeb(final String web_) {
		this.web = web_;
	}

		/**
		 * An unknown code such as "de" falls back to ot. A null code keeps the current value,
		 * which starts as ot.
		 */
		@JsonProperty("lang")
  public void setLang(final String lang_) {
    if (lang_ != null)
      try {
				this.lang = Language.valueOf(lang_);
			} catch (IllegalArgumentException e) {
				this.lang = Language.ot;
			}
  }

	// Parcelable interface
	@Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
	dest.writeInt(id);
	dest.writeString(name);
	dest.writeString(web);
	dest.writeString(lang.name());
	dest.writeInt(isLogo ? 1 : 0);
	dest.writeInt(isHeader ? 1 : 0);
	dest.writeInt(followers);
    }

		public Library() {
		}

		public Library(Parcel in) {
			this.readFromParcel(in);
		}


}
