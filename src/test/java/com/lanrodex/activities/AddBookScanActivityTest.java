/*
 * Drives the scanner screen under Robolectric and checks what each typed ISBN leads to. open
 * builds the activity, with or without a booklist. type sets the search text and clicks the search
 * bar's button. The tests then read the fake server's store, the local ScannedBook queue returned
 * by queue, the booklist rows kept on the device, or the fragments and dialogs on screen. open
 * keeps the controller in the static scanScreen, so a test can re-create the activity and then
 * read the new instance from it.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.j256.ormlite.dao.Dao;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.BooksInBooklists;
import com.lanrodex.booxylibrary.entities.ScannedBook;
import com.lanrodex.ui.dialog.ErrorDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import database.DaoProvider;

/**
 * The scanner screen with an ISBN typed in: from a booklist the book found by the ISBN is added to
 * that booklist on the server; from the menu the ISBN is kept in the local queue with the book found,
 * or, when several books bear the ISBN, with the one picked among them.
 * An invalid ISBN is refused, and a reader without premium can queue no more than 10 books.
 * The picker, open when the screen is re-created, closes.
 */
public class AddBookScanActivityTest extends ScreenTest {

    /** The scanner screen that open opened last. */
    private static ActivityController<AddBookScanActivity> scanScreen;

    private static AddBookScanActivity open(Booklist booklist) {
        // The camera permission is granted before setup, so the activity is created with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(context(), AddBookScanActivity.class);
        // With null no booklist extra is put, which is how the tests that queue ISBNs open the
        // screen instead of adding to a booklist.
        if (booklist != null) intent.putExtra("booklist", booklist);
        // setup() runs the activity through its creation lifecycle; the controller is stored so
        // recreate can be called on it later.
        scanScreen = Robolectric.buildActivity(AddBookScanActivity.class, intent).setup();
        return scanScreen.get();
    }

    private static void type(AddBookScanActivity scan, String isbn) {
        ((EditText) scan.findViewById(R.id.search_input)).setText(isbn);
        scan.findViewById(R.id.close_button).performClick(); // the search bar's enter button
    }

    private static Dao<ScannedBook, String> queue() {
        // The queue table is keyed by the ISBN string, so queryForId takes the ISBN exactly as
        // typed.
        return DaoProvider.getInstance(context()).getScannedBookDao();
    }

