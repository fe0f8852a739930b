/*
 * Represents a book and maps it three ways: from server JSON via Jackson, to a local "books" table
 * via ORMLite, and across Android components via Parcelable. Only fields carrying @DatabaseField
 * are stored in the table. A row read back therefore holds the id, language, names, description,
 * rating, ratings count, photo flag and joined author string, while lists and counters are filled
 * only from JSON or a Parcel. Setters convert the server's string and integer flags to booleans
 * and enums, and several getters derive display text from the stored fields. writeToParcel and
 * readFromParcel must keep the same field order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.entities.comparator.ComparatorProduct;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * Unknown JSON properties are skipped, and the table name comes from TABLE_NAME.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = Book.TABLE_NAME)
public class Book extends BasicEntity implements Parcelable {

    public static final String TABLE_NAME = "books";

    public static final String KEY_BOOK_ID = "_id";
    public static final String KEY_LANGUAGE = "lang";
    public static final String KEY_NAME = "name";
    public static final String KEY_SUBNAME = "subname";
    public static final String KEY_ORIG_NAME = "origName";
    public static final String KEY_HAS_PHOTO = "hasPhoto";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_RATING = "rating";
    public static final String KEY_RATINGS_COUNT = "ratingsCount";
    public static final String KEY_MY_BOOK_ID = "myBooksId";
    public static final String KEY_MY_BOOKS_TIME = "myBooksTime";
    public static final String KEY_AUTHORS_AS_STRING = "authorsAsString";

    /**
     * Primary key of the table. generatedId is false, so the id set from JSON is stored as it is
     * and must be unique per row.
     */
    @DatabaseField(columnName = KEY_BOOK_ID, id = true, unique = true, generatedId = false)
    private int id;
    /**
     * Defaults to ot so that a book whose JSON lacks "lang" still has a language, which
     * writeToParcel needs when it calls name().
     */
    @DatabaseField(columnName = KEY_LANGUAGE)
    private Language language = Language.ot;
    @DatabaseField(columnName = KEY_NAME)
    private String name;
    @DatabaseField(columnName = KEY_ORIG_NAME)
    private String origName;
    @DatabaseField(columnName = KEY_SUBNAME)
    private String subname;
    private int authorsCount;
    @DatabaseField(columnName = KEY_DESCRIPTION)
    private String description;
    @DatabaseField(columnName = KEY_RATING)
    private float rating;
    private int yearOrig;
    private String googleBooks;
    private String trailer;
    @DatabaseField(columnName = KEY_HAS_PHOTO)
    private boolean hasPhoto;
    private int photosCount;
    private int favouritesCount;
    private int readedCount;
    @DatabaseField(columnName = KEY_RATINGS_COUNT)
    private int ratingsCount;
    private int inLibraryCount;
    private int inQueueCount;
    private int inReadingCount;
    private int todayShownCount;
    private int user_author;
    private int create_time;

    private ArrayList<Author> authors;
    /**
     * Stored so table rows keep a readable author line even though the authors list is not
     * persisted; it also caches the result of getAuthorsAsString.
     */
    @DatabaseField(columnName = KEY_AUTHORS_AS_STRING)
    private String authorsAsString;
    private ArrayList<Release> releases;
    private ArrayList<Category> categories;
    private int booklistId;
    private String address;
    private int followersCount;

    private boolean isFollowed;
    private boolean isEditable;
    private Borrow borrow;

    public ArrayList<Tag> tags;

    /**
     * These field-level annotations map the JSON keys "progress", "my_books_time", "my_books_id"
     * and "my_books_release" without needing setters.
     */
    @JsonProperty("progress")
    private ReadingProgress readingProgress;

    private ArrayList<ShopItem> shopItems;

    private boolean inWishlist;

    @JsonProperty("my_books_time")
    private int myBooksTime;
    @JsonProperty("my_books_id")
    private int myBooksId;
    @JsonProperty("my_books_release")
    private Release myBooksRelease;

    /**
     * Comparator of other products where you can buy the same product of this book.
     */
    private ArrayList<ComparatorProduct> comparatorProducts;

    @JsonProperty("locked_data")
    private String lockedData; // needed for isLockedCategories()

    /**
     * Filled from the JSON key "story".
     */
    @JsonProperty("story")
    private String plot;

    public String getAddress() {
        return address;
    }

    public ArrayList<Author> getAuthors() {
        return authors;
    }

    /**
     * Returns the stored string first, whether it came from JSON, the table or an earlier call.
     * Otherwise it joins each author's full name with ", " and caches the result, so two authors
     * give "A B, C D". An empty list yields and caches "", while a null list returns null without
     * caching.
     */
    public String getAuthorsAsString() {
        if (authorsAsString != null) return authorsAsString;

        if (authors == null) return null;

        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Author a : authors) {
            if (!first) builder.append(", ");
            builder.append(a.getFullName());
            first = false;
        }
        authorsAsString = builder.toString();
        return builder.toString();
    }

    public int getAuthorsCount() {
        return authorsCount;
    }

    public int getBooklistId() {
        return booklistId;
    }

    public Borrow getBorrow() {
        return borrow;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * Joins category names with " / ", as in "Fantasy / Horror". A separator is added only once
     * the builder holds text, so an empty first name means no separator before the second.
     * categories must not be null here.
     */
    public String getCategoriesAsString() {
        StringBuilder sb = new StringBuilder();
        for (Category c : categories) {

            if (sb.length() > 0) {
                sb.append(" / ");
            }
            sb.append(c.getName());
        }
        return sb.toString();
    }

    public ArrayList<ComparatorProduct> getComparatorProducts() {
        return comparatorProducts;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public int getFavouritesCount() {
        return favouritesCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public String getGoogleBooks() {
        return googleBooks;
    }

    public int getId() {
        return id;
    }

    public int getInLibraryCount() {
        return inLibraryCount;
    }

    public int getInQueueCount() {
        return inQueueCount;
    }

    public int getInReadingCount() {
        return inReadingCount;
    }

    public Language getLanguage() {
        return language;
    }

    public String getLockedData() {
        return lockedData;
    }

    public int getMyBooksId() {
        return myBooksId;
    }

    public Release getMyBooksRelease() {
        return myBooksRelease;
    }

    public int getMyBooksTime() {
        return myBooksTime;
    }

    public String getName() {
        return name;
    }

    public String getOrigName() {
        return origName;
    }

    public int getPhotosCount() {
        return photosCount;
    }

    public String getPlot() {
        return plot;
    }

    public float getRating() {
        return rating;
    }

    /**
     * Multiplies the rating by 20 and rounds, so 3.7 gives 74. With no ratings, the dash
     * placeholder is shown instead of 0.
     */
    public String getRatingInPercent() {
        if (ratingsCount == 0) return "—";
        return String.valueOf(Math.round(rating*20));
    }

    /**
     * Adds " %" to the percentage, as in "74 %"; with no ratings the result is "— %".
     */
    public String getRatingWithPercentSign() {
        if (ratingsCount == 0) return "— %";

        return getRatingInPercent() + " %";
    }

    public int getRatingsCount() {
        return ratingsCount;
    }

    public int getReadedCount() {
        return readedCount;
    }

    public ReadingProgress getReadingProgress() {
        return readingProgress;
    }

    public ArrayList<Release> getReleases() {
        return releases;
    }

    /**
     * Joins the releases' toString output with ", " and returns null, not "", when there is no
     * list.
     */
    public String getReleasesAsString() {
        if (releases == null) return null;
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Release r : releases) {
            if (!first) builder.append(", ");
            builder.append(r);
            first = false;
        }
        return builder.toString();
    }

    public ArrayList<ShopItem> getShopItems() {
        return shopItems;
    }

    public String getSubname() {
        return subname;
    }

    /**
     * Creates the list on first access so callers never receive null. The returned list is the
     * book's own, so changes to it change the book.
     */
    public ArrayList<Tag> getTags() {
        if (tags == null) {
            tags = new ArrayList<Tag>();
        }
        return tags;
    }

    public int getTodayShownCount() {
        return todayShownCount;
    }

    public String getTrailer() {
        return trailer;
    }

    /**
     * Always book, whatever the data.
     */
    public Type getType() {
        return Type.book;
    }

    public int getUser_author() {
        return user_author;
    }

    public int getYearOrig() {
        return yearOrig;
    }

    /**
     * True as soon as any release reports an audiobook; a null list counts as having none.
     */
    public boolean hasAudioBookRelease() {
        if (releases == null) return false;

        for (Release r : releases) {
            if (r.isAudiobook()) return true;
        }
        return false;
    }

    /**
     * Same scan as above, for e-book releases.
     */
    public boolean hasEBookRelease() {
        if (releases == null) return false;

        for (Release r : releases) {
            if (r.isEbook()) return true;
        }
        return false;
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }

    /**
     * A book counts as borrowed exactly when a Borrow object is attached.
     */
    public boolean isBorrowed() {
        return borrow != null;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public boolean isInWishlist() {
        return inWishlist;
    }

    /**
     * lockedData is split on a literal "|", escaped because split takes a regex, and only the
     * first segment is checked. "1|0" gives true, while "0|1" and "|1" give false. An empty string
     * splits into one empty segment, so it also gives false.
     */
    public boolean isLockedCategories() {
        if (lockedData == null) {
            return false;
        }

        String cpy = lockedData;
        String[] split = cpy.split("\\|");
        return (split[0] != null && split[0].equals("1"));
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * After replacing the list, it fills authorsAsString through getAuthorsAsString, which builds
     * the string from this list only when none is stored yet.
     */
    @JsonProperty("authors")
    public void setAuthors(ArrayList<Author> authors) {
        this.authors = authors;

        this.authorsAsString = getAuthorsAsString();
    }

    public void setAuthorsAsString(String authorsAsString) {
        this.authorsAsString = authorsAsString;
    }

    @JsonProperty("num_authors")
    public void setAuthorsCount(int authorsCount) {
        this.authorsCount = authorsCount;
    }

    @JsonProperty("booklist")
    public void setBooklist(int booklistId) {
        this.booklistId = booklistId;
    }

    @JsonProperty("borrow")
    public void setBorrow(Borrow borrow) {
        this.borrow = borrow;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    @JsonProperty("comparator_products")
    public void setComparatorProducts(ArrayList<ComparatorProduct> comparatorProducts) {
        this.comparatorProducts = comparatorProducts;
    }

    @JsonProperty("create_time")
    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("num_favourites")
    public void setFavouritesCount(int favouritesCount) {
        this.favouritesCount = favouritesCount;
    }

    @JsonProperty("num_followers")
    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    @JsonProperty("google_books")
    public void setGoogleBooks(String googleBooks) {
        this.googleBooks = googleBooks;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("num_library")
    public void setInLibraryCount(int inLibraryCount) {
        this.inLibraryCount = inLibraryCount;
    }

    @JsonProperty("num_queue")
    public void setInQueueCount(int inQueueCount) {
        this.inQueueCount = inQueueCount;
    }

    @JsonProperty("num_reading")
    public void setInReadingCount(int inReadingCount) {
        this.inReadingCount = inReadingCount;
    }

    public void setInWishlist(boolean inWishlist) {
        this.inWishlist = inWishlist;
    }

    /**
     * Jackson calls this for "is_in_wishlist". Only the exact string "1" means true; null or any
     * other value, including "yes", means false.
     */
    @JsonProperty("is_in_wishlist")
    private void setInWishlist(String wishlist) {
        if (wishlist != null && wishlist.equals("1")) {
            this.inWishlist = true;
        } else {
            this.inWishlist = false;
        }
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    /**
     * Takes the JSON number as an Integer so a missing value can be null; null and 0 give false,
     * and any other number gives true.
     */
    @JsonProperty("is_followed")
    public void setIsFollowed(Integer isFollowed) {
        this.isFollowed = (isFollowed != null && isFollowed != 0);
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * A null code leaves the current language untouched, which is ot by default. A code that is
     * not a Language constant falls back to ot instead of failing the parse.
     */
    @JsonProperty("lang")
    public void setLanguage(String lang) {
        if (lang != null) {
            try {
                this.language = Language.valueOf(lang);
            } catch (IllegalArgumentException e) {
                this.language = Language.ot;
            }
        }
    }

    public void setLockedData(String lockedData) {
        this.lockedData = lockedData;
    }

    public void setMyBooksId(int myBooksId) {
        this.myBooksId = myBooksId;
    }

    public void setMyBooksRelease(Release myBooksRelease) {
        this.myBooksRelease = myBooksRelease;
    }

    public void setMyBooksTime(int myBooksTime) {
        this.myBooksTime = myBooksTime;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("orig_name")
    public void setOrigName(String origName) {
        this.origName = origName;
    }

    /**
     * Only the exact string "yes" marks a photo; anything else, including null, clears the flag.
     */
    @JsonProperty("photo")
    public void setPhoto(String hasPhoto) {
        if ("yes".equals(hasPhoto)) {
            this.hasPhoto = true;
        } else {
            this.hasPhoto = false;
        }
    }

    @JsonProperty("num_photos")
    public void setPhotosCount(int photosCount) {
        this.photosCount = photosCount;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    @JsonProperty("rating")
    public void setRating(float rating) {
        this.rating = rating;
    }

    @JsonProperty("num_rating")
    public void setRatingsCount(int ratingsCount) {
        this.ratingsCount = ratingsCount;
    }

    @JsonProperty("num_readed")
    public void setReadedCount(int readedCount) {
        this.readedCount = readedCount;
    }

    public void setReadingProgress(ReadingProgress readingProgress) {
        this.readingProgress = readingProgress;
    }

    @JsonProperty("releases")
    public void setReleases(ArrayList<Release> releases) {
        this.releases = releases;
    }

    @JsonProperty("shop_items")
    public void setShopItems(ArrayList<ShopItem> shopItems) {
        this.shopItems = shopItems;
    }

    @JsonProperty("subname")
    public void setSubname(String subname) {
        this.subname = subname;
    }

    /**
     * Receives the JSON "tags" array.
     */
    @JsonProperty("tags")
    public void setTasgs(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    @JsonProperty("today_show")
    public void setTodayShownCount(int todayShowedCount) {
        this.todayShownCount = todayShowedCount;
    }

    @JsonProperty("trailer")
    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    /**
     * Any non-zero value makes the book editable.
     */
    @JsonProperty("is_user_editable")
    public void setUserEditable(int isUserEditable) {
        this.isEditable = isUserEditable != 0;
    }

    @JsonProperty("user_author")
    public void setUser_author(int user_author) {
        this.user_author = user_author;
    }

    @JsonProperty("orig_year")
    public void setYearOrig(int yearOrig) {
        this.yearOrig = yearOrig;
    }

    // Parcelable implementation

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Treats the argument as an ordinal of Language; it must lie within values(), or the array
     * access throws.
     */
    public void setLanguage(int language) {
        this.language = Language.values()[language];
    }

    public void setPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    /**
     * Writes the fields in the exact order readFromParcel reads them. Language is sent as its name
     * rather than its ordinal, and booleans as the ints 1 or 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(this.language.name());
        dest.writeString(name);
        dest.writeString(subname);
        dest.writeString(origName);
        dest.writeInt(authorsCount);
        dest.writeString(description);
        dest.writeFloat(rating);
        dest.writeInt(yearOrig);
        dest.writeString(googleBooks);
        dest.writeString(trailer);
        dest.writeInt(hasPhoto ? 1 : 0);
        dest.writeInt(photosCount);
        dest.writeInt(favouritesCount);
        dest.writeInt(readedCount);
        dest.writeInt(ratingsCount);
        dest.writeInt(inLibraryCount);
        dest.writeInt(inQueueCount);
        dest.writeInt(inReadingCount);
        dest.writeInt(todayShownCount);
        dest.writeInt(user_author);
        dest.writeInt(create_time);
        // Lists are written with writeList and read back into fresh lists, so a null list comes
        // back as an empty one.
        dest.writeList(authors);
        dest.writeString(authorsAsString);
        dest.writeList(releases);
        dest.writeList(categories);
        dest.writeInt(booklistId);
        dest.writeString(address);
        dest.writeInt(isFollowed ? 1 : 0);
        dest.writeInt(followersCount);
        dest.writeInt(isEditable ? 1 : 0);
        // borrow is written with the caller's flags, while the other nested parcelables use 0.
        dest.writeParcelable(borrow, flags);
        dest.writeList(tags);
        dest.writeParcelable(readingProgress, 0);
        // Pairs with createTypedArrayList(ShopItem.CREATOR) in readFromParcel, which restores a
        // null list as null.
        dest.writeTypedList(shopItems);
        dest.writeInt(inWishlist ? 1 : 0);
        dest.writeInt(myBooksTime);
        dest.writeInt(myBooksId);
        dest.writeParcelable(myBooksRelease, 0);
        dest.writeString(lockedData);
        dest.writeString(plot);
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readInt();
        // Reverses the name() written by writeToParcel.
        this.language = Language.valueOf(in.readString());
        this.name = in.readString();
        this.subname = in.readString();
        this.origName = in.readString();
        this.authorsCount = in.readInt();
        this.description = in.readString();
        this.rating = in.readFloat();
        this.yearOrig = in.readInt();
        this.googleBooks = in.readString();
        this.trailer = in.readString();
        this.hasPhoto = in.readInt() == 0 ? false : true;
        this.photosCount = in.readInt();
        this.favouritesCount = in.readInt();
        this.readedCount = in.readInt();
        this.ratingsCount = in.readInt();
        this.inLibraryCount = in.readInt();
        this.inQueueCount = in.readInt();
        this.inReadingCount = in.readInt();
        this.todayShownCount = in.readInt();
        this.user_author = in.readInt();
        this.create_time = in.readInt();
        // readList appends to an existing list, so each list is created before it is filled.
        this.authors = new ArrayList<Author>();
        in.readList(this.authors, Author.class.getClassLoader());
        this.authorsAsString = in.readString();
        this.releases = new ArrayList<Release>();
        in.readList(this.releases, Release.class.getClassLoader());
        this.categories = new ArrayList<Category>();
        in.readList(this.categories, Category.class.getClassLoader());
        this.booklistId = in.readInt();
        this.address = in.readString();
        this.isFollowed = in.readInt() != 0 ? true : false;
        this.followersCount = in.readInt();
        this.isEditable = in.readInt() != 0 ? true : false;
        this.borrow = in.readParcelable(Borrow.class.getClassLoader());
        this.tags = new ArrayList<Tag>();
        in.readList(tags, Tag.class.getClassLoader());
        this.readingProgress = in.readParcelable(ReadingProgress.class.getClassLoader());
        this.shopItems = in.createTypedArrayList(ShopItem.CREATOR);
        this.inWishlist = in.readInt() != 0;
        this.myBooksTime = in.readInt();
        this.myBooksId = in.readInt();
        this.myBooksRelease = in.readParcelable(Release.class.getClassLoader());
        this.lockedData = in.readString();
        this.plot = in.readString();
    }

    /**
     * Called only by CREATOR, to rebuild a book from a Parcel.
     */
    private Book(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Jackson and ORMLite create instances through this no-argument constructor before filling the
     * fields.
     */
    public Book() {
    }

    public void setUserEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Android finds this static field by name to rebuild books, and arrays of books, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Book> CREATOR = new Parcelable.Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel source) {
            return new Book(source);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };
}
