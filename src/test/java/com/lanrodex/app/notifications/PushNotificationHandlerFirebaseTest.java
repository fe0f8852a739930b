/*
 * Builds the push service with Robolectric and calls onMessageReceived with RemoteMessage objects
 * whose data hold a type and a JSON string, the way the messaging library hands them over. It then
 * inspects the shadow NotificationManager, the started activities and the stub store. Every test
 * starts signed in and with the static CommentStorage list cleared, because conversation pushes
 * keep their messages there. posted finds a notification by the ordinal of its NotificationType,
 * the id the service posts each type under. A home screen that is paused or left active decides
 * whether a push is notified or opens a dialog.
 */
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

import com.lanrodex.activities.AchievementDetailActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.OpenAppActivity;
import com.lanrodex.activities.ReadingClubActivity;
import com.lanrodex.activities.ReadingGoalCompleteDialogActivity;
import com.lanrodex.activities.ReadingGoalSuggestDialogActivity;

import org.junit.Before;

import push.NotificationType;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Push messages handed to the service the way FCM would: a club vote is posted on its setting's
 * channel; a new message is notified with its sender while the server has it unread; an article, a
 * club's new book, a discussion post and an author's new book are notified with the screen they open,
 * and the article's delivery is confirmed to the server; in the foreground an achievement and the
 * reading-goal pushes open their dialogs; a new push token is sent to the server; a swiped-away
 * message notification forgets its messages.
 */
public class PushNotificationHandlerFirebaseTest extends ScreenTest {

    @Before
    public void signInAnna() {
        signIn("anna");
        // CommentStorage is static, so without this, messages kept by an earlier test would count
        // in the sizes asserted below.
        app.api.CommentStorage.getCommentList().clear();
    }

    private static RemoteMessage message(String type, String data) {
        // A RemoteMessage built from a bundle exposes these entries as its data map, which is
        // where the service reads type and data from.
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
        // The data carries only a status, and the vote must still be posted once, with the
        // ReadingClub channel present afterwards.
        service.onMessageReceived(message("club_voting", "{\"info\":{\"status\":\"OK\"}}"));

        waitFor(() -> shadowOf(notifications()).size() == 1);
        assertNotNull(notifications().getNotificationChannel("ReadingClub"));
    }

    /** The notification posted under the id of the push type (the type's ordinal). */
    private static android.app.Notification posted(String type) {
        // The lookup goes by id, and the ids are enum ordinals, so reordering NotificationType
        // changes which id each type is posted under.
        return shadowOf(notifications()).getNotification(NotificationType.valueOf(type).ordinal());
    }

    @Test
    public void richPushesAreNotifiedWithTheScreenTheyOpen() {
        PushNotificationHandlerFirebase service = Robolectric.setupService(PushNotificationHandlerFirebase.class);
        // Each row: push type, data JSON, and the activity class the notification's content intent
        // must start.
        String[][] pushes = {
                {"article", "{\"info\":{\"status\":\"OK\"},\"article\":{\"id\":4,\"title\":\"Capek's robots at 100\",\"text\":\"<p>A century of R.U.R.</p>\"}}",
                        OpenAppActivity.class.getName()},
                {"club_new_book", "{\"info\":{\"status\":\"OK\"},\"club\":{\"book\":{\"id\":1,\"name\":\"R.U.R.\"}}}",
                        ReadingClubActivity.class.getName()},
                {"actual_discussion", "{\"info\":{\"status\":\"OK\"},\"actual_discussion\":{\"book\":{\"id\":1,\"name\":\"R.U.R.\"},"
                        + "\"discussion_post\":{\"id\":3,\"text\":\"Who wrote the robots first?\",\"user\":{\"id\":2,\"nick\":\"bruno\"}}}}",
                        BookActivity.class.getName()},
                {"new_author_book", "{\"info\":{\"status\":\"OK\"},\"book\":{\"id\":3,\"name\":\"Krakatit\"}}",
                        BookActivity.class.getName()}};
        for (String[] push : pushes) {
            service.onMessageReceived(message(push[0], push[1]));
            waitFor(() -> posted(push[0]) != null);
            // The content intent is a PendingIntent; the shadow hands back the Intent it wraps, so
            // its component can be compared.
            android.content.Intent opened = shadowOf(posted(push[0]).contentIntent).getSavedIntent();
            assertEquals(push[0], push[2], opened.getComponent().getClassName());
        }
        int anna = userId("anna");
        // The article push must also leave a delivery record for this reader with type article; it
        // is written asynchronously, hence the wait.
        waitFor(() -> server.store().first("deliveries", d -> d.path("user").asInt() == anna && "article".equals(d.path("type").asText())) != null);
    }

