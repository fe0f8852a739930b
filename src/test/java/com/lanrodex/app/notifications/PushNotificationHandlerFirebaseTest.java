package com.lanrodex.app.notifications;

import static org.junit.Assert.assertNotNull;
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
 * channel.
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
}
