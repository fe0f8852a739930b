/*
 * Opens the dashboard settings dialog with a fixed filter, changes it through its views (a
 * checkbox click or a drag on a row's handle), applies it, and checks the outcome. The first test
 * reads the signed-in reader's stored user record on the server; the second reopens the dialog and
 * reads the row order. Both start from the same filter through open(), so any change a test sees
 * must come from what applying saved.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.DashboardFilter;

import org.junit.Test;
import org.robolectric.Robolectric;

import dashboard.DashboardType;

/**
 * Dashboard settings: an unticked section is hidden on the server; a ticked section keeps how it is
 * shown (here: only followed items); a dragged section keeps its new place.
 */
public class DashboardSettingsDialogActivityTest extends ScreenTest {

    /**
     * Every section starts at 1 except forum at 2; the first test expects that 2 to survive
     * untouched while another section is unticked.
     */
    private static DashboardSettingsDialogActivity open() throws Exception {
        DashboardFilter filter = new ObjectMapper().readValue("{\"articles\": 1, \"users_activities\": 1, \"newest_books\": 1,"
                + " \"forum\": 2, \"books_comments\": 1, \"books_discussions\": 1, \"authors_comments\": 1,"
                + " \"authors_discussions\": 1, \"publishers\": 1, \"external_blogs\": 1}", DashboardFilter.class);
        // setup() runs the activity through its creation lifecycle, so its views exist on return.
        // Every call passes the same unchanged filter, so the order the reopened dialog shows in
        // the second test cannot come from this extra.
        return Robolectric.buildActivity(DashboardSettingsDialogActivity.class,
                new Intent(context(), DashboardSettingsDialogActivity.class).putExtra("dashboardFilter", filter)).setup().get();
    }

    /**
     * Only works on a row that holds a checkbox; the loop in the first test shows that some
     * children of the container have none.
     */
    private static String title(View row) {
        return ((CheckBox) row.findViewById(R.id.checkbox)).getText().toString();
    }

    @Test
    public void untickedSectionIsHiddenTickedOneKeepsItsMode() throws Exception {
        signIn("anna");
        DashboardSettingsDialogActivity activity = open();

        ViewGroup rows = activity.findViewById(R.id.list_container);
        String newest = activity.getString(DashboardType.newest_books.getTitleResId());
        // Clicks only the checkbox whose label equals the newest-books title, skipping children
        // without a checkbox through the null check.
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = rows.getChildAt(i).findViewById(R.id.checkbox);
            if (box != null && newest.contentEquals(box.getText())) box.performClick();
        }
        activity.getPositiveButton().performClick();
        // Waiting for the dialog to finish lets the save complete before the server store is read.
        waitFor(activity::isFinishing);

        JsonNode stored = server.store().get("users", userId("anna")).path("dashboard_filter");
        // The unticked section is stored as 0, forum keeps its mode 2, and publishers, left alone,
        // stays at 1.
        assertEquals(0, stored.path("newest_books").asInt());
        assertEquals(2, stored.path("forum").asInt());
        assertEquals(1, stored.path("publishers").asInt());
    }

    /** The first section dragged by its handle below the second: once applied, the settings list them in that order. */
    @Test
    public void draggedSectionKeepsItsNewPlace() throws Exception {
        signIn("anna");
        DashboardSettingsDialogActivity activity = open();
        ViewGroup rows = activity.findViewById(R.id.list_container);
        View first = rows.getChildAt(0);
        // Index 2 is taken as the second section, so the child at index 1 is passed over.
        View second = rows.getChildAt(2);
        String firstTitle = title(first);
        String secondTitle = title(second);

        View handle = first.findViewById(R.id.drag_handle);
        // All events share one timestamp. The press starts at y 0 and each move goes 5 pixels
        // further down.
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Moves stop as soon as the dragged row sits after the second one in the container, or at
        // y 1000 as a bound. If the rows swap at y 45, nine moves are sent; if they never swap,
        // the asserts below fail.
        for (int y = 5; y < 1000 && rows.indexOfChild(first) < rows.indexOfChild(second); y += 5) {
            handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        activity.getPositiveButton().performClick();
        waitFor(activity::isFinishing);

        // A fresh dialog, built from the original filter, must show the two titles in their
        // swapped order.
        ViewGroup reopened = open().findViewById(R.id.list_container);
        assertEquals(secondTitle, title(reopened.getChildAt(0)));
        assertEquals(firstTitle, title(reopened.getChildAt(2)));
    }
}