    @Test
    public void achievementAndReadingGoalPushesOpenTheirDialogsInTheForeground() {
        PushNotificationHandlerFirebase service = Robolectric.setupService(PushNotificationHandlerFirebase.class);
        // An active home screen puts the app in front, where these pushes start their dialogs
        // instead of notifying; the home screen's own started intents are discarded first.
        Robolectric.buildActivity(com.lanrodex.activities.ArticlesActivity.class).setup();
        lastStarted();
        service.onMessageReceived(message("new_achievement", "{\"info\":{\"status\":\"OK\"},\"achievement\":{\"id\":7,\"full_name\":\"Keen reader\"}}"));
        assertEquals(AchievementDetailActivity.class.getName(), lastStarted().getComponent().getClassName());
        service.onMessageReceived(message("reading_goal_completed", "{\"info\":{\"status\":\"OK\"},\"reading_goal\":{\"year\":2026,\"goal_count\":12,\"readed_count\":12}}"));
        assertEquals(ReadingGoalCompleteDialogActivity.class.getName(), lastStarted().getComponent().getClassName());
        service.onMessageReceived(message("reading_goal_suggestion", "{\"info\":{\"status\":\"OK\"}}"));
        assertEquals(ReadingGoalSuggestDialogActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void newPushTokenIsSentToTheServer() {
        PushNotificationHandlerFirebase service = Robolectric.setupService(PushNotificationHandlerFirebase.class);
        // The token must end up as the user's platform_cloud_id on the server; sending it is
        // asynchronous, hence the wait.
        service.onNewToken("cloud-9");
        waitFor(() -> "cloud-9".equals(server.store().get("users", userId("anna")).path("platform_cloud_id").asText()));
    }

    @Test
    public void swipedAwayMessageNotificationForgetsItsMessages() throws Exception {
        PushNotificationHandlerFirebase service = Robolectric.setupService(PushNotificationHandlerFirebase.class);
        // The home screen is paused so the push is handled as one arriving in the background and
        // gets notified.
        Robolectric.buildActivity(com.lanrodex.activities.ArticlesActivity.class).setup().pause();
        service.onMessageReceived(message("conversation", MAIL_FROM_BRUNO));
        waitFor(() -> shadowOf(notifications()).size() == 1);
        assertEquals(1, app.api.CommentStorage.getCommentList().size());
        // Sending the delete intent stands for the user swiping the notification away; idle lets
        // its receiver run before the list is counted again.
        shadowOf(notifications()).getAllNotifications().get(0).deleteIntent.send();
        idle();
        assertEquals(0, app.api.CommentStorage.getCommentList().size());
    }

    /**
     * One unread post (is_readed 0) from the user with id 2; mail 1 in the store stands for this
     * post, and the last test flips its is_readed.
     */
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

        // Notifications and kept messages are cleared so the second delivery is judged on its own.
        notifications().cancelAll();
        app.api.CommentStorage.getCommentList().clear();
        // With mail 1 read on the server, the same payload must not notify; since nothing is
        // expected, a fixed settle takes the place of a wait.
        server.store().get("mails", 1).put("is_readed", 1);
        try {
            service.onMessageReceived(message("conversation", MAIL_FROM_BRUNO));
            settle(1500);
            assertEquals(0, shadowOf(notifications()).size());
        } finally {
            // Mail 1 goes back to unread even when an assertion fails, leaving the seed as it was.
            server.store().get("mails", 1).put("is_readed", 0);
        }
    }
}
