/*
 * Inserts a Czech series into the server's store, signs in and opens the series screen. It then
 * checks that a series in another language is absent. openSeriesList is public and static, so
 * other test classes can call it.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertFalse;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.ScreenTest;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The book series of the reader's language (Czech) are listed, and no series of another language. */
public class BookSeriesActivityTest extends ScreenTest {

    /** Anna's series screen, once it lists the added Czech series "Čapkovy utopie" of Krakatit and Válka s mloky. */
    public static BookSeriesActivity openSeriesList() {
        ObjectNode series = Store.object().put("name", "Čapkovy utopie");
        // The series holds books 2 and 6, given by id only.
        series.set("book_ids", Store.array().add(2).add(6));
        server.store().insert("series", series);
        signIn("anna");
        BookSeriesActivity activity = Robolectric.buildActivity(BookSeriesActivity.class).setup().get();
        waitFor(() -> shows(activity, "Čapkovy utopie"));
        return activity;
    }

    @Test
    public void seriesOfTheLanguageAreListed() {
        // The absence is checked only after the inserted series shows, so it is checked against
        // the loaded list.
        assertFalse(shows(openSeriesList(), "Austen's novels"));
    }
}
