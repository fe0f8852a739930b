/*
 * Searches "Pride" with no sign-in and scans the books tab's adapter for the Book named "Pride and
 * Prejudice". Clicking that row must start BookActivity. A second SearchActivity must then list
 * the book among its recent entities and offer the phrase in the first recent-search row. Clicking
 * that row must fill the books tab again. The results helper waits for the book before returning
 * the list, so callers always get a loaded adapter.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

import search.ui.BookResultsFragment;

/**
 * The search screen's recent items: a searched phrase and a book opened from the results are
 * offered when the screen opens again, and the recent phrase searches again (a search itself is
 * search.ui.SearchResultsTest's).
 */
public class SearchActivityTest extends ScreenTest {

    @Test
    public void searchedPhraseAndOpenedBookAreOfferedAgain() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("Pride");
        search.findViewById(R.id.search_button).performClick();
        ListView results = results(search);
        int row = 0;
        while (!(results.getAdapter().getItem(row) instanceof Book) || !"Pride and Prejudice".equals(((Book) results.getAdapter().getItem(row)).getName())) row++;
        // The same index serves as adapter position and child index, which holds only while that
        // row is among the laid-out children.
        results.performItemClick(results.getChildAt(row), row, 0);
        assertEquals(BookActivity.class.getName(), lastStarted().getComponent().getClassName());

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(holds(again.findViewById(R.id.recent_entities), "Pride and Prejudice"));
        // Only the first recent-search row is checked, and it has to hold the phrase searched
        // above.
        View recent = ((ViewGroup) again.findViewById(R.id.recent_searches)).getChildAt(0);
        assertTrue(holds(recent, "Pride"));
        recent.performClick();
        // The call is the check itself: it waits until the re-run search shows the book again.
        results(again);
    }

    /** The books tab's list once it holds the found book. */
    private static ListView results(SearchActivity screen) {
        BookResultsFragment books = tab(screen, BookResultsFragment.class);
        // Waiting on the fragment's view means getView is non-null when the list is taken from it.
        waitFor(() -> holds(books.getView(), "Pride and Prejudice"));
        return books.getView().findViewById(R.id.search_results_list);
    }
}
