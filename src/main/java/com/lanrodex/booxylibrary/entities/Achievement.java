/*
 * Holds one achievement as read from JSON by Jackson and lets it travel between Android components
 * as a Parcelable. Jackson fills it through the annotated setters, which map snake_case keys such
 * as is_achieved and actual_num onto the fields and ignore unknown keys. writeToParcel and the
 * Parcel constructor must write and read the fields in the same order.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Achievement implements Parcelable {

    int id;
    String name;
    String fullName;
    String description;
    int time;
    boolean achieved;
    private int actualCount;
    private int finalCount;

    public Achievement() {}

    public int getActualCount() {

        return actualCount;
    }

    public String getDescription() {
        return description;
    }

    public int getFinalCount() {
        return finalCount;
    }

    public String getFullName() {
        return fullName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTime() {
        return time;
    }

    public boolean isAchieved() {
        return achieved;
    }

    /**
     * The JSON sends the flag as a number: 0 means not achieved, and any other value, e.g. 1 or 2,
     * means achieved.
     */
    @JsonProperty("is_achieved")
    public void setAchieved(int achieved) {
        this.achieved = achieved != 0;
    }

    @JsonProperty("actual_num")
    public void setActualCount(int actualCount) {
        this.actualCount = actualCount;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("final_num")
    public void setFinalCount(int finalCount) {
        this.finalCount = finalCount;
    }

    @JsonProperty("full_name")
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("time")
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Plain boolean overload for code; it carries no JsonProperty mapping.
     */
    public void setAchieved(boolean achieved) {
        this.achieved = achieved;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.fullName);
        dest.writeString(this.description);
        dest.writeInt(this.time);
        // Stored as one byte, 1 or 0, and read back by the constructor as true for any non-zero
        // byte.
        dest.writeByte(this.achieved ? (byte) 1 : (byte) 0);
        dest.writeInt(this.actualCount);
        dest.writeInt(this.finalCount);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding a field means adding it at the
     * same position in both methods.
     */
    protected Achievement(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.fullName = in.readString();
        this.description = in.readString();
        this.time = in.readInt();
        this.achieved = in.readByte() != 0;
        this.actualCount = in.readInt();
        this.finalCount = in.readInt();
    }

    /**
     * Used by Android to rebuild Achievement instances and arrays from a parcel.
     */
    public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel source) {
            return new Achievement(source);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };
}
