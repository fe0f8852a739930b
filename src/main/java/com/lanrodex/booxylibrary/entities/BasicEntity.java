/*
 * Common contract for entities that expose an id, display name, type tag and photo flag, so they
 * can be handled alike and passed in Android parcels, with unknown JSON fields ignored.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BasicEntity implements Parcelable {

    public abstract int getId();

    public abstract String getName();

    public abstract Type getType();

    public abstract boolean hasPhoto();

    public abstract void setId(int id);

    public abstract void setName(String name);

    public abstract void setPhoto(boolean photo);

    public enum Type {book, author, user, publisher}
}
