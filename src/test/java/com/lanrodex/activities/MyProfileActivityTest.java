/*
 * Signs bruno in, fills the about field and the city on MyProfileActivity and saves. It then reads
 * bruno's user row back from the store.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 25, settings: a signed-in reader edits the profile's about text and city; the server holds
 * them.
 */
public class MyProfileActivityTest extends ScreenTest {

    @Test
    public void aboutAndCityAreSaved() {
        signIn("bruno");
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // edit_text must be both present and shown before typing, since the form is filled in only
        // after it appears.
        waitFor(() -> activity.findViewById(R.id.edit_text) != null && activity.findViewById(R.id.edit_text).isShown());
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Reads plays on the tram.");
        ((EditText) activity.findViewById(R.id.city_input)).setText("Brno");
        activity.findViewById(R.id.save).performClick();

        // The wait is on the city; about is then asserted from the same save.
        waitFor(() -> "Brno".equals(bruno().path("city").asText()));
        assertEquals("Reads plays on the tram.", bruno().path("about").asText());
    }

    /**
     * Reads the row afresh on each call, so the wait above sees the saved values.
     */
    private static ObjectNode bruno() {
        return server.store().get("users", userId("bruno"));
    }
}
