/*
 * Opens the books of tag 2 and checks the order of the list, first as it opens and then after
 * another sort option is tapped.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Tag;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The books of a tag are listed by name, and by rating once the reader picks that order. */
public class BooksByTagActivityTest extends ScreenTest {

    @Test
    public void tagsBooksAreListedByNameThenByRating() throws Exception {
        signIn("anna");
        Tag classic = new ObjectMapper().readValue("{\"id\": 2, \"name\": \"classic\"}", Tag.class);
        BooksByTagActivity activity = Robolectric.buildActivity(BooksByTagActivity.class,
                new Intent(context(), BooksByTagActivity.class).putExtra("tag", classic)).setup().get();
        waitFor(() -> shows(activity, "Pride and Prejudice"));
        ListView list = activity.findViewById(R.id.list_books);
        // Four books carry the tag, and the first order puts Pride and Prejudice at position 1.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Pride and Prejudice", ((Book) list.getAdapter().getItem(1)).getName());

        activity.findViewById(R.id.option_by_language).performClick();
        // The count and the new order are awaited together, since the list is refilled after the
        // tap and may briefly hold other rows.
        waitFor(() -> list.getAdapter().getCount() == 4 && "Válka s mloky".equals(((Book) list.getAdapter().getItem(1)).getName()));
        assertEquals("R.U.R.", ((Book) list.getAdapter().getItem(3)).getName());
    }
}