    private static java.util.List<Integer> localBooklistsOfBook(int bookId) {
        try {
            java.util.List<Integer> ids = new java.util.ArrayList<>();
            // Reads every BooksInBooklists row of the session's local database; rows without a
            // booklist are skipped before getBooklist().getId() is called on them.
            for (BooksInBooklists row : ((App) context()).getSession().getDbHelper().getBooksInBooklistsDao().queryForAll()) {
                if (row.getBook().getId() == bookId && row.getBooklist() != null) ids.add(row.getBooklist().getId());
            }
            return ids;
        } catch (java.sql.SQLException e) {
            // The SQLException is rethrown unchecked so this can run inside a waitFor lambda and
            // still fail the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void isbnTypedFromABooklistAddsTheBookToIt() {
        signIn("anna");
        syncBooklists();
        Booklist wishlist = new Booklist();
        wishlist.setId(1);
        AddBookScanActivity scan = open(wishlist);
        type(scan, "9780141439518");
        int anna = userId("anna");
        // The server row is polled for first and read again below, since the add is not awaited by
        // type.
        waitFor(() -> server.store().first("my_books", b -> b.path("user").asInt() == anna && b.path("book").asInt() == 3) != null);
        ObjectNode added = server.store().first("my_books", b -> b.path("user").asInt() == anna && b.path("book").asInt() == 3);
        // The stored booklist must be 1, the id given to the wishlist passed to open.
        assertEquals(1, added.path("booklist").asInt());
        // and in the booklist kept on the device.
        waitFor(() -> localBooklistsOfBook(3).contains(1));
    }

    @Test
    public void isbnTypedIsQueuedWithItsBook() throws Exception {
        signIn("anna");
        AddBookScanActivity scan = open(null);
        type(scan, "9780141439587");
        waitFor(() -> shows(scan, "Emma"));
        ScannedBook queued = queue().queryForId("9780141439587");
        assertTrue(queued.isBookFound());
        assertEquals(4, queued.getBookId());
    }

    @Test
    public void isbnOfSeveralBooksIsQueuedWithThePickedOne() throws Exception {
        signIn("anna");
        AddBookScanActivity scan = open(null);
        type(scan, "9788020700018"); // an omnibus release of R.U.R. and Válka s mloky
        // Both the fragment and its Dialog are required, since the fragment can be found before
        // its dialog exists.
        waitFor(() -> scan.getSupportFragmentManager().findFragmentByTag("BookPickerDialog") != null
                && ((DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("BookPickerDialog")).getDialog() != null);
        DialogFragment picker = (DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("BookPickerDialog");
        RecyclerView books = picker.getDialog().findViewById(R.id.item_list);
        waitFor(() -> {
            // layout runs on each poll so the list binds its rows before they are counted; two
            // rows means one per book bearing the ISBN.
            layout(books);
            return books.getChildCount() == 2;
        });
        for (int i = 0; i < books.getChildCount(); i++) {
            // Only the row holding the wanted title is clicked; its book id, 2, is what the queue
            // entry must end up with.
            if (holds(books.getChildAt(i), "Válka s mloky")) books.getChildAt(i).performClick();
        }
        idle();
        assertEquals(2, queue().queryForId("9788020700018").getBookId());
    }

    @Test
    public void pickerShownWhenTheScreenIsRecreatedIsClosed() {
        signIn("anna");
        AddBookScanActivity scan = open(null);
        type(scan, "9788020700018");
        waitFor(() -> scan.getSupportFragmentManager().findFragmentByTag("BookPickerDialog") != null);

        // After recreate, scanScreen.get() returns the new activity, whose fragment manager is
        // checked for the picker.
        scanScreen.recreate();
        idle();
        assertNull(scanScreen.get().getSupportFragmentManager().findFragmentByTag("BookPickerDialog"));
    }

    @Test
    public void invalidIsbnAndAFullQueueAreRefused() throws Exception {
        signIn("anna");
        for (int i = 0; i < 10; i++) {
            // The suffixes 10 to 19 give ten distinct ISBNs, and insertion times 0 to 9 give them
            // an order, filling the queue to its limit of 10.
            ScannedBook book = new ScannedBook("97801414395" + (10 + i), null);
            book.setInsertionTime(i);
            queue().create(book);
        }
        AddBookScanActivity scan = open(null);
        // This ISBN differs from the valid one used later only in its last digit, and it is
        // refused as invalid.
        type(scan, "9780141439519");
        waitFor(() -> dialogShows(scan, R.string.invalidIsbn));
        type(scan, "9780141439587");
        waitFor(() -> dialogShows(scan, R.string.you_have_reached_the_limit_of_10_pending_books_please_go_to_the_settings_and_purchase_the_premium_account_to_scan_more_at_once));
        // The count staying at 10 shows that neither typed ISBN was added.
        assertEquals(10, queue().countOf());
    }

    private static boolean dialogShows(AddBookScanActivity scan, int message) {
        for (androidx.fragment.app.Fragment f : scan.getSupportFragmentManager().getFragments()) {
            // An ErrorDialog counts only when its Dialog exists, is showing, and its window's
            // decor view shows the resolved string of the message id.
            if (f instanceof ErrorDialog && ((ErrorDialog) f).getDialog() != null && ((ErrorDialog) f).getDialog().isShowing()
                    && shows(((ErrorDialog) f).getDialog().getWindow().getDecorView(), scan.getString(message))) return true;
        }
        return false;
    }
}
