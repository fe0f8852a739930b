/*
 * Holds one shop order. It covers the customer and invoicing address, optional company data,
 * delivery target and carrier, payment details and the list of shop items. Jackson fills most
 * fields straight from their JSON keys. Two values go through String setters instead: "is_paid",
 * where only "1" means paid, and "cur", which names a Currencies constant. isCompanyOrder,
 * isWithAddressOrder and isWithNoteOrder derive yes/no answers from the string fields for callers.
 * writeToParcel and the Parcel constructor must keep one identical field sequence, because the
 * Parcel is read back purely by position.
 */
package com.lanrodex.entities.shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.entities.Currencies;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.lanrodex.entities.shoppingCart.Carrier;
import com.lanrodex.entities.shoppingCart.DeliveryPoint;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Unknown JSON keys are skipped rather than rejected, so extra server fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Parcelable {

    @JsonProperty("id")
    private int id;

    @JsonProperty("time")
    private int time;

    @JsonProperty("price")
    private float price;

    /**
     * Hidden from direct binding, so parsing sets it only through setPaid(String).
     * setPaid(boolean) is the setter for code that already has a boolean.
     */
    @JsonIgnore
    private boolean paid;

    @JsonProperty("is_paid") // the JSON flag arrives as "1" or "0"
    public void setPaid(String is){
        // Only the exact string "1" yields true. For example, "0", "true" and "" all give false.
        // The argument is dereferenced, so it must be non-null.
        if(is.equals("1"))
            this.paid = true;
        else
            this.paid = false;
    }

    @JsonProperty("cur")
    public void setCurrency(String name){
        // Unlike the Invoice version, an unknown name is not caught. Currencies.valueOf throws
        // IllegalArgumentException for a name without a matching constant, and that exception
        // leaves this setter. A null name sets the currency to null.
        this.currency = name == null ? null : Currencies.valueOf(name);
    }

    @JsonProperty("mail")
    private String mail;

    @JsonProperty("i_name")
    private String customerName;

    @JsonProperty("i_street")
    private String customerAddress;

    @JsonProperty("i_city")
    private String customerCity;

    @JsonProperty("i_zip")
    private String customerZip;

    @JsonProperty("i_country")
    private String customerCountry;

    @JsonProperty("note")
    private String note;

    @JsonProperty("company_name")
    private String companyName;

    @JsonProperty("company_ic")
    private String companyIC;

    @JsonProperty("company_dic")
    private String companyDIC;

    @JsonProperty("payment_link")
    private String paymentLink;

    /**
     * Parcelled as a typed list through ShopItem.CREATOR. A null list is written as a null marker
     * and read back as null.
     */
    @JsonProperty("shop_items")
    private ArrayList<ShopItem> shopItems;

    @JsonProperty("phone")
    private String phone;

    /**
     * Parcelled separately from the deliveryPoint object. The two values are not kept in step by
     * this class.
     */
    @JsonProperty("delivery_point_id")
    private int deliveryPointId;

    @JsonProperty("d_name")
    private String deliveryName;

    @JsonProperty("d_street")
    private String deliveryAddress;

    @JsonProperty("d_city")
    private String deliveryCity;

    @JsonProperty("d_zip")
    private String deliveryZip;

    @JsonProperty("d_country")
    private String deliveryCountry;

    @JsonProperty("delivery_tracking_number")
    private String deliveryTrackingNumber;

    @JsonProperty("delivery_price")
    private float deliveryPrice;

    @JsonProperty("carrier")
    private Carrier deliveryCarrier;

    @JsonProperty("delivery_point")
    private DeliveryPoint deliveryPoint;

    @JsonProperty("pay_method")
    private String payMethod;

    @JsonProperty("payment_price")
    private float paymentPrice;

    /**
     * Filled during parsing only by setCurrency(String). setCurrency(Currencies) sets a constant
     * directly.
     */
    @JsonIgnore
    private Currencies currency;

    /**
     * The enum constant is parcelled by ordinal, so reordering PrinovioOrderState constants
     * changes how older parcelled data is read.
     */
    @JsonProperty("prinovio_process_state")
    private PrinovioOrderState prinovioOrderState;

    public Order(){

    }

    public PrinovioOrderState getPrinovioOrderState() {
        return prinovioOrderState;
    }

    public String getCompanyDIC() {
        return companyDIC;
    }

    public String getCompanyIC() {
        return companyIC;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Currencies getCurrency() {
        return currency;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getCustomerCountry() {
        return customerCountry;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerZip() {
        return customerZip;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public Carrier getDeliveryCarrier() {
        return deliveryCarrier;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public String getDeliveryCountry() {
        return deliveryCountry;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public int getDeliveryPointId() {
        return deliveryPointId;
    }

    public float getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getDeliveryTrackingNumber() {
        return deliveryTrackingNumber;
    }

    public String getDeliveryZip() {
        return deliveryZip;
    }

    public int getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }

    public String getNote() {
        return note;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public float getPaymentPrice() {
        return paymentPrice;
    }

    public String getPhone() {
        return phone;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are visible in this order.
     */
    public ArrayList<ShopItem> getShopItems() {
        return shopItems;
    }

    public int getTime() {
        return time;
    }

    /**
     * True when any of the three company fields is non-empty. A null field counts as empty. An
     * order parsed without these keys keeps them null.
     */
    public boolean isCompanyOrder(){
        if((this.companyName != null && !this.companyName.isEmpty())
                || (this.companyIC != null && !this.companyIC.isEmpty())
                || (this.companyDIC != null && !this.companyDIC.isEmpty()))
            return true;
        return false;
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * A company order always counts as having an address, even when every address field is empty.
     * Otherwise the answer depends on street, city and zip only; name and country are not
     * consulted. These three fields are dereferenced without null checks, so they must be non-null
     * whenever no company field is set.
     */
    public boolean isWithAddressOrder(){
        if(this.isCompanyOrder())
            return true;
        // For example, street "", city "X" and zip "" give true, because one field is non-empty.
        // All three empty give false.
        if(!this.customerAddress.isEmpty() || !this.customerCity.isEmpty() || !this.customerZip.isEmpty())
            return true;
        return false;
    }

    /**
     * This predicate tolerates null. A null or empty note both count as no
     * note.
     */
    public boolean isWithNoteOrder(){
        if(this.note != null  && !this.note.isEmpty())
            return true;
        return false;
    }

    public void setPrinovioOrderState(PrinovioOrderState prinovioOrderState) {
        this.prinovioOrderState = prinovioOrderState;
    }

    public void setCompanyDIC(String companyDIC) {
        this.companyDIC = companyDIC;
    }

    public void setCompanyIC(String companyIC) {
        this.companyIC = companyIC;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCurrency(Currencies currency) {
        this.currency = currency;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    public void setCustomerCountry(String customerCountry) {
        this.customerCountry = customerCountry;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerZip(String customerZip) {
        this.customerZip = customerZip;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryCarrier(Carrier deliveryCarrier) {
        this.deliveryCarrier = deliveryCarrier;
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public void setDeliveryCountry(String deliveryCountry) {
        this.deliveryCountry = deliveryCountry;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public void setDeliveryPointId(int deliveryPointId) {
        this.deliveryPointId = deliveryPointId;
    }

    public void setDeliveryPrice(float deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public void setDeliveryTrackingNumber(String deliveryTrackingNumber) {
        this.deliveryTrackingNumber = deliveryTrackingNumber;
    }

    public void setDeliveryZip(String deliveryZip) {
        this.deliveryZip = deliveryZip;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentPrice(float paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setShopItems(ArrayList<ShopItem> shopItems) {
        this.shopItems = shopItems;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must mirror Order(Parcel) read for read. Inserting a field here without
        // the matching read misaligns every later value.
        dest.writeInt(this.id);
        dest.writeInt(this.time);
        dest.writeFloat(this.price);
        // Parcel has no boolean write here, so paid is stored as byte 1 or 0. The reader treats
        // any nonzero byte as true.
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        dest.writeString(this.mail);
        dest.writeString(this.customerName);
        dest.writeString(this.customerAddress);
        dest.writeString(this.customerCity);
        dest.writeString(this.customerZip);
        dest.writeString(this.customerCountry);
        dest.writeString(this.note);
        dest.writeString(this.companyName);
        dest.writeString(this.companyIC);
        dest.writeString(this.companyDIC);
        dest.writeString(this.paymentLink);
        // writeTypedList writes each ShopItem through its own writeToParcel. It accepts a null
        // list, which the reader turns back into null.
        dest.writeTypedList(this.shopItems);
        dest.writeString(this.phone);
        dest.writeInt(this.deliveryPointId);
        dest.writeString(this.deliveryName);
        dest.writeString(this.deliveryAddress);
        dest.writeString(this.deliveryCity);
        dest.writeString(this.deliveryZip);
        dest.writeString(this.deliveryCountry);
        dest.writeString(this.deliveryTrackingNumber);
        dest.writeFloat(this.deliveryPrice);
        // writeParcelable records the object's class name before its contents and accepts null.
        // This is why the reader needs a class loader for each of these two objects.
        dest.writeParcelable(this.deliveryCarrier, 0);
        dest.writeParcelable(this.deliveryPoint, 0);
        dest.writeString(this.payMethod);
        dest.writeFloat(this.paymentPrice);
        // The ordinal ties parcelled data to the current order of PrinovioOrderState constants. -1
        // encodes null.
        dest.writeInt(this.prinovioOrderState == null ? -1 : this.prinovioOrderState.ordinal());
    }

    protected Order(Parcel in) {
        this.id = in.readInt();
        this.time = in.readInt();
        this.price = in.readFloat();
        // Mirrors the byte written for paid: 0 is false and every other value is true.
        this.paid = in.readByte() != 0;
        this.mail = in.readString();
        this.customerName = in.readString();
        this.customerAddress = in.readString();
        this.customerCity = in.readString();
        this.customerZip = in.readString();
        this.customerCountry = in.readString();
        this.note = in.readString();
        this.companyName = in.readString();
        this.companyIC = in.readString();
        this.companyDIC = in.readString();
        this.paymentLink = in.readString();
        // Rebuilds each item with ShopItem.CREATOR, giving a new ArrayList, or null if a null list
        // was written.
        this.shopItems = in.createTypedArrayList(ShopItem.CREATOR);
        this.phone = in.readString();
        this.deliveryPointId = in.readInt();
        this.deliveryName = in.readString();
        this.deliveryAddress = in.readString();
        this.deliveryCity = in.readString();
        this.deliveryZip = in.readString();
        this.deliveryCountry = in.readString();
        this.deliveryTrackingNumber = in.readString();
        this.deliveryPrice = in.readFloat();
        // The class loader lets the Parcel resolve the class name it stored. Without it, reading
        // Carrier or DeliveryPoint may fail to find the class.
        this.deliveryCarrier = in.readParcelable(Carrier.class.getClassLoader());
        this.deliveryPoint = in.readParcelable(DeliveryPoint.class.getClassLoader());
        this.payMethod = in.readString();
        this.paymentPrice = in.readFloat();
        int tmpPrinovioOrderState = in.readInt();
        // Any negative value, including the -1 written for null, gives null. Others index
        // values(), so 0 yields the first constant.
        this.prinovioOrderState = tmpPrinovioOrderState < 0 ? null : PrinovioOrderState.values()[tmpPrinovioOrderState];
    }

    /**
     * The platform uses CREATOR to rebuild orders. createFromParcel delegates to the protected
     * constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
