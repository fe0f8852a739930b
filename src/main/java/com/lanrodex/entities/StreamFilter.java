/*
 * Holds on/off flags for stream filter options, keyed by StreamFilterItems. Jackson fills the map
 * through setFilterItem, which receives every JSON field and keeps only names that match a
 * constant. Code can read the flags with getFilterItemValue and contains, and can change them with
 * setFilterItemValue.
 */
package com.lanrodex.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamFilter implements Parcelable {

    /**
     * Constant names double as the JSON keys accepted by setFilterItem; each holds the int
     * returned by getTitle.
     */
    public enum StreamFilterItems {
        books_all(2131953877),
        books_followed(2131953880),
        books_comments(2131953878),
        books_discussions(2131953879),
        books_rating(2131953881),
        books_activities(2131953876),

        authors_all(2131953869),
        authors_followed(2131953874),
        authors_comments(2131953872),
        authors_discussions(2131953873),
        authors_rating(2131953875),
        authors_books(2131953871),
        authors_articles(2131953870),

        friends_followed(2131953893),
        friends_comments(2131953891),
        friends_discussions(2131953892),
        friends_rating(2131953894),
        friends_activities(2131953889),

        forum_all(2131953886),
        forum_followed(2131953887),
        forum_posts(2131953888),

        articles_all(2131953864),
        articles_followed(2131953866),
        articles_news(2131953867),
        articles_reviews(2131953868),
        articles_external_blogs(2131953865),

        publishers_all(2131953899),
        publishers_followed(2131953902),
        publishers_articles(2131953900),
        publishers_discussions(2131953901),

        bookstores_all(2131953882),
        bookstores_followed(2131953885),
        bookstores_articles(2131953883),
        bookstores_discussions(2131953884),

        libraries_all(2131953895),
        libraries_followed(2131953898),
        libraries_articles(2131953896),
        libraries_discussions(2131953897);

        private int titleResId;

        StreamFilterItems(int titleResId) {
            this.titleResId = titleResId;
        }

        public int getTitle() {
            return titleResId;
        }
    }

    /**
     * A missing key and a key mapped to false both read as false in getFilterItemValue; only
     * contains can tell the two apart.
     */
    HashMap<StreamFilterItems, Boolean> items = new HashMap<>();

    public StreamFilter() {

    }

    public boolean contains(StreamFilterItems filterItem) {
        return items.containsKey(filterItem);
    }

    /**
     * Returns false for a null filter or an absent key, otherwise the stored flag.
     */
    public boolean getFilterItemValue(StreamFilterItems filterItem) {
        if (filterItem == null)
            return false;

        if (!items.containsKey(filterItem))
            return false;

        return items.get(filterItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {

    }

    @JsonAnySetter
    public void setFilterItem(String key, Integer value) {
        try{
            StreamFilterItems enumKey = StreamFilterItems.valueOf(key);
            items.put(enumKey, value != null && value != 0);
        }catch (IllegalArgumentException ignored) {

        }
    }

    /**
     * Overwrites any earlier flag for the same key.
     */
    public void setFilterItemValue(StreamFilterItems filterItem, boolean value) {
        items.put(filterItem, value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {


    }

    public StreamFilter(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<StreamFilter> CREATOR = new Parcelable.Creator<StreamFilter>() {
        public StreamFilter createFromParcel(Parcel in) {
            return new StreamFilter(in);
        }

        public StreamFilter[] newArray(int size) {
            return new StreamFilter[size];
        }
    };
}
