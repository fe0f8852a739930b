/*
 * Opens SearchActivity and submits two phrases through its edit text and search button. A
 * two-character phrase must bring up the short-phrase error, which is dismissed before the next
 * search. A longer phrase must show the server's book.
 */
package search.ui;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The search screen (SearchActivity) as the side menu opens it: a phrase finds the server's book and
 * the results tab lists it; a phrase under three characters is refused by the server (SHORT_NAME)
 * and the screen says so.
 */
public class SearchResultsTest extends ScreenTest {

    @Test
    public void phraseShowsFoundBookShortPhraseRefused() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_edit_text);
        input.setText("pr");
        search.findViewById(R.id.search_button).performClick();
        // The short phrase's error is checked right after the tap, without waiting.
        assertTrue(errorShows(search, R.string.search_phrase_short));
        // The error is dismissed so the second search starts from a clear screen.
        dismissError(search);

        input.setText("Pride");
        search.findViewById(R.id.search_button).performClick();
        // The found book arrives asynchronously, so the test waits for its title.
        waitFor(() -> shows(search, "Pride and Prejudice"));
    }
}
