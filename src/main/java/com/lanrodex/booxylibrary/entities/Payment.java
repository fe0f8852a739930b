/*
 * Holds one payment offer: an id, a link, the user's account balance, a price, a currency and
 * whether paying from the account is allowed. Jackson fills it from JSON, mostly through setters
 * that convert the server's string values. It is then passed between Android components through a
 * Parcel. writeToParcel and the Parcel constructor must write and read the same fields in the same
 * order, because a Parcel carries no field names.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing the parse, so new server fields do not break
 * older clients.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Payment implements Parcelable{

    @JsonProperty("payment_id")
    private int id;

    @JsonProperty("payment_link")
    private String link;

    @JsonProperty("user_account_balance")
    private float accountBalance;

    /**
     * Only the exact string "1" sets the flag. Null, "0", "true" or any other text gives false.
     */
    @JsonProperty("is_user_account_payment_allowed")
    public void setAllowPaymentFromAccount(String allow){
        if(allow != null && allow.equals("1"))
            allowPaymentFromAccount = true;
        else
            allowPaymentFromAccount = false;
    }

    /**
     * The field is not bound directly from JSON. Its value comes from the String setter above or
     * from the boolean setter below.
     */
    @JsonIgnore
    private boolean allowPaymentFromAccount;

    @JsonProperty("price")
    private float price;

    /**
     * Filled from the "curr" key through setCurrency(String), which converts the constant name to
     * a Currencies value.
     */
    @JsonIgnore
    private Currencies currency;

    public float getAccountBalance() {
        return accountBalance;
    }

    public Currencies getCurrency() {
        return currency;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public float getPrice() {
        return price;
    }

    public boolean isAllowPaymentFromAccount() {
        return allowPaymentFromAccount;
    }

    public void setAccountBalance(float accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * Typed overload for code that already holds a boolean. Jackson reads the JSON flag through
     * the String overload.
     */
    public void setAllowPaymentFromAccount(boolean allowPaymentFromAccount) {
        this.allowPaymentFromAccount = allowPaymentFromAccount;
    }

    /**
     * Jackson binds "curr" here; Currencies.valueOf throws IllegalArgumentException for a name
     * that is not a constant, so the whole parse fails. A null name leaves the currency null.
     */
    @JsonProperty("curr")
    public void setCurrency(String currency) {
        this.currency = currency == null ? null : Currencies.valueOf(currency);
    }

    /**
     * Typed overload for code. JSON goes through setCurrency(String), which converts a constant
     * name.
     */
    public void setCurrency(Currencies currency) {
        this.currency = currency;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public Payment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, link, balance, flag, price, currency. The Parcel constructor reads in
        // exactly this order.
        dest.writeInt(this.id);
        dest.writeString(this.link);
        dest.writeFloat(this.accountBalance);
        // The boolean travels as one byte, 1 or 0. On read, any nonzero byte becomes true.
        dest.writeByte(this.allowPaymentFromAccount ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.price);
        // The currency travels as its ordinal, so reordering the Currencies constants breaks any
        // Payment parcelled before that change. A missing currency travels as -1.
        dest.writeInt(this.currency == null ? -1 : this.currency.ordinal());
    }

    /**
     * Used only by CREATOR. Each read must match the type and position of its write in
     * writeToParcel.
     */
    protected Payment(Parcel in) {
        this.id = in.readInt();
        this.link = in.readString();
        this.accountBalance = in.readFloat();
        this.allowPaymentFromAccount = in.readByte() != 0;
        this.price = in.readFloat();
        int currencyOrdinal = in.readInt();
        // -1 restores a null currency. Any other value indexes Currencies.values(), so an ordinal
        // past the end throws ArrayIndexOutOfBoundsException.
        this.currency = currencyOrdinal == -1 ? null : Currencies.values()[currencyOrdinal];
    }

    /**
     * Android finds this static field by name to rebuild Payment objects and arrays from a Parcel.
     */
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
