/*
 * Groups what a user follows as five lists: books, authors, forum topics, publishers and external
 * blogs. Jackson fills the lists from JSON, and forumTopics is bound to the key "topics". As a
 * Parcelable, the class writes the five lists one after another, and the Parcel constructor
 * rebuilds them in the same order using each element type's CREATOR. The getters return the stored
 * lists themselves, so callers share them with this object.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Following implements Parcelable {
    public static final Parcelable.Creator<Following> CREATOR = new Parcelable.Creator<Following>() {

		@Override
			public Following createFromParcel(Parcel source) {
				return new Following(source);
			}

		@Override
			public Following[] newArray(int size) {
				return new Following[size];
			}

    };
    /**
     * A list stays null when its JSON key is missing. writeTypedList writes a null list as a null
     * marker, and createTypedArrayList turns that marker back into null.
     */
    ArrayList<Book> books;

    ArrayList<Author> authors;
    ArrayList<Topic> forumTopics;
    ArrayList<Publisher> publishers;
    private ArrayList<ExternalBlog> externalBlogs;

    public ArrayList<Author> getAuthors() {
	return authors;
    }

    public ArrayList<Book> getBooks() {
	return books;
    }

    public ArrayList<ExternalBlog> getExternalBlogs() {
	return externalBlogs;
    }

    public ArrayList<Topic> getForumTopics() {
	return forumTopics;
    }

    public ArrayList<Publisher> getPublishers() {
	return publishers;
    }

    @JsonProperty("authors")
    public void setAuthors(final ArrayList<Author> authors) {
	this.authors = authors;
    }

    @JsonProperty("books")
    public void setBooks(final ArrayList<Book> books) {
	this.books = books;
    }

    @JsonProperty("external_blogs")
    public void setExternalBlogs(final ArrayList<ExternalBlog> externalBlogs) {
	this.externalBlogs = externalBlogs;
    }

    @JsonProperty("topics")
    public void setForumTopics(final ArrayList<Topic> forumTopics) {
	this.forumTopics = forumTopics;
    }

    @JsonProperty("publishers")
    public void setPublishers(final ArrayList<Publisher> publishers) {
	this.publishers = publishers;
    }

    // Parcelable interface
    @Override
    public int describeContents() {
    	return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    	// Write order is books, authors, topics, publishers, blogs, and it must match the Parcel
    	// constructor below. If the order differed, each CREATOR would read data written for
    	// another element type.
    	dest.writeTypedList(books);
    	dest.writeTypedList(authors);
    	dest.writeTypedList(forumTopics);
    	dest.writeTypedList(publishers);
    	dest.writeTypedList(externalBlogs);
    }

		public Following() {
		}

		protected Following(Parcel in) {
    	books = in.createTypedArrayList(Book.CREATOR);
    	authors = in.createTypedArrayList(Author.CREATOR);
    	forumTopics  = in.createTypedArrayList(Topic.CREATOR);
    	publishers = in.createTypedArrayList(Publisher.CREATOR);
    	externalBlogs = in.createTypedArrayList(ExternalBlog.CREATOR);
		}
}
