/*
 * Signs in, syncs booklists and opens booklist 2, then polls the fragment manager for the
 * BooklistDetailFragment whose view holds the book. It turns on selection and lays the
 * RecyclerView out until the book's row shows a visible checkbox. It ticks that box, presses
 * remove and confirms the dialog. Finally it checks that the started
 * RemoveBooksFromBooklistsActivity intent carries booklist 2 and exactly that one book.
 */
package com.lanrodex.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.MyBooklistsActivity;
import com.lanrodex.activities.RemoveBooksFromBooklistsActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.ui.dialog.ConfirmDialog;

import org.junit.Test;

import java.util.ArrayList;

import app.booklist.BooklistDetailFragment;
import app.booklist.MyBooklistsTest;

/**
 * Job: in a booklist's contents (opened as MyBooklistsTest opens it) the reader turns on selection,
 * ticks a book's box and removes the selected books; the removal is asked for that book of that list.
 */
public class BooklistDetailAdapterTest extends ScreenTest {

    @Test
    public void tickedBookIsRemovedFromTheList() {
        signIn("anna");
        syncBooklists();
        MyBooklistsActivity activity = MyBooklistsTest.openBooklist(2);
        // One-element arrays let the waitFor lambdas hand back what they find, since a lambda can
        // capture only effectively final locals.
        BooklistDetailFragment[] page = new BooklistDetailFragment[1];
        waitFor(() -> {
            // Several fragments may be attached; only one with a created view that holds the book
            // counts, and the last match wins.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof BooklistDetailFragment && f.getView() != null && holds(f.getView(), "R.U.R.")) page[0] = (BooklistDetailFragment) f;
            }
            return page[0] != null;
        });

        page[0].getView().findViewById(R.id.selectButton).performClick();
        // Lets selection mode take effect before the rows are searched.
        idle();
        RecyclerView list = page[0].getView().findViewById(R.id.recyclerview);
        View[] row = new View[1];
        waitFor(() -> {
            // The list is measured and laid out again on every poll so rows rebound after adapter
            // changes become children; the 1600-pixel height leaves room for the book's row.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            for (int i = 0; i < list.getChildCount(); i++) {
                View box = list.getChildAt(i).findViewById(R.id.select_checkbox);
                // The box must also be visible, and it only shows once selection mode reaches that
                // row, so this wait covers the rebind too.
                if (holds(list.getChildAt(i), "R.U.R.") && box != null && box.getVisibility() == View.VISIBLE) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.select_checkbox).performClick();
        // The remove button belongs to the activity, not to the fragment's view.
        activity.findViewById(R.id.removeBooklistBtn).performClick();
        idle();
        ConfirmDialog confirm = (ConfirmDialog) page[0].getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmDialog).findFirst().get();
        // Confirming starts the removal activity; the test does not run it and only reads its
        // intent.
        confirm.getDialog().findViewById(R.id.primaryButton).performClick();

        Intent remove = lastStarted();
        assertEquals(RemoveBooksFromBooklistsActivity.class.getName(), remove.getComponent().getClassName());
        // With a default of 0, a missing extra fails the check.
        assertEquals(2, remove.getIntExtra("booklistId", 0));
        ArrayList<?> books = (ArrayList<?>) remove.getSerializableExtra("books");
        assertEquals(1, books.size());
        assertEquals("R.U.R.", ((Book) books.get(0)).getName());
    }

}
