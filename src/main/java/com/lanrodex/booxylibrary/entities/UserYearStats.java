/*
 * Carries a user's reading statistics, bound from JSON by Jackson and passed between Android
 * components as a Parcelable. It combines plain totals and averages with nested Book objects for
 * the shortest and longest books and three UserYearStatGenre slots for the top genres. Every value
 * is stored as received, and nothing here computes the averages or the ranking. writeToParcel and
 * the Parcel constructor handle the twelve fields in the same order, so a change to one must be
 * mirrored in the other.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserYearStats implements Parcelable{
	public UserYearStats() {
		super();
	}
	@JsonProperty("all_books_num")
	private int allBooksNum;
	@JsonProperty("all_pages_num")
	private int allPagesNum;
	/**
	 * These averages are stored as whole numbers, while ratingAvg below is a float.
	 */
	@JsonProperty("pages_per_book")
	private int pagesPerBook;
	@JsonProperty("pages_per_day")
	private int pagesPerDay;
	/**
	 * The shortest and longest books arrive as nested JSON objects. Their page counts come from
	 * separate keys and are not read from the Book.
	 */
	@JsonProperty("shortest_book")
	private Book shortestBook;
	@JsonProperty("shortest_book_pages")
	private int shortestBookPages;
	@JsonProperty("longest_book")
	private Book longestBook;
	@JsonProperty("longest_book_pages")
	private int longestBookPages;
	/**
	 * ratingAvg is the only floating-point value and is parceled with writeFloat.
	 */
	@JsonProperty("rating_avg")
	private float ratingAvg;
	/**
	 * The three top-genre slots are independent objects, and each one stays null when its key is
	 * missing.
	 */
	@JsonProperty("top_kind_1")
	private UserYearStatGenre topGenre1;
	@JsonProperty("top_kind_2")
	private UserYearStatGenre topGenre2;
	@JsonProperty("top_kind_3")
	private UserYearStatGenre topGenre3;


	public int getAllBooksNum() {
		return allBooksNum;
	}
	public int getAllPagesNum() {
		return allPagesNum;
	}
	public Book getLongestBook() {
		return longestBook;
	}
	public int getLongestBookPages() {
		return longestBookPages;
	}
	public int getPagesPerBook() {
		return pagesPerBook;
	}
	public int getPagesPerDay() {
		return pagesPerDay;
	}
	public float getRatingAvg() {
		return ratingAvg;
	}
	public Book getShortestBook() {
		return shortestBook;
	}
	public int getShortestBookPages() {
		return shortestBookPages;
	}
	public UserYearStatGenre getTopGenre1() {
		return topGenre1;
	}
	public UserYearStatGenre getTopGenre2() {
		return topGenre2;
	}
	public UserYearStatGenre getTopGenre3() {
		return topGenre3;
	}
	public void setAllBooksNum(int allBooksNum) {
		this.allBooksNum = allBooksNum;
	}
	public void setAllPagesNum(int allPagesNum) {
		this.allPagesNum = allPagesNum;
	}
	public void setLongestBook(Book longestBook) {
		this.longestBook = longestBook;
	}
	public void setLongestBookPages(int longestBookPages) {
		this.longestBookPages = longestBookPages;
	}
	public void setPagesPerBook(int pagesPerBook) {
		this.pagesPerBook = pagesPerBook;
	}
	public void setPagesPerDay(int pagesPerDay) {
		this.pagesPerDay = pagesPerDay;
	}
	public void setRatingAvg(float ratingAvg) {
		this.ratingAvg = ratingAvg;
	}
	public void setShortestBook(Book shortestBook) {
		this.shortestBook = shortestBook;
	}
	public void setShortestBookPages(int shortestBookPages) {
		this.shortestBookPages = shortestBookPages;
	}
	public void setTopGenre1(UserYearStatGenre topGenre1) {
		this.topGenre1 = topGenre1;
	}
	public void setTopGenre2(UserYearStatGenre topGenre2) {
		this.topGenre2 = topGenre2;
	}
	public void setTopGenre3(UserYearStatGenre topGenre3) {
		this.topGenre3 = topGenre3;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes the values in the order the Parcel constructor expects. The nested Book and genre
	 * values go through writeParcelable, which also records nulls.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.allBooksNum);
		dest.writeInt(this.allPagesNum);
		dest.writeInt(this.pagesPerBook);
		dest.writeInt(this.pagesPerDay);
		dest.writeParcelable(this.shortestBook, flags);
		dest.writeInt(this.shortestBookPages);
		dest.writeParcelable(this.longestBook, flags);
		dest.writeInt(this.longestBookPages);
		dest.writeFloat(this.ratingAvg);
		dest.writeParcelable(this.topGenre1, flags);
		dest.writeParcelable(this.topGenre2, flags);
		dest.writeParcelable(this.topGenre3, flags);
	}

	/**
	 * Android uses this to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<UserYearStats> CREATOR = new Parcelable.Creator<UserYearStats>() {
		@Override
		public UserYearStats createFromParcel(Parcel source) {
			return new UserYearStats(source);
		}

		@Override
		public UserYearStats[] newArray(int size) {
			return new UserYearStats[size];
		}
	};

	/**
	 * Reads the values back in writeToParcel's order. Passing each class's loader lets
	 * readParcelable find the CREATOR of the nested Book or UserYearStatGenre.
	 */
	protected UserYearStats(Parcel in) {
		this.allBooksNum = in.readInt();
		this.allPagesNum = in.readInt();
		this.pagesPerBook = in.readInt();
		this.pagesPerDay = in.readInt();
		this.shortestBook = in.readParcelable(Book.class.getClassLoader());
		this.shortestBookPages = in.readInt();
		this.longestBook = in.readParcelable(Book.class.getClassLoader());
		this.longestBookPages = in.readInt();
		this.ratingAvg = in.readFloat();
		this.topGenre1 = in.readParcelable(UserYearStatGenre.class.getClassLoader());
		this.topGenre2 = in.readParcelable(UserYearStatGenre.class.getClassLoader());
		this.topGenre3 = in.readParcelable(UserYearStatGenre.class.getClassLoader());
	}
}
