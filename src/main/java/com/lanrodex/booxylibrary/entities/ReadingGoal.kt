/*
 * Holds one user's reading goal for a year as six integers, which Jackson fills from JSON keys
 * such as reading_goal_id and readed_count while ignoring unknown keys. Parcelable lets it pass
 * between Android components, and the parcel constructor reads the ints in the same order that
 * writeToParcel writes them.
 */
package com.lanrodex.booxylibrary.entities

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ReadingGoal(
    @JsonProperty("reading_goal_id")
    val id: Int,
    @JsonProperty("user_id")
    val userId: Int,
    @JsonProperty("created")
    val created: Int,
    @JsonProperty("year")
    val year: Int,
    @JsonProperty("goal_count")
    val goalCount: Int,
    @JsonProperty("readed_count")
    val readedCount: Int,
) : Parcelable {

    /**
     * Values are read by position, so reordering this list or writeToParcel without changing the
     * other silently swaps values such as year and goalCount.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(userId)
        parcel.writeInt(created)
        parcel.writeInt(year)
        parcel.writeInt(goalCount)
        parcel.writeInt(readedCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReadingGoal> {
        override fun createFromParcel(parcel: Parcel): ReadingGoal {
            return ReadingGoal(parcel)
        }

        override fun newArray(size: Int): Array<ReadingGoal?> {
            return arrayOfNulls(size)
        }
    }
}
