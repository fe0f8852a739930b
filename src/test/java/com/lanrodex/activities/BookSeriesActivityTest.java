package com.lanrodex.activities;

import static org.junit.Assert.assertFalse;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.ScreenTest;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The book series of the reader's language (Czech) are listed, and no series of another language. */
public class BookSeriesActivityTest extends ScreenTest {

    @Test
    public void seriesOfTheLanguageAreListed() {
        ObjectNode series = Store.object().put("name", "Čapkovy utopie");
        series.set("book_ids", Store.array().add(2).add(6));
        server.store().insert("series", series);
        signIn("anna");
        BookSeriesActivity activity = Robolectric.buildActivity(BookSeriesActivity.class).setup().get();
        waitFor(() -> shows(activity, "Čapkovy utopie"));
        assertFalse(shows(activity, "Austen's novels"));
    }
}
