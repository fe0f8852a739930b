package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Booklist;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Job: a signed-in reader ticks one of their booklists for a book and saves; the server holds the
 * book in that booklist.
 */
public class AddBooksToBooklistsActivityTest extends ScreenTest {

    @Test
    public void tickedBooklistGetsTheBook() {
        signIn("anna");
        int anna = userId("anna");
        Intent intent = new Intent(context(), AddBooksToBooklistsActivity.class)
                .putExtra("books", new ArrayList<>(Arrays.asList(3)));
        AddBooksToBooklistsActivity activity = Robolectric.buildActivity(AddBooksToBooklistsActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.best_of_list_list) != null);
        ListView list = activity.findViewById(R.id.best_of_list_list);
        Booklist booklist = (Booklist) list.getAdapter().getItem(0);
        assertTrue(server.store().find("my_books", m -> m.path("user").asInt() == anna && m.path("book").asInt() == 3
                && m.path("booklist").asInt() == booklist.getId()).isEmpty());

        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.getPositiveButton().performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(1, server.store().find("my_books", m -> m.path("user").asInt() == anna && m.path("book").asInt() == 3
                && m.path("booklist").asInt() == booklist.getId()).size());
    }
}
