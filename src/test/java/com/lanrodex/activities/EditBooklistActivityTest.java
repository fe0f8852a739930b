/*
 * Creates a booklist: a save with no name shows the invalid-booklist alert and leaves the screen
 * open, then a named one is saved and found exactly once on the server.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Booklist;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A signed-in reader creates a booklist; a nameless one is refused by the server and the screen
 * says so.
 */
public class EditBooklistActivityTest extends ScreenTest {

    @Test
    public void namedBooklistIsCreatedNamelessRefused() {
        signIn("bruno");
        // A null booklist extra puts the screen into creating a new list.
        EditBooklistActivity activity = Robolectric.buildActivity(EditBooklistActivity.class,
                new Intent(context(), EditBooklistActivity.class).putExtra("booklist", (Booklist) null)).setup().get();

        // Saving with the name field untouched brings up the alert, and the wait allows for a
        // server round trip.
        activity.getPositiveButton().performClick();
        waitFor(() -> errorShows(activity, R.string.alert_booklist_invalid));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.body_input)).setText("Summer reading");
        activity.getPositiveButton().performClick();
        waitFor(activity::isFinishing);
        // A count of exactly 1 shows that the refused attempt stored nothing and the second click
        // stored one list.
        assertEquals(1, server.store().find("booklists", b -> b.path("user").asInt() == userId("bruno")
                && "Summer reading".equals(b.path("name").asText())).size());
    }
}
