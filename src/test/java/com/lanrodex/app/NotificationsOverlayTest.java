/*
 * Clears the reader's stored notifications, then for each kind in a table adds one notification,
 * runs the notification service once and waits for the session manager's list to contain the new
 * id. It then taps the badge, finds the overlay row showing the kind's text, taps it, compares the
 * started activity with the expected one and waits until the server record is gone. descendant and
 * holds come from ScreenTest; row forces a layout so the list has children to search.
 */
package com.lanrodex.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.AntigItemDetailActivity;
import com.lanrodex.activities.ArticlesActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.Forum2Activity;
import com.lanrodex.activities.PrinovioActivity;
import com.lanrodex.activities.ReadingClubActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.app.notifications.NotificationService;
import com.lanrodex.entities.Notifications.NotificationPostType;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job: the header's badge opens the signed-in reader's notifications over the screen; a tapped
 * notification opens the screen of its kind and is deleted on the server.
 */
public class NotificationsOverlayTest extends ScreenTest {

    @Test
    public void tappedNotificationOpensItsScreenAndIsDeleted() {
        signIn("anna");
        int anna = userId("anna");
        // Each entry holds a notification type name, the number handed to addNotification with it,
        // and the activity a tap on it must open.
        Object[][] kinds = {
                {"user_add_friend", 2, UserActivity.class},
                {"club_new_book", 1, ReadingClubActivity.class},
                {"club_new_anket", 1, ReadingClubActivity.class},
                {"forum_quote", 1, Forum2Activity.class},
                {"new_author_book", 3, BookActivity.class},
                {"new_book_comment", 1, BookActivity.class},
                {"new_prinovio_book", 1, AntigItemDetailActivity.class},
                {"market_general", 0, PrinovioActivity.class}};
        // An empty table at the start keeps older notifications from crowding the list or sharing
        // a row's text.
        server.store().delete("notifications", n -> true);
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        for (Object[] kind : kinds) {
            int id = server.store().addNotification(anna, (String) kind[0], (int) kind[1], "R.U.R.", 2).path("id").asInt();
            // A new service per kind; one command makes it poll, which brings the new notification
            // into the session manager's list that the wait reads.
            Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
            waitFor(() -> {
                com.lanrodex.entities.Notifications.NotificationsAll all = App.getInstance().getSessionManager().getNotifications().getValue();
                return all != null && all.getNotificationPosts() != null && all.getNotificationPosts().stream().anyMatch(p -> p.getId() == id);
            });
            screen.findViewById(R.id.circleView).performClick();
            // The row is found by the same text the type renders, so it matches what the list
            // shows for this kind.
            String text = NotificationPostType.valueOf((String) kind[0]).getText(screen).toString();
            View overlay = screen.findViewById(R.id.all_notifications_container);
            waitFor(() -> descendant(overlay, RecyclerView.class) != null && row(descendant(overlay, RecyclerView.class), text) != null);
            // Earlier started intents are read and discarded, so the check after the tap sees the
            // activity that tap starts.
            lastStarted();
            row(descendant(overlay, RecyclerView.class), text).performClick();
            assertEquals((String) kind[0], ((Class<?>) kind[2]).getName(), lastStarted().getComponent().getClassName());
            // The tap must also delete the notification on the server; the wait ends once the
            // store no longer finds the id.
            waitFor(() -> server.store().get("notifications", id) == null);
        }
    }

    /** The list's row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView attaches rows only during layout; measuring at 480 by 2000 pixels and
        // laying out lets it bind the rows that fit before they are searched, and rows beyond that
        // height are not searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }
}
