/*
 * Publisher entity that Jackson fills from JSON and that travels between Android components as a
 * Parcelable. Setters turn the server's integer flags into booleans. The language string becomes a
 * Language constant, falling back to ot. The id can arrive under either "id" or "publisher_id". As
 * a BasicEntity, it reports type publisher and never has a photo. writeToParcel and readFromParcel
 * share one field order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Publisher extends BasicEntity implements Parcelable{

    private int id;

    private String name;

    private String web;

    /**
     * A null string leaves lang unchanged, so the default ot stays. A name that is not a Language
     * constant, such as "xx", also becomes ot instead of failing the parse.
     */
    @JsonProperty("lang")
    public void setLang(String languageString){
        if(languageString != null) {
            try {
                this.lang = Language.valueOf(languageString);
            } catch(IllegalArgumentException e) {
                this.lang = Language.ot;
            }
        }
    }

    /**
     * Starts as ot so that lang is set even when the JSON has no "lang" key.
     */
    private Language lang = Language.ot;

    @JsonProperty("num_followers")
    public void setFollowers(int followers){
        this.followers = followers;
    }

    private int followers;

    @JsonProperty("is_logo")
    public void setLogo(int isLogo){
        // Any nonzero value counts as true. For example, 2 and -1 both give true, and only 0 gives
        // false.
        this.isLogo = isLogo != 0;
    }

    private boolean isLogo;

    @JsonProperty("is_header")
    public void setHeader(int isHeader){
        this.isHeader = isHeader != 0;
    }

    private boolean isHeader;


    @JsonProperty("is_followed")
    public void setIsFollowed(Integer value) {
        if(value != null && value != 0)
            this.isFollowed = true;
        else
            this.isFollowed = false;
    }
    private boolean isFollowed;

    /**
     * Both this setter and setPublisherId write the same field. If a JSON object holds both keys,
     * the one Jackson applies later wins.
     */
    @JsonProperty("id")
    @Override
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("publisher_id")
    public void setPublisherId(int id){
        this.id = id;
    }

    @Override
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("web")
    public void setWeb(String web) {
        this.web = web;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public void setLang(Language lang) {
        this.lang = lang;
    }

    public void setLogo(boolean isLogo) {
        this.isLogo = isLogo;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    /**
     * Publishers never report a photo, so callers of BasicEntity that check hasPhoto skip the
     * photo for them.
     */
    @Override public boolean hasPhoto() {
        return false;
    }

    /**
     * Deliberately empty, so hasPhoto stays false whatever is passed.
     */
    @Override public void setPhoto(boolean hasPhoto) {
    }

    public Publisher() {
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getWeb() {
        return web;
    }

    public Language getLanguage(){
        return this.lang;
    }

    public int getFollowers(){
        return this.followers;
    }

    public boolean hasLogo(){
        return this.isLogo;
    }

    public boolean hasHeader(){
        return this.isHeader;
    }

    public boolean isFollowed(){
        return this.isFollowed;
    }

    /**
     * Used only by CREATOR, and delegates to readFromParcel.
     */
    private Publisher(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public Type getType() {
        return Type.publisher;
    }


    /**
     * Reads fields in the same order writeToParcel writes them. lang travels by constant name, not
     * ordinal, so reordering the Language constants is harmless. Renaming a constant makes valueOf
     * throw for parcels written before the rename.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        web = parcel.readString();
        lang = Language.valueOf(parcel.readString());
        // Flags travel as int 1 or 0, and any nonzero int reads back as true.
        isLogo = parcel.readInt() != 0;
        isHeader = parcel.readInt() != 0;
        followers = parcel.readInt();
        isFollowed = parcel.readInt() != 0;
    }

    public static final Parcelable.Creator<Publisher> CREATOR = new Parcelable.Creator<Publisher>() {
        @Override
        public Publisher createFromParcel(Parcel source) {
            return new Publisher(source);
        }

        @Override
        public Publisher[] newArray(int size) {
            return new Publisher[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.web);
        // Writes the constant's name, which readFromParcel turns back into a Language with
        // valueOf.
        dest.writeString(this.lang.name());
        dest.writeInt(this.isLogo ? 1 : 0);
        dest.writeInt(this.isHeader ? 1 : 0);
        dest.writeInt(this.followers);
        dest.writeInt(this.isFollowed ? 1 : 0);
    }
}
