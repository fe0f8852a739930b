/*
 * Holds the lists returned by a search, one per kind of result, filled by Jackson from JSON and
 * passed between Android components as a Parcelable. Jackson fills the six lists through the
 * setters, skips unknown JSON fields, and maps the JSON field primary_tab to a ShowTab through the
 * String overload of setShowTab. writeToParcel and readFromParcel share one layout: for each list,
 * in the order books, users, authors, bookstores, libraries, publishers, a flag int comes first
 * and the list follows only when it is non-null, so a null list stays null after the round trip.
 * showTab is not part of that layout.
 */
package com.lanrodex.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Bookstore;
import com.lanrodex.booxylibrary.entities.Library;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.User;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResults implements Parcelable {
    public enum ShowTab {
        Books,
        Authors,
        Users
    }

    /**
     * Returns true as soon as any of the six lists is non-null and non-empty; when every list is
     * null or empty it returns false.
     */
    public boolean hasResults() {
        if (getBooks() != null)
            if (getBooks().size() > 0)
                return true;

        if (getUsers() != null)
            if (getUsers().size() > 0)
                return true;

        if (getAuthors() != null)
            if (getAuthors().size() > 0)
                return true;

        if (getBookstores() != null)
            if (getBookstores().size() > 0)
                return true;

        if (getLibraries() != null)
            if (getLibraries().size() > 0)
                return true;

        if (getPublishers() != null)
            if (getPublishers().size() > 0)
                return true;

        return false;
    }

    private ArrayList<Book> books;

    private ArrayList<User> users;

    private ArrayList<Author> authors;

    private ArrayList<Library> libraries;

    private ArrayList<Publisher> publishers;

    private ArrayList<Bookstore> bookstores;

    /**
     * Jackson does not bind this field directly; it is set from primary_tab by the String setter
     * below. It is not written to the parcel, so an instance made by CREATOR has it null.
     */
    @JsonIgnore
    @Nullable
    private ShowTab showTab;

    public SearchResults() {
    }

    public ArrayList<Author> getAuthors() {
        return authors;
    }

    public ArrayList<Book> getBooks() {
        return books;
    }

    public ArrayList<Bookstore> getBookstores() {
        return bookstores;
    }

    public ArrayList<Library> getLibraries() {
        return libraries;
    }

    public ArrayList<Publisher> getPublishers() {
        return publishers;
    }

    @Nullable
    public ShowTab getShowTab() {
        return showTab;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the same order that writeToParcel writes. A zero flag leaves that list as it
     * was, null on a fresh instance; a non-zero flag replaces it with a new list filled from the
     * parcel using the element type's class loader.
     */
    public void readFromParcel(Parcel in){

        if (in.readInt() != 0) {
            books = new ArrayList<>();
            in.readList(books, Book.class.getClassLoader());
        }
        if (in.readInt() != 0){
            users = new ArrayList<>();
            in.readList(users, User.class.getClassLoader());
        }
        if (in.readInt() != 0){
            authors = new ArrayList<>();
            in.readList(authors, Author.class.getClassLoader());
        }
        if (in.readInt() != 0){
            bookstores = new ArrayList<>();
            in.readList(bookstores, Bookstore.class.getClassLoader());
        }
        if (in.readInt() != 0){
            libraries = new ArrayList<>();
            in.readList(libraries, Library.class.getClassLoader());
        }
        if (in.readInt() != 0){
            publishers = new ArrayList<>();
            in.readList(publishers, Publisher.class.getClassLoader());
        }
    }

    public void setAuthors(ArrayList<Author> authors) {
        this.authors = authors;
    }

    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    public void setBookstores(ArrayList<Bookstore> bookstores) {
        this.bookstores = bookstores;
    }

    public void setLibraries(ArrayList<Library> libraries) {
        this.libraries = libraries;
    }

    public void setPublishers(ArrayList<Publisher> publishers) {
        this.publishers = publishers;
    }

    @JsonIgnore
    public void setShowTab(@Nullable ShowTab showTab) {
        this.showTab = showTab;
    }

    @JsonProperty("primary_tab")
    public void setShowTab(@Nullable String showTab) {
        // Matches lower-case names only: "books" gives Books, while "Books" or any other unmatched
        // string gives null, the same as a null input.
        if (showTab == null)
            this.showTab = null;
        else {
            switch (showTab) {
                case "books":
                    this.showTab = ShowTab.Books;
                    break;
                case "authors":
                    this.showTab = ShowTab.Authors;
                    break;
                case "users":
                    this.showTab = ShowTab.Users;
                    break;
                default:
                    this.showTab = null;
            }
        }
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each flag int precedes its list so that readFromParcel knows whether a list follows;
        // dropping a flag or changing the order would shift every later read.
        parcel.writeInt(books != null ? 1 : 0);
        if (books != null)
            parcel.writeList(books);
        parcel.writeInt(users != null ? 1 : 0);
        if (users != null)
            parcel.writeList(users);
        parcel.writeInt(authors != null ? 1 : 0);
        if (authors != null)
            parcel.writeList(authors);
        parcel.writeInt(bookstores != null ? 1 : 0);
        if (bookstores != null)
            parcel.writeList(bookstores);
        parcel.writeInt(libraries != null ? 1 : 0);
        if (libraries != null)
            parcel.writeList(libraries);
        parcel.writeInt(publishers != null ? 1 : 0);
        if (publishers != null)
            parcel.writeList(publishers);
    }

    /**
     * Private; instances rebuilt from a parcel come through CREATOR.
     */
    private SearchResults(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<SearchResults> CREATOR = new Parcelable.Creator<SearchResults>() {
        public SearchResults createFromParcel(Parcel in) {
            return new SearchResults(in);
        }

        public SearchResults[] newArray(int size) {
            return new SearchResults[size];
        }
    };
}
