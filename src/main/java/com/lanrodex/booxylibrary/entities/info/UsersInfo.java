/*
 * Holds a pair of follower counts read from JSON and passes them between Android components as a
 * Parcelable. Jackson fills the nested Data through its annotated setters, which map
 * "followers_num" and "all_followers_num"; any other keys are ignored. Parceling writes the Info
 * base fields first and then Data as a nested parcelable, and readFromParcel must read them back
 * in that order. The public constructor tags the object as InfoType.USER_INFO.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UsersInfo extends Info {
    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public UsersInfo() {
        super();
        type = InfoType.USER_INFO;
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {
        private int followersCount;
        private int totalFollowersCount;

        public int getFollowersCount() {
            return followersCount;
        }

        @SuppressWarnings("unused")
        @JsonProperty("followers_num")
        public void setFollowersCount(int followersCount) {
            this.followersCount = followersCount;
        }

        public int getTotalFollowersCount() {
            return totalFollowersCount;
        }

        @SuppressWarnings("unused")
        @JsonProperty("all_followers_num")
        public void setTotalFollowersCount(int totalFollowersCount) {
            this.totalFollowersCount = totalFollowersCount;
        }

        public Data() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Total goes first, then the current count; readFromParcel mirrors this order, and
            // changing only one side would swap the values.
            dest.writeInt(totalFollowersCount);
            dest.writeInt(followersCount);
        }

        public void readFromParcel(Parcel parcel) {
            totalFollowersCount = parcel.readInt();
            followersCount = parcel.readInt();
        }

        /**
         * Used only by CREATOR; the fields are filled by readFromParcel.
         */
        private Data(Parcel in) {
            readFromParcel(in);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null data is written as a null parcelable and comes back as null on read.
        dest.writeParcelable(data, flags);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // Data's class loader lets the parcel locate Data.CREATOR for the nested object.
        data = parcel.readParcelable(Data.class.getClassLoader());
    }

    /**
     * Bypasses the public constructor, so type is not set here; all state is restored by
     * readFromParcel.
     */
    private UsersInfo(Parcel in) {
        readFromParcel(in);
    }

    @SuppressWarnings("unused")
    public static final Creator<UsersInfo> CREATOR = new Creator<UsersInfo>() {
        @Override
        public UsersInfo createFromParcel(Parcel in) {
            return new UsersInfo(in);
        }

        @Override
        public UsersInfo[] newArray(int size) {
            return new UsersInfo[size];
        }
    };
}
