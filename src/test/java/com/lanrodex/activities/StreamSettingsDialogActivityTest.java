/*
 * Opens the filter dialog as the signed-in reader and finds the row whose itemTitle equals the
 * books_rating filter's title. The row must start selected; the test clicks it and confirms with
 * the positive button. The dialog must finish with RESULT_OK, and the user's stored stream_filter
 * must hold books_rating 0 while books_comments stays 1, so only the touched switch changed. The
 * row helper searches depth-first.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.entities.StreamFilter;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 50: the stream's filter is loaded from the server with every switch on; a switch turned off
 * there is stored on the server when the dialog is confirmed.
 */
public class StreamSettingsDialogActivityTest extends ScreenTest {

    @Test
    public void switchTurnedOffIsStored() {
        signIn("bruno");
        StreamSettingsDialogActivity screen = Robolectric.buildActivity(StreamSettingsDialogActivity.class).setup().get();
        // The title text is looked up from the filter item's own string resource, so the search
        // does not depend on a hard-coded label.
        String rating = screen.getString(StreamFilter.StreamFilterItems.books_rating.getTitle());
        // The rows are built from the server's filter, so the wait covers that load before the row
        // is fetched again on the next line.
        waitFor(() -> row(screen.getWindow().getDecorView(), rating) != null);
        View row = row(screen.getWindow().getDecorView(), rating);
        // A selected row is a filter that is on, and every filter starts on.
        assertTrue(row.isSelected());

        row.performClick();
        screen.getPositiveButton().performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // 0 for the clicked switch and 1 for an untouched one show that the confirm stored the
        // full filter with only this value changed.
        assertEquals(0, server.store().get("users", userId("bruno")).path("stream_filter").path("books_rating").asInt());
        assertEquals(1, server.store().get("users", userId("bruno")).path("stream_filter").path("books_comments").asInt());
    }

    /** The first filter row whose title is the text. */
    private static View row(View view, String title) {
        // findViewById also searches descendants, so a view is returned as soon as the first
        // itemTitle beneath it carries the text.
        TextView text = view.findViewById(R.id.itemTitle);
        // contentEquals compares against the TextView's CharSequence, which may be a Spannable
        // rather than a String.
        if (text != null && title.contentEquals(text.getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }
}
