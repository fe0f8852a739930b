/*
 * Holds a reference to a book, author, user or publisher for a conversation as a type, id, name
 * and photo flag. These come either from the JSON setters or are copied from an entity handed to
 * one of the constructors. When filled from JSON there is no entity object, so getEntity creates
 * one of the four entity classes matching the type, fills it from the stored fields and caches it.
 * Parcel writing and reading use one order: type ordinal (-1 for null), id, name, photo byte, then
 * the entity itself.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConversationSpecialItem implements Parcelable
{
    /**
     * Set by setType or init; getEntity picks the entity class from it.
     */
    private BasicEntity.Type type;
    private int id;
    private String name;
    private boolean photo;
    /**
     * Null after JSON binding until getEntity first builds it; set at once by the entity
     * constructors.
     */
    private BasicEntity entity;

    public ConversationSpecialItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Maps only book, author, user and publisher to a new empty instance; for any other type the
     * result stays null.
     */
    private BasicEntity getEntityInstance(BasicEntity.Type type) {
        BasicEntity result = null;

        switch (type) {
            case book:
                result = new Book();
                break;
            case author:
                result = new Author();
                break;
            case user:
                result = new User();
                break;
            case publisher:
                result = new Publisher();
                break;
        }

        return result;
    }

    /**
     * Copies the entity's fields so the getters work the same whether the item came from JSON or
     * from an entity.
     */
    private void init(BasicEntity entity) {
        type = entity.getType();
        id = entity.getId();
        name = entity.getName();
        photo = entity.hasPhoto();
    }

    private void readFromParcel(Parcel source) {
        int tmpType = source.readInt();
        // The ordinal indexes values(), so reordering the Type constants changes what parceled
        // data reads back as; for example, ordinal 2 always becomes values()[2].
        type = tmpType == -1 ? null : BasicEntity.Type.values()[tmpType];
        id = source.readInt();
        name = source.readString();
        photo = source.readByte() != 0;
        // Reads back null when the entity had not been created before writing; getEntity then
        // rebuilds it from the plain fields.
        entity = source.readParcelable(BasicEntity.class.getClassLoader());
    }

    /**
     * Lazily creates the entity on first call and keeps it, so later calls return the same object
     * and later setter calls no longer reach it.
     */
    public BasicEntity getEntity() {
        if (entity == null) {
            entity = getEntityInstance(type);
            entity.setId(id);
            entity.setName(name);
            entity.setPhoto(photo);
        }

        return entity;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BasicEntity.Type getType() {
        return type;
    }

    public boolean hasPhoto() {
        return photo;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    /**
     * Null keeps the current value; "1" or "yes" gives true and any other string, such as "no",
     * gives false.
     */
    @JsonProperty("photo")
    public void setPhoto(String photo) {
        if (photo != null) {
            this.photo = photo.equals("1") || photo.equals("yes");
        }
    }

    @JsonProperty("type")
    public void setType(BasicEntity.Type type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.photo ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.entity, 0);
    }

    protected ConversationSpecialItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ConversationSpecialItem> CREATOR = new Parcelable.Creator<ConversationSpecialItem>() {
        @Override
        public ConversationSpecialItem createFromParcel(Parcel source) {
            return new ConversationSpecialItem(source);
        }

        @Override
        public ConversationSpecialItem[] newArray(int size) {
            return new ConversationSpecialItem[size];
        }
    };

    /**
     * Keeps the given book itself, so getEntity returns this same object rather than a rebuilt
     * copy.
     */
    public ConversationSpecialItem(Book book) {
        this.entity = book;
        init(book);
    }

    public ConversationSpecialItem(Author author) {
        this.entity = author;
        init(author);
    }

    public ConversationSpecialItem(User user) {
        this.entity = user;
        init(user);
    }

    public ConversationSpecialItem(Publisher publisher) {
        this.entity = publisher;
        init(publisher);
    }

    /**
     * Keeps the given entity itself, as the typed constructors do.
     */
    public ConversationSpecialItem(BasicEntity entity) {
        this.entity = entity;
        init(entity);
    }
}
