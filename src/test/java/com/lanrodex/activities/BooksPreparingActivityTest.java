/*
 * Waits for Krakatit, a coming release, before checking that R.U.R. is not shown. That way the
 * absence is checked against the loaded list rather than a screen that is still empty.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertFalse;

import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The books being prepared (releases still to come) of the reader's language are listed, and only those. */
public class BooksPreparingActivityTest extends ScreenTest {

    @Test
    public void comingReleasesOfTheLanguageAreListed() {
        signIn("anna");
        BooksPreparingActivity activity = Robolectric.buildActivity(BooksPreparingActivity.class).setup().get();
        waitFor(() -> shows(activity, "Krakatit"));
        assertFalse(shows(activity, "R.U.R."));
    }
}
