/*
 * Opens the reading-progress dialog with no extras after the reader's booklists are synced, so the
 * dialog must pick the currently read book by itself. Both tests wait until its title shows before
 * touching the page field. One saves a new page and polls the server record until it holds it; the
 * other types a number too long for an int and expects the format error, with the stored page left
 * at its seeded value.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 52: the reading-progress dialog opens on the book the reader is reading now, with its pages;
 * the page typed there is saved as the book's progress on the server.
 */
public class UpdateReadingProgressActivityTest extends ScreenTest {

    @Test
    public void typedPageIsSavedAsProgress() {
        signIn("anna");
        syncBooklists();
        UpdateReadingProgressActivity screen = Robolectric.buildActivity(UpdateReadingProgressActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.name_input) != null && shows(screen, "Solaris"));
        EditText actualPage = screen.findViewById(R.id.name_input); // the form binding's actual-page input
        // 60 is the actual page the seeded reading record holds for this book, the same value the
        // second test expects to survive.
        assertEquals("60", actualPage.getText().toString());

        actualPage.setText("100");
        screen.findViewById(R.id.check_action_button).performClick();
        waitFor(() -> server.store().get("my_books", 2).path("progress").path("actual_page").asInt() == 100);
    }

    @Test
    public void pageTooLongForANumberIsRefusedAsInvalid() {
        signIn("anna");
        syncBooklists();
        UpdateReadingProgressActivity screen = Robolectric.buildActivity(UpdateReadingProgressActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.name_input) != null && shows(screen, "Solaris"));
        EditText actualPage = screen.findViewById(R.id.name_input);

        // Eleven digits, one more than Integer.MAX_VALUE (2147483647) has, which is what makes
        // this the too-long case.
        actualPage.setText("99999999999");
        screen.findViewById(R.id.check_action_button).performClick();
        assertTrue(errorShows(screen, R.string.error_actual_pages_invalid_format));
        // A fixed pause instead of a wait: nothing is supposed to change, so there is no condition
        // to poll, and afterwards the server must still hold page 60.
        settle(300);
        assertEquals(60, server.store().get("my_books", 2).path("progress").path("actual_page").asInt());
    }
}
