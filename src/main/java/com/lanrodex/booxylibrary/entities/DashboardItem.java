/*
 * Represents one dashboard entry: a main object with its id, type, name, photo flag, photo URL,
 * action and recommended flag, and a related item with its id, type, name, photo flag, value and
 * followed flag, plus a time and an expanded flag. Jackson fills it through the annotated setters,
 * which convert the server's forms: "1" or "yes" strings and integer flags to booleans, action
 * names to the enum, and a photo path to a full URL. The parcel writer and the parcel constructor
 * handle the same fifteen values in the same order, with enums stored as their ordinal or as -1
 * for null.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.storage.LibraryCore;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DashboardItem implements Parcelable {

    /**
     * Stored in parcels by ordinal, so reordering these constants changes how parceled data reads
     * back.
     */
    public enum Type {
        books, book, author, user, forum, publisher, article, discussion, external_blog, achievement
    }

    public enum Action {
        activity, comment, rating, discussion, achievement, reading_progress
    }

    int mainId;
    Type mainType;
    String mainName;
    boolean mainHasPhoto;
    String mainPhoto;
    Action mainAction;
    boolean mainRecommened;

    int itemId;
    Type itemType;
    String itemName;
    boolean itemHasPhoto;
    String itemValue;
    boolean itemFollowed;
    int time;
    /**
     * Never set from JSON; it changes only through setExpanded or a parcel, and it travels with
     * the parcel.
     */
    boolean isExpanded;

    @JsonProperty("item_id")
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @JsonProperty("item_name")
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @JsonProperty("item_photo")
    public void setItemHasPhoto(String itemPhoto) {
        // A null value keeps the current flag; "1" or "yes" gives true and any other string gives
        // false.
        if (itemPhoto == null) return;
        itemHasPhoto = itemPhoto.equals("1") || itemPhoto.equals("yes");
    }

    public void setItemHasPhoto(boolean itemPhoto) {
        this.itemHasPhoto = itemPhoto;
    }

    @JsonProperty("item_is_followed")
    public void setItemFollowed(Integer itemFollowed) {
        // Null or 0 gives false; any other number, such as 2, gives true.
        if (itemFollowed == null || itemFollowed == 0) this.itemFollowed = false;
        else this.itemFollowed = true;
    }

    public void setItemFollowed(boolean itemFollowed) {
        this.itemFollowed = itemFollowed;
    }

    @JsonProperty("item_type")
    public void setItemType(Type itemType) {
        // A null item_type keeps the previous value, whereas setMainType stores null as given.
        if (itemType == null) return;
        this.itemType = itemType;
    }

    @JsonProperty("main_action")
    public void setMainAction(String mainAction) {
        // A null or unknown name, such as one not listed in Action, leaves mainAction unchanged
        // because the exception is swallowed.
        if (mainAction == null) return;
        try {
            this.mainAction = Action.valueOf(mainAction);
        } catch (IllegalArgumentException ignored) {

        }
    }

    public void setMainAction(Action mainAction) {
        this.mainAction = mainAction;
    }

    @JsonProperty("main_id")
    public void setMainId(int mainId) {
        this.mainId = mainId;
    }

    @JsonProperty("main_name")
    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    @JsonProperty("main_type")
    public void setMainType(Type mainType) {
        this.mainType = mainType;
    }

    @JsonProperty("time")
    public void setTime(int time) {
        this.time = time;
    }

    @JsonProperty("item_value")
    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    @JsonProperty("main_photo")
    public void setMainHasPhoto(String value) {
        // Only the exact string "yes" gives true; "1" gives false here, unlike item_photo.
        this.mainHasPhoto = value.equals("yes");
    }

    public void setMainHasPhoto(boolean value) {
        this.mainHasPhoto = value;
    }

    @JsonProperty("main_photo_url")
    public void setMainPhotoUrl(String mainPhotoUrl) {
        // The stored value is the image base URL, a slash, then the received path, e.g. URL "abc"
        // and "p/1.jpg" give "abc/p/1.jpg".
        this.mainPhoto = LibraryCore.getInstance().getImageBaseUrl() + "/" + mainPhotoUrl;
    }

    @JsonProperty("main_is_recommended")
    public void setMainRecommended(Integer value) {
        if (value == null || value == 0) this.mainRecommened = false;
        else this.mainRecommened = true;
    }

    public void setMainRecommened(boolean mainRecommened) {
        this.mainRecommened = mainRecommened;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public Type getItemType() {
        return itemType;
    }

    public String getItemValue() {
        return itemValue;
    }

    public Action getMainAction() {
        return mainAction;
    }

    public int getMainId() {
        return mainId;
    }

    public String getMainName() {
        return mainName;
    }

    /**
     * Returns the full URL built by setMainPhotoUrl or restored from a parcel, or null if neither
     * happened.
     */
    public String getMainPhotoUrl() {
        return mainPhoto;
    }

    public Type getMainType() {
        return mainType;
    }

    public int getTime() {
        return time;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isItemFollowed() {
        return itemFollowed;
    }

    public boolean isItemHasPhoto() {
        return itemHasPhoto;
    }

    public boolean isMainHasPhoto() {
        return mainHasPhoto;
    }

    public boolean isMainRecommended() {
        return mainRecommened;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public DashboardItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the parcel constructor field for field; adding a field means
     * changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mainId);
        dest.writeInt(this.mainType == null ? -1 : this.mainType.ordinal());
        dest.writeString(this.mainName);
        dest.writeByte(this.mainHasPhoto ? (byte) 1 : (byte) 0);
        dest.writeString(this.mainPhoto);
        dest.writeInt(this.mainAction == null ? -1 : this.mainAction.ordinal());
        dest.writeInt(this.itemId);
        dest.writeInt(this.itemType == null ? -1 : this.itemType.ordinal());
        dest.writeString(this.itemName);
        dest.writeString(this.itemValue);
        dest.writeByte(this.itemHasPhoto ? (byte) 1 : (byte) 0);
        dest.writeInt(this.time);
        dest.writeByte(this.itemFollowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mainRecommened ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
    }

    protected DashboardItem(Parcel in) {
        this.mainId = in.readInt();
        int tmpMainType = in.readInt();
        // -1 marks null; any other value indexes values().
        this.mainType = tmpMainType == -1 ? null : Type.values()[tmpMainType];
        this.mainName = in.readString();
        this.mainHasPhoto = in.readByte() != 0;
        this.mainPhoto = in.readString();
        int tmpMainAction = in.readInt();
        this.mainAction = tmpMainAction == -1 ? null : Action.values()[tmpMainAction];
        this.itemId = in.readInt();
        int tmpItemType = in.readInt();
        this.itemType = tmpItemType == -1 ? null : Type.values()[tmpItemType];
        this.itemName = in.readString();
        this.itemValue = in.readString();
        this.itemHasPhoto = in.readByte() != 0;
        this.time = in.readInt();
        this.itemFollowed = in.readByte() != 0;
        this.mainRecommened = in.readByte() != 0;
        this.isExpanded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DashboardItem> CREATOR = new Parcelable.Creator<DashboardItem>() {
        @Override
        public DashboardItem createFromParcel(Parcel source) {
            return new DashboardItem(source);
        }

        @Override
        public DashboardItem[] newArray(int size) {
            return new DashboardItem[size];
        }
    };
}
