/*
 * Holds one post from an external blog, which Jackson fills through the annotated setters from
 * JSON keys such as "external_blog" and "is_recommended" and which ignores unknown keys. It also
 * moves between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, and CREATOR is how the platform rebuilds an instance.
 * Reading the photo depends on the image base URL held by the LibraryCore singleton.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.storage.LibraryCore;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalBlogPost implements Parcelable {

    private int id;
    private ExternalBlog externalBlog;
    private int time;
    private String name;
    private String text;
    private String photo;
    private boolean recommended;

    // Public Methods
    public ExternalBlog getExternalBlog() {
	return externalBlog;
    }

    public int getId() {
	return id;
    }

    public String getName() {
	return name;
    }

    public String getPhoto() {
	// Builds the value from the image base URL, a slash and the stored photo field. It never
	// returns the raw field, and a null photo gives the text "null" after the slash.
	return LibraryCore.getInstance().getImageBaseUrl() + "/" + photo;
    }

    public String getText() {
	return text;
    }

    public int getTime() {
	return time;
    }

    public boolean isRecommended() {
	return recommended;
    }

    @JsonProperty("external_blog")
    public void setExternalBlog(final ExternalBlog externalBlog) {
	this.externalBlog = externalBlog;
    }

    @JsonProperty("id")
    public void setId(final int id) {
	this.id = id;
    }

    @JsonProperty("name")
    public void setName(final String name) {
	this.name = name;
    }

    @JsonProperty("photo")
    public void setPhoto(final String photo) {
	this.photo = photo;
    }

    @JsonProperty("is_recommended")
    public void setRecommended(final Integer recommended) {
	if (recommended == null)
	    this.recommended = false;
	else if (recommended == 0) this.recommended = false;
	else
	    this.recommended = true;

    }

    /**
     * This boolean overload has no JSON binding, because the Integer overload carries the
     * annotation.
     */
    public void setRecommended(final boolean recommended) {
	this.recommended = recommended;
    }

    @JsonProperty("text")
    public void setText(final String text) {
	this.text = text;
    }

    @JsonProperty("time")
    public void setTime(final int time) {
	this.time = time;
    }

    // Parcelable interface
    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
	// The write order is the parcel layout: id, blog, time, name, text, photo, then the
	// recommended byte. The Parcel constructor must read in exactly this order, or every later
	// field is read into the wrong slot.
	dest.writeInt(id);
	dest.writeParcelable(externalBlog, flags);
	dest.writeInt(time);
	dest.writeString(name);
	dest.writeString(text);
	dest.writeString(photo);
	dest.writeByte(recommended ? (byte) 1 : 0);
    }
    public ExternalBlogPost() {
		}
    public static final Parcelable.Creator<ExternalBlogPost> CREATOR = new Parcelable.Creator<ExternalBlogPost>() {

				@Override
				public ExternalBlogPost createFromParcel(Parcel source) {
					return new ExternalBlogPost(source);
				}

				@Override
				public ExternalBlogPost[] newArray(int size) {
					return new ExternalBlogPost[size];
				}

	};

	/**
	 * Reads the fields back in the order writeToParcel wrote them. The blog is rebuilt with its
	 * own class loader, and any nonzero byte becomes true.
	 */
	protected ExternalBlogPost(Parcel in) {
    id = in.readInt();
    externalBlog = in.readParcelable(ExternalBlog.class.getClassLoader());
    time = in.readInt();
    name = in.readString();
    text = in.readString();
    photo = in.readString();
    recommended = in.readByte() != 0;
	}

}
