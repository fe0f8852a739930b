/*
 * Describes one action belonging to a stream item, read by Jackson from JSON and passed as a
 * Parcelable. Type, SubType, ItemType and the parent StreamItem.Type arrive as strings and are
 * converted by the String setters with valueOf; a name that does not match leaves the field
 * unchanged. Type and SubType carry the ints returned by getActionTitle, getTitle and getIcon.
 * writeToParcel stores the enums by name and readFromParcel converts them back in the same field
 * order. isValueExpadned is set only from code and is not part of the parcel.
 */
package com.lanrodex.entities;

import app.api.AppUrls;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamAction implements Parcelable {

    /**
     * Constant names must match the JSON type strings exactly, since setType(String) resolves them
     * with case-sensitive valueOf; each constant holds the int that getActionTitle returns.
     */
    public enum Type {

        books_comments(2131953835),
        books_discussions(2131953836),
        books_rating(2131953837),
        books_activities(2131953834),
        authors_comments(2131953831),
        authors_discussions(2131953832),
        authors_rating(2131953833),
        authors_books(2131953830),
        authors_articles(2131953829),
        friends_comments(2131953841),
        friends_discussions(2131953842),
        friends_rating(2131953843),
        friends_activities(2131953840),
        articles_news(2131953827),
        articles_reviews(2131953828),
        articles_external_blogs(2131953858),
        forum_posts(2131953839),
        publishers_articles(2131953844),
        publishers_discussions(2131953845),
        special_campaignPost(2131953846),
        special_systemPost(2131953847);

        private int titleResId;

        Type(int titleResId) {
            this.titleResId = titleResId;
        }

        public int getActionTitle() {
            return titleResId;
        }
    }

    /**
     * campaignPost and systemPost hold 0 for both title and icon, so getTitle and getIcon return 0
     * for them; news, reviews and external_blogs share one pair of values.
     */
    public enum SubType {
        comments(2131953909, 2131231790),
        discussions(2131953910, 2131231792),
        rating(2131953912, 2131231795),
        activities(2131953906, 2131231777),
        books(2131953908, 2131231800),
        news(2131953907, 2131231802),
        reviews(2131953907, 2131231802),
        external_blogs(2131953907, 2131231802),
        posts(2131953911, 2131231804),
        campaignPost(0, 0),
        systemPost(0, 0);

        private int titleResId;
        private int iconResId;

        SubType(int titleResId, int iconId) {
            this.titleResId = titleResId;
            this.iconResId = iconId;
        }

        public int getIcon() {
            return iconResId;
        }

        public int getTitle() {
            return titleResId;
        }
    }

    /**
     * Names must match the item_type JSON strings exactly, because valueOf is case-sensitive.
     */
    public enum ItemType {
        user, book, author, publisher, library, bookstore, review, news, external_blog, campaignPost, systemPost

    }

    ItemType itemType;

    StreamItem.Type parentType;

    Type type;

    boolean isValuePhoto;

    String value;

    String itemName;

    String itemPhoto;

    int itemId;

    String url;

    int time;

    float itemRating;

    boolean following;

    SubType subType;

    /**
     * UI state changed through setValueExpanded; JSON never sets it and the parcel does not carry
     * it, so it is false again after a parcel round trip.
     */
    boolean isValueExpadned;

    public StreamAction() {
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPhoto() {
        return itemPhoto;
    }

    public float getItemRating() {
        return itemRating;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public StreamItem.Type getParentType() {
        return parentType;
    }

    public SubType getSubType() {
        return subType;
    }

    public int getTime() {
        return time;
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    /**
     * True once setItemPhoto has received any non-null path; because a prefix is added, even an
     * empty path counts as a photo.
     */
    public boolean hasItemPhoto() {
        return itemPhoto != null;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isValueExpanded() {
        return isValueExpadned;
    }

    public boolean isValuePhoto() {
        return isValuePhoto;
    }

    /**
     * The JSON flag arrives as an int; any non-zero value, not only 1, means followed.
     */
    @JsonProperty("is_followed")
    public void setFollowing(int following) {
        this.following = following != 0;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * Any non-zero int marks the value as a photo.
     */
    @JsonProperty("is_value_photo")
    public void setIsValuePhoto(int isValuePhoto) {
        this.isValuePhoto = isValuePhoto != 0;
    }

    @JsonProperty("item_id")
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @JsonProperty("item_name")
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Prefixes the relative path with AppUrls.siteUrl and a slash, so "img/a.jpg" becomes siteUrl
     * + "/img/a.jpg"; a null path keeps the previous value. The stored value is already the full
     * URL, so the parcel carries it unchanged and readFromParcel adds no prefix.
     */
    @JsonProperty("item_photo")
    public void setItemPhoto(String itemPhoto) {
        if (itemPhoto != null)
            this.itemPhoto = AppUrls.siteUrl + "/" + itemPhoto;
    }

    /**
     * Takes a boxed Float so that a JSON null can arrive; a null is ignored and itemRating keeps
     * its value, 0 on a fresh instance.
     */
    @JsonProperty("item_rating")
    public void setItemRating(Float itemRating) {
        if (itemRating != null)
            this.itemRating = itemRating;
    }

    /**
     * A name that is not an ItemType, or a null, is logged, and the previous value is kept. The
     * string setters for parent type, subtype and type below behave the same way.
     */
    @JsonProperty("item_type")
    public void setItemType(String itemType) {
        try {
            this.itemType = ItemType.valueOf(itemType);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    @JsonProperty("parent_type")
    public void setParentType(String parentType) {
        try {
            this.parentType = StreamItem.Type.valueOf(parentType);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setParentType(StreamItem.Type parentType) {
        this.parentType = parentType;
    }

    /**
     * The JSON key is spelled sufix_type; the enum overload is named setSufixType.
     */
    @JsonProperty("sufix_type")
    public void setSubType(String subType) {
        try {
            this.subType = SubType.valueOf(subType);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setSufixType(SubType subType) {
        this.subType = subType;
    }

    @JsonProperty("time")
    public void setTime(int time) {
        this.time = time;
    }

    @JsonProperty("type")
    public void setType(String type) {
        try {
            this.type = Type.valueOf(type);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setType(Type type) {
        this.type = type;
    }

    @JsonProperty("item_url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JsonProperty("value")
    public void setValue(String value) {
        this.value = value;
    }

    public void setValueExpanded(boolean valueExpanded) {
        isValueExpadned = valueExpanded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every enum by name(), or null for type, parentType, subType or itemType when it is not
     * set. The field order must match readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type != null ? type.name() : null);
        parcel.writeString(parentType != null ? parentType.name() : null);
        parcel.writeString(subType != null ? subType.name() : null);
        parcel.writeString(itemType != null ? itemType.name() : null);
        parcel.writeInt(itemId);
        parcel.writeString(itemName);
        parcel.writeString(value);
        parcel.writeInt(isValuePhoto ? 1 : 0);
        parcel.writeFloat(itemRating);
        parcel.writeString(itemPhoto);
        parcel.writeInt(time);
        parcel.writeString(url);
        parcel.writeInt(following ? 1 : 0);
    }

    /**
     * A null name reads back as null; valueOf throws if a stored name no longer matches an enum
     * constant.
     */
    private void readFromParcel(Parcel in) {

        // Each readString takes the next string in write order, so the single name variable is
        // reused for all four enums.
        String name = in.readString();
        type = name != null ? Type.valueOf(name) : null;
        name = in.readString();
        parentType = name != null ? StreamItem.Type.valueOf(name) : null;
        name = in.readString();
        subType = name != null ? StreamAction.SubType.valueOf(name) : null;
        name = in.readString();
        itemType = name != null ? StreamAction.ItemType.valueOf(name) : null;
        itemId = in.readInt();
        itemName = in.readString();
        value = in.readString();
        isValuePhoto = in.readInt() != 0;
        itemRating = in.readFloat();
        itemPhoto = in.readString();
        time = in.readInt();
        url = in.readString();
        following = in.readInt() != 0;
    }

    /**
     * Called by CREATOR to rebuild an action from a parcel.
     */
    public StreamAction(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<StreamAction> CREATOR = new Parcelable.Creator<StreamAction>() {
        public StreamAction createFromParcel(Parcel in) {
            return new StreamAction(in);
        }

        public StreamAction[] newArray(int size) {
            return new StreamAction[size];
        }
    };
}
