/*
 * Models one site notification whose behaviour depends entirely on its NotificationPostType. The
 * type chooses the image URL, decides whether the "%s" in the type's localized text is filled with
 * type_param or the sender's name, and selects which screen open() launches with item_id and
 * type_param. Jackson fills the fields through the setters and skips unknown keys. The object
 * travels as a Parcelable, with the type stored as its enum ordinal.
 */
package com.lanrodex.entities.Notifications;

import app.club.ClubSection;

import app.files.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanrodex.activities.AntigItemDetailActivity;
import com.lanrodex.activities.PrinovioActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.Forum2Activity;
import com.lanrodex.activities.ReadingClubActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.bookdetails.BookTab;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationPost implements Parcelable {

    private int id;
    private int time;
    private int item_id;
    private NotificationPostType type;
    private String type_param;
    private User from_user;

    public NotificationPost() {
    }

    public User getFrom_user() {
        return from_user;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        // A switch on a null enum throws NullPointerException, so type must be set before this
        // call, getText or open. It is null when no setter ran or when a parcel held -1.
        switch (type) {
            case club_new_book:
            case new_author_book:
            case new_book_comment:
            case new_book_discussion:
            case new_serie_book:
            case new_bm_queue_book:
                // For these book-related types item_id is a book id, and the cover URL is built
                // from it.
                return AppUtils.bookCoverUrl(item_id);
            case forum_quote:
            case new_topic_post:
            case insertion_plus_rating:
            case insertion_minus_rating:
            case user_add_friend:
            case user_add_rating:
                // For these user-related types the picture is the sender's photo, taken from
                // from_user.
                return AppUtils.userPhotoUrl(from_user);
            // These four types and any other value drop out of the switch, so callers must accept
            // a null URL.
            case unknown:
            case club_new_anket:
            case market_general:
            case new_prinovio_book:
        }
        return null;
    }

    public int getItem_id() {
        return item_id;
    }

    public CharSequence getText(Context context) {
        // Starts from the type's localized text. For unknown, club_new_anket and market_general it
        // is returned unchanged.
        CharSequence itemText = type.getText(context);
        switch (type) {
            case unknown:
            case club_new_anket:
            case market_general:
                break;
            case club_new_book:
            case forum_quote:
            case new_author_book:
            case new_book_comment:
            case new_book_discussion:
            case new_topic_post:
            case new_serie_book:
            case new_prinovio_book:
            case new_bm_queue_book:
                // TextUtils.replace swaps every "%s" for type_param, so a text "A %s B" with
                // type_param "Dune" becomes "A Dune B".
                itemText = TextUtils.replace(itemText, new String[]{"%s"}, new CharSequence[]{type_param});
                break;
            case insertion_plus_rating:
            case insertion_minus_rating:
            case user_add_friend:
            case user_add_rating:
                // Uses the sender's display name, so from_user must be non-null for these four
                // types.
                itemText = TextUtils.replace(itemText, new String[]{"%s"}, new CharSequence[]{from_user.getName()});
        }

        return itemText;
    }

    public int getTime() {
        return time;
    }

    public NotificationPostType getType() {
        return type;
    }

    public String getType_param() {
        return type_param;
    }

    public void open(SimpleActivity activity) {
        // Each type starts at most one screen. unknown and any unlisted value start nothing.
        switch (type) {

            case club_new_book:
                ReadingClubActivity.start(activity);
                break;
            case forum_quote:
            case new_topic_post:
                Forum2Activity.launchShowingTopic(activity, item_id);
                break;
            case new_author_book:
            case new_serie_book:
                // item_id is passed as the book id and type_param goes along with it.
                BookActivity.Companion.openBook(activity, item_id, type_param);
                break;
            case new_book_comment:
                // A Book holding only the id and name is enough to open the chosen book tab. The
                // same pattern is used below for the discussion and buy tabs.
                Book commentBook = new Book();
                commentBook.setId(item_id);
                commentBook.setName(type_param);
                Bundle intent = new Bundle();
                // This extra travels with the comments tab, and its key and value are what the
                // receiving screen reads.
                intent.putBoolean("comments_order_time", true);
                BookActivity.Companion.openBookTabWithExtras(activity, commentBook, BookTab.comments, intent);
                break;
            case new_book_discussion:
                Book quoteBook = new Book();
                quoteBook.setId(item_id);
                quoteBook.setName(type_param);
                BookActivity.Companion.openBookTab(activity, quoteBook, BookTab.discussion);
                break;
            case new_prinovio_book:
                // Here item_id identifies the item shown by the detail screen.
                activity.startActivity(AntigItemDetailActivity.Companion.createIntent(activity, item_id));
                break;
            case new_bm_queue_book:
                Book buyBook = new Book();
                buyBook.setId(item_id);
                buyBook.setName(type_param);
                BookActivity.Companion.openBookTab(activity, buyBook, BookTab.buy);
                break;
            case insertion_plus_rating:
            case insertion_minus_rating:
            case user_add_friend:
            case user_add_rating:
                UserActivity.startUserProfile(activity, from_user);
                break;
            case club_new_anket:
                ReadingClubActivity.startWithSection(activity, ClubSection.voting);
                break;
            case market_general:
                activity.startActivity(new Intent(activity, PrinovioActivity.class));
                break;
            case unknown:
            default:
        }
    }

    public void setFrom_user(User from_user) {
        this.from_user = from_user;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(NotificationPostType type) {
        this.type = type;
    }

    public void setType_param(String type_param) {
        this.type_param = type_param;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads back in this exact order.
        dest.writeInt(this.id);
        dest.writeInt(this.time);
        dest.writeInt(this.item_id);
        // The type is stored as its ordinal, or -1 when null. The constructor indexes values()
        // with this number, so both sides need the same constant order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.type_param);
        dest.writeParcelable(this.from_user, flags);
    }

    protected NotificationPost(Parcel in) {
        this.id = in.readInt();
        this.time = in.readInt();
        this.item_id = in.readInt();
        int tmpType = in.readInt();
        // -1 maps back to null, and any other value picks values()[n].
        this.type = tmpType == -1 ? null : NotificationPostType.values()[tmpType];
        this.type_param = in.readString();
        this.from_user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<NotificationPost> CREATOR = new Creator<NotificationPost>() {
        @Override
        public NotificationPost createFromParcel(Parcel source) {
            return new NotificationPost(source);
        }

        @Override
        public NotificationPost[] newArray(int size) {
            return new NotificationPost[size];
        }
    };
}
