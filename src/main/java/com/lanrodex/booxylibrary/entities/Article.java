/*
 * Holds a news item or review as received from JSON and carries it across Android components as a
 * Parcelable. Jackson fills it through the annotated setters, several of which convert the wire
 * format: photo arrives as a "yes" string and lang as a language code that falls back to cs. Two
 * articles are equal when their id and type match. The parcel form writes every field except
 * parentType, in an order readFromParcel must mirror.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Article implements Parcelable {

    private int id;
    private String title;
    private String content;
    private String author;
    private Book book;
    private int time;
    private boolean hasPhoto;
    /**
     * Defaults used when the JSON omits type or lang; both are also written to the parcel by name,
     * so they must stay non-null.
     */
    private Type type = Type.news;
    private Language lang = Language.cs;
    private int rating;
    private ParentType parentType;

    public Article() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.time);
        // The boolean goes out as an int, 1 or 0, and readFromParcel treats any non-zero int as
        // true.
        dest.writeInt(this.hasPhoto ? 1 : 0);
        dest.writeString(this.type.name());
        dest.writeString(this.lang.name());
        dest.writeInt(this.rating);
        // The nested Book is written with its own Parcelable code and read back with Book's class
        // loader.
        dest.writeParcelable(this.book, flags);
        dest.writeString(this.author);
    }

    private void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.time = in.readInt();
        this.hasPhoto = in.readInt() != 0;
        // valueOf expects the exact constant name written by writeToParcel; any other string
        // throws IllegalArgumentException.
        this.type = Type.valueOf(in.readString());
        this.lang = Language.valueOf(in.readString());
        this.rating = in.readInt();
        this.book = in.readParcelable(Book.class.getClassLoader());
        this.author = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Article))
            return false;
        Article article = (Article) obj;
        // Equality needs both the same id and the same Type, so a news item and a review sharing
        // id 5 are different articles.
        return article.getId() == getId() && article.getType() == getType();
    }


    public String getAuthor() {
        return author;
    }

    public Book getBook() {
        return book;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public Language getLang() {
        return lang;
    }

    public ParentType getParentType() {
        return parentType;
    }

    public int getRating() {
        return rating;
    }

    public int getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public boolean isReview() {
        return type == Type.review;
    }

    @JsonProperty("author")
    public void setAuthor(String author) {
        this.author = author;
    }

    @JsonProperty("book")
    public void setBook(Book book) {
        this.book = book;
    }

    @JsonProperty("text")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("photo")
    public void setHasPhoto(String hasPhoto) {
        // Only the exact string "yes" sets the flag; values such as "no", "true" or "" leave it
        // false.
        if (hasPhoto.equals("yes"))
            this.hasPhoto = true;
        else
            this.hasPhoto = false;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("lang")
    public void setLang(String lang) {
        // A null code keeps the current value, and an unknown code such as "xx" becomes cs instead
        // of failing the parse.
        if (lang != null) {
            try {
                this.lang = Language.valueOf(lang);
            } catch (IllegalArgumentException ex) {
                this.lang = Language.cs;
            }
        }
    }

    @JsonProperty("parent_type")
    public void setParentType(ParentType parentType) {
        this.parentType = parentType;
    }

    @JsonProperty("rating")
    public void setRating(int rating) {
        this.rating = rating;
    }

    @JsonProperty("time")
    public void setTime(int time) {
        this.time = time;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("type")
    public void setType(Type type) {
        this.type = type;
    }

    public void setLang(Language lang) {
        this.lang = lang;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /**
     * Fills the fields in the order writeToParcel wrote them; parentType is not in the parcel and
     * stays null.
     */
    public Article(Parcel in) {
        readFromParcel(in);
    }

    public enum Type {news, review, book_news}

    public enum ParentType {
        /**
         * Each constant carries the folder name returned by getImageUrlFolder, e.g. library maps
         * to "library_news".
         */
        publisher("publishers_news"), bookstore("bookstore_news"), library("library_news");
        private String imageUrlFolder;
        ParentType(String imageUrlFolder) {
            this.imageUrlFolder = imageUrlFolder;
        }

        public String getImageUrlFolder() {
            return imageUrlFolder;
        }
    }
}
