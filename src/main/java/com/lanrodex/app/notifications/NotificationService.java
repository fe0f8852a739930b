/*
 * Runs as a background service that fetches all notifications from the API each time it is started
 * and saves them in the session's notification store. A request is sent only in debug mode with a
 * logged-in LibraryCore. Its reply comes back through onResponse, which picks it out by its 200 ms
 * timeout and passes it to NotificationsHandler. The handler drops posts of unknown type and then
 * replaces the stored notifications. startIfEnabled starts the service only while the app is in
 * the foreground.
 */
package com.lanrodex.app.notifications;

import app.api.AppUrls;

import app.files.AppUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.RequestQueue;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;
import com.lanrodex.entities.Notifications.NotificationPost;
import com.lanrodex.entities.Notifications.NotificationPostType;
import com.lanrodex.entities.Notifications.NotificationsAll;
import com.lanrodex.entities.ResponseObject;

import java.util.Iterator;

import app.storage.LibraryCore;

public class NotificationService extends Service implements LibraryCore.ResponseCallback {
    private final static String notificationsUrl = AppUrls.apiBaseUrl + "/Notification/GetAllNotifications";

    private App getApp() {
        return (App) App.getAppContext();
    }

    static App appOf(NotificationService notificationService) {
        return notificationService.getApp();
    }

    private void requestNotifications() {
        if (App.isDebugMode() && LibraryCore.getInstance().isLoggedIn()) {
            Request r = new Request(notificationsUrl);
            // The 200 ms timeout doubles as the marker onResponse checks, so changing it here
            // requires changing that check too.
            r.setTimeout(200);
            getApp().sendRequest(r, this);
        }
    }


    private class NotificationsHandler extends RequestQueue.ResponseProcessor {
        public NotificationsHandler(Response response) {
            super(response);
        }
        @Override
        protected void onResponse(BasicResponseObject response) {
            super.onResponse(response);
            NotificationsAll notificationsAll = ((ResponseObject)response).getAllNotifications();
            // An explicit Iterator lets unknown-type posts be removed while looping without a
            // ConcurrentModificationException.
            Iterator<NotificationPost> i = notificationsAll.getNotificationPosts().iterator();
            while (i.hasNext()) {
                NotificationPost notificationPost = i.next();
                if (notificationPost.getType() == NotificationPostType.unknown)
                    i.remove();
            }
            appOf(NotificationService.this).getSessionManager().getNotificationStore().setAllNotifications(notificationsAll);
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startIfEnabled(Context context) {
        if (AppUtils.isAppInForeground(context))
            context.startService(new Intent(context, NotificationService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestNotifications();
        // If the system kills the service it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onResponse(Response response) {
        // Only handle the responses to the notifications request
        if (response.getRequestTimeout() == 200)
            (new NotificationsHandler(response)).process();
        return true;
    }
}
