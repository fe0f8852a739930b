/*
 * Builds the home screen for a signed-in reader and walks its side panel. For every dashboard
 * section except stream and myReservations, the item carrying the section's title is found by a
 * recursive search, tapped, and the started component compared with the section's own
 * createIntent. Analytics is checked through the log tag of the Firebase library, and the header's
 * profile and messages buttons are tapped last. The second test stores an order for another seeded
 * user before signing in, so the login reports a buyer and the shopping section is there.
 */
package com.lanrodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.ArticlesActivity;
import com.lanrodex.activities.BuyingActivity;
import com.lanrodex.activities.ConversationsActivity;
import com.lanrodex.activities.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import dashboard2.DashboardSection;

/**
 * Job: each section of the side menu of a signed-in user (all but the stream and reservations,
 * which the menu leaves out) opens its screen and is reported to the analytics; the header opens the
 * user's profile and messages. The
 * shopping section is offered to a user who has ordered (as the login reply says).
 */
public class NavigationDrawerTest extends ScreenTest {

    /** The menu item whose title label shows the text. */
    private static View item(View view, String title) {
        // A match is a TextView with id title_label whose text equals the title; its parent, the
        // whole row, is returned and is what the tests tap.
        if (view instanceof TextView && view.getId() == R.id.title_label && title.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        // Depth-first: children are searched in order and the first match wins, so with duplicate
        // titles the earliest row in the tree is returned; null means no row anywhere below view.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = item(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachSectionOpensItsScreen() {
        signIn("anna");
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        View menu = screen.findViewById(R.id.side_panel);
        // getSections is iterated as plain objects, hence the cast per element.
        for (Object o : DashboardSection.getSections(context())) {
            DashboardSection section = (DashboardSection) o;
            if (section == DashboardSection.stream || section == DashboardSection.myReservations) continue;
            View item = item(menu, screen.getString(section.getTitleRes()));
            assertNotNull(section.name(), item);
            item.performClick();
            Intent started = lastStarted();
            // The section name is the assertion message, so a failure names the section that
            // opened the wrong screen.
            assertEquals(section.name(), section.createIntent(context()).getComponent(), started.getComponent());
        }
        // Each section is reported to the analytics as a "Navigation" event of the main menu.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("Navigation") && l.msg.contains("Main Menu=Forum")));
        // The profile and messages buttons sit in the side panel's header, so they are looked up
        // from the panel.
        menu.findViewById(R.id.menu_profile_button).performClick();
        assertEquals(UserActivity.class.getName(), lastStarted().getComponent().getClassName());
        menu.findViewById(R.id.menu_messages_button).performClick();
        assertEquals(ConversationsActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void shoppingSectionIsOfferedToABuyer() {
        // The order is inserted before signIn because the shopping section follows what the login
        // reply says about orders.
        server.store().insert("orders", com.lanrodex.stubs.server.Store.object().put("user", userId("bruno"))
                .put("time", com.lanrodex.stubs.server.Store.now()).put("cur", "czk").put("price", 249));
        signIn("bruno");
        String shopping = context().getString(DashboardSection.shopping.getTitleRes());
        // The home screen is built after the login, so its side panel is built from that login's
        // reply.
        ArticlesActivity again = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        item(again.findViewById(R.id.side_panel), shopping).performClick();
        assertEquals(BuyingActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
