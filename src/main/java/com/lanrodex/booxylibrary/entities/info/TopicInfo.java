/*
 * Carries a reply with post counts; the "forumPosts" type name in Info's subtype list maps here.
 * Jackson fills Data from the reply's "data" object. The parcel holds the base status fields
 * followed by Data.
 */
package com.lanrodex.booxylibrary.entities.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicInfo extends Info {

    /**
     * Jackson builds instances through this constructor, which tags them TOPIC_INFO.
     */
    public TopicInfo() {
        type = InfoType.TOPIC_INFO;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel in) {
            return new TopicInfo(in);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };

    /**
     * Reads the parcel in the order writeToParcel writes it: base fields through
     * super.readFromParcel, then data. TopicInfo does not override readFromParcel, so calling that
     * method on an instance restores only status and statusString.
     */
    private TopicInfo(Parcel in) {
        super.readFromParcel(in);
        data = in.readParcelable(Data.class.getClassLoader());
    }

    Data data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        public int getAllPosts() {
            return allPosts;
        }

        public int getPosts() {
            return posts;
        }

        private int allPosts;
        private int posts;

        /**
         * Bound from the JSON keys all_posts_num and posts_num; an absent key leaves the count at
         * 0.
         */
        @JsonProperty("all_posts_num")
        public void setAllPosts(int allPosts) {
            this.allPosts = allPosts;
        }

        @JsonProperty("posts_num")
        public void setPosts(int posts) {
            this.posts = posts;
        }

        public Data() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(allPosts);
            dest.writeInt(posts);
        }

        /**
         * Reads allPosts then posts, matching writeToParcel.
         */
        private Data(Parcel in) {
            allPosts = in.readInt();
            posts = in.readInt();
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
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
}
