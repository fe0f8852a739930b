/*
 * Drives the tag dialog for one book through Robolectric against the stub server. A two-letter
 * name is rejected with an error first. A longer prefix then waits for the server's suggestion
 * list, and tapping the suggestion must store the tag on the book's server record, show it in the
 * dialog's tag list and leave an OK result. The holds helper scans a container's rows for a
 * tagName label with exactly the given text.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Job 51: a signed-in reader types part of a tag's name, picks the server's suggestion and the tag
 * is added to the book on the server and shown; a name under three letters is refused.
 */
public class TagsForBookDialogActivityTest extends ScreenTest {

    @Test
    public void suggestedTagIsAddedShortNameRefused() {
        signIn("anna");
        Book book = new Book();
        book.setId(6);
        book.setName("Krakatit");
        // The book travels as the intent extra under the key "book"; setup() takes the activity
        // through create, start and resume, so its views exist before they are looked up.
        TagsForBookDialogActivity screen = Robolectric.buildActivity(TagsForBookDialogActivity.class,
                new Intent(context(), TagsForBookDialogActivity.class).putExtra("book", book)).setup().get();
        EditText input = screen.findViewById(R.id.tagInput);

        // Two letters, one under the three-letter minimum, so the add button must raise the
        // short-name error; it is dismissed so the next step starts on a clear screen.
        input.setText("cl");
        screen.findViewById(R.id.btnAddTag).performClick();
        assertTrue(errorShows(screen, R.string.error_tag_short));
        dismissError(screen);

        input.setText("clas");
        ViewGroup suggestions = screen.findViewById(R.id.suggestions);
        // Typing the four-letter prefix is what brings up suggestions; the wait needs exactly one
        // row, and that row must read "classic".
        waitFor(() -> suggestions.getChildCount() == 1 && holds(suggestions, "classic"));
        suggestions.getChildAt(0).performClick();

        waitFor(() -> server.store().get("books", 6).path("tags").size() == 1);
        assertEquals("classic", server.store().get("books", 6).path("tags").get(0).path("name").asText());
        waitFor(() -> holds(screen.findViewById(R.id.bookTags), "classic"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    /** Whether a row of the container names the tag. */
    private static boolean holds(ViewGroup container, String name) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Rows without a tagName view are skipped rather than failing; contentEquals compares
            // with the shown CharSequence without converting it to a String.
            TextView text = container.getChildAt(i).findViewById(R.id.tagName);
            if (text != null && name.contentEquals(text.getText())) return true;
        }
        return false;
    }
}
