/*
 * A delivery method read from JSON by Jackson through the field annotations, which ignores unknown
 * keys and uses the empty constructor, and passed between Android components as a Parcelable.
 * Writing and reading a Parcel must follow the same field order: id, name, specialType, price,
 * podPrice, trackingUrl. There are only getters, so nothing changes a carrier after it is built.
 */
package com.lanrodex.entities.shoppingCart;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A shop delivery method. Its special type tells what the customer must add: "zasilkovna" a pickup
 * point, "address" a delivery address; price is the delivery fee and podPrice the cash-on-delivery
 * fee.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Carrier implements Parcelable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("special_type")
    private String specialType;
    @JsonProperty("price")
    private float price;
    @JsonProperty("pod_price")
    private float podPrice;
    @JsonProperty("tracking_url")
    private String trackingUrl;

    public Carrier() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSpecialType() {
        return specialType;
    }

    public float getPrice() {
        return price;
    }

    public float getPodPrice() {
        return podPrice;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    /**
     * Reading in another order than writeToParcel, or adding a field to only one side, would shift
     * every later value.
     */
    protected Carrier(Parcel in) {
        id = in.readInt();
        name = in.readString();
        specialType = in.readString();
        price = in.readFloat();
        podPrice = in.readFloat();
        trackingUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // 0, since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(specialType);
        dest.writeFloat(price);
        dest.writeFloat(podPrice);
        dest.writeString(trackingUrl);
    }

    /**
     * Parcelable requires this public static CREATOR, which Android uses to rebuild carriers and
     * arrays of them.
     */
    public static final Parcelable.Creator<Carrier> CREATOR = new Parcelable.Creator<Carrier>() {
        @Override
        public Carrier createFromParcel(Parcel in) {
            return new Carrier(in);
        }

        @Override
        public Carrier[] newArray(int size) {
            return new Carrier[size];
        }
    };
}
