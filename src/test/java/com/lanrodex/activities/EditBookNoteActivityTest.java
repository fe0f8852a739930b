/*
 * Adds a note to a book: a whitespace-only note must be refused with an alert while the screen
 * stays open, then a real note must be stored for the reader, the book and the exact text.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A reader adds a note to a book; an empty note is refused before anything is sent. */
public class EditBookNoteActivityTest extends ScreenTest {

    @Test
    public void noteIsAddedToTheBookEmptyNoteRefused() {
        signIn("anna");
        // Only the id is set; the stored note is matched on book 2.
        Book book = new Book();
        book.setId(2);
        EditBookNoteActivity activity = Robolectric.buildActivity(EditBookNoteActivity.class,
                new Intent(context(), EditBookNoteActivity.class).putExtra("book", book)).setup().get();

        ((EditText) activity.findViewById(R.id.body_input)).setText("   ");
        // Three spaces count as an empty note.
        activity.getPositiveButton().performClick();
        waitFor(() -> errorShows(activity, R.string.alert_empty_note));
        assertFalse(activity.isFinishing());
        // The alert is dismissed so it does not cover the screen during the second attempt.
        dismissError(activity);

        ((EditText) activity.findViewById(R.id.body_input)).setText("Read the second chapter again.");
        activity.getPositiveButton().performClick();
        waitFor(activity::isFinishing);
        // Matching on the exact text as well means any other note this reader has on the book
        // cannot satisfy the check.
        assertNotNull(server.store().first("notes", n -> n.path("user").asInt() == userId("anna")
                && n.path("book").asInt() == 2 && "Read the second chapter again.".equals(n.path("text").asText())));
    }
}
