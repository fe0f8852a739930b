/*
 * Runs the path from the scanned-books list to the booklist picker. A queued ScannedBook for book
 * 3 is stored, selected, and sent to AddBooksToBooklistsActivity through the intent the list
 * starts. The first booklist is then ticked and saved. Finally the server's my_books rows and the
 * booklist's detail fragment in My books are checked.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.ScannedBook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.booklist.BooklistDetailFragment;
import app.booklist.MyBooklistsTest;
import database.DaoProvider;

/**
 * Job: a signed-in reader ticks one of their booklists for a scanned book and saves; the server
 * holds the book in that booklist, and My books lists it there.
 */
public class AddBooksToBooklistsActivityTest extends ScreenTest {

    @Test
    public void tickedBooklistGetsTheBook() throws Exception {
        signIn("anna");
        syncBooklists();
        int anna = userId("anna");
        Book scanned = new Book();
        scanned.setId(3);
        scanned.setName("Pride and Prejudice");
        // The book is queued locally before the list is built, so ScannedBooksActivity shows it.
        DaoProvider.getInstance(context()).getScannedBookDao().create(new ScannedBook("9780141439518", scanned));
        ScannedBooksActivity books = Robolectric.buildActivity(ScannedBooksActivity.class).setup().get();
        // Selecting all makes the one queued book the selection that the add button passes on.
        books.findViewById(R.id.selectAllButton).performClick();
        books.findViewById(R.id.addToListButton).performClick();
        Intent intent = lastStarted();
        assertEquals(AddBooksToBooklistsActivity.class.getName(), intent.getComponent().getClassName());
        AddBooksToBooklistsActivity activity = Robolectric.buildActivity(AddBooksToBooklistsActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.best_of_list_list) != null);
        ListView list = activity.findViewById(R.id.best_of_list_list);
        // The first listed booklist is the one ticked, and before saving no my_books row links
        // book 3 to it.
        Booklist booklist = (Booklist) list.getAdapter().getItem(0);
        assertTrue(server.store().find("my_books", m -> m.path("user").asInt() == anna && m.path("book").asInt() == 3
                && m.path("booklist").asInt() == booklist.getId()).isEmpty());

        // Ticks the row at position 0, the booklist read above.
        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.getPositiveButton().performClick();
        // The activity finishes after saving, so the server rows and result code are read only
        // once it is finishing.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(1, server.store().find("my_books", m -> m.path("user").asInt() == anna && m.path("book").asInt() == 3
                && m.path("booklist").asInt() == booklist.getId()).size());
        // My books opened on that booklist must show the title in a BooklistDetailFragment;
        // fragments with no view yet are skipped while polling.
        MyBooklistsActivity myBooks = MyBooklistsTest.openBooklist(booklist.getId());
        waitFor(() -> {
            for (Fragment f : myBooks.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                if (f instanceof BooklistDetailFragment && v != null && holds(v, "Pride and Prejudice")) return true;
            }
            return false;
        });
    }
}
