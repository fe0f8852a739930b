/*
 * Models the status part of a web service JSON reply and passes it between Android components as a
 * Parcelable. Jackson reads the reply's "type" property to pick the subclass, then calls
 * setStatus(String). That method turns the status word into an int code from the constants below
 * and keeps the word itself in statusString. The parcel holds status, then statusString, and
 * subclasses append their own data after that. InfoType tags the kind of reply in memory and
 * parcels itself by ordinal.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Reply fields that have no setter here or in a subclass are skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSubTypes({
        // The reply's "type" value picks the class to build: "ratings" and "rating_stats" both
        // give RatingsInfo, and "forumPosts" gives TopicInfo. Through defaultImpl, a reply with no
        // "type" property becomes a plain Info.
        @JsonSubTypes.Type(name = "book", value = BookInfo.class),
        @JsonSubTypes.Type(name = "books", value = BooksInfo.class),
        @JsonSubTypes.Type(name = "extended_books", value = ExtendedBooksInfo.class),
        @JsonSubTypes.Type(name = "users", value = UsersInfo.class),
        @JsonSubTypes.Type(name = "author", value = AuthorInfo.class),
        @JsonSubTypes.Type(name = "authors", value = AuthorsInfo.class),
        @JsonSubTypes.Type(name = "publisher", value = PublisherInfo.class),
        @JsonSubTypes.Type(name = "search_results", value = SearchResultsInfo.class),
        @JsonSubTypes.Type(name = "comment", value = CommentInfo.class),
        @JsonSubTypes.Type(name = "comments", value = CommentsInfo.class),
        @JsonSubTypes.Type(name = "ratings", value = RatingsInfo.class),
        @JsonSubTypes.Type(name = "rating_stats", value = RatingsInfo.class),
        @JsonSubTypes.Type(name = "mails", value = MailsInfo.class),
        @JsonSubTypes.Type(name = "discussion", value = DiscussionInfo.class),
        @JsonSubTypes.Type(name = "forumPosts", value = TopicInfo.class),
        @JsonSubTypes.Type(name = "topics", value = TopicsInfo.class),
        @JsonSubTypes.Type(name = "articles", value = ArticlesInfo.class),
        @JsonSubTypes.Type(name = "books_comments", value = BooksCommentsRatingsInfo.class),
        @JsonSubTypes.Type(name = "insertions", value = BazaarInsertionsInfo.class),

        @JsonSubTypes.Type(name = "external_blog_posts", value = ExternalBlogPostsInfo.class),
})
@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        use = JsonTypeInfo.Id.NAME,
        defaultImpl = Info.class,
        property = "type"
)
public class Info implements Parcelable {
    //0 - działanie zakończone powodzeniem.
    //1 - wynik pusty/ nie istnieje żadna rzecz rzecz (nic nie znaleziono itp.) zakończone powodzeniem.
    //-1 - nie zalogowano się (jeżeli wymagane)
    public static final int STATUS_OK = 0;
    // setStatus(String) assigns most of these codes as literal numbers rather than through the
    // constants, so changing a value here leaves what setStatus stores unchanged. Only
    // STATUS_NOT_USER_POST is referenced there by name.
    public static final int STATUS_NO_RESULT = 1;
    // Produced from the word NOT_AUTHORIZED, not NOT_AUTHENTICATED.
    public static final int STATUS_NOT_AUTHENTICATED = -1;

    //errory
    public final static int STATUS_ERROR = -9999;
    public final static int STATUS_NOT_USER_BOOK = -9993;
    public final static int STATUS_NOT_USER_POST = -9995;

    public final static int STATUS_NONEXTISTENT_BOOKLIST = 10;
    public final static int STATUS_NOT_USER_BOOKLIST = 11;
    public final static int STATUS_NONEXISTENT_BOOK = 20;
    public final static int STATUS_NONEXISTENT_NICK = 30;
    public final static int STATUS_NO_RATING = 40;
    public final static int STATUS_EMPTY_NICK_OR_PASSWORD = 51;
    public final static int STATUS_WRONG_NICK_OR_PASSWORD = 52;
    public final static int STATUS_WRONG_EMAIL_OR_PASSWORD = 53;

    // ALREADY_PAID and NOT_ENOUGH_BALANCE are the words that give 61 and 62. The other codes from
    // 60 to 65 come from words equal to the constant name without STATUS_.
    public final static int STATUS_INVALID_PRODUCTS = 60;
    public final static int STATUS_PAYMENT_ALREADY_PAID = 61;
    public final static int STATUS_PAYMENT_NOT_ENOUGH_BALANCE = 62;
    public final static int STATUS_UNAVAILABLE_PRODUCTS = 63;
    public final static int STATUS_INVALID_PHONE = 64;
    public final static int STATUS_EMPTY_INVOICE_DATA = 65;

    public final static int STATUS_INVALID_SOURCE = 71;
    public final static int STATUS_INVALID_BOOKLIST = 72;
    public final static int STATUS_INVALID_FILE = 73;

    // Codes from 10007 up come from words equal to the constant name without STATUS_, with four
    // exceptions. The word for 10008 is the full name STATUS_CANNOT_CHANGE_LENGTH. 10020, 10021
    // and 10022 come from EXISTS, OK_ALREADY_REFUSED and OK_REFUSED_SKIPPED.
    public static final int STATUS_OK_NOPAY = 10007;
    public static final int STATUS_CANNOT_CHANGE_LENGTH = 10008; //nie mozna zmienic dlugosci ksiazki
    public final static int STATUS_ALREADY_CONTRIBUTED = 10009;
    public final static int STATUS_LAST_IN_QUEUE = 10010;
    public final static int STATUS_NOT_LAST_IN_QUEUE = 10011;
    public final static int STATUS_INVALID_LENGTH = 10012;
    public final static int STATUS_NONEXISTENT_PAYMENT = 10013;
    public final static int STATUS_NOT_PAID = 10014;
    public final static int STATUS_PAID = 10015;
    public final static int STATUS_ISBN_ALREADY_EXISTS = 10016;
    public final static int STATUS_CANNOT_BORROW_MY_BOOK = 10017;
    public final static int STATUS_NOT_POINT_ACCOUNT = 10018;
    public final static int STATUS_INVALID_CODE = 10019;
    public final static int STATUS_EXIST = 10020;
    public final static int STATUS_ALREADY_REFUSED = 10021;
    public final static int STATUS_REFUSED_SKIPPED = 10022;


    // Shared by the words NONEXISTENT_POST and NONEXISTENT_TOPIC.
    public final static int STATUS_NONEXISTENT = -9996;

    // EMPTY_INPUT and EMPTY_DATA both give -9997; the single word NO gives -9998.
    public final static int STATUS_EMPTY_INPUT = -9997;
    public final static int STATUS_ANSWER_NO = -9998;

    public final static int STATUS_EMPTY_TEXT = -10003;
    public final static int STATUS_ALREADY_RESERVED = -10002;
    public final static int STATUS_MAX_RESERVATIONS = -10001;
    public final static int STATUS_ALREADY_EXISTS = -10004;
    // Codes of both signs sit side by side, for example -10004 and 10005 here. A code therefore
    // has to be compared with specific constants; its sign alone does not group it.
    public final static int STATUS_SHORT_NAME = 10005;
    public final static int STATUS_FORBIDDEN = 10006;


    public final static int STATUS_ACCEPT_OK = 1000;
    public final static int STATUS_DIRECT_OK = 1001;

    // Tags each kind of Info in memory and parcels itself as its ordinal, so the parcel holds an
    // int, not a name.
    public enum InfoType implements Parcelable {
        INFO,
        BOOK_INFO,
        BOOKS_INFO,
        EXTENDED_BOOKS_INFO,
        AUTHOR_INFO,
        USER_INFO,
        SEARCH_RESULTS_INFO,
        COMMENT_INFO,
        COMMENTS_INFO,
        MAILS_INFO,
        DISCUSSION_INFO,
        TOPIC_INFO,
        TOPICS_INFO,
        PUBLISHER_INFO,
        RATINGS_INFO,
        ARTICLES_INFO,
        NOTES_INFO,
        NOTE_INFO,
        BOOKS_COMMENTS_RATINGS_INFO,
        FRIENDS_INFO,
        CONVERSATION_INFO,
        BOOK_STATS_INFO,
        BAZAAR_INSERTIONS_INFO,
        EXTERNAL_BLOG_POSTS_INFO;

        public static final Creator<InfoType> CREATOR = new Creator<InfoType>() {
            @Override
            public InfoType createFromParcel(Parcel in) {
                // Indexes values() with the stored ordinal; for example 11 gives TOPIC_INFO.
                // Reordering or inserting constants changes what an already parcelled int decodes
                // to. An int outside 0 to 23 throws ArrayIndexOutOfBoundsException.
                return values()[in.readInt()];
            }

            @Override
            public InfoType[] newArray(int size) {
                return new InfoType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }

    }


    // Starts at STATUS_ERROR, so an Info whose reply carried no status word reports an error
    // rather than success.
    protected int status = -9999;

    // Set by each subclass's no-arg constructor. It is not bound from JSON, whose "type" property
    // only picks the class, and writeToParcel does not write it.
    protected InfoType type = InfoType.INFO;

    // dodatkowa informacja zwracana przez webservice mysli
    // nie zawsze wypelniane!
    protected String statusString;

    public Info() {
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        return statusString;
    }

    // Reads status then statusString, the order writeToParcel writes them. The subclasses shown
    // call this first and then read their own part, so the base fields lead the parcel.
    public void readFromParcel(Parcel in) {
        status = in.readInt();
        statusString = in.readString();
    }

    // Maps the service's status word to an int code and keeps the raw word in statusString. The
    // first match wins, so a repeated word such as NONEXISTENT_BOOK only hits its first branch.
    // ACCEPT_OK and DIRECT_OK both map to 0, not to their own constants. Words that are not listed
    // give -9999.
    @JsonProperty("status")
    public void setStatus(String st) {
        // The raw word is stored before matching, so it stays readable even when the word is
        // unknown and status falls back to -9999.
        statusString = st;
        // Example: "NOT_ENOUGH_BALANCE" misses every branch above its own and sets 62,
        // STATUS_PAYMENT_NOT_ENOUGH_BALANCE. The early branches call equals on the literal, so a
        // null word passes them. It then reaches st.equals and throws NullPointerException.
        if ("OK".equals(st))
            status = 0;
        else if ("NO".equals(st))
            status = -9998;
        else if ("NO_RESULT".equals(st))
            status = 1;
        else if ("NONEXISTENT_POST".equals(st) || "NONEXISTENT_TOPIC".equals(st))
            status = -9996;
        else if ("NOT_AUTHORIZED".equals(st))
            status = -1;
        else if ("NOT_USER_POST".equals(st))
            status = STATUS_NOT_USER_POST;
        else if ("EMPTY_INPUT".equals(st) || "EMPTY_DATA".equals(st))
            status = -9997;
        else if ("NOT_USER_BOOK".equals(st))
            status = -9993;
        else if ("MAX_RESERVATIONS".equals(st))
            status = -10001;
        else if ("ALREADY_RESERVED".equals(st))
            status = -10002;
        else if ("ALREADY_EXISTS".equals(st))
            status = -10004;
        else if ("SHORT_NAME".equals(st))
            status = 10005;
        else if ("FORBIDDEN".equals(st))
            status = 10006;
        else if ("ACCEPT_OK".equals(st))
            status = 0;
        else if ("DIRECT_OK".equals(st))
            status = 0;
        else if (st.equals("NONEXTISTENT_BOOKLIST"))
            status = 10;
        else if (st.equals("NOT_USER_BOOKLIST"))
            status = 11;
        else if (st.equals("NONEXISTENT_BOOK"))
            status = 20;
        else if (st.equals("NO_RATING"))
            status = 40;
        else if (st.equals("NONEXISTENT_BOOK"))
            status = 20;
        else if (st.equals("NONEXISTENT_NICK"))
            status = 30;
        else if (st.equals("EMPTY_NICK_OR_PASSWORD"))
            status = 51;
        else if (st.equals("WRONG_NICK_OR_PASSWORD"))
            status = 52;
        else if (st.equals("WRONG_EMAIL_OR_PASSWORD"))
            status = 53;
        else if (st.equals("INVALID_PRODUCTS"))
            status = 60;
        else if (st.equals("UNAVAILABLE_PRODUCTS"))
            status = 63;
        else if (st.equals("INVALID_PHONE"))
            status = 64;
        else if (st.equals("OK_NOPAY"))
            status = 10007;
        else if (st.equals("STATUS_CANNOT_CHANGE_LENGTH"))
            status = 10008;
        else if (st.equals("ALREADY_CONTRIBUTED"))
            status = 10009;
        else if (st.equals("LAST_IN_QUEUE"))
            status = 10010;
        else if (st.equals("NOT_LAST_IN_QUEUE"))
            status = 10011;
        else if (st.equals("INVALID_LENGTH"))
            status = 10012;
        else if (st.equals("NONEXISTENT_PAYMENT"))
            status = 10013;
        else if (st.equals("NOT_PAID"))
            status = 10014;
        else if (st.equals("PAID"))
            status = 10015;
        else if (st.equals("ISBN_ALREADY_EXISTS"))
            status = 10016;
        else if (st.equals("CANNOT_BORROW_MY_BOOK"))
            status = 10017;
        else if (st.equals("NOT_POINT_ACCOUNT"))
            status = 10018;
        else if (st.equals("INVALID_CODE"))
            status = 10019;
        else if (st.equals("EXISTS"))
            status = 10020;
        else if (st.equals("OK_ALREADY_REFUSED"))
            status = 10021;
        else if (st.equals("OK_REFUSED_SKIPPED"))
            status = 10022;
        else if (st.equals("ALREADY_PAID"))
            status = 61;
        else if (st.equals("NOT_ENOUGH_BALANCE"))
            status = 62;
        else if (st.equals("EMPTY_INVOICE_DATA"))
            status = 65;
        else if (st.equals("INVALID_SOURCE"))
            status = 71;
        else if (st.equals("INVALID_BOOKLIST"))
            status = 72;
        else if (st.equals("INVALID_FILE"))
            status = 73;
        else
            status = -9999;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses call this first and append their own data. A base field added here needs its
        // matching read in readFromParcel at the same position.
        dest.writeInt(status);
        dest.writeString(statusString);
    }

    // Delegates to readFromParcel, which is overridable. The subclasses shown build through their
    // own private Parcel constructors instead of this one.
    public Info(Parcel in) {
        readFromParcel(in);
    }

    // Android finds this creator by the field name CREATOR on the class being rebuilt. It always
    // builds a plain Info, so each subclass declares its own CREATOR to get its data back.
    public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };


    // Stores the code as given. Unlike setStatus(String), it does no lookup and leaves
    // statusString as it was.
    public void setStatus(int status) {
        this.status = status;
    }
}
