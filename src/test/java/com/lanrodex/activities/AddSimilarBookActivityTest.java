/*
 * Checks the similar-book screen for book 1. Saving with nothing picked must show the not-chosen
 * error. Typing a name then fills the autocomplete with one match, which is picked through the
 * field's item listener and saved. The result must be a server row from anna linking book 1 to
 * book 5.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A reader picks a book whispered by name and marks it similar to the book on the server; without
 * a picked book nothing is sent.
 */
public class AddSimilarBookActivityTest extends ScreenTest {

    @Test
    public void whisperedBookIsMarkedSimilarNoneChosenRefused() {
        signIn("anna");
        Book book = new Book();
        book.setId(1);
        AddSimilarBookActivity activity = Robolectric.buildActivity(AddSimilarBookActivity.class,
                new Intent(context(), AddSimilarBookActivity.class).putExtra("book", book)).setup().get();

        // Pressed before any text is typed, so the refusal comes from the missing pick alone.
        activity.getPositiveButton().performClick();
        assertTrue(errorShows(activity, R.string.add_similar_book_not_chosen));
        dismissError(activity);

        AutoCompleteTextView input = activity.findViewById(R.id.enter_search_text);
        input.setText("Solar");
        // Suggestions arrive asynchronously, and exactly one must be present before position 0 is
        // picked.
        waitFor(() -> input.getAdapter().getCount() == 1);
        // The reader taps the match in the drop-down list.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        activity.getPositiveButton().performClick();
        waitFor(activity::isFinishing);
        // Book 5 is the single match for the typed text.
        assertNotNull(server.store().first("similar", s -> s.path("user").asInt() == userId("anna")
                && s.path("book").asInt() == 1 && s.path("similar_book").asInt() == 5));
    }
}
