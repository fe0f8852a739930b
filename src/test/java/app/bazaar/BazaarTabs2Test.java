/*
 * Checks the bazaar's recommended and history tabs for a signed-in user. A wanted-book entry for
 * book 1 brings R.U.R. into the recommendations, and a reply to insertion 2 puts Emma, not R.U.R.,
 * into the history. Both tests open the screen through BazaarListTest.open and look up the view of
 * the visible tab.
 */
package app.bazaar;

import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BazaarActivity;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;

/** The bazaar's recommended and history tabs, opened as BazaarListTest opens its tabs. */
public class BazaarTabs2Test extends ScreenTest {

    /** The view of the tab, opened on its own (the pages beside it may hold other lists). */
    private static View open(BazaarTab tab, Class<?> type) {
        BazaarActivity activity = BazaarListTest.open(tab);
        View[] found = new View[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // isShown drops fragments of the right class that exist but are not on screen; the
                // last visible match wins.
                if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) found[0] = f.getView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void offersOfWantedBooksAreRecommended() {
        signIn("anna");
        server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 1).put("booklist", 4).put("time", Store.now()));
        View recommended = open(BazaarTab.recommended, RecommendedFragment.class);
        waitFor(() -> holds(recommended, "R.U.R."));
    }

    @Test
    public void insertionsRepliedToAreInTheHistory() {
        signIn("anna");
        server.store().insert("insertion_replies", Store.object().put("user", userId("anna")).put("insertion", 2).put("time", Store.now()));
        View history = open(BazaarTab.history, BazaarHistoryFragment.class);
        waitFor(() -> holds(history, "Emma"));
        // R.U.R. was not replied to, so it must stay out of the history.
        assertFalse(holds(history, "R.U.R."));
    }
}
