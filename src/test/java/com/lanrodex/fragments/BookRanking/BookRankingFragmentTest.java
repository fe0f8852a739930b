/*
 * Opens the ranking screen and waits for at least two ranking sections. It taps the second
 * section's show-more button, waits for the full list to hold more than one book and checks that
 * the first row's value ends in "x".
 */
package com.lanrodex.fragments.BookRanking;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BookRankingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The full favourite-books ranking, opened from its overview section, pages its books in from
 * /Ladder/Detail and shows each book's favourite count, not a rating percentage.
 */
public class BookRankingFragmentTest extends ScreenTest {

    @Test
    public void favouriteRankingShowsCounts() {
        BookRankingActivity activity = Robolectric.buildActivity(BookRankingActivity.class).setup().get();
        ViewGroup sections = activity.findViewById(R.id.ranking_container);
        // The sections fill in asynchronously, so the test polls until a second one exists before
        // it indexes child 1.
        waitFor(() -> sections.getChildCount() >= 2);
        // The second section is the favourite books' (RankingType order).
        sections.getChildAt(1).findViewById(R.id.show_more).performClick();

        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // A ListView makes no child rows until it is laid out, so without this getChildAt(0) would
        // have no row to read.
        layout(list);
        TextView rating = list.getChildAt(0).findViewById(R.id.item_rating);

        // Only the suffix is checked, so any count passes as long as the text ends with "x".
        assertTrue(rating.getText().toString().endsWith("x"));
    }
}
