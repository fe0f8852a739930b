/*
 * Opens the series list and taps the row at position 1, then waits until that series' two books
 * show. It then taps the first book and checks that the most recently started intent targets
 * BookActivity.
 */
package com.lanrodex.fragments.BookSeries;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.BookSeriesActivity;
import com.lanrodex.activities.BookSeriesActivityTest;

import org.junit.Test;

/**
 * Job: a series tapped in the series list opens in the detail pane with its books from
 * /Book/GetSeries, and a tapped book opens its page.
 */
public class BookSeriesFragmentTest extends ScreenTest {

    @Test
    public void tappedSeriesListsItsBooksAndABookOpens() {
        BookSeriesActivity activity = BookSeriesActivityTest.openSeriesList();
        ListView list = activity.findViewById(R.id.series_list);
        // A null view is enough here: the click reaches the list's item-click listener for
        // position 1 without any laid-out row.
        list.performItemClick(null, 1, 0);

        waitFor(() -> shows(activity, "Krakatit") && shows(activity, "Válka s mloky"));
        ListView books = activity.findViewById(R.id.bbs_book_series_listview);
        books.performItemClick(null, 0, 0);
        // lastStarted gives the newest started intent, so this passes only if tapping the book
        // started an activity.
        assertEquals(BookActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
