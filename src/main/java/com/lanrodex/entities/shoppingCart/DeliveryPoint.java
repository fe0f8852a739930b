/*
 * A pickup point read from JSON by Jackson through its field annotations, with unknown keys
 * ignored and the empty constructor used, and passed between Android components as a Parcelable.
 * Its seven fields travel in the order id, name, street, city, zip, country, url on both the write
 * and the read side. country stays the server's string, not the Country enum.
 */
package com.lanrodex.entities.shoppingCart;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A pickup point of a "zasilkovna" carrier, with its address and a page describing it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryPoint implements Parcelable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("street")
    private String street;
    @JsonProperty("city")
    private String city;
    @JsonProperty("zip")
    private String zip;
    @JsonProperty("country")
    private String country;
    @JsonProperty("url")
    private String url;

    public DeliveryPoint() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads in exactly writeToParcel's order; a field added to only one side would shift every
     * later value.
     */
    protected DeliveryPoint(Parcel in) {
        id = in.readInt();
        name = in.readString();
        street = in.readString();
        city = in.readString();
        zip = in.readString();
        country = in.readString();
        url = in.readString();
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
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(zip);
        dest.writeString(country);
        dest.writeString(url);
    }

    /**
     * Parcelable requires this public static CREATOR, which Android uses to rebuild points and
     * arrays of them.
     */
    public static final Parcelable.Creator<DeliveryPoint> CREATOR = new Parcelable.Creator<DeliveryPoint>() {
        @Override
        public DeliveryPoint createFromParcel(Parcel in) {
            return new DeliveryPoint(in);
        }

        @Override
        public DeliveryPoint[] newArray(int size) {
            return new DeliveryPoint[size];
        }
    };
}
