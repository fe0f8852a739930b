/*
 * Stores, for each of ten dashboard sections, whether it is hidden, shows everything, or shows
 * only followed content. JSON gives each section as an integer ordinal that the annotated setters
 * turn into the enum, while code can set the enum directly through the other overloads. For
 * parceling, each value is written as its enum name in a fixed order and read back in the same
 * order with valueOf. Every field must be set before writeToParcel runs.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DashboardFilter implements Parcelable {
    /**
     * JSON ordinals map to these constants by position: 0 notShown, 1 all, 2 following. Reordering
     * them changes how server values are read.
     */
    public enum DashboardShowingType {
        notShown, all, following
    }
    /**
     * Package-private and null until a setter or parcel read assigns them.
     */
    DashboardShowingType books_comments;
    DashboardShowingType books_discussions;
    DashboardShowingType authors_comments;
    DashboardShowingType authors_discussions;
    DashboardShowingType articles;
    DashboardShowingType newest_books;
    DashboardShowingType forum;
    DashboardShowingType users_activities;
    DashboardShowingType publishers;
    DashboardShowingType external_blogs;

    public DashboardShowingType getArticles() {
        return articles;
    }

    public DashboardShowingType getAuthors_comments() {
        return authors_comments;
    }

    public DashboardShowingType getAuthors_discussions() {
        return authors_discussions;
    }

    public DashboardShowingType getBooks_comments() {
        return books_comments;
    }

    public DashboardShowingType getBooks_discussions() {
        return books_discussions;
    }

    public DashboardShowingType getExternalBlogs() {
        return external_blogs;
    }

    public DashboardShowingType getForum() {
        return forum;
    }

    public DashboardShowingType getNewest_books() {
        return newest_books;
    }

    public DashboardShowingType getPublishers() {
        return publishers;
    }

    public DashboardShowingType getUsers_activities() {
        return users_activities;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel exactly. Because names rather than ordinals are
     * stored, reordering the enum does not affect parceled data, but valueOf throws
     * IllegalArgumentException for an unknown name.
     */
    public void readFromParcel(Parcel source) {
        books_comments = DashboardShowingType.valueOf(source.readString());
        books_discussions = DashboardShowingType.valueOf(source.readString());
        authors_comments = DashboardShowingType.valueOf(source.readString());
        authors_discussions = DashboardShowingType.valueOf(source.readString());
        articles = DashboardShowingType.valueOf(source.readString());
        newest_books = DashboardShowingType.valueOf(source.readString());
        forum = DashboardShowingType.valueOf(source.readString());
        users_activities = DashboardShowingType.valueOf(source.readString());
        publishers = DashboardShowingType.valueOf(source.readString());
        external_blogs = DashboardShowingType.valueOf(source.readString());
    }

    /**
     * An ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException. For example, 1 becomes all.
     */
    @JsonProperty("articles")
    public void setArticles(int ord) {
        this.articles = DashboardShowingType.values()[ord];
    }

    @JsonProperty("authors_comments")
    public void setAuthors_comments(int ord) {
        this.authors_comments = DashboardShowingType.values()[ord];
    }

    @JsonProperty("authors_discussions")
    public void setAuthors_discussions(int ord) {
        this.authors_discussions = DashboardShowingType.values()[ord];
    }

    @JsonProperty("books_comments")
    public void setBooks_comments(int ord) {
        this.books_comments = DashboardShowingType.values()[ord];
    }

    @JsonProperty("books_discussions")
    public void setBooks_discussions(int ord) {
        this.books_discussions = DashboardShowingType.values()[ord];
    }

    /**
     * The annotation binds the JSON key external_blogs even though the method name differs.
     */
    @JsonProperty("external_blogs")
    public void setExternalBlogs(int ord) {
        this.external_blogs = DashboardShowingType.values()[ord];
    }

    @JsonProperty("forum")
    public void setForum(int ord) {
        this.forum = DashboardShowingType.values()[ord];
    }

    @JsonProperty("newest_books")
    public void setNewest_books(int ord) {
        this.newest_books = DashboardShowingType.values()[ord];
    }

    @JsonProperty("publishers")
    public void setPublishers(int ord) {
        this.publishers = DashboardShowingType.values()[ord];
    }

    @JsonProperty("users_activities")
    public void setUsers_activities(int ord) {
        this.users_activities = DashboardShowingType.values()[ord];
    }

    /**
     * Calls name() on each field, so any field still null throws a NullPointerException here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.books_comments.name());
        dest.writeString(this.books_discussions.name());
        dest.writeString(this.authors_comments.name());
        dest.writeString(this.authors_discussions.name());
        dest.writeString(this.articles.name());
        dest.writeString(this.newest_books.name());
        dest.writeString(this.forum.name());
        dest.writeString(this.users_activities.name());
        dest.writeString(this.publishers.name());
        dest.writeString(this.external_blogs.name());
    }

    /**
     * Reached only through CREATOR.
     */
    private DashboardFilter(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<DashboardFilter> CREATOR = new Creator<DashboardFilter>() {
        @Override
        public DashboardFilter createFromParcel(Parcel source) {
            return new DashboardFilter(source);
        }

        @Override
        public DashboardFilter[] newArray(int size) {
            return new DashboardFilter[size];
        }
    };

    /**
     * Overloads taking the enum directly for code; the int versions carry the JSON names.
     */
    public void setArticles(DashboardShowingType articles) {
        this.articles = articles;
    }

    public void setAuthors_comments(DashboardShowingType authors_comments) {
        this.authors_comments = authors_comments;
    }

    public void setAuthors_discussions(DashboardShowingType authors_discussions) {
        this.authors_discussions = authors_discussions;
    }

    public void setBooks_comments(DashboardShowingType books_comments) {
        this.books_comments = books_comments;
    }

    public void setBooks_discussions(DashboardShowingType books_discussions) {
        this.books_discussions = books_discussions;
    }

    public void setExternalBlogs(DashboardShowingType external_blogs) {
        this.external_blogs = external_blogs;
    }

    public void setForum(DashboardShowingType forum) {
        this.forum = forum;
    }

    public void setNewest_books(DashboardShowingType newest_books) {
        this.newest_books = newest_books;
    }

    public void setPublishers(DashboardShowingType publishers) {
        this.publishers = publishers;
    }

    public void setUsers_activities(DashboardShowingType users_activities) {
        this.users_activities = users_activities;
    }

    /**
     * No-argument constructor for Jackson; it leaves all ten sections null until set.
     */
    public DashboardFilter() {
    }
}
