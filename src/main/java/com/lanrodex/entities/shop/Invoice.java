/*
 * Holds one invoice record. Jackson fills it from JSON, and it travels between Android components
 * as a Parcelable. The plain fields bind directly to their JSON keys. The currency arrives as a
 * name under "cur" and is resolved to a Currencies constant by the String setter. writeToParcel
 * and the Parcel constructor share one fixed field order, with the currency stored as its ordinal
 * or -1 for none. CREATOR hands that constructor to the platform.
 */
package com.lanrodex.entities.shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.entities.Currencies;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With ignoreUnknown, JSON keys that have no matching property are skipped instead of failing the
 * whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Invoice implements Parcelable{

    @JsonProperty("id")
    private int id;

    @JsonProperty("create_date")
    private int createDate;

    /**
     * Jackson calls this for the "cur" key, because the currency field itself is hidden from JSON.
     * The name must match a Currencies constant exactly; a null name leaves the currency null.
     */
    @JsonProperty("cur")
    public void setCurrency(String name){
        try {
            currency = name == null ? null : Currencies.valueOf(name);
        }catch (IllegalArgumentException e){
            // unknown currency codes leave the currency unchanged
            return;
        }
    }

    @JsonProperty("number")
    private String invoiceNumber;

    @JsonProperty("order_id")
    private String orderNumber;

    @JsonProperty("price")
    private float price;

    /**
     * Parsing fills this field only through setCurrency(String). Code that already holds a
     * constant uses setCurrency(Currencies) instead.
     */
    @JsonIgnore
    private Currencies currency;

    @JsonProperty("detail_link")
    private String detailLink;

    public Invoice() {
    }

    public int getCreateDate() {
        return createDate;
    }

    public Currencies getCurrency() {
        return currency;
    }

    public String getDetailLink() {
        return detailLink;
    }

    public int getId() {
        return id;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public float getPrice() {
        return price;
    }

    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }

    public void setCurrency(Currencies currency) {
        this.currency = currency;
    }

    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read back by position, so this write sequence must match the read sequence
        // in Invoice(Parcel) exactly. Adding, removing or reordering a field on one side only
        // shifts every later value.
        dest.writeInt(this.id);
        dest.writeInt(this.createDate);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.orderNumber);
        dest.writeFloat(this.price);
        // The ordinal ties parcelled data to the current order of the Currencies constants. -1
        // stands for a missing currency.
        dest.writeInt(this.currency == null ? -1 : this.currency.ordinal());
        dest.writeString(this.detailLink);
    }

    protected Invoice(Parcel in) {
        this.id = in.readInt();
        this.createDate = in.readInt();
        this.invoiceNumber = in.readString();
        this.orderNumber = in.readString();
        this.price = in.readFloat();
        int tmpCurrency = in.readInt();
        // -1 becomes null again, and any other value indexes values(). For example, 2 gives the
        // third declared constant.
        this.currency = tmpCurrency == -1 ? null : Currencies.values()[tmpCurrency];
        this.detailLink = in.readString();
    }

    /**
     * The platform uses CREATOR to rebuild invoices. createFromParcel delegates to the protected
     * constructor, and newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<Invoice> CREATOR = new Parcelable.Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel source) {
            return new Invoice(source);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };
}
