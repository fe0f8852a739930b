/*
 * Holds the latest notifications in a single LiveData that screens observe. setAllNotifications
 * posts new values into it, and the two getters return the same object, typed as read-only or as
 * writable.
 */
package com.lanrodex.app;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanrodex.entities.Notifications.NotificationsAll;

/**
 * The signed-in session's notifications (posts and mails) as NotificationService last fetched
 * them; the screens observe them for their badges and lists.
 */
public class SessionManager {

    private final MutableLiveData<NotificationsAll> notificationsStore = new MutableLiveData<>();

    public LiveData<NotificationsAll> getNotifications() {
        return notificationsStore;
    }

    public MutableLiveData<NotificationsAll> getNotificationsStore() {
        return notificationsStore;
    }

    public SessionManager getNotificationStore() {
        return this;
    }

    /**
     * Callable from any thread (NotificationService answers off the main thread).
     */
    public void setAllNotifications(NotificationsAll notifications) {
        // postValue hands the value over to the main thread. If several values are posted before
        // it runs, observers receive only the last one.
        notificationsStore.postValue(notifications);
    }
}
