package com.lanrodex.fragments.BookSeries;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.BookSeriesActivity;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job: a series tapped in the series list opens in the detail pane with its books from
 * /Book/GetSeries, and a tapped book opens its page.
 */
public class BookSeriesFragmentTest extends ScreenTest {

    @Test
    public void tappedSeriesListsItsBooksAndABookOpens() {
        ObjectNode series = Store.object().put("name", "Čapkovy utopie");
        series.set("book_ids", Store.array().add(2).add(6));
        server.store().insert("series", series);
        signIn("anna");
        BookSeriesActivity activity = Robolectric.buildActivity(BookSeriesActivity.class).setup().get();
        waitFor(() -> shows(activity, "Čapkovy utopie"));
        ListView list = activity.findViewById(R.id.series_list);
        list.performItemClick(null, 1, 0);

        waitFor(() -> shows(activity, "Krakatit") && shows(activity, "Válka s mloky"));
        ListView books = activity.findViewById(R.id.bbs_book_series_listview);
        books.performItemClick(null, 0, 0);
        assertEquals(BookActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
