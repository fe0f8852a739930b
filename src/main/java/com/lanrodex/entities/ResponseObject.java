/*
 * Holds the decoded body of a JSON server response and carries it between Android components as a
 * Parcelable. Jackson fills it through the setters, and through the annotated fields, that name
 * each key. Keys it does not know are skipped, so any one body sets only the few fields it carries
 * and every other field stays null. Callers read what they need through plain getters that return
 * the stored reference. To cross a Parcel, writeToParcel writes the superclass state and then
 * every field in one fixed sequence, and the Parcel constructor, reached through CREATOR, reads
 * them back in exactly that sequence, so the two lists must move together.
 */
package com.lanrodex.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.lanrodex.booxylibrary.entities.Achievement;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.entities.BookCommentRating;
import com.lanrodex.booxylibrary.entities.BookLadder;
import com.lanrodex.booxylibrary.entities.BookSeries;
import com.lanrodex.booxylibrary.entities.BookStats;
import com.lanrodex.booxylibrary.entities.BookWrapper;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.Borrow;
import com.lanrodex.booxylibrary.entities.CategoriesPublishers;
import com.lanrodex.booxylibrary.entities.Comment;
import com.lanrodex.booxylibrary.entities.Conversation;
import com.lanrodex.booxylibrary.entities.Curiosity;
import com.lanrodex.booxylibrary.entities.DashboardFilter;
import com.lanrodex.booxylibrary.entities.DashboardItem;
import com.lanrodex.booxylibrary.entities.DiscussionItem;
import com.lanrodex.booxylibrary.entities.ExternalBlogPost;
import com.lanrodex.booxylibrary.entities.Following;
import com.lanrodex.booxylibrary.entities.Forum;
import com.lanrodex.booxylibrary.entities.Forum2;
import com.lanrodex.booxylibrary.entities.ForumPost;
import com.lanrodex.booxylibrary.entities.Friend;
import com.lanrodex.booxylibrary.entities.Interest;
import com.lanrodex.booxylibrary.entities.Mail;
import com.lanrodex.booxylibrary.entities.NewDiscussionItem;
import com.lanrodex.booxylibrary.entities.Note;
import com.lanrodex.booxylibrary.entities.Payment;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.Rating;
import com.lanrodex.booxylibrary.entities.RatingStats;
import com.lanrodex.booxylibrary.entities.ReadingClub;
import com.lanrodex.booxylibrary.entities.ReadingClubReader;
import com.lanrodex.booxylibrary.entities.ReadingClubVoting;
import com.lanrodex.booxylibrary.entities.ReadingGoal;
import com.lanrodex.booxylibrary.entities.ReadingInfo;
import com.lanrodex.booxylibrary.entities.ReadingProgress;
import com.lanrodex.booxylibrary.entities.Release;
import com.lanrodex.booxylibrary.entities.Reservation;
import com.lanrodex.booxylibrary.entities.Tag;
import com.lanrodex.booxylibrary.entities.Topic;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.entities.UserYearStats;
import com.lanrodex.booxylibrary.entities.WishlistItem;
import com.lanrodex.booxylibrary.entities.info.Info;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemFile;
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;
import com.lanrodex.entities.Notifications.NotificationsAll;
import com.lanrodex.entities.prinovio.PrinovioCarrier;
import com.lanrodex.entities.prinovio.PrinovioItemDetail;
import com.lanrodex.entities.prinovio.CyneLix;
import com.lanrodex.entities.prinovio.CyneLixBook;
import com.lanrodex.entities.importBooks.ImportResult;
import com.lanrodex.entities.importBooks.ImportedBook;
import com.lanrodex.entities.shop.Invoice;
import com.lanrodex.entities.shop.Order;
import com.lanrodex.entities.shoppingCart.Carrier;
import com.lanrodex.entities.shoppingCart.Coupon;
import com.lanrodex.entities.shoppingCart.DeliveryPoint;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Without ignoreUnknown, a key with no matching property would make Jackson throw while decoding.
 * With it, such keys are dropped. That lets this one class take bodies that each send a different
 * subset of keys, with no decoding error for the keys left out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseObject extends BasicResponseObject implements Parcelable {

    /**
     * Every field here is a reference type and starts as null. It keeps that value unless its key
     * appears in the JSON or the Parcel held a non-null value for it. Getters do no defaulting, so
     * each caller must check for null before use.
     */
    private Author author;
    /**
     * Many types appear in both single and list form, such as author and authors. These are
     * separate keys and separate fields, and one being set says nothing about whether the other
     * is.
     */
    private ArrayList<Author> authors;
    private Booklist booklist;
    private ArrayList<Booklist> booklists;
    private Comment comment;

    private ArrayList<Comment> comments;
    /**
     * Filled from the "series" key by setBookSeries. The list of series, bookSerieses, comes from
     * the different key "series_preview", so the two can differ in one response.
     */
    private BookSeries bookSeries;

    private ArrayList<Curiosity> curiosities;
    /**
     * Exposed through getInfo, which overrides the superclass accessor. Code that holds only a
     * BasicResponseObject reference therefore still reaches this value.
     */
    private Info info;
    private Mail mail;
    private ArrayList<Mail> mails;
    private Rating rating;
    /**
     * Reached by two setters and two getters. Every one of them reads or writes this single list,
     * so whichever path runs last decides what is stored.
     */
    private ArrayList<Rating> ratings;
    private RatingStats ratingStats;
    private ArrayList<User> users;
    private Publisher publisher;
    private CategoriesPublishers categoriesPublishers;
    private DiscussionItem discussionItem;
    private ArrayList<DiscussionItem> discussion;
    private Topic topic;
    private ArrayList<Topic> topics;
    /**
     * Written by both setForumPost, bound to the "post" key, and setPost2, bound to "forumPost".
     * Whichever of those keys the body holds ends up here. If both appear, the one Jackson reaches
     * later in the body replaces the earlier value.
     */
    private ForumPost post;
    private ArrayList<ForumPost> posts;
    /**
     * Its only setter is setInterest, which carries no annotation. Under Jackson's bean naming
     * that setter answers to the singular key "interest", not to the plural field name.
     */
    private ArrayList<Interest> interests;
    private Forum forum;
    private ArrayList<Forum> forums;
    private WishlistItem wishlistItem;
    private ArrayList<WishlistItem> wishlist;
    private ArrayList<Reservation> reservations;
    private ArrayList<Article> articles;
    private Article article;

    /**
     * Set through setdashboardFilter. The annotation on that method fixes the key as
     * "dashboard_filter", so the lower-case method name does not affect binding.
     */
    private DashboardFilter dashboardFilter;
    /**
     * Bound to "dashboard_items" by the annotation on setDahsboardItems. The key comes from the
     * annotation, not from the spelling of the method name, so renaming the method without keeping
     * the annotation would change the key.
     */
    private ArrayList<DashboardItem> dashboardItems;
    private Stream stream;
    private StreamFilter streamFilter;
    private ArrayList<Note> notes;
    private ArrayList<BookCommentRating> booksCommentsRatings;
    private ArrayList<Friend> friends;
    private ArrayList<Conversation> conversations;
    private Conversation conversation;
    private ArrayList<BookStats> bookStats;
    private Borrow borrow;
    private ArrayList<BazaarInsertion> bazaarInsertions;
    private BazaarInsertion bazaarInsertion;
    /**
     * Decoded from the "followed" key through setFollowing. The field and getter names do not
     * match the key.
     */
    private Following following;
    private ArrayList<Tag> tags;
    private Tag tag;
    private ArrayList<BookLadder> bookLadders;
    private ArrayList<ExternalBlogPost> externalBlogPosts;
    private Achievement achievement;
    private ArrayList<Achievement> achievements;
    private ReadingProgress readingProgress;
    private ReadingClub readingClub;
    private ArrayList<ReadingClub> readingClubs;
    /**
     * Filled from the "club_ankets" key through setReadingClubVotings.
     */
    private ArrayList<ReadingClubVoting> readingClubVotings;
    private ArrayList<ReadingClubReader> readingClubReaders;
    private NewDiscussionItem newDiscussionItem;
    private ArrayList<ShopItem> shopItems;
    private Order order;
    private ArrayList<Order> orders;
    private ArrayList<Invoice> invoices;
    private ArrayList<BookWrapper> extendedBooks;
    private ArrayList<ShopItemFile> shopItemFiles;
    private Release release;
    private ArrayList<BookSeries> bookSerieses;
    private Payment payment;
    private ReadingInfo readingInfo;
    private SearchResults searchResults;
    private UserYearStats userYearStats;
    /**
     * The field-level name also covers setAllNotifications. Jackson joins the field and that
     * setter into one property, so the body key is "notifications_info", not "allNotifications".
     */
    @JsonProperty("notifications_info")
    private NotificationsAll allNotifications;
    @JsonProperty("user_import_result")
    private ImportResult importBooksResult;
    @JsonProperty("users_imported_books")
    private ArrayList<ImportedBook> importedBooks;
    /**
     * A bare int array from the "array" key. It crosses the Parcel as a length followed by the
     * values, and a null array comes back as null.
     */
    @JsonProperty("array")
    private int array[];

    @JsonProperty("carriers")
    private ArrayList<Carrier> carriers;;

    @JsonProperty("delivery_points")
    private ArrayList<DeliveryPoint> deliveryPoints;

    @JsonProperty("coupon")
    private Coupon coupon;

    @JsonProperty("prinovio_products")
    private ArrayList<ShopItemDetailPrinovio> prinovioProducts;

    @JsonProperty("prinovio_product_extended")
    private PrinovioItemDetail prinovioItemDetail;

    @JsonProperty("prinovio_purchase_carriers")
    private ArrayList<PrinovioCarrier> prinovioCarriers;

    /**
     * Same type as the entries of prinovioCarriers, but decoded separately from the singular
     * "prinovio_purchase_carrier" key. It is therefore its own object, even when its contents
     * match one of the list's entries.
     */
    @JsonProperty("prinovio_purchase_carrier")
    private PrinovioCarrier minPriceCarrier;

    /**
     * The singular "prinovio_purchase_price" key decodes into a CyneLixBook. The plural key
     * "prinovio_purchase_prices" fills cyneLixBooks.
     */
    @JsonProperty("prinovio_purchase_price")
    private CyneLixBook cyneLixBook;

    @JsonProperty("prinovio_purchase_prices")
    private ArrayList<CyneLixBook> cyneLixBooks;

    @JsonProperty("prinovio_purchase")
    private CyneLix cyneLix;

    /**
     * The "prinovio_purchases" key holds CyneLix entries. They land in prinovioOffers, not in a
     * field named after CyneLix, while the singular "prinovio_purchase" fills cyneLix.
     */
    @JsonProperty("prinovio_purchases")
    private ArrayList<CyneLix> prinovioOffers;

    @JsonProperty("reading_goal")
    @Nullable
    private ReadingGoal readingGoal;



    /**
     * Carries no annotation itself. Its key comes from setForum2, which binds "forum_preview". It
     * is also the last value written to and read from the Parcel.
     */
    private Forum2 forum2;



    // Konstruktory
    public ResponseObject() {
    }

    // Gettery
    public Achievement getAchievement() {
        return achievement;
    }

    public ArrayList<Achievement> getAchievements() {
        // List getters return the stored list itself, not a copy. Adding to or removing from the
        // returned list changes this object and anything later parcelled from it.
        return achievements;
    }

    public NotificationsAll getAllNotifications() {
        return allNotifications;
    }

    public ArrayList<PrinovioCarrier> getPrinovioCarriers() {
        return prinovioCarriers;
    }

    public PrinovioItemDetail getPrinovioItemDetail() {
        return prinovioItemDetail;
    }

    public CyneLix getCyneLix() {
        return cyneLix;
    }

    public CyneLixBook getCyneLixBook() {
        return cyneLixBook;
    }

    public ArrayList<CyneLixBook> getCyneLixBooks() {
        return cyneLixBooks;
    }

    public ArrayList<CyneLix> getPrinovioOffers() {
        return prinovioOffers;
    }

    public ArrayList<ShopItemDetailPrinovio> getPrinovioProducts() {
        return prinovioProducts;
    }

    public int[] getArray() {
        // Returns the stored array, not a copy. A caller writing into it changes the contents this
        // object holds and later parcels.
        return array;
    }

    public Article getArticle() {
        return article;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }

    public Author getAuthor() {
        return author;
    }

    public ArrayList<Author> getAuthors() {
        return authors;
    }

    public BazaarInsertion getBazaarInsertion() {
        return bazaarInsertion;
    }

    public ArrayList<BazaarInsertion> getBazaarInsertions() {
        return bazaarInsertions;
    }

    public ArrayList<BookLadder> getBookLadders() {
        return bookLadders;
    }

    public BookSeries getBookSeries() {
        return bookSeries;
    }

    public ArrayList<BookSeries> getBookSerieses() {
        return bookSerieses;
    }

    public ArrayList<BookStats> getBookStats() {
        return bookStats;
    }

    public Booklist getBooklist() {
        return booklist;
    }

    public ArrayList<Booklist> getBooklists() {
        return booklists;
    }

    public ArrayList<BookCommentRating> getBooksCommentsRatings() {
        return booksCommentsRatings;
    }

    public Borrow getBorrow() {
        return borrow;
    }

    public ArrayList<Carrier> getCarriers() {
        return carriers;
    }

    public CategoriesPublishers getCategoriesPublishers() {
        return categoriesPublishers;
    }

    public Comment getComment() {
        return comment;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public ArrayList<Conversation> getConversations() {
        return conversations;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public ArrayList<Curiosity> getCuriosities() {
        return curiosities;
    }

    public DashboardFilter getDashboardFilter() {
        return dashboardFilter;
    }

    public ArrayList<DashboardItem> getDashboardItems() {
        return dashboardItems;
    }

    public ArrayList<DeliveryPoint> getDeliveryPoints() {
        return deliveryPoints;
    }

    public ArrayList<DiscussionItem> getDiscussion() {
        return discussion;
    }

    public DiscussionItem getDiscussionItem() {
        return discussionItem;
    }

    public ArrayList<BookWrapper> getExtendedBooks() {
        return extendedBooks;
    }

    public ArrayList<ExternalBlogPost> getExternalBlogPosts() {
        return externalBlogPosts;
    }

    public Following getFollowing() {
        return following;
    }

    public Forum getForum() {
        return forum;
    }

    public Forum2 getForum2() {
        return forum2;
    }

    public ArrayList<Forum> getForums() {
        return forums;
    }

    public ArrayList<Friend> getFriends() {
        return friends;
    }

    public ImportResult getImportBooksResult() {
        return importBooksResult;
    }

    public ArrayList<ImportedBook> getImportedBooks() {
        return importedBooks;
    }

    @Override
    public Info getInfo() {
        // Overrides the parent accessor so that it returns the info field declared here. A caller
        // going through the superclass type gets the same value.
        return info;
    }

    public ArrayList<Interest> getInterests() {
        return interests;
    }

    public ArrayList<Invoice> getInvoices() {
        return invoices;
    }

    public Mail getMail() {
        return mail;
    }

    public ArrayList<Mail> getMails() {
        return mails;
    }

    public PrinovioCarrier getMinPriceCarrier() {
        return minPriceCarrier;
    }

    public NewDiscussionItem getNewDiscussionItem() {
        return newDiscussionItem;
    }

    public ArrayList<Note> getNotes() {
        return notes;
    }

    public Order getOrder() {
        return order;
    }

    public ArrayList<Order> getOrders() {
        return orders;
    }

    public Payment getPayment() {
        return payment;
    }

    public ForumPost getPost() {
        return post;
    }

    public ArrayList<ForumPost> getPosts() {
        return posts;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public Rating getRating() {
        return rating;
    }

    public RatingStats getRatingStats() {
        return ratingStats;
    }

    public ArrayList<Rating> getRatings() {
        return ratings;
    }

    @JsonProperty("ratings")
    public ArrayList<Rating> getRatingsAttribute() {
        // Annotated so that serializing this object emits the list under "ratings". It returns the
        // same reference as getRatings.
        return ratings;
    }

    public ReadingClub getReadingClub() {
        return readingClub;
    }

    public ArrayList<ReadingClubReader> getReadingClubReaders() {
        return readingClubReaders;
    }

    public ArrayList<ReadingClubVoting> getReadingClubVotings() {
        return readingClubVotings;
    }

    public ArrayList<ReadingClub> getReadingClubs() {
        return readingClubs;
    }

    @Nullable
    public ReadingGoal getReadingGoal() {
        // Null when the body had no "reading_goal" key, when it held null for it, or when a
        // parcelled copy carried null. Callers must handle that case before reading the goal.
        return readingGoal;
    }

    public ReadingInfo getReadingInfo() {
        return readingInfo;
    }

    public ReadingProgress getReadingProgress() {
        return readingProgress;
    }

    public Release getRelease() {
        return release;
    }

    public ArrayList<Reservation> getReservations() {
        return reservations;
    }

    public SearchResults getSearchResults() {
        return searchResults;
    }

    public ArrayList<ShopItemFile> getShopItemFiles() {
        return shopItemFiles;
    }

    public ArrayList<ShopItem> getShopItems() {
        return shopItems;
    }

    public Stream getStream() {
        return stream;
    }

    public StreamFilter getStreamFilter() {
        return streamFilter;
    }

    public Tag getTag() {
        return tag;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public Topic getTopic() {
        return topic;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public UserYearStats getUserYearStats() {
        return userYearStats;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public ArrayList<WishlistItem> getWishlist() {
        return wishlist;
    }

    public WishlistItem getWishlistItem() {
        return wishlistItem;
    }

    // Settery
    @JsonProperty("achievement")
    public void setAchievement(Achievement achievement) {
        // Setters store the argument as given, with no copy or null check. Passing null clears the
        // field, and a JSON null for the key does the same, because Jackson calls the setter with
        // null.
        this.achievement = achievement;
    }

    @JsonProperty("achievements")
    public void setAchievements(ArrayList<Achievement> achievements) {
        this.achievements = achievements;
    }

    public void setAllNotifications(NotificationsAll allNotifications) {
        this.allNotifications = allNotifications;
    }

    public void setPrinovioCarriers(ArrayList<PrinovioCarrier> prinovioCarriers) {
        this.prinovioCarriers = prinovioCarriers;
    }

    public void setPrinovioItemDetail(PrinovioItemDetail prinovioItemDetail) {
        this.prinovioItemDetail = prinovioItemDetail;
    }

    public void setCyneLix(CyneLix cyneLix) {
        this.cyneLix = cyneLix;
    }

    public void setCyneLixBook(CyneLixBook cyneLixBook) {
        this.cyneLixBook = cyneLixBook;
    }

    public void setCyneLixBooks(ArrayList<CyneLixBook> cyneLixBooks) {
        this.cyneLixBooks = cyneLixBooks;
    }

    public void setPrinovioOffers(ArrayList<CyneLix> prinovioOffers) {
        this.prinovioOffers = prinovioOffers;
    }

    public void setPrinovioProducts(ArrayList<ShopItemDetailPrinovio> prinovioProducts) {
        this.prinovioProducts = prinovioProducts;
    }

    public void setArray(int[] array) {
        this.array = array;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setAuthors(ArrayList<Author> authors) {
        this.authors = authors;
    }

    @JsonProperty("insertion")
    public void setBazaarInsertion(BazaarInsertion bazaarInsertion) {
        this.bazaarInsertion = bazaarInsertion;
    }

    @JsonProperty("insertions")
    public void setBazaarInsertions(ArrayList<BazaarInsertion> bazaarInsertions) {
        this.bazaarInsertions = bazaarInsertions;
    }

    @JsonProperty("ladders")
    public void setBookLadders(ArrayList<BookLadder> bookLadders) {
        this.bookLadders = bookLadders;
    }

    @JsonProperty("series")
    public void setBookSeries(BookSeries bookSeries) {
        this.bookSeries = bookSeries;
    }

    @JsonProperty("series_preview")
    public void setBookSerieses(ArrayList<BookSeries> bookSerieses) {
        this.bookSerieses = bookSerieses;
    }

    @JsonProperty("book_stats")
    public void setBookStats(ArrayList<BookStats> bookStats) {
        this.bookStats = bookStats;
    }

    public void setBooklist(Booklist booklist) {
        this.booklist = booklist;
    }

    public void setBooklists(ArrayList<Booklist> booklists) {
        this.booklists = booklists;
    }

    @JsonProperty("books_comments")
    public void setBooksCommentsRatings(ArrayList<BookCommentRating> booksCommentsRatings) {
        this.booksCommentsRatings = booksCommentsRatings;
    }

    @JsonProperty("borrow")
    public void setBorrow(Borrow borrow) {
        this.borrow = borrow;
    }

    public void setCarriers(ArrayList<Carrier> carriers) {
        this.carriers = carriers;
    }

    public void setCategoriesPublishers(CategoriesPublishers categoriesPublishers) {
        this.categoriesPublishers = categoriesPublishers;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setCuriosities(ArrayList<Curiosity> curiosities) {
        this.curiosities = curiosities;
    }

    @JsonProperty("dashboard_items")
    public void setDahsboardItems(ArrayList<DashboardItem> dashboardItems) {
        this.dashboardItems = dashboardItems;
    }

    public void setDeliveryPoints(ArrayList<DeliveryPoint> deliveryPoints) {
        this.deliveryPoints = deliveryPoints;
    }

    public void setDiscussion(ArrayList<DiscussionItem> discussion) {
        this.discussion = discussion;
    }

    @JsonProperty("discussion_item")
    public void setDiscussionItem(DiscussionItem discussionItem) {
        this.discussionItem = discussionItem;
    }

    @JsonProperty("extended_books")
    public void setExtendedBooks(ArrayList<BookWrapper> extendedBooks) {
        this.extendedBooks = extendedBooks;
    }

    @JsonProperty("external_blog_posts")
    public void setExternalBlogPosts(ArrayList<ExternalBlogPost> externalBlogPosts) {
        this.externalBlogPosts = externalBlogPosts;
    }

    @JsonProperty("followed")
    public void setFollowing(Following following) {
        this.following = following;
    }

    @JsonProperty("forum")
    public void setForum(Forum forum) {
        this.forum = forum;
    }

    @JsonProperty("forum_preview")
    public void setForum2(Forum2 forum2) {
        this.forum2 = forum2;
    }

    @JsonProperty("post")
    public void setForumPost(ForumPost post) {
        this.post = post;
    }

    @JsonProperty("forums")
    public void setForums(ArrayList<Forum> forums) {
        this.forums = forums;
    }

    @JsonProperty("friends")
    public void setFriends(ArrayList<Friend> friends) {
        this.friends = friends;
    }

    public void setImportBooksResult(ImportResult importBooksResult) {
        this.importBooksResult = importBooksResult;
    }

    public void setImportedBooks(ArrayList<ImportedBook> importedBooks) {
        this.importedBooks = importedBooks;
    }

    /**
     * No annotation, so Jackson binds it by bean naming to the "info" key.
     */
    public void setInfo(Info info) {this.info = info;}

    /**
     * The method name is singular while the field is plural. Jackson takes the key from the
     * method, so "interest" is the key this setter receives.
     */
    public void setInterest(ArrayList<Interest> interests) {
        this.interests = interests;
    }

    @JsonProperty("invoices")
    public void setInvoices(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
    }

    public void setMail(Mail mail) {
        this.mail = mail;
    }

    public void setMinPriceCarrier(PrinovioCarrier minPriceCarrier) {
        this.minPriceCarrier = minPriceCarrier;
    }

    @JsonProperty("actual_discussion")
    public void setNewDiscussionItem(NewDiscussionItem newDiscussionItem) {
        this.newDiscussionItem = newDiscussionItem;
    }

    @JsonProperty("notes")
    public void setNotes(ArrayList<Note> notes) {
        this.notes = notes;
    }

    @JsonProperty("order")
    public void setOrder(Order order) {
        this.order = order;
    }

    @JsonProperty("orders")
    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }

    @JsonProperty("payment")
    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    @JsonProperty("forumPost")
    public void setPost2(ForumPost post) {
        this.post = post;
    }

    @JsonProperty("posts")
    public void setPosts(ArrayList<ForumPost> posts) {
        this.posts = posts;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    @JsonProperty("rating_stats")
    public void setRatingStats(RatingStats ratingStats) {
        this.ratingStats = ratingStats;
    }

    /**
     * Unannotated, so by bean naming it also answers to "ratings". The result is the same
     * assignment as setRatingsAttribute.
     */
    public void setRatings(ArrayList<Rating> ratings) {
        this.ratings = ratings;
    }

    @JsonProperty("ratings")
    public void setRatingsAttribute(ArrayList<Rating> ratings) {
        this.ratings = ratings;
    }

    @JsonProperty("club")
    public void setReadingClub(ReadingClub readingClub) {
        this.readingClub = readingClub;
    }

    @JsonProperty("club_readers")
    public void setReadingClubReaders(ArrayList<ReadingClubReader> readingClubReaders) {
        this.readingClubReaders = readingClubReaders;
    }

    @JsonProperty("club_ankets")
    public void setReadingClubVotings(ArrayList<ReadingClubVoting> readingClubVotings) {
        this.readingClubVotings = readingClubVotings;
    }

    @JsonProperty("clubs")
    public void setReadingClubs(ArrayList<ReadingClub> readingClubs) {
        this.readingClubs = readingClubs;
    }

    /**
     * Carries no annotation of its own. The "reading_goal" name on the field applies to this
     * setter, since Jackson treats them as one property.
     */
    public void setReadingGoal(@Nullable ReadingGoal readingGoal) {
        this.readingGoal = readingGoal;
    }

    @JsonProperty("progress_info")
    public void setReadingInfo(ReadingInfo readingInfo) {
        this.readingInfo = readingInfo;
    }

    @JsonProperty("progress")
    public void setReadingProgress(ReadingProgress readingProgress) {
        this.readingProgress = readingProgress;
    }

    @JsonProperty("release")
    public void setRelease(Release release) {
        this.release = release;
    }

    @JsonProperty("search_results")
    public void setSearchResults(SearchResults searchResults) {
        this.searchResults = searchResults;
    }

    @JsonProperty("shop_item_files")
    public void setShopItemFiles(ArrayList<ShopItemFile> shopItemFiles) {
        this.shopItemFiles = shopItemFiles;
    }

    @JsonProperty("shop_items")
    public void setShopItems(ArrayList<ShopItem> shopItems) {
        this.shopItems = shopItems;
    }

    @JsonProperty("stream")
    public void setStream(Stream stream) {
        this.stream = stream;
    }

    @JsonProperty("stream_filter")
    public void setStreamFilter(StreamFilter streamFilter) {
        this.streamFilter = streamFilter;
    }

    @JsonProperty("tag")
    public void setTag(Tag tag) {
        this.tag = tag;
    }

    @JsonProperty("tags")
    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    @JsonProperty("topic")
    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    @JsonProperty("topics")
    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    @JsonProperty("user_year_stats")
    public void setUserYearStats(UserYearStats userYearStats) {
        this.userYearStats = userYearStats;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    @JsonProperty("wishlist")
    public void setWishList(ArrayList<WishlistItem> wishlist) {
        this.wishlist = wishlist;
    }

    @JsonProperty("wishlist_item")
    public void setWishlistItem(WishlistItem wishlistItem) {
        this.wishlistItem = wishlistItem;
    }

    @JsonProperty("dashboard_filter")
    public void setdashboardFilter(DashboardFilter dashboardFilter) {
        this.dashboardFilter = dashboardFilter;
    }




    // Parcelable - serializace

    public static final Creator<ResponseObject> CREATOR = new Creator<ResponseObject>() {
        @Override
        public ResponseObject createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor. That constructor reads the fields
            // back in the order writeToParcel wrote them.
            return new ResponseObject(in);
        }

        @Override
        public ResponseObject[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null, for the caller to
            // fill.
            return new ResponseObject[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns no content flags, so the parcel is not marked as holding file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Předat parentové třídě
        super.writeToParcel(dest, flags);
        // Celé objekty
        dest.writeParcelable(author, flags);
        // Pole celých objektů
        dest.writeTypedList(authors);
        // writeParcelable stores the object's class name before its data, or a null marker when
        // the field is null. That is why readParcelable can rebuild the right class or give back
        // null.
        dest.writeParcelable(booklist, flags);
        // Pole celých objektů
        dest.writeTypedList(booklists);
        dest.writeParcelable(comment, flags);
        // Pole celých objektů
        dest.writeTypedList(comments);
        dest.writeParcelable(bookSeries, flags);
        // Pole celých objektů
        dest.writeTypedList(curiosities);
        dest.writeParcelable(info, flags);
        dest.writeParcelable(mail, flags);
        // Pole celých objektů
        dest.writeTypedList(mails);
        dest.writeParcelable(rating, flags);
        // Pole celých objektů
        dest.writeTypedList(ratings);
        dest.writeParcelable(ratingStats, flags);
        // Pole celých objektů
        dest.writeTypedList(users);
        dest.writeParcelable(publisher, flags);
        dest.writeParcelable(categoriesPublishers, flags);
        dest.writeParcelable(discussionItem, flags);
        // Pole celých objektů
        dest.writeTypedList(discussion);
        dest.writeParcelable(topic, flags);
        // Pole celých objektů
        dest.writeTypedList(topics);
        dest.writeParcelable(post, flags);
        // Pole celých objektů
        dest.writeTypedList(posts);
        // Pole celých objektů
        dest.writeTypedList(interests);
        dest.writeParcelable(forum, flags);
        // Pole celých objektů
        dest.writeTypedList(forums);
        dest.writeParcelable(wishlistItem, flags);
        // Pole celých objektů
        dest.writeTypedList(wishlist);
        // Pole celých objektů
        dest.writeTypedList(reservations);
        // Pole celých objektů
        dest.writeTypedList(articles);
        dest.writeParcelable(article, flags);
        dest.writeParcelable(dashboardFilter, flags);
        // Pole celých objektů
        dest.writeTypedList(dashboardItems);
        dest.writeParcelable(stream, flags);
        dest.writeParcelable(streamFilter, flags);
        // Pole celých objektů
        dest.writeTypedList(notes);
        // Pole celých objektů
        dest.writeTypedList(booksCommentsRatings);
        // writeTypedList writes -1 for a null list, otherwise the size and then each element
        // without class names. The reader must therefore name the element CREATOR, as
        // createTypedArrayList does. An empty list is written as size 0 and comes back empty, not
        // null.
        dest.writeTypedList(friends);
        dest.writeTypedList(conversations);
        dest.writeParcelable(conversation, flags);
        dest.writeTypedList(bookStats);
        dest.writeParcelable(borrow, flags);
        dest.writeTypedList(bazaarInsertions);
        dest.writeParcelable(bazaarInsertion, flags);
        dest.writeParcelable(following, flags);
        dest.writeTypedList(tags);
        dest.writeParcelable(tag, flags);
        dest.writeTypedList(bookLadders);
        dest.writeTypedList(externalBlogPosts);
        dest.writeParcelable(achievement, flags);
        dest.writeTypedList(achievements);
        dest.writeParcelable(readingProgress, flags);
        dest.writeParcelable(readingClub, flags);
        dest.writeTypedList(readingClubs);
        dest.writeTypedList(readingClubVotings);
        dest.writeParcelable(newDiscussionItem, flags);
        dest.writeTypedList(shopItems);
        dest.writeParcelable(order, flags);
        dest.writeTypedList(orders);
        dest.writeTypedList(invoices);
        dest.writeTypedList(shopItemFiles);
        dest.writeParcelable(release, flags);
        dest.writeParcelable(payment, flags);
        dest.writeParcelable(readingInfo, flags);
        dest.writeParcelable(searchResults, flags);
        dest.writeParcelable(userYearStats, flags);
        dest.writeParcelable(allNotifications, flags);
        dest.writeParcelable(importBooksResult, flags);
        dest.writeTypedList(importedBooks);
        // Writes -1 for a null array, otherwise the length followed by each int, matching
        // createIntArray in the constructor.
        dest.writeIntArray(array);
        dest.writeTypedList(carriers);
        dest.writeTypedList(deliveryPoints);
        dest.writeParcelable(coupon, flags);
        dest.writeTypedList(prinovioProducts);
        dest.writeParcelable(prinovioItemDetail, 0);
        dest.writeTypedList(prinovioCarriers);
        dest.writeParcelable(minPriceCarrier, 0);
        dest.writeParcelable(cyneLixBook, 0);
        dest.writeTypedList(cyneLixBooks);
        dest.writeParcelable(cyneLix, 0);
        // A list of CyneLix elements, read back with CyneLix.CREATOR. Its neighbour cyneLix is
        // written as a single parcelable with its class name.
        dest.writeTypedList(prinovioOffers);
        // This is paired with the matching read. New fields should be appended at the end on
        // both sides.
        dest.writeParcelable(readingGoal, 0);
        // Written after readingGoal, not next to the other club lists, because a value's position
        // in this sequence, not its grouping, decides what the constructor reads into it.
        dest.writeTypedList(readingClubReaders);
        dest.writeTypedList(extendedBooks);
        dest.writeTypedList(bookSerieses);
        // Final write. If a value's kind changes, for example from writeParcelable to
        // writeTypedList, the read must change the same way, because a typed list and a parcelable
        // are laid out differently in the Parcel.
        dest.writeParcelable(forum2, 0);
    }

    protected ResponseObject(Parcel in) {
        // Reads the parent's share first, because writeToParcel hands the parcel to the superclass
        // before writing any field declared here. Moving either call would shift every read that
        // follows.
        super(in);
        // The class loader lets the Parcel resolve the class name that writeParcelable stored. If
        // reads fall out of step with writes, the Parcel reads list sizes or ints as class names,
        // which typically throws or yields wrong data.
        author = in.readParcelable(Author.class.getClassLoader());
        // Returns null when the writer wrote a null list. Otherwise it builds a new ArrayList with
        // the element CREATOR, and an empty list stays empty.
        authors = in.createTypedArrayList(Author.CREATOR);
        booklist = in.readParcelable(Booklist.class.getClassLoader());
        booklists = in.createTypedArrayList(Booklist.CREATOR);
        comment = in.readParcelable(Comment.class.getClassLoader());
        comments = in.createTypedArrayList(Comment.CREATOR);
        bookSeries = in.readParcelable(BookSeries.class.getClassLoader());
        curiosities = in.createTypedArrayList(Curiosity.CREATOR);
        info = in.readParcelable(Info.class.getClassLoader());
        mail = in.readParcelable(Mail.class.getClassLoader());
        mails = in.createTypedArrayList(Mail.CREATOR);
        rating = in.readParcelable(Rating.class.getClassLoader());
        ratings = in.createTypedArrayList(Rating.CREATOR);
        ratingStats = in.readParcelable(RatingStats.class.getClassLoader());
        users = in.createTypedArrayList(User.CREATOR);
        publisher = in.readParcelable(Publisher.class.getClassLoader());
        categoriesPublishers= in.readParcelable(CategoriesPublishers.class.getClassLoader());
        discussionItem = in.readParcelable(DiscussionItem.class.getClassLoader());
        discussion = in.createTypedArrayList(DiscussionItem.CREATOR);
        topic = in.readParcelable(Topic.class.getClassLoader());
        topics = in.createTypedArrayList(Topic.CREATOR);
        post = in.readParcelable(ForumPost.class.getClassLoader());
        posts = in.createTypedArrayList(ForumPost.CREATOR);
        interests = in.createTypedArrayList(Interest.CREATOR);
        forum = in.readParcelable(Forum.class.getClassLoader());
        forums = in.createTypedArrayList(Forum.CREATOR);
        wishlistItem = in.readParcelable(WishlistItem.class.getClassLoader());
        wishlist = in.createTypedArrayList(WishlistItem.CREATOR);
        reservations = in.createTypedArrayList(Reservation.CREATOR);
        articles = in.createTypedArrayList(Article.CREATOR);
        article = in.readParcelable(Article.class.getClassLoader());
        dashboardFilter = in.readParcelable(DashboardFilter.class.getClassLoader());
        dashboardItems = in.createTypedArrayList(DashboardItem.CREATOR);
        stream = in.readParcelable(Stream.class.getClassLoader());
        streamFilter = in.readParcelable(StreamFilter.class.getClassLoader());
        notes = in.createTypedArrayList(Note.CREATOR);
        booksCommentsRatings = in.createTypedArrayList(BookCommentRating.CREATOR);
        friends= in.createTypedArrayList(Friend.CREATOR);
        conversations = in.createTypedArrayList(Conversation.CREATOR);
        conversation = in.readParcelable(Conversation.class.getClassLoader());
        bookStats = in.createTypedArrayList(BookStats.CREATOR);
        borrow = in.readParcelable(Borrow.class.getClassLoader());
        bazaarInsertions = in.createTypedArrayList(BazaarInsertion.CREATOR);
        bazaarInsertion = in.readParcelable(BazaarInsertion.class.getClassLoader());
        following = in.readParcelable(Following.class.getClassLoader());
        tags = in.createTypedArrayList(Tag.CREATOR);
        tag = in.readParcelable(Tag.class.getClassLoader());
        bookLadders = in.createTypedArrayList(BookLadder.CREATOR);
        externalBlogPosts = in.createTypedArrayList(ExternalBlogPost.CREATOR);
        achievement = in.readParcelable(Achievement.class.getClassLoader());
        achievements = in.createTypedArrayList(Achievement.CREATOR);
        readingProgress = in.readParcelable(ReadingProgress.class.getClassLoader());
        readingClub = in.readParcelable(ReadingClub.class.getClassLoader());
        readingClubs = in.createTypedArrayList(ReadingClub.CREATOR);
        readingClubVotings = in.createTypedArrayList(ReadingClubVoting.CREATOR);
        newDiscussionItem = in.readParcelable(NewDiscussionItem.class.getClassLoader());
        shopItems= in.createTypedArrayList(ShopItem.CREATOR);
        order = in.readParcelable(Order.class.getClassLoader());
        orders = in.createTypedArrayList(Order.CREATOR);
        invoices = in.createTypedArrayList(Invoice.CREATOR);
        shopItemFiles= in.createTypedArrayList(ShopItemFile.CREATOR);
        release= in.readParcelable(Release.class.getClassLoader());
        payment = in.readParcelable(Payment.class.getClassLoader());
        readingInfo = in.readParcelable(ReadingInfo.class.getClassLoader());
        searchResults = in.readParcelable(SearchResults.class.getClassLoader());
        userYearStats = in.readParcelable(UserYearStats.class.getClassLoader());
        allNotifications = in.readParcelable(NotificationsAll.class.getClassLoader());
        importBooksResult = in.readParcelable(ImportResult.class.getClassLoader());
        importedBooks = in.createTypedArrayList(ImportedBook.CREATOR);
        // Gives back null for a written null array, and otherwise a fresh int array of the stored
        // length.
        array = in.createIntArray();
        carriers = in.createTypedArrayList(Carrier.CREATOR);
        deliveryPoints = in.createTypedArrayList(DeliveryPoint.CREATOR);
        coupon = in.readParcelable(Coupon.class.getClassLoader());
        prinovioProducts = in.createTypedArrayList(ShopItemDetailPrinovio.CREATOR);
        prinovioItemDetail = in.readParcelable(PrinovioItemDetail.class.getClassLoader());
        prinovioCarriers = in.createTypedArrayList(PrinovioCarrier.CREATOR);
        minPriceCarrier = in.readParcelable(PrinovioCarrier.class.getClassLoader());
        cyneLixBook = in.readParcelable(CyneLixBook.class.getClassLoader());
        cyneLixBooks = in.createTypedArrayList(CyneLixBook.CREATOR);
        cyneLix = in.readParcelable(CyneLix.class.getClassLoader());
        prinovioOffers = in.createTypedArrayList(CyneLix.CREATOR);
        // This matches the reading goal write in writeToParcel.
        readingGoal = in.readParcelable(ReadingGoal.class.getClassLoader());
        // Read here, after readingGoal and not beside readingClubVotings, because that is where
        // writeToParcel emits it.
        readingClubReaders = in.createTypedArrayList(ReadingClubReader.CREATOR);
        extendedBooks = in.createTypedArrayList(BookWrapper.CREATOR);
        bookSerieses = in.createTypedArrayList(BookSeries.CREATOR);
        // Last read. Any value written after forum2 must be read after this line, or it stays
        // unread and the object keeps null for that field.
        forum2 = in.readParcelable(Forum2.class.getClassLoader());
    }
}
