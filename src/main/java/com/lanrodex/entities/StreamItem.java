/*
 * Represents one entry of a stream: a typed item with an id, name, photo and follow flags, an
 * optional main action and a list of StreamAction entries, read by Jackson from JSON and passed as
 * a Parcelable. Stream uses it both for day items and for the campaign item built from the
 * campaigns array. writeToParcel and readFromParcel keep one field order, and the nested actions
 * go through StreamAction's own Parcelable code.
 */
package com.lanrodex.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamItem implements Parcelable {

    /**
     * Names must match the JSON type strings; campaign is also set from code by
     * Stream.setCampaignItems.
     */
    public enum Type {
        books,
        authors,
        friends,
        articles,
        external,
        forum,
        publishers,
        libraries,
        bookstores,
        special,
        campaign
    }

    Type type;

    int itemId;

    String name;

    boolean hasPhoto;

    boolean following;

    StreamAction mainAction;

    ArrayList<StreamAction> actions = new ArrayList<>();

    public StreamItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        // writeValue and readValue carry the enum as a Serializable, so a null type stays null.
        type = (Type) in.readValue(Type.class.getClassLoader());
        itemId = in.readInt();
        name = in.readString();
        hasPhoto = in.readInt() != 0;
        following = in.readInt() != 0;
        mainAction = in.readParcelable(StreamAction.class.getClassLoader());
        // readList appends to the list made by the field initializer, which is empty for a new
        // instance.
        in.readList(actions, StreamAction.class.getClassLoader());
    }

    public ArrayList<StreamAction> getActions() {
        return actions;
    }

    public int getItemId() {
        return itemId;
    }

    public StreamAction getMainAction() {
        return mainAction;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }

    public boolean isFollowing() {
        return following;
    }

    @JsonProperty("actions")
    public void setActions(ArrayList<StreamAction> actions) {
        this.actions = actions;
    }

    /**
     * Any non-zero int counts as followed.
     */
    @JsonProperty("is_followed")
    public void setFollowing(int following) {
        this.following = following != 0;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * The JSON sends a string here: "no" means no photo, and any other non-null value, even an
     * empty string, means a photo; null keeps the previous flag.
     */
    @JsonProperty("item_photo")
    public void setHasPhoto(String itemPhoto) {
        if (itemPhoto != null)
            this.hasPhoto = !itemPhoto.equals("no");
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    @JsonProperty("item_id")
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @JsonProperty("main_action")
    public void setMainAction(StreamAction mainAction) {
        this.mainAction = mainAction;
    }

    @JsonProperty("item_name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike StreamAction's string setters, this one does not catch errors: an unknown or null
     * name makes valueOf throw, and the exception reaches the caller.
     */
    @JsonProperty("type")
    public void setType(String type) {
        this.type = Type.valueOf(type);
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(type);
        parcel.writeInt(itemId);
        parcel.writeString(name);
        parcel.writeInt(hasPhoto ? 1 : 0);
        parcel.writeInt(following ? 1 : 0);
        parcel.writeParcelable(mainAction, i);
        // writeList writes each action through its Parcelable code; readFromParcel reads them back
        // as the final field.
        parcel.writeList(actions);
    }

    public StreamItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<StreamItem> CREATOR = new Parcelable.Creator<StreamItem>() {
        public StreamItem createFromParcel(Parcel in) {
            return new StreamItem(in);
        }

        public StreamItem[] newArray(int size) {
            return new StreamItem[size];
        }
    };
}
