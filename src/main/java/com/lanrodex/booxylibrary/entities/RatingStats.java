/*
 * Holds a rating distribution for levels 0 to 5, plus a list of individual Rating objects. Each
 * level stores a count and a percentage. Jackson binds each one from a rating_N_num or
 * rating_N_percent key. The object travels between components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the twelve level ints in the same fixed order, followed by the
 * rating list.
 */
package com.lanrodex.booxylibrary.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RatingStats implements Parcelable{

    /**
     * Each level has a matching pair of fields, count then percent, bound by annotation on the
     * private field. Keys missing from the JSON leave the value at 0.
     */
    @JsonProperty("rating_0_num")
    private int r0Num;
    public int getR0Num() {
        return r0Num;
    }
    public void setR0Num(int r0Num) {
        this.r0Num = r0Num;
    }

    @JsonProperty("rating_0_percent")
    private int r0Percent;
    public int getR0Percent() {
        return r0Percent;
    }
    public void setR0Percent(int r0Percent) {
        this.r0Percent = r0Percent;
    }

    @JsonProperty("rating_1_num")
    private int r1Num;
    public int getR1Num() {
        return r1Num;
    }
    public void setR1Num(int r1Num) {
        this.r1Num = r1Num;
    }

    @JsonProperty("rating_1_percent")
    private int r1Percent;
    public int getR1Percent() {
        return r1Percent;
    }
    public void setR1Percent(int r1Percent) {
        this.r1Percent = r1Percent;
    }

    @JsonProperty("rating_2_num")
    private int r2Num;
    public int getR2Num() {
        return r2Num;
    }
    public void setR2Num(int r2Num) {
        this.r2Num = r2Num;
    }

    @JsonProperty("rating_2_percent")
    private int r2Percent;
    public int getR2Percent() {
        return r2Percent;
    }
    public void setR2Percent(int r2Percent) {
        this.r2Percent = r2Percent;
    }

    @JsonProperty("rating_3_num")
    private int r3Num;
    public int getR3Num() {
        return r3Num;
    }
    public void setR3Num(int r3Num) {
        this.r3Num = r3Num;
    }

    @JsonProperty("rating_3_percent")
    private int r3Percent;
    public int getR3Percent() {
        return r3Percent;
    }
    public void setR3Percent(int r3Percent) {
        this.r3Percent = r3Percent;
    }

    @JsonProperty("rating_4_num")
    private int r4Num;
    public int getR4Num() {
        return r4Num;
    }
    public void setR4Num(int r4Num) {
        this.r4Num = r4Num;
    }

    @JsonProperty("rating_4_percent")
    private int r4Percent;
    public int getR4Percent() {
        return r4Percent;
    }
    public void setR4Percent(int r4Percent) {
        this.r4Percent = r4Percent;
    }

    @JsonProperty("rating_5_num")
    private int r5Num;
    public int getR5Num() {
        return r5Num;
    }
    public void setR5Num(int r5Num) {
        this.r5Num = r5Num;
    }

    @JsonProperty("rating_5_percent")
    private int r5Percent;
    public int getR5Percent() {
        return r5Percent;
    }
    public void setR5Percent(int r5Percent) {
        this.r5Percent = r5Percent;
    }

    @JsonProperty("ratings")
    private ArrayList<Rating> ratings;
    public ArrayList<Rating> getRatings() {
        return ratings;
    }
    public void setRatings(ArrayList<Rating> ratings) {
        this.ratings = ratings;
    }

    /**** Parcelable ****/


    public static final Parcelable.Creator<RatingStats> CREATOR = new Parcelable.Creator<RatingStats>() {
        @Override
        public RatingStats createFromParcel(Parcel source) {
            return new RatingStats(source);
        }

        @Override
        public RatingStats[] newArray(int size) {
            return new RatingStats[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve ints go out in level order, count before percent. The constructor below reads
        // them back in this exact order. Adding a level means changing both places at the same
        // position.
        dest.writeInt(this.r0Num);
        dest.writeInt(this.r0Percent);
        dest.writeInt(this.r1Num);
        dest.writeInt(this.r1Percent);
        dest.writeInt(this.r2Num);
        dest.writeInt(this.r2Percent);
        dest.writeInt(this.r3Num);
        dest.writeInt(this.r3Percent);
        dest.writeInt(this.r4Num);
        dest.writeInt(this.r4Percent);
        dest.writeInt(this.r5Num);
        dest.writeInt(this.r5Percent);
        // writeTypedList writes only each element's fields, not its class name. A null list is
        // written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.ratings);
    }

    /**
     * Jackson needs this no-arg constructor to create the object before setting fields.
     */
    public RatingStats() {
    }

    /**
     * Used by CREATOR. It reads the twelve ints in write order, then rebuilds the ratings with
     * Rating.CREATOR, which must match the typed list written above.
     */
    protected RatingStats(Parcel in) {
        this.r0Num = in.readInt();
        this.r0Percent = in.readInt();
        this.r1Num = in.readInt();
        this.r1Percent = in.readInt();
        this.r2Num = in.readInt();
        this.r2Percent = in.readInt();
        this.r3Num = in.readInt();
        this.r3Percent = in.readInt();
        this.r4Num = in.readInt();
        this.r4Percent = in.readInt();
        this.r5Num = in.readInt();
        this.r5Percent = in.readInt();
        this.ratings = in.createTypedArrayList(Rating.CREATOR);
    }
}
