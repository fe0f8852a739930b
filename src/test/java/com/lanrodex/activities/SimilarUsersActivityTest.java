/*
 * Waits for a similar reader's nick and the value "50" to show, then taps the first removeButton.
 * A friends record from the signed-in reader to that reader must appear on the server, and the
 * nick must leave the list.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertFalse;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 48: the readers who rated the same books as the signed-in one are listed with their
 * similarity; one is added as a friend on the server and leaves the list.
 */
public class SimilarUsersActivityTest extends ScreenTest {

    @Test
    public void similarReaderIsListedAndAddedAsFriend() {
        signIn("cecilie");
        SimilarUsersActivity screen = Robolectric.buildActivity(SimilarUsersActivity.class).setup().get();
        waitFor(() -> shows(screen, "anna") && shows(screen, "50"));

        // findViewById returns the first removeButton in the tree, so this relies on the expected
        // reader's row being the first one.
        screen.findViewById(R.id.removeButton).performClick();
        int cecilie = userId("cecilie"), anna = userId("anna");
        waitFor(() -> server.store().first("friends", f -> f.path("user").asInt() == cecilie && f.path("friend").asInt() == anna) != null);
        assertFalse(shows(screen, "anna"));
    }
}
