/*
 * Drives the new-book form (EditBookActivity) under Robolectric against the test server, and
 * checks the outcome in the server's store, in the next started screen or in which dialogs survive
 * a re-created screen. fillNewBook does the shared steps in a fixed order: sign in, open the form,
 * wait for the categories, type the name and author, pick a category, add a release through its
 * own dialog screen, then press OK. It returns before the server answers, so each test waits for
 * its own outcome. The static bookForm keeps the form's controller so that a test can re-create
 * the screen after filling it.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanrodex.R;
import com.lanrodex.DeviceSpinner;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A new book, as the reader fills it in: name, author, a category picked from the server's list
 * and a release with its ISBN. The server stores it and its page opens; a book the server already
 * has is refused, and the dialog it shows opens the existing book instead (re-created with the
 * screen, it closes); one without a category is refused on the screen.
 */
public class EditBookCreateTest extends ScreenTest {

    /**
     * A JUnit rule, so its before and after steps run around every test in this class.
     */
    @Rule
    public final ExternalResource deviceSpinner = DeviceSpinner.inUse();

    /** The book form that fillNewBook opened. */
    private static ActivityController<EditBookActivity> bookForm;

    /**
     * Leaves bookForm set to this form's controller; tests that call recreate reach the new
     * instance through it.
     */
    private static EditBookActivity fillNewBook(String name, String author) {
        signIn("anna");
        bookForm = Robolectric.buildActivity(EditBookActivity.class, new Intent(context(), EditBookActivity.class)).setup();
        EditBookActivity screen = bookForm.get();
        // The categories must be loaded before the picker is opened below and its first entry is
        // clicked.
        waitFor(() -> !screen.getCategories().isEmpty());
        ((EditText) screen.findViewById(R.id.inputBookName)).setText(name);
        ((EditText) screen.findViewById(R.id.inputAuthor)).setText(author);

        screen.findViewById(R.id.btn_add_category).performClick();
        // Showing a DialogFragment commits asynchronously, so without idling here
        // findFragmentByTag would return null.
        idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CategoryPickerDialog");
        ListView categories = picker.getDialog().findViewById(R.id.category_picker_presets);
        // Picks the first entry, so the new book carries exactly one category, as
        // newBookIsStoredAndOpened checks.
        shadowOf(categories).performItemClick(0);
        idle();

        screen.findViewById(R.id.btn_add_release).performClick();
        // Robolectric does not start the release screen, so the test takes the intent the form
        // asked for and builds that screen itself.
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        AddBookEditReleaseDialogActivity release = Robolectric.buildActivity(AddBookEditReleaseDialogActivity.class, add).setup().get();
        ((EditText) release.findViewById(R.id.add_book_release_isbn)).setText("9788020799991");
        release.getPositiveButton().performClick();
        // Hands the release screen's result back to the form as if it had finished, which adds the
        // release with this ISBN to the book.
        shadowOf(screen).receiveResult(add, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
        lastStarted();

        screen.findViewById(R.id.okButton).performClick();
        return screen;
    }

    @Test
    public void newBookIsStoredAndOpened() {
        EditBookActivity screen = fillNewBook("Bílá nemoc", "Karel Čapek");

        // The form closes once the server has accepted the book.
        waitFor(screen::isFinishing);
        JsonNode book = server.store().first("books", b -> "Bílá nemoc".equals(b.path("name").asText()));
        // The book's first author is expected to have id 1.
        assertEquals(1, book.path("authors").get(0).path("id").asInt());
        assertEquals(1, book.path("categories").size());
        assertEquals("9788020799991", book.path("releases").get(0).path("isbn").asText());
        Intent open = lastStarted();
        assertEquals(BookActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void existingBookIsRefusedAndOpenedInstead() {
        EditBookActivity screen = fillNewBook("R.U.R.", "Karel Čapek");

        // The server refuses a second "R.U.R.", and the form shows that refusal in the
        // BookPreviewDialog fragment.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("BookPreviewDialog") != null);
        DialogFragment exists = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BookPreviewDialog");
        // The view is found by a raw resource id; clicking it starts BookActivity with the
        // existing book, id 1.
        exists.getDialog().findViewById(2131362165).performClick();
        Intent open = lastStarted();
        assertEquals(BookActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, ((Book) open.getParcelableExtra("book")).getId());
        // Exactly one "R.U.R." is still stored, so the refused book was not added as a duplicate.
        assertEquals(1, server.store().find("books", b -> "R.U.R.".equals(b.path("name").asText())).size());
    }

    @Test
    public void existingBookShownWhenTheScreenIsRecreatedIsClosed() {
        fillNewBook("R.U.R.", "Karel Čapek");
        // Reads the dialog through bookForm rather than a kept screen, because after recreate the
        // old instance is no longer the one in use.
        waitFor(() -> bookForm.get().getSupportFragmentManager().findFragmentByTag("BookPreviewDialog") != null);

        bookForm.recreate();
        idle();
        assertNull(bookForm.get().getSupportFragmentManager().findFragmentByTag("BookPreviewDialog"));
    }

    @Test
    public void bookWithoutCategoryIsRefusedOnTheScreen() {
        signIn("anna");
        EditBookActivity screen = Robolectric.buildActivity(EditBookActivity.class,
                new Intent(context(), EditBookActivity.class)).setup().get();
        waitFor(() -> !screen.getCategories().isEmpty());
        ((EditText) screen.findViewById(R.id.inputBookName)).setText("Bílá nemoc");
        ((EditText) screen.findViewById(R.id.inputAuthor)).setText("Karel Čapek");
        screen.findViewById(R.id.okButton).performClick();

        assertTrue(errorShows(screen, R.string.add_book_error_no_categories));
        // Leaves time for any request to reach the server, so the null below does not pass merely
        // because a reply has not come yet.
        settle(500);
        assertNull(server.store().first("books", b -> "Bílá nemoc".equals(b.path("name").asText())));
    }

    @Test
    public void similarBooksListIsClosedWhenTheScreenIsRecreated() {
        signIn("anna");
        ActivityController<EditBookActivity> controller = Robolectric.buildActivity(EditBookActivity.class,
                new Intent(context(), EditBookActivity.class)).setup();
        EditBookActivity screen = controller.get();
        waitFor(() -> !screen.getCategories().isEmpty());
        EditText name = screen.findViewById(R.id.inputBookName);
        name.setText("R.U.R.");
        // The next line moves focus from the name to the author field, and the BookListDialog is
        // waited for after that move.
        name.requestFocus();
        screen.findViewById(R.id.inputAuthor).requestFocus();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("BookListDialog") != null);

        controller.recreate();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("BookListDialog"));
    }
}
