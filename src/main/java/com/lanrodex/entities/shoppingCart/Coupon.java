/*
 * A coupon read from JSON by Jackson through its field annotations, with unknown keys ignored, and
 * carried between Android components as a Parcelable. A Parcel is written and read in the order
 * code, percentValue, minimalOrderPrice, and neither side may change without the other.
 */
package com.lanrodex.entities.shoppingCart;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A discount coupon as VerifyCoupon accepts it: a whole-percent discount on an order that reaches
 * the coupon's minimal price.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon implements Parcelable {

    @JsonProperty("code")
    private String code;
    @JsonProperty("percent_value")
    private int percentValue;
    @JsonProperty("minimal_order_price")
    private float minimalOrderPrice;

    public Coupon() {
    }

    public String getCode() {
        return code;
    }

    /**
     * A whole number of percent; for example, 15 means 15 % off.
     */
    public int getPercentValue() {
        return percentValue;
    }

    public float getMinimalOrderPrice() {
        return minimalOrderPrice;
    }

    /**
     * Must mirror writeToParcel's order, or the int and float would be read from the wrong bytes.
     */
    protected Coupon(Parcel in) {
        code = in.readString();
        percentValue = in.readInt();
        minimalOrderPrice = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(percentValue);
        dest.writeFloat(minimalOrderPrice);
    }

    /**
     * Android rebuilds coupons, and arrays of them, from a Parcel through this.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
