/*
 * Opens MyRatingActivity for book 2 as cecilie and presses the positive button with no star
 * chosen. The screen must stay open and no rating row may exist. After the fourth value is picked
 * and the button pressed again, the stored value must be 4.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 26: a signed-in reader rates a book they have not rated yet; submitting with no star chosen
 * sends nothing.
 */
public class MyRatingActivityTest extends ScreenTest {

    @Test
    public void chosenStarsAreStoredNoneChosenIsRefused() {
        signIn("cecilie");
        Book book = new Book();
        book.setId(2);
        MyRatingActivity activity = Robolectric.buildActivity(MyRatingActivity.class,
                new Intent(context(), MyRatingActivity.class).putExtra("book", book)).setup().get();
        waitFor(() -> activity.findViewById(R.id.ratingBar) != null);

        // With nothing chosen, the press must neither finish the screen nor create a row.
        activity.getPositiveButton().performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertNull(ceciliesRating());

        // Clicking erbValue4 must make the saved value 4.
        activity.findViewById(R.id.erbValue4).performClick();
        activity.getPositiveButton().performClick();
        waitFor(activity::isFinishing);
        assertEquals(4, ceciliesRating().path("value").asInt());
    }

    /**
     * Matches user 3, type book and item 2. The fixed 3 takes the place of userId and must be
     * cecilie's id for the checks to hold.
     */
    private static ObjectNode ceciliesRating() {
        return server.store().first("ratings", r -> r.path("user").asInt() == 3 && "book".equals(r.path("type").asText())
                && r.path("item").asInt() == 2);
    }
}
