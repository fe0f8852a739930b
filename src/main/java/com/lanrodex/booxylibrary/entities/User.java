/*
 * Holds a user profile that Jackson parses from JSON and that Android components pass to each
 * other as a Parcelable. JSON values arrive through the setters marked @JsonProperty. Several of
 * these take strings or integer flags and turn them into counts, booleans or a currency, while the
 * plain-typed overloads serve Java callers. writeToParcel and the Parcel constructor copy every
 * field in one fixed order, so the two must change together. Fields whose keys are absent from the
 * JSON keep the defaults from their initializers.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends BasicEntity implements Parcelable {
	private int id;
	private String nick;
	private String mail;
	private String about;
	private String city;
	private int register_time;
	private int rating;
	private boolean photo;
	private int readedCount;
	private int wantReadCount;
	private int wishlistCount;
	private int points;
	private int actual_points;
	private boolean isFriend;
	private int last_action;
	private String user_token;
	private String mobile_device_id;
	/**
	 * Starts as true; once is_bm_notifying is read, only the string "1" keeps it true.
	 */
	private boolean isNotifyPrinovio = true;

	private int ratingCount;
	private int commentCount;
	private int followersCount;
	private int followingCount;
	private int similarity;
	private boolean isOnline;
	private int bazaarItemsCount;
	private int achievementsCount;
	private boolean anyBuying;
	private ReadingInfo readingInfo;
	private City sharingCity;
	/**
	 * forwardMail, currency, hasAdds and adsFrequencyLevel start at true, czk, false and 5, and
	 * keep those values whenever the JSON omits their keys.
	 */
	private boolean forwardMail = true;
	private Currencies currency = Currencies.czk;
	private ReadingGoal readingGoal;
	/**
	 * hasAdds is a boxed Boolean, so setHasAdds can store null; writeToParcel then writes 0 and
	 * the unparceled copy holds false.
	 */
	@JsonProperty("has_ads")
	private Boolean hasAdds = false;
	@JsonProperty("ads_frequency_level")
	private int adsFrequencyLevel=5;

	public User() {
	}

	public String getAbout() {
		return about;
	}

	public int getAchievementsCount() {
		return achievementsCount;
	}

	public int getActual_points() {
		return actual_points;
	}

	public int getAdsFrequencyLevel() {
		return adsFrequencyLevel;
	}

	public int getBazaarItemsCount() {
		return bazaarItemsCount;
	}

	public String getCity() {
		return city;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public Currencies getCurrency() {
		return currency;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public Boolean getHasAdds() {
		return hasAdds;
	}

	@Override
	public int getId() {
		return id;
	}

	public int getLastAction() {
		return last_action;
	}

	public String getMail() {
		return mail;
	}

	public String getMobile_device_id() {
		return mobile_device_id;
	}

	/**
	 * getName and setName read and write nick, the same field that getNick and setNick use.
	 */
	@Override
	public String getName() {
		return nick;
	}

	public String getNick() {
		return nick;
	}

	public int getPoints() {
		return points;
	}

	public int getRating() {
		return rating;
	}

	public int getRatingCount() {
		return ratingCount;
	}

	/**
	 * Returns "0" for a zero rating and otherwise adds a plus sign in front, e.g. 12 becomes
	 * "+12".
	 */
	public String getRatingString() {

		if (rating == 0)
			return "0";
		else
			return "+" + String.valueOf(rating);
	}

	public int getReadedCount() {
		return readedCount;
	}

	public ReadingGoal getReadingGoal() {
		return readingGoal;
	}

	public ReadingInfo getReadingInfo() {
		return readingInfo;
	}

	public int getRegister_time() {
		return register_time;
	}

	public City getSharingCity() {
		return sharingCity;
	}

	public int getSimilarity() {
		return similarity;
	}

	/**
	 * Returns the stored similarity as is, with no scaling.
	 */
	public int getSimilarityAsPercent() {

		return similarity;
	}

	/**
	 * Appends a space and a percent sign, e.g. a similarity of 80 gives "80 %".
	 */
	public String getSimilarityAsPercentWithSign() {

		return String.valueOf(getSimilarityAsPercent() + " %");
	}

	@Override
	public Type getType() {

		return Type.user;
	}

	/**
	 * Serialized under the key user_token rather than under the Java property name.
	 */
	@JsonProperty("user_token")
	public String getUserToken() {
		return user_token;
	}

	public int getWantReadCount() {
		return wantReadCount;
	}

	public int getWishlistCount() {
		return wishlistCount;
	}

	/**
	 * hasPhoto and isPhoto both return the same photo flag.
	 */
	@Override
	public boolean hasPhoto() {
		return photo;
	}

	public boolean isAnyBuying() {
		return anyBuying;
	}

	public boolean isForwardMail() {
		return forwardMail;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public boolean isNotifyPrinovio() {
		return isNotifyPrinovio;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public boolean isPhoto() {
		return photo;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	@JsonProperty("num_achievements")
	public void setAchievementsCount(int achievementsCount) {
		this.achievementsCount = achievementsCount;
	}

	public void setActual_points(int actual_points) {
		this.actual_points = actual_points;
	}

	public void setAdsFrequencyLevel(int adsFrequencyLevel) {
		this.adsFrequencyLevel = adsFrequencyLevel;
	}

	/**
	 * Excluded from Jackson binding, so the has_orders value goes through the int overload below.
	 */
	@JsonIgnore
	public void setAnyBuying(boolean anyBuying) {
		this.anyBuying = anyBuying;
	}

	/**
	 * Maps the integer flag: 1 gives true and any other number gives false.
	 */
	@JsonProperty("has_orders")
	public void setAnyBuying(int anyBuying) {
		this.anyBuying = anyBuying == 1;
	}

	@JsonProperty("num_insertions")
	public void setBazaarItemsCount(int bazaarItemsCount) {
		this.bazaarItemsCount = bazaarItemsCount;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Accepts the count as a string. Null or the literal text "null" gives 0; otherwise
	 * Integer.valueOf parses it, so "7" gives 7 and non-numeric text such as "" throws
	 * NumberFormatException. setRatingCount, setReadedCount, setWantReadCount and setWishlistCount
	 * follow the same rule for their keys.
	 */
	@JsonProperty("num_comments")
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount == null || commentCount.equals("null") ? 0 : Integer.valueOf(commentCount);
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Hidden from Jackson, so default_curr is bound through the String overload below.
	 */
	@JsonIgnore
	public void setCurrency(Currencies currency) {
		this.currency = currency;
	}

	/**
	 * A null code leaves the current currency unchanged, which is czk unless it was set earlier. A
	 * name that matches no Currencies constant under the case-sensitive valueOf falls back to czk
	 * instead of failing the parse.
	 */
	@JsonProperty("default_curr")
	public void setCurrency(String currency) {
		if (currency == null)
			return;
		try {
			this.currency = Currencies.valueOf(currency);
		} catch (IllegalArgumentException e) {

			this.currency = Currencies.czk;
		}

	}

	@JsonProperty("num_followers")
	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}

	@JsonProperty("num_following")
	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;

	}

	public void setForwardMail(boolean forwardMail) {
		this.forwardMail = forwardMail;
	}

	/**
	 * Only the exact string "yes" turns forwarding on; "no", null or any other text turns it off.
	 */
	@JsonProperty("forward_mail")
	public void setForwardMail(String forwardMail) {
		this.forwardMail = "yes".equals(forwardMail);
	}

	@JsonProperty("is_friend")
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public void setHasAdds(Boolean hasAdds) {
		this.hasAdds = hasAdds;
	}

	@Override
	public void setId(int id) {
		this.id = id;

	}

	@JsonProperty("is_online")
	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * is_photo is an integer flag where 1 means true. It writes the same field as setPhoto(String)
	 * does for the photo key, so when both keys appear, the one Jackson reads last wins.
	 */
	@JsonProperty("is_photo")
	public void setIsPhoto(int photo) {
		this.photo = photo == 1;
	}

	public void setLast_action(int last_action) {
		this.last_action = last_action;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setMobile_device_id(String mobile_device_id) {
		this.mobile_device_id = mobile_device_id;
	}

	@Override
	public void setName(String name) {
		this.nick = name;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setNotifyPrinovio(boolean isPrinovio) {
		this.isNotifyPrinovio = isPrinovio;
	}

	/**
	 * Only the exact string "1" turns notifications on; null, "0" or any other text turns them
	 * off.
	 */
	@JsonProperty("is_bm_notifying")
	public void setNotifyPrinovio(String isPrinovio) {

		this.isNotifyPrinovio = "1".equals(isPrinovio);
	}

	@Override
	public void setPhoto(boolean photo) {

		this.photo = photo;
	}

	/**
	 * Treats "true" or "yes" as a photo being present; every other value, null included, clears
	 * the flag.
	 */
	@JsonProperty("photo")
	public void setPhoto(String photo) {

		if ("true".equals(photo) || "yes".equals(photo))
			this.photo = true;
		else
			this.photo = false;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	@JsonProperty("num_rating")
	public void setRatingCount(String ratingCount) {
		this.ratingCount = ratingCount == null || ratingCount.equals("null") ? 0 : Integer.valueOf(ratingCount);
	}

	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}

	@JsonProperty("num_readed")
	public void setReadedCount(String readedCount) {
		this.readedCount = readedCount == null || readedCount.equals("null") ? 0 : Integer.valueOf(readedCount);
	}

	public void setReadedCount(int readedCount) {
		this.readedCount = readedCount;
	}

	/**
	 * Jackson deserializes the nested JSON objects into ReadingGoal, ReadingInfo and City; a
	 * missing key leaves the field null.
	 */
	@JsonProperty("reading_goal")
	public void setReadingGoal(ReadingGoal readingGoal) {
		this.readingGoal = readingGoal;
	}

	@JsonProperty("progress_info")
	public void setReadingInfo(ReadingInfo readingInfo) {
		this.readingInfo = readingInfo;
	}

	public void setRegister_time(int register_time) {
		this.register_time = register_time;
	}

	@JsonProperty("shared_city")
	public void setSharingCity(City sharingCity) {
		this.sharingCity = sharingCity;
	}

	@JsonProperty("similarity")
	public void setSimilarity(int similarity) {
		this.similarity = similarity;

	}

	public void setUserToken(String user_token) {
		this.user_token = user_token;
	}

	@JsonProperty("num_queue")
	public void setWantReadCount(String wantReadCount) {
		this.wantReadCount = wantReadCount == null || wantReadCount.equals("null") ? 0 : Integer.valueOf(wantReadCount);
	}

	public void setWantReadCount(int wantReadCount) {
		this.wantReadCount = wantReadCount;
	}

	@JsonProperty("num_wishlist")
	public void setWishlistCount(String wishlistCount) {
		this.wishlistCount = wishlistCount == null || wishlistCount.equals("null") ? 0 : Integer.valueOf(wishlistCount);
	}

	public void setWishlistCount(int wishlistCount) {
		this.wishlistCount = wishlistCount;
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the parcel format. The Parcel constructor reads the values back in
	 * exactly this sequence, so adding, removing or reordering a write without the matching read
	 * shifts every later field. Booleans are written as single bytes, except anyBuying, which is
	 * written as an int.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.nick);
		dest.writeString(this.mail);
		dest.writeString(this.about);
		dest.writeString(this.city);
		dest.writeInt(this.register_time);
		dest.writeInt(this.rating);
		dest.writeByte(photo ? (byte) 1 : (byte) 0);
		dest.writeInt(this.readedCount);
		dest.writeInt(this.wantReadCount);
		dest.writeInt(this.wishlistCount);
		dest.writeInt(this.points);
		dest.writeInt(this.actual_points);
		dest.writeByte(isFriend ? (byte) 1 : (byte) 0);
		dest.writeInt(this.last_action);
		dest.writeString(this.user_token);
		dest.writeString(this.mobile_device_id);
		dest.writeInt(this.ratingCount);
		dest.writeInt(this.commentCount);
		dest.writeInt(this.followersCount);
		dest.writeInt(this.followingCount);
		dest.writeInt(this.similarity);
		dest.writeByte(isOnline ? (byte) 1 : (byte) 0);
		dest.writeInt(this.bazaarItemsCount);
		dest.writeInt(this.achievementsCount);
		dest.writeInt(this.anyBuying ? 1 : 0);
		// Nested Parcelables may be null; writeParcelable records that, and readParcelable returns
		// null for them.
		dest.writeParcelable(this.readingInfo, flags);
		dest.writeParcelable(this.sharingCity, flags);
		// The currency travels as its enum ordinal, so it must be non-null here. Reordering the
		// Currencies constants changes which currency an existing parcel decodes to.
		dest.writeInt(this.currency.ordinal());
		dest.writeParcelable(this.readingGoal, 0);
		// Boolean.TRUE.equals treats a null hasAdds as false.
		dest.writeByte((byte) (Boolean.TRUE.equals(this.hasAdds) ? 1 : 0));
		dest.writeInt(this.adsFrequencyLevel);
	}

	/**
	 * Android uses this CREATOR to rebuild User objects and arrays from a Parcel.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			return new User(source);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them, and each read must match its write
	 * type: readByte for the byte-written booleans and readInt for anyBuying.
	 */
	protected User(Parcel in) {
		this.id = in.readInt();
		this.nick = in.readString();
		this.mail = in.readString();
		this.about = in.readString();
		this.city = in.readString();
		this.register_time = in.readInt();
		this.rating = in.readInt();
		this.photo = in.readByte() != 0;
		this.readedCount = in.readInt();
		this.wantReadCount = in.readInt();
		this.wishlistCount = in.readInt();
		this.points = in.readInt();
		this.actual_points = in.readInt();
		this.isFriend = in.readByte() != 0;
		this.last_action = in.readInt();
		this.user_token = in.readString();
		this.mobile_device_id = in.readString();
		this.ratingCount = in.readInt();
		this.commentCount = in.readInt();
		this.followersCount = in.readInt();
		this.followingCount = in.readInt();
		this.similarity = in.readInt();
		this.isOnline = in.readByte() != 0;
		this.bazaarItemsCount = in.readInt();
		this.achievementsCount = in.readInt();
		this.anyBuying = in.readInt() == 1;
		// Each nested type's class loader is passed so that readParcelable can find that type's
		// CREATOR.
		this.readingInfo = in.readParcelable(ReadingInfo.class.getClassLoader());
		this.sharingCity = in.readParcelable(City.class.getClassLoader());
		// Indexes the enum by the ordinal written earlier; a value out of range throws
		// ArrayIndexOutOfBoundsException.
		this.currency = Currencies.values()[in.readInt()];
		this.readingGoal = in.readParcelable(ReadingGoal.class.getClassLoader());
		this.hasAdds = in.readByte() != 0;
		this.adsFrequencyLevel = in.readInt();
	}
}
