/*
 * Holds the two lists from one notifications response, the JSON keys "mail_posts" and
 * "notifications", and carries both through a Parcel. A list stays null when its key is missing
 * from the JSON.
 */
package com.lanrodex.entities.Notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsAll implements Parcelable {

    /**
     * Renaming the field also binds the getter and setter of this property to the JSON key, even
     * though the setter parameter names differ.
     */
    @JsonProperty("mail_posts")
    private ArrayList<NotificationMailPost> mailPosts;

    @JsonProperty("notifications")
    private ArrayList<NotificationPost> notificationPosts;


    public NotificationsAll() {
    }

    public ArrayList<NotificationMailPost> getMailPosts() {
        return mailPosts;
    }

    public ArrayList<NotificationPost> getNotificationPosts() {
        return notificationPosts;
    }

    public void setMailPosts(ArrayList<NotificationMailPost> mail_posts) {
        this.mailPosts = mail_posts;
    }

    public void setNotificationPosts(ArrayList<NotificationPost> notification_posts) {
        this.notificationPosts = notification_posts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each element through its own writeToParcel. A null list is written
        // as a -1 length, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.mailPosts);
        dest.writeTypedList(this.notificationPosts);
    }

    protected NotificationsAll(Parcel in) {
        // The lists must be read in the same order they were written, mail first, each rebuilt by
        // its element type's CREATOR.
        this.mailPosts = in.createTypedArrayList(NotificationMailPost.CREATOR);
        this.notificationPosts = in.createTypedArrayList(NotificationPost.CREATOR);
    }

    public static final Parcelable.Creator<NotificationsAll> CREATOR = new Parcelable.Creator<NotificationsAll>() {
        @Override
        public NotificationsAll createFromParcel(Parcel source) {
            return new NotificationsAll(source);
        }

        @Override
        public NotificationsAll[] newArray(int size) {
            return new NotificationsAll[size];
        }
    };


}
