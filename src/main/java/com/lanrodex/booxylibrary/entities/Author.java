/*
 * Holds an author's profile as received from JSON and passes it between Android components as a
 * Parcelable BasicEntity. Jackson fills it through annotated setters that convert wire values,
 * such as the photo and is_followed flags and language codes that fall back to ot. Display helpers
 * build life-date text, a current age from a dd.MM.yyyy birth date and a rating scaled to percent.
 * The name is held as first name and surname, and getName and setName route through getFullName
 * and setFullName. writeToParcel and the private Parcel constructor must keep the same field
 * order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Author extends BasicEntity implements Parcelable {

    private int id;

    /**
     * Default when lang is missing; it is also written to the parcel by name, so it must not be
     * null.
     */
    private Language language = Language.ot;
    private String name;
    private String surname;
    /**
     * born and die are kept as raw strings; getBornWithYears only yields an age when born parses
     * as dd.MM.yyyy.
     */
    private String born;
    private String die;
    private String born_where;
    private String lifestory;
    private float rating;
    private int ratingsCount;
    private String address;
    private int followersCount;
    private boolean photo;
    private String source;
    private boolean isFollowed;
    private ArrayList<ShopItem> shopItems;
    private int authorCsId;

    public Author() {
    }

    public String getAddress() {
        return address;
    }

    public int getAuthorCsId() {
        return authorCsId;
    }

    public String getBorn() {
        return born;
    }

    @JsonIgnore
    public String getBornAndDie() {
        // With no death date, a known birth date is shown alone behind a star, e.g. "*1.1.1950";
        // every other case falls through to the builder below.
        if (die == null || die.length() == 0)
            if (born != null && born.length() > 0)
                return "*" + born;
        StringBuilder sb = new StringBuilder();
        if (born != null && !born.isEmpty())
            sb.append(born);
        // The separator is added only when both dates exist, giving "1.1.1900 - 2.2.1980"; a death
        // date alone yields just that date, and two empty dates yield "".
        if (sb.length() > 0)
            if (die != null && die.length() > 0)
                sb.append(" - ");
        if (die != null)
            sb.append(die);
        return sb.toString();
    }

    @Nullable
    @JsonIgnore
    public String getBornWithYears(String oldTerm) {
        // Only living authors, meaning no death date and a known birth date, get an age; any other
        // case, or a birth date that fails to parse, returns null.
        if (isLive()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
            try {
                Date date = simpleDateFormat.parse(born);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                Calendar calNow = Calendar.getInstance();
                int yearNow = calNow.get(Calendar.YEAR);
                int monthNow = calNow.get(Calendar.MONTH);
                int dayNow = calNow.get(Calendar.DAY_OF_MONTH);
                // Example: born 15.06.1980 and today 10.03.2024 gives 44, then June comes after
                // March so the birthday is still ahead and the age drops to 43, returning
                // "*15.06.1980 (43 years)" when oldTerm is "years".
                int age = yearNow - year;
                // birthday not reached yet this year
                if (month > monthNow || (month == monthNow && day > dayNow))
                    age = age - 1;
                return "*" + born + " (" + String.valueOf(age) + " " + oldTerm + ")";
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    public String getBorn_where() {
        return born_where;
    }

    public String getDie() {
        return die;
    }

    public String getFirstName() {
        return name;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public String getFullName() {
        // Without a surname the first name is returned alone; otherwise the two are joined with
        // one space.
        return surname == null ? name : name + " " + surname;
    }

    @Override
    public int getId() {
        return id;
    }

    public Language getLanguage() {
        return language;
    }

    public String getLifestory() {
        return lifestory;
    }

    @JsonIgnore
    @Override
    public String getName() {
        return getFullName();
    }

    /**
     * Exposes ratingsCount, which Jackson fills from num_rating.
     */
    public int getNum_rating() {
        return ratingsCount;
    }

    public float getRating() {
        return rating;
    }

    @JsonIgnore
    public String getRatingInPercent() {
        // Multiplies the rating by 20 and rounds, so a rating of 4.3 gives "86"; with no ratings
        // an em dash is shown instead of a number.
        return ratingsCount == 0 ? "—" : String.valueOf(Math.round(rating * 20));
    }

    @JsonIgnore
    public String getRatingWithPercentSign() {
        return ratingsCount == 0 ? "— %" : getRatingInPercent() + " %";
    }

    public ArrayList<ShopItem> getShopItems() {
        return shopItems;
    }

    public String getSource() {
        return source;
    }

    public String getSurname() {
        return surname;
    }

    @Override
    public Type getType() {
        return Type.author;
    }

    @Override
    public boolean hasPhoto() {
        return photo;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    @JsonIgnore
    public boolean isLive() {
        // Living means no death date and a non-empty birth date; with neither date the author is
        // not treated as living.
        if (die == null || die.length() == 0) {
            return born != null && born.length() > 0;
        }
        return false;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @JsonProperty("author_cs_id")
    public void setAuthorCsId(int authorCsId) {
        this.authorCsId = authorCsId;
    }

    @JsonProperty("born")
    public void setBorn(String born) {
        this.born = born;
    }

    public void setBorn_where(String born_where) {
        this.born_where = born_where;
    }

    @JsonProperty("die")
    public void setDie(String die) {
        this.die = die;
    }

    @JsonProperty("name")
    public void setFirstName(String firstName) {
        this.name = firstName;
    }

    @JsonProperty("num_followers")
    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public void setFullName(String fullName) {
        // The last space-separated word becomes the surname and is then removed from the whole
        // string, so "A B C" gives surname "C" and name "A B " with its trailing space kept.
        String[] name = fullName.split(" ");
        String lastName = name[name.length - 1];
        this.surname = lastName;
        this.name = fullName.replace(lastName, "");
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Any non-null value other than 0 counts as followed.
     */
    @JsonProperty("is_followed")
    public void setIsFollowed(Integer isFollowed) {
        this.isFollowed = isFollowed != null && isFollowed != 0;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    @JsonProperty("lang")
    public void setLanguage(String language) {
        if (language != null) {
            try {
                // An unknown code such as "xx" becomes ot, while a null code keeps the current
                // language.
                this.language = Language.valueOf(language);
            } catch (IllegalArgumentException ex) {
                this.language = Language.ot;
            }
        }
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setLifestory(String lifestory) {
        this.lifestory = lifestory;
    }

    @Override
    public void setName(String name) {
        this.setFullName(name);
    }

    @JsonProperty("photo")
    public void setPhoto(String photo) {
        // Both "true" and "yes" count as having a photo; anything else, including null, clears the
        // flag.
        if ("true".equals(photo) || "yes".equals(photo))
            this.photo = true;
        else
            this.photo = false;
    }

    @Override
    public void setPhoto(boolean bool) {
        this.photo = bool;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    @JsonProperty("num_rating")
    public void setRatingsCount(int ratingsCount) {
        this.ratingsCount = ratingsCount;
    }

    @JsonProperty("shop_items")
    public void setShopItems(ArrayList<ShopItem> shopItems) {
        this.shopItems = shopItems;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

//region "Parcelable implementation"

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.language.name());
        dest.writeString(this.name);
        dest.writeString(this.surname);
        if (this.born != null)
            dest.writeString(this.born.toString());
        else
            dest.writeString(null);
        if (this.die != null)
            dest.writeString(this.die.toString());
        else
            dest.writeString(null);
        dest.writeString(this.born_where);
        dest.writeInt(this.photo ? 1 : 0);
        dest.writeString(this.lifestory);
        dest.writeString(this.source);
        dest.writeFloat(this.rating);
        dest.writeInt(this.ratingsCount);
        dest.writeString(this.address);
        dest.writeInt(this.isFollowed ? 1 : 0);
        dest.writeInt(this.followersCount);
        // Written as a typed list and read back with ShopItem.CREATOR, so ShopItem must stay
        // Parcelable.
        dest.writeTypedList(this.shopItems);
        dest.writeInt(this.authorCsId);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; language is restored by constant
     * name, and the photo and followed flags are true only for the int 1.
     */
    private Author(Parcel in) {
        this.id = in.readInt();
        this.language = Language.valueOf(in.readString());
        this.name = in.readString();
        this.surname = in.readString();
        this.born = in.readString();
        this.die = in.readString();
        this.born_where = in.readString();
        int tmpPhoto = in.readInt();
        if (tmpPhoto == 1)
            this.photo = true;
        else
            this.photo = false;
        this.lifestory = in.readString();
        this.source = in.readString();
        this.rating = in.readFloat();
        this.ratingsCount = in.readInt();
        this.address = in.readString();
        this.isFollowed = in.readInt() == 1;
        this.followersCount = in.readInt();
        this.shopItems = in.createTypedArrayList(ShopItem.CREATOR);
        this.authorCsId = in.readInt();
    }

    /**
     * Lets Android rebuild Author instances and arrays from a parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<Author> CREATOR = new Parcelable.Creator<Author>() {
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

//endregion
}
