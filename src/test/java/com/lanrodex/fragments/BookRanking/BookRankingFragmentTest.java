package com.lanrodex.fragments.BookRanking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BookRankingActivity;
import com.lanrodex.stubs.server.Server;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The full favourite-books ranking, opened from its overview section, pages its books in from
 * /Ladder/Detail and shows each book's favourite count, not a rating percentage; another ranking
 * opened while a page loads shows only its own books, and a ranking whose page failed loads when
 * opened again.
 */
public class BookRankingFragmentTest extends ScreenTest {

    @Test
    public void favouriteRankingShowsCounts() {
        BookRankingActivity activity = Robolectric.buildActivity(BookRankingActivity.class).setup().get();
        ViewGroup sections = activity.findViewById(R.id.ranking_container);
        waitFor(() -> sections.getChildCount() >= 2);
        // The second section is the favourite books' (RankingType order).
        sections.getChildAt(1).findViewById(R.id.show_more).performClick();

        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        layout(list);
        TextView rating = list.getChildAt(0).findViewById(R.id.item_rating);

        assertTrue(rating.getText().toString().endsWith("x"));
    }

    @Test
    public void rankingOpenedWhileAPageLoadsShowsOnlyItsBooks() {
        BookRankingActivity activity = Robolectric.buildActivity(BookRankingActivity.class).setup().get();
        ViewGroup sections = activity.findViewById(R.id.ranking_container);
        waitFor(() -> sections.getChildCount() >= 2);
        // Favourite books (all three Czech ones), then at once top rated (the two rated ones).
        sections.getChildAt(1).findViewById(R.id.show_more).performClick();
        sections.getChildAt(0).findViewById(R.id.show_more).performClick();

        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        settle(1000);
        layout(list);
        assertTrue(holds(list, "Válka s mloky"));
        assertFalse(holds(list, "Krakatit"));
    }

    @Test
    public void rankingWhosePageFailedLoadsWhenOpenedAgain() {
        BookRankingActivity activity = Robolectric.buildActivity(BookRankingActivity.class).setup().get();
        ViewGroup sections = activity.findViewById(R.id.ranking_container);
        waitFor(() -> sections.getChildCount() >= 2);
        int port = server.port();
        server.stop(); // the connection is lost while the ranking's first page is asked for
        try {
            sections.getChildAt(1).findViewById(R.id.show_more).performClick();
            settle(1000);
        } finally {
            server = Server.start(port);
        }
        sections.getChildAt(1).findViewById(R.id.show_more).performClick();

        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 1);
    }
}
