/*
 * Handles the "cancelNotification" broadcast by emptying the shared comment list, but only while
 * the application reports a signed-in user.
 */
package com.lanrodex.app.notifications;

import app.api.CommentStorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrodex.app.App;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private void clearNotifications(Context context) {
        // The application context is cast to App, so this receiver expects to run inside that
        // application class.
        App app = (App)context.getApplicationContext();
        if (!app.isSignedIn())
            return;
        CommentStorage.getCommentList().clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("cancelNotification")) {
            clearNotifications(context);
        }
    }
}
