/*
 * Pairs a book with a discussion post. The class has no setters, so Jackson sets the
 * package-private fields directly from the "book" and "discussion_post" keys. Parcelling writes
 * the book and then the post, and the Parcel constructor reads them back in that order, each with
 * its own class loader.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewDiscussionItem implements Parcelable {
	@JsonProperty("book")
	Book book;

	@JsonProperty("discussion_post")
	DiscussionItem discussionItem;

	public NewDiscussionItem() {
	}

	public Book getBook() {
		return book;
	}

	public DiscussionItem getDiscussionItem() {
		return discussionItem;
	}

	// Parcelable interface
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeParcelable(book, flags);
		dest.writeParcelable(discussionItem, flags);
	}

	protected NewDiscussionItem(Parcel in) {
		book = in.readParcelable(Book.class.getClassLoader());
		discussionItem = in.readParcelable(DiscussionItem.class
				.getClassLoader());
	}

	public static final Creator<NewDiscussionItem> CREATOR = new Creator<NewDiscussionItem>() {
		@Override
		public NewDiscussionItem createFromParcel(Parcel in) {
			return new NewDiscussionItem(in);
		}

		@Override
		public NewDiscussionItem[] newArray(int size) {
			return new NewDiscussionItem[size];
		}
	};

}
