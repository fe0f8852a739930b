/*
 * Signs in, opens the new books screen and passes once Krakatit, loaded from the server, is shown.
 */
package com.lanrodex.activities;

import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The new books of the reader's language are listed. */
public class BooksNewsActivityTest extends ScreenTest {

    @Test
    public void newBooksOfTheLanguageAreListed() {
        signIn("anna");
        BooksNewsActivity activity = Robolectric.buildActivity(BooksNewsActivity.class).setup().get();
        waitFor(() -> shows(activity, "Krakatit"));
    }
}
