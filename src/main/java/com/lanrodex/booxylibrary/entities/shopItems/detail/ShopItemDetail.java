/*
 * Holds the fields every shop item detail shares: name, authors, price, tax, description and two
 * cover URLs. Jackson fills them from server JSON, and an Android Parcel copies them. Currency is
 * not bound directly: it arrives as the "cur" string, becomes a Currencies constant, and
 * getPriceWithCurrency uses that constant to format the price. Subclasses call super.writeToParcel
 * and super(in) before handling their own fields, so these base fields lead the parcel.
 */
package com.lanrodex.booxylibrary.entities.shopItems.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.entities.Currencies;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true )
public abstract class ShopItemDetail implements Parcelable {

    @JsonProperty("name")
    private String name;

    @JsonProperty("authors")
    private String authors;

    @JsonProperty("price")
    private float price;

    /**
     * Filled only through the "cur" setter or setCurrency(Currencies), so it stays null when the
     * JSON gives no usable currency.
     */
    @JsonIgnore
    private Currencies currency;

    @JsonProperty("description")
    private String description;

    @JsonProperty("tax")
    private float tax;

    @JsonProperty("cover")
    private String coverUrl;

    @JsonProperty("cover_full")
    private String coverFullUrl;

    public String getAuthors() {
        return authors;
    }

    public String getCoverFullUrl() {
        return coverFullUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Currencies getCurrency() {
        return currency;
    }



    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Needs currency to be set; with a null currency this call throws NullPointerException.
     */
    public String getPriceWithCurrency() {
        return currency.formatPriceValue(price);
    }

    public float getTax() {
        return tax;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public void setCoverFullUrl(String coverFullUrl) {
        this.coverFullUrl = coverFullUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Converts the name with Currencies.valueOf, which is case-sensitive. A null name is caught
     * and leaves the current value. A name with no matching constant throws
     * IllegalArgumentException out of this setter.
     */
    @JsonProperty("cur")
    public void setCurrency(String currency) {
        try {
            this.currency = Currencies.valueOf(currency);
        } catch (NullPointerException ignored) {

        }
    }

    public void setCurrency(Currencies currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public ShopItemDetail() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.authors);
        dest.writeFloat(this.price);
        // Stores the enum ordinal, with -1 for null. The constructor below indexes
        // Currencies.values() with it, so both ends need the same constant order.
        dest.writeInt(this.currency != null ? this.currency.ordinal() : -1);
        dest.writeString(this.description);
        dest.writeFloat(this.tax);
        dest.writeString(this.coverUrl);
        dest.writeString(this.coverFullUrl);
    }

    protected ShopItemDetail(Parcel in) {
        this.name = in.readString();
        this.authors = in.readString();
        this.price = in.readFloat();
        int tmpCurrency = in.readInt();
        this.currency = tmpCurrency == -1 ? null : Currencies.values()[tmpCurrency];
        this.description = in.readString();
        this.tax = in.readFloat();
        this.coverUrl = in.readString();
        this.coverFullUrl = in.readString();
    }

}
