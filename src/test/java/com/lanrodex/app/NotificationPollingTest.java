/*
 * Makes the app look foregrounded by giving the shadow ActivityManager a single foreground process
 * for this package, opens the home screen and broadcasts a connectivity change. It then searches
 * the queued started services for the notification service and runs one command of it by hand. The
 * badge must become visible and show a count taken straight from the stub store: unread mails
 * addressed to the reader plus all of the reader's notifications.
 */
package com.lanrodex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.ArticlesActivity;
import com.lanrodex.app.notifications.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/**
 * Job: while a signed-in user has a screen open, the app polls the server's notifications, and
 * the header's badge shows the count of the user's unread mails and notifications (anna's seed: one
 * of each).
 */
public class NotificationPollingTest extends ScreenTest {

    @Test
    public void badgeShowsUnreadMailsAndNotifications() {
        signIn("anna");
        // The process entry carries this package's name and the test's own pid; with importance
        // set to foreground, the app sees itself in front.
        ActivityManager.RunningAppProcessInfo foreground = new ActivityManager.RunningAppProcessInfo(
                context().getPackageName(), android.os.Process.myPid(), null);
        foreground.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) context().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(foreground));
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        // Started services are taken one by one until the notification service turns up, since
        // other services may have been queued before it.
        Intent poll;
        do poll = shadowOf(screen.getApplication()).getNextStartedService();
        while (!NotificationService.class.getName().equals(poll.getComponent().getClassName()));
        Robolectric.buildService(NotificationService.class, poll).create().startCommand(0, 1);

        View badge = screen.findViewById(R.id.circleView);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        int anna = userId("anna");
        // With the seed's one unread mail and one notification, for example, the sum is 1 + 1 and
        // the badge must read 2.
        int unread = server.store().find("mails", m -> m.path("to").asInt() == anna && m.path("is_readed").asInt() == 0).size()
                + server.store().find("notifications", n -> n.path("user").asInt() == anna).size();
        assertEquals(String.valueOf(unread), ((TextView) screen.findViewById(R.id.notificationCount)).getText().toString());
    }
}
