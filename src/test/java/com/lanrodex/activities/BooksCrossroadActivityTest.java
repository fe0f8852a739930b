/*
 * Opens the crossroad screen as a signed-in Czech user. It checks that the free e-books button is
 * shown and that tapping it starts BooksFreeEBooksActivity.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A Czech reader is offered the free e-books among the book screens, and the entry opens them. */
public class BooksCrossroadActivityTest extends ScreenTest {

    @Test
    public void freeEBooksEntryOpensItsScreen() {
        signIn("anna");
        BooksCrossroadActivity activity = Robolectric.buildActivity(BooksCrossroadActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.button_free_ebooks).isShown());

        activity.findViewById(R.id.button_free_ebooks).performClick();
        // The started activity is read right after the click with no waiting, so the tap must
        // start it straight away.
        assertEquals(BooksFreeEBooksActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
