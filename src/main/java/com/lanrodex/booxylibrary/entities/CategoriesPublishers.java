/*
 * Pairs a list of categories with a list of publishers, filled by Jackson through the setters and
 * passed between Android components as a Parcelable. Both lists are written with writeList and
 * read back into new ArrayLists in the same order, categories first.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesPublishers implements Parcelable {

	private ArrayList<Category> categories;
	private ArrayList<Publisher> publishers;

	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	public void setPublishers(ArrayList<Publisher> publishers) {
		this.publishers = publishers;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public ArrayList<Publisher> getPublishers() {
		return publishers;
	}

	// Parcering --------------------------------------------------------------
	public CategoriesPublishers() {

	}

	private CategoriesPublishers(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each list is replaced by a new ArrayList before reading, and the element class loader lets
	 * the Parcel rebuild Category and Publisher items; the categories-then-publishers order must
	 * match writeToParcel.
	 */
	public void readFromParcel(Parcel in) {
		categories = new ArrayList<>();
		in.readList(categories, Category.class.getClassLoader());
		publishers = new ArrayList<>();
		in.readList(publishers, Publisher.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(categories);
		dest.writeList(publishers);
	}

	/**
	 * Android looks up this field to rebuild the pair of lists from a Parcel.
	 */
	public static final Parcelable.Creator<CategoriesPublishers> CREATOR = new Parcelable.Creator<CategoriesPublishers>() {
		@Override
		public CategoriesPublishers createFromParcel(Parcel source) {
			return new CategoriesPublishers(source);
		}

		@Override
		public CategoriesPublishers[] newArray(int size) {
			return new CategoriesPublishers[size];
		}
	};
}
