/*
 * Signs in, opens the recommendations, waits for one expected title and then checks that another
 * title is absent. Clicking the why row must start RecommendedBooksStateDialogActivity. That same
 * intent is then built into the dialog, which must show the gathering message.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Jobs 37 and 38: the books recommended to the signed-in reader are shown, with none of their own
 * books among them; the "why" row opens the explanation.
 */
public class RecommendedBooksActivityTest extends ScreenTest {

    @Test
    public void recommendedBooksLeaveOutOwnBooks() {
        signIn("bruno");
        RecommendedBooksActivity screen = Robolectric.buildActivity(RecommendedBooksActivity.class).setup().get();
        waitFor(() -> shows(screen, "Pride and Prejudice"));
        // This runs only after the list has loaded, so an absent title means it was left out, not
        // that it has not arrived yet.
        assertFalse(shows(screen, "Emma"));

        screen.findViewById(R.id.why_layout).performClick();
        android.content.Intent why = lastStarted();
        assertEquals(RecommendedBooksStateDialogActivity.class.getName(), why.getComponent().getClassName());
        // Reusing the started intent gives the dialog exactly the extras the screen put on it.
        RecommendedBooksStateDialogActivity dialog = Robolectric.buildActivity(RecommendedBooksStateDialogActivity.class, why).setup().get();
        assertTrue(shows(dialog, dialog.getString(R.string.dialog_recommended_books_state_message_gathering)));
    }
}
