/*
 * Holds a feed of stream items plus an optional campaign item, built by Jackson from the day_items
 * and campaigns JSON fields and passed between components as a Parcelable. The campaigns array is
 * not stored as given: setCampaignItems wraps its actions in one StreamItem of type campaign. The
 * parcel carries the campaign first and the item list second, and readFromParcel reads them back
 * in that order.
 */
package com.lanrodex.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stream implements Parcelable  {

    private StreamItem campaign;

    private ArrayList<StreamItem> items = new ArrayList<>();

    public Stream() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        campaign = in.readParcelable(StreamItem.class.getClassLoader());
        // readList appends to the list made by the field initializer, which is empty on a new
        // instance.
        in.readList(items, StreamItem.class.getClassLoader());
    }

    public StreamItem getCampaign() {
        return campaign;
    }

    public ArrayList<StreamItem> getItems() {
        return items;
    }

    @JsonProperty("campaigns")
    public void setCampaignItems(ArrayList<StreamAction> actions) {
        // A null or empty campaigns array leaves campaign as it was, null on a fresh instance.
        if (actions == null || actions.size() == 0)
            return;

        campaign = new StreamItem();
        campaign.setType(StreamItem.Type.campaign);
        campaign.setActions(actions);
    }

    @JsonProperty("day_items")
    public void setItems(ArrayList<StreamItem> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeParcelable(campaign, i);
        parcel.writeList(items);
    }

    public Stream(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {
        public Stream createFromParcel(Parcel in) {
            return new Stream(in);
        }

        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };
}
