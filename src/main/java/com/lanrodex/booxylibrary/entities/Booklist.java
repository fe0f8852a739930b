/*
 * A user's booklist that exists in three forms: JSON read by Jackson, a row in the ORMLite table
 * "booklists", and a Parcel. The database maps id, name, books count, the default and visible
 * flags, position and last-change time to the KEY_ columns; user and isBookIn have no column.
 * Jackson passes "is_default" and "is_visible" to the String setters, which treat only "1" as
 * true. Two booklists are equal when their ids match and hashCode returns that id, so they work as
 * set members or map keys.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = Booklist.TABLE_NAME)
public class Booklist implements Parcelable {
    public static final String TABLE_NAME = "booklists";

    public static final String KEY_BOOKS_NUM = "books_num";
    public static final String KEY_ID = "_id";
    public static final String KEY_IS_DEFAULT = "is_default";
    public static final String KEY_IS_VISIBLE = "is_visible";
    public static final String KEY_LAST_CHANGE = "last_change";
    public static final String KEY_NAME = "name";
    public static final String KEY_POSITION = "position";

    /**
     * Used as the primary key with generatedId off, so the id must be set before the row is
     * created.
     */
    @DatabaseField(columnName = KEY_ID, id = true, generatedId = false)
    private int id;

    @DatabaseField(columnName = KEY_NAME)
    private String name;

    private int user;

    @DatabaseField(columnName = KEY_BOOKS_NUM)
    private int booksCount;

    @DatabaseField(columnName = KEY_IS_DEFAULT)
    private boolean isDefault;

    @DatabaseField(columnName = KEY_IS_VISIBLE)
    private boolean isVisible;

    @DatabaseField(columnName = KEY_POSITION)
    private int position;

    /**
     * ORMLite treats this as the row's version column, stored as a long; it starts at the moment
     * the object is constructed.
     */
    @DatabaseField(columnName = KEY_LAST_CHANGE, dataType = DataType.DATE_LONG, version = true)
    private Date lastChangeTimestamp = new Date();

    /**
     * Filled only from JSON "is_already_in"; it is not a database column and is not written to a
     * Parcel.
     */
    private boolean isBookIn;

    public Booklist() {
    }

    public static final Creator<Booklist> CREATOR = new Creator<Booklist>() {
        @Override
        public Booklist createFromParcel(Parcel in) {
            return new Booklist(in);
        }

        @Override
        public Booklist[] newArray(int size) {
            return new Booklist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Booklist booklist = (Booklist) o;

        return id == booklist.id;
    }

    public int getBooksCount() {
        return booksCount;
    }

    public int getId() {
        return id;
    }

    public Date getLastChangeTimestamp() {
        return lastChangeTimestamp;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also compares only id; two lists with the same id but
        // different names hash alike.
        return getId();
    }

    public boolean isBookIn() {
        return isBookIn;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void readFromParcel(Parcel source) {
        id = source.readInt();
        name = source.readString();
        user = source.readInt();
        booksCount = source.readInt();
        // Booleans travel as ints, with 1 meaning true, matching writeToParcel.
        isDefault = source.readInt() == 1;
        isVisible = source.readInt() == 1;
        position = source.readInt();
        lastChangeTimestamp = new Date(source.readLong());
    }

    @JsonProperty("is_already_in")
    public void setBookIn(boolean bookIn) {
        isBookIn = bookIn;
    }

    @JsonProperty("books_num")
    public void setBooksCount(int booksCount) {
        this.booksCount = booksCount;
    }

    /**
     * Any value other than the exact string "1", including null or "true", sets the flag to false.
     */
    @JsonProperty("is_default")
    public void setDefault(String isDefault) {
        if ("1".equals(isDefault))
            this.isDefault = true;
        else
            this.isDefault = false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastChangeTimestamp(Date lastChangeTimestamp) {
        this.lastChangeTimestamp = lastChangeTimestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUser(int user) {
        this.user = user;
    }

    @JsonProperty("is_visible")
    public void setVisible(String isVisible) {
        if ("1".equals(isVisible))
            this.isVisible = true;
        else
            this.isVisible = false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(user);
        dest.writeInt(booksCount);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeInt(isVisible ? 1 : 0);
        dest.writeInt(position);
        // A null timestamp is written as -1 so the long slot is always present and the parcel
        // layout keeps the same length.
        dest.writeLong(lastChangeTimestamp == null ? -1 : lastChangeTimestamp.getTime());
    }

    private Booklist(Parcel in) {
        readFromParcel(in);
    }

    /**
     * This boolean overload carries no JSON annotation; Jackson input goes to the annotated String
     * version instead.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
