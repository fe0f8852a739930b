/*
 * Holds one bazaar listing as parsed from JSON and passed between Android components. Jackson
 * builds it through the no-argument constructor and the annotated setters, which translate wire
 * names such as "cur", "validity_time" and "is_deal" into fields and turn strings into enums and
 * booleans. writeToParcel flattens the same state and readFromParcel restores it in one fixed
 * order, with enums carried as ordinals. The price helpers turn the stored double into display
 * text, optionally followed by the currency's short label from app resources.
 */
package com.lanrodex.booxylibrary.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON keys without a matching setter are ignored instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BazaarInsertion implements Parcelable{

    private int id;
    private Type type;
    private Book book;
    private User user;
    private int time;
    private String description;
    private String city;
    private double price;
    /**
     * Stays null when the JSON code is absent or is not a Currencies constant; the currency-aware
     * price text then shows the bare number.
     */
    private Currencies currency;
    private boolean negotiable;
    private boolean photo;
    private boolean open;
    private boolean extendable;
    private int expiration;

    /**
     * Jackson creates the object through this argument-free constructor before applying the
     * setters.
     */
    public BazaarInsertion() {

    }

    public Book getBook() {
        return book;
    }

    public String getCity() {
        return city;
    }

    public Currencies getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public int getExpiration() {
        return expiration;
    }

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public int getTime() {
        return time;
    }

    public Type getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public boolean isExtendable() {
        return extendable;
    }

    public boolean isNegotiable() {
        return negotiable;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isPhoto() {
        return photo;
    }


    @JsonProperty("book")
    public void setBook(Book book) {
        this.book = book;
    }

    @JsonProperty("city")
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * A name that matches no Currencies constant makes valueOf throw; the exception is swallowed,
     * so the field keeps its previous value, which is null on a freshly parsed object.
     */
    @JsonProperty("cur")
    public void setCurrency(String currency) {
        try {
            this.currency = currency == null ? null : Currencies.valueOf(currency);
        } catch (java.lang.IllegalArgumentException e) {
        }
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("validity_time")
    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("price")
    public void setPrice(double price) {
        this.price = price;
    }

    @JsonProperty("time")
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Whole values print without a fraction, so 12.0 gives "12". Otherwise the value is rounded to
     * two decimals by scaling: 12.3456 becomes 1234.56, rounds to 1235 and divides back to 12.35.
     * Trailing zeros are not padded, so 12.5 stays "12.5".
     */
    public String getPriceReadable() {
        if (Math.floor(this.price) == Math.ceil(this.price)) {
            return String.valueOf((int)this.price);
        } else {
            return String.valueOf(Math.round(this.price * 100.0) / 100.0);
        }
    }

    /**
     * Appends a space and the text of the currency's short resource, giving "12 " followed by that
     * label; with no currency set, only the number is returned.
     */
    public String getPriceReadableWithCurrancy(Context context) {
        String priceWithCurrancy = getPriceReadable();

        if (getCurrency() == null) return priceWithCurrancy;

        priceWithCurrancy += " " + context.getResources().getText(getCurrency().getShort());

        return priceWithCurrancy;
    }

    /**
     * The annotation lets Jackson call this private setter. The JSON string must equal a constant
     * name exactly, "offer" or "demand"; any other string is logged and leaves type unchanged.
     */
    @JsonProperty("type")
    private void setType(String state) {
        try {
            this.type = Type.valueOf(state);
        } catch(java.lang.IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @JsonProperty("user")
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Only the exact string "0" maps to false; "1", "2" or any other text maps to true. The three
     * flag setters below follow the same rule.
     */
    @JsonProperty("is_extendable")
    public void setExtendable(String extendable) {
        if (!"0".equals(extendable)) {
            this.extendable = true;
        } else {
            this.extendable = false;
        }
    }

    @JsonProperty("is_deal")
    public void setNegotiable(String negotiable) {
        if (!"0".equals(negotiable)) {
            this.negotiable = true;
        } else {
            this.negotiable = false;
        }
    }

    @JsonProperty("is_photo")
    public void setPhoto(String photo) {
        if (!"0".equals(photo)) {
            this.photo = true;
        } else {
            this.photo = false;
        }
    }

    @JsonProperty("is_open")
    public void setOpen(String open) {
        if (!"0".equals(open)) {
            this.open = true;
        } else {
            this.open = false;
        }
    }

    // Parcelable implementation

    private void readFromParcel(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them. A change on one side
        // must be mirrored on the other, or every later value is misread.
        this.id = in.readInt();
        int tmpType = in.readInt();
        // -1 marks a null enum. Any other value indexes values(), so the constant order of Type
        // and Currencies must be the same for the writer and the reader.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.book = in.readParcelable(Book.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
        this.time = in.readInt();
        this.description = in.readString();
        this.city = in.readString();
        this.price = in.readDouble();
        int tmpCurrency = in.readInt();
        this.currency = tmpCurrency == -1 ? null : Currencies.values()[tmpCurrency];
        // Each flag travels as one byte, 1 for true and 0 for false.
        this.negotiable = in.readByte() != 0;
        this.photo = in.readByte() != 0;
        this.open = in.readByte() != 0;
        this.extendable = in.readByte() != 0;
        this.expiration = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.book, 0);
        dest.writeParcelable(this.user, 0);
        dest.writeInt(this.time);
        dest.writeString(this.description);
        dest.writeString(this.city);
        dest.writeDouble(this.price);
        dest.writeInt(this.currency != null ? this.currency.ordinal() : -1);
        dest.writeByte(this.negotiable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.photo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
        dest.writeByte(this.extendable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.expiration);
    }

    protected BazaarInsertion(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android finds this static field by name to recreate listings, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<BazaarInsertion> CREATOR = new Parcelable.Creator<BazaarInsertion>() {
        public BazaarInsertion createFromParcel(Parcel source) {
            return new BazaarInsertion(source);
        }

        public BazaarInsertion[] newArray(int size) {
            return new BazaarInsertion[size];
        }
    };

    /**
     * Typed overloads for app code; they store values directly, without the string conversions the
     * JSON setters perform.
     */
    public void setCurrency(Currencies currency) {
        this.currency = currency;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setExtendable(boolean extendable) {
        this.extendable = extendable;
    }

    public void setNegotiable(boolean negotiable) {
        this.negotiable = negotiable;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    /**
     * The constant names are also the JSON values the string setter accepts, and their ordinals
     * are what gets parcelled.
     */
    public enum Type {

        offer,
        demand
    }
}
