/*
 * Wraps one row of the booklist detail list: either a book, or a header carrying a type and a
 * label, and isHeader tells them apart by whether book is null. It is Parcelable, rebuilt through
 * CREATOR, so writeToParcel and readFromParcel must keep the same field order: int, string, then
 * book.
 */
package com.lanrodex.ui.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodex.booxylibrary.entities.Book;

public class BooklistDetailAdapterItem implements Parcelable {

    private int type;
    private String text;
    private Book book;

    /**
     * A book row keeps type 0 and a null text.
     */
    public BooklistDetailAdapterItem(Book book) {
        this.book = book;
    }

    public BooklistDetailAdapterItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public BooklistDetailAdapterItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<BooklistDetailAdapterItem> CREATOR = new Creator<BooklistDetailAdapterItem>() {
        public BooklistDetailAdapterItem createFromParcel(Parcel in) {
            return new BooklistDetailAdapterItem(in);
        }

        public BooklistDetailAdapterItem[] newArray(int size) {
            return new BooklistDetailAdapterItem[size];
        }
    };

    private void readFromParcel(Parcel in) {
        type = in.readInt();
        text = in.readString();
        book = in.readParcelable(Book.class.getClassLoader());
    }

    public Book getBook() {
        return book;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public boolean isHeader(){
        // A row made with the two-argument constructor, or parcelled with a null book, counts as a
        // header.
        return book == null;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeParcelable(book, flags);
    }
}
