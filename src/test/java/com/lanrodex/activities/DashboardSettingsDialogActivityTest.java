package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
 * shown (here: only followed items).
 */
public class DashboardSettingsDialogActivityTest extends ScreenTest {

    @Test
    public void untickedSectionIsHiddenTickedOneKeepsItsMode() throws Exception {
        signIn("anna");
        DashboardFilter filter = new ObjectMapper().readValue("{\"articles\": 1, \"users_activities\": 1, \"newest_books\": 1,"
                + " \"forum\": 2, \"books_comments\": 1, \"books_discussions\": 1, \"authors_comments\": 1,"
                + " \"authors_discussions\": 1, \"publishers\": 1, \"external_blogs\": 1}", DashboardFilter.class);
        DashboardSettingsDialogActivity activity = Robolectric.buildActivity(DashboardSettingsDialogActivity.class,
                new Intent(context(), DashboardSettingsDialogActivity.class).putExtra("dashboardFilter", filter)).setup().get();

        ViewGroup rows = activity.findViewById(R.id.list_container);
        String newest = activity.getString(DashboardType.newest_books.getTitleResId());
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = rows.getChildAt(i).findViewById(R.id.checkbox);
            if (box != null && newest.contentEquals(box.getText())) box.performClick();
        }
        activity.getPositiveButton().performClick();
        waitFor(activity::isFinishing);

        JsonNode stored = server.store().get("users", userId("anna")).path("dashboard_filter");
        assertEquals(0, stored.path("newest_books").asInt());
        assertEquals(2, stored.path("forum").asInt());
        assertEquals(1, stored.path("publishers").asInt());
    }
}
