/*
 * Represents an external blog the user can follow: its id, name, logo flag and following flag.
 * JSON may give the id as "blog_id" or "id" and the name as "blog_name" or "name"; each pair
 * writes the same field, so the one bound last wins. Integer flags from JSON become booleans, with
 * null or 0 meaning false. The parcel order is id, following, name, logo, which differs from the
 * field declaration order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalBlog implements Parcelable {
    int id;
    String name;
    boolean logo;
    boolean following;

    /**
     * No-argument constructor for Jackson.
     */
    public ExternalBlog() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isLogo() {
        return logo;
    }

    @JsonProperty("blog_id")
    public void setBlogId(int blogId) {
        this.id = blogId;
    }

    @JsonProperty("blog_name")
    public void setBlogName(String blogName) {
        this.name = blogName;
    }

    /**
     * Null or 0 gives false; any other number, such as 1, gives true.
     */
    @JsonProperty("is_followed")
    public void setFollowing(Integer following) {
        if(following == null || following == 0)  this.following = false;
        else this.following = true;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Same integer rule as is_followed: null or 0 means no logo.
     */
    @JsonProperty("is_logo")
    public void setLogo(Integer logo) {
        if(logo == null || logo == 0)  this.logo = false;
        else this.logo = true;
    }
    public void setLogo(boolean logo) {
        this.logo = logo;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The constructor below must read the same four fields in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeByte(this.following ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeByte(this.logo ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads following before name, mirroring writeToParcel rather than the field declaration
     * order.
     */
    protected ExternalBlog(Parcel in) {
        this.id = in.readInt();
        this.following = in.readByte() != 0 ;
        this.name = in.readString();
        this.logo = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ExternalBlog> CREATOR = new Parcelable.Creator<ExternalBlog>() {
        @Override
        public ExternalBlog createFromParcel(Parcel source) {
            return new ExternalBlog(source);
        }

        @Override
        public ExternalBlog[] newArray(int size) {
            return new ExternalBlog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
