/*
 * Waits for Krakatit to show on the free e-books screen, and only then checks that R.U.R. is
 * absent, so the check runs against the loaded list.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertFalse;

import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The free e-books are listed, and no book without an e-book release. */
public class BooksFreeEBooksActivityTest extends ScreenTest {

    @Test
    public void freeEBooksAreListed() {
        signIn("anna");
        BooksFreeEBooksActivity activity = Robolectric.buildActivity(BooksFreeEBooksActivity.class).setup().get();
        waitFor(() -> shows(activity, "Krakatit"));
        assertFalse(shows(activity, "R.U.R."));
    }
}
