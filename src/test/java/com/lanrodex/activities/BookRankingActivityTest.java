/*
 * Signs in and waits for the ranking screen to show a ranking heading and then a book within it,
 * both loaded from the server.
 */
package com.lanrodex.activities;

import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The ranking previews of the reader's language are shown, each with its books. */
public class BookRankingActivityTest extends ScreenTest {

    @Test
    public void rankingPreviewsAreShown() {
        signIn("anna");
        BookRankingActivity activity = Robolectric.buildActivity(BookRankingActivity.class).setup().get();
        waitFor(() -> shows(activity, "Top rated books"));
        waitFor(() -> shows(activity, "Válka s mloky"));
    }
}
