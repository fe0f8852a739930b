/*
 * Links a book to a booklist as one row of the ORMLite table "booksInBooklists", keyed by
 * myBooksId. It holds foreign references to a book, a release, a booklist, a borrow and a reading
 * progress. Book, release, borrow and reading progress use auto refresh, so querying the row also
 * loads those objects, while booklist holds only its id until refreshed. The Parcel form carries
 * book and then booklist, in that order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = BooksInBooklists.TABLE_NAME)
public class BooksInBooklists implements Parcelable {

    public static final String TABLE_NAME = "booksInBooklists";

    public static final String KEY_MY_BOOKS_ID = "my_books_id";
    public static final String KEY_MY_BOOKS_TIME = "my_books_time";
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_RELEASE_ID = "release_id";
    public static final String KEY_BOOKLIST_ID = "booklist_id";
    public static final String KEY_BORROW = "borrow";
    public static final String KEY_READING_PROGRESS = "readingProgress";

    /**
     * The primary key is supplied from outside since generatedId is false; two entries with the
     * same myBooksId map to the same row.
     */
    @DatabaseField(columnName = KEY_MY_BOOKS_ID, generatedId = false, id = true)
    int myBooksId;

    /**
     * Stored in an int column as given; no conversion to a date happens here.
     */
    @DatabaseField(columnName = KEY_MY_BOOKS_TIME)
    int myBooksTime;

    @DatabaseField(columnName = KEY_BOOK_ID, foreign = true, foreignAutoRefresh = true)
    Book book;

    @DatabaseField(columnName = KEY_RELEASE_ID, foreign = true, foreignAutoRefresh = true)
    Release release;

    @DatabaseField(columnName = KEY_BOOKLIST_ID, foreign = true)
    Booklist booklist;

    /**
     * A foreign column stores the id of the referenced row, so the Borrow needs its id when this
     * row is saved.
     */
    @DatabaseField(columnName = KEY_BORROW, foreign = true, foreignAutoRefresh = true)
    private Borrow borrow;

    @DatabaseField(columnName = KEY_READING_PROGRESS, foreign = true, foreignAutoRefresh = true)
    private ReadingProgress readingProgress;

    public BooksInBooklists() {
    }

    public static final Creator<BooksInBooklists> CREATOR = new Creator<BooksInBooklists>() {
        @Override
        public BooksInBooklists createFromParcel(Parcel in) {
            return new BooksInBooklists(in);
        }

        @Override
        public BooksInBooklists[] newArray(int size) {
            return new BooksInBooklists[size];
        }
    };

    public Book getBook() {
        return book;
    }

    public Booklist getBooklist() {
        return booklist;
    }

    public Borrow getBorrow() {
        return borrow;
    }

    public int getMyBooksId() {
        return myBooksId;
    }

    public int getMyBooksTime() {
        return myBooksTime;
    }

    public ReadingProgress getReadingProgress() {
        return readingProgress;
    }

    public Release getRelease() {
        return release;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setBooklist(Booklist booklist) {
        this.booklist = booklist;
    }

    public void setBorrow(Borrow borrow) {
        this.borrow = borrow;
    }

    public void setMyBooksId(int myBooksId) {
        this.myBooksId = myBooksId;
    }

    public void setMyBooksTime(int myBooksTime) {
        this.myBooksTime = myBooksTime;
    }

    public void setReadingProgress(ReadingProgress readingProgress) {
        this.readingProgress = readingProgress;
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.book, 0);
        dest.writeParcelable(this.booklist, 0);
    }

    protected BooksInBooklists(Parcel in) {
        this.book = in.readParcelable(Book.class.getClassLoader());
        // Reads in the same order writeToParcel uses, each with the class loader of its own type.
        this.booklist = in.readParcelable(Booklist.class.getClassLoader());
    }
}
