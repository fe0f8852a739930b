/*
 * Exercises lending a book and taking it back from the list of owned books. Each test stores Emma
 * (book 4) on booklist 3 for the user, syncs booklists, opens the list screen and finds Emma's row
 * in the detail fragment. It then taps the row's lend or return button and builds
 * BorrowBookActivity from the started intent. After confirming, the list screen is paused and
 * resumed, and the row must then show the other button.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.booklist.BooklistDetailFragment;
import app.db.helper.BorrowHelper;
import app.db.helper.BooklistHelper;

/**
 * A book on the reader's list of owned books is lent to a friend: the list then offers to take it
 * back; a lent book's Return shows the loan and takes the book back.
 */
public class BorrowBookActivityTest extends ScreenTest {

    @Test
    public void ownedBookIsLent() {
        signIn("anna");
        // The stored row ties book 4 to booklist 3 for this user; booklist 3 is the one opened
        // below.
        server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 4).put("booklist", 3)
                .put("release", 0).put("time", Store.now()));
        // The lists are read through BooklistHelper just below, so they are synced before the
        // screen is built.
        syncBooklists();
        ActivityController<MyBooklistsActivity> screen = Robolectric.buildActivity(MyBooklistsActivity.class).setup();
        MyBooklistsActivity lists = screen.get();
        Booklist owned = null;
        // The Booklist for id 3 comes from the local helper and is handed to the screen as if
        // tapped. owned stays null if the sync did not bring it.
        for (Booklist b : BooklistHelper.getAllBooklists(context())) if (b.getId() == 3) owned = b;
        lists.onBooklistClick(owned);
        // A one-element array lets the lambda store the row it finds.
        View[] row = new View[1];
        waitFor(() -> (row[0] = bookRow(lists)) != null);
        row[0].findViewById(R.id.btnBorrow).performClick();

        Intent lend = lastStarted();
        assertEquals(BorrowBookActivity.class.getName(), lend.getComponent().getClassName());
        BorrowBookActivity borrow = Robolectric.buildActivity(BorrowBookActivity.class, lend).setup().get();
        ((EditText) firstOf(borrow, EditText.class)).setText("bruno");
        borrow.getPositiveButton().performClick();
        // The result is set at once on the click, with no server wait.
        assertEquals(Activity.RESULT_OK, shadowOf(borrow).getResultCode());
        // The result intent carries the updated Book, whose borrow names the friend.
        assertEquals("bruno", ((Book) shadowOf(borrow).getResultIntent().getParcelableExtra("book")).getBorrow().getToUser());

        // Pausing and resuming brings the list screen back to the front, as after the dialog
        // closes; Emma's row must then offer Return.
        screen.pause().resume(); // back on the list
        waitFor(() -> bookRow(lists) != null && bookRow(lists).findViewById(R.id.btnReturn).isShown());
    }

    @Test
    public void lentBookIsTakenBack() {
        signIn("anna");
        server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 4).put("booklist", 3)
                .put("release", 0).put("time", Store.now()).set("borrow", Store.object().put("id", 1).put("who", "bruno").put("time", "2026-01-01")));
        syncBooklists();
        ActivityController<MyBooklistsActivity> screen = Robolectric.buildActivity(MyBooklistsActivity.class).setup();
        MyBooklistsActivity lists = screen.get();
        // The click happens inside the loop, for the list whose id matches.
        for (Booklist b : BooklistHelper.getAllBooklists(context())) if (b.getId() == 3) lists.onBooklistClick(b);
        waitFor(() -> bookRow(lists) != null && bookRow(lists).findViewById(R.id.btnReturn).isShown());
        bookRow(lists).findViewById(R.id.btnReturn).performClick();

        Intent back = lastStarted();
        assertEquals(BorrowBookActivity.class.getName(), back.getComponent().getClassName());
        BorrowBookActivity borrow = Robolectric.buildActivity(BorrowBookActivity.class, back).setup().get();
        // The borrower's name shows that the dialog opened on the existing loan.
        assertTrue(shows(borrow, "bruno")); // the loan
        borrow.getPositiveButton().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(borrow).getResultCode());
        // After the return, no borrow is left in the local database.
        assertFalse(BorrowHelper.hasBorrows(context()));

        screen.pause().resume(); // back on the list
        waitFor(() -> bookRow(lists) != null && bookRow(lists).findViewById(R.id.btnBorrow).isShown());
    }

    /** The row of Emma on the shown booklist. */
    private static View bookRow(MyBooklistsActivity lists) {
        // Only the views of BooklistDetailFragment instances are searched, and only those that
        // already have a view; the first fragment with an Emma row wins.
        for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
            View v = f.getView();
            if (f instanceof BooklistDetailFragment && v != null) {
                View r = rowWith(v, "Emma");
                if (r != null) return r;
            }
        }
        return null;
    }

    private static View rowWith(View v, String text) {
        // A subtree without a lend button cannot contain a row, so the search gives up on it here.
        // This also returns null for the title TextView itself.
        if (v.findViewById(R.id.btnBorrow) == null) return null;
        // Children are tried before the view itself, so the deepest group holding both the lend
        // button and Emma is returned. That is the row, not the whole list around it.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = rowWith(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        // The button itself is excluded, so its own text cannot make it the match.
        return holds(v, text) && v.getId() != R.id.btnBorrow ? v : null;
    }

    private static <T extends View> T firstOf(Activity a, Class<T> type) {
        // The depth-first search starts at the decor view, so it covers the whole dialog window.
        return find(a.getWindow().getDecorView(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // The view is checked before its children, so an outer match wins over one inside it.
        if (type.isInstance(v)) return (T) v;
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
