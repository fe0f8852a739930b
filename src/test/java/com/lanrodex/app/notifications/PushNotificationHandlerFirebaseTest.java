package com.lanrodex.app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lanrodex.ScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Push messages handed to the service the way FCM would: a club vote is posted on its setting's
 * channel; a new message is notified with its sender while the server has it unread.
 */
public class PushNotificationHandlerFirebaseTest extends ScreenTest {

    @Before
    public void signInAnna() {
        signIn("anna");
        app.api.CommentStorage.getCommentList().clear();
    }

    private static RemoteMessage message(String type, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("data", data);
        return new RemoteMessage(bundle);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void clubVotingIsPostedOnItsChannel() {
        PushNotificationHandlerFirebase service = Robolectric.setupService(PushNotificationHandlerFirebase.class);
        service.onMessageReceived(message("club_voting", "{\"info\":{\"status\":\"OK\"}}"));

        waitFor(() -> shadowOf(notifications()).size() == 1);
        assertNotNull(notifications().getNotificationChannel("ReadingClub"));
    }

    private static final String MAIL_FROM_BRUNO = "{\"info\":{\"status\":\"OK\"},\"conversation\":{\"user\":{\"id\":2,\"nick\":\"bruno\"},"
            + "\"conversation_posts\":[{\"id\":1,\"text\":\"Have you read Solaris yet?\",\"is_readed\":0}]}}";

    @Test
    public void unreadMessageIsNotifiedReadOneIsNot() {
        PushNotificationHandlerFirebase service = Robolectric.setupService(PushNotificationHandlerFirebase.class);
        // The user leaves the app: in the foreground a message only refreshes the notifications.
        Robolectric.buildActivity(com.lanrodex.activities.ArticlesActivity.class).setup().pause();
        service.onMessageReceived(message("conversation", MAIL_FROM_BRUNO));
        waitFor(() -> shadowOf(notifications()).size() == 1);
        assertTrue(shadowOf(shadowOf(notifications()).getAllNotifications().get(0)).getContentTitle().toString().startsWith("bruno"));

        notifications().cancelAll();
        app.api.CommentStorage.getCommentList().clear();
        server.store().get("mails", 1).put("is_readed", 1);
        try {
            service.onMessageReceived(message("conversation", MAIL_FROM_BRUNO));
            settle(1500);
            assertEquals(0, shadowOf(notifications()).size());
        } finally {
            server.store().get("mails", 1).put("is_readed", 0);
        }
    }
}
