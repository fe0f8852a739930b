/*
 * Runs the import tab of ImportBooksActivity end to end against the server stub. importFile signs
 * in, syncs the booklists, writes the CSV to a temp file, and taps browse. It then answers the
 * chooser intent with the file's Uri and taps import. The tests wait for the result or error
 * dialog the tab adds as a child fragment, then look up the rows the server stored.
 */
package importbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.ImportBooksActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Importing books from another site's export (ImportBooksActivity, first tab): the picked CSV file
 * is uploaded for the default booklist, the books the server knows go into it, the others wait as
 * not paired, and the counts are shown; closing them opens the not-paired tab, where a book can be
 * deleted; a file the source can't read is refused with its message.
 */
public class ImportBooksTest extends ScreenTest {

    /**
     * Returns the first ImportBooksFragment attached to the activity, or null until one is.
     */
    private static ImportBooksFragment importTab(ImportBooksActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImportBooksFragment) return (ImportBooksFragment) f;
        }
        return null;
    }

    /** Opens the import tab signed in, picks a CSV of the given text and starts the import. */
    private static ImportBooksFragment importFile(String csv) throws Exception {
        signIn("anna");
        syncBooklists();
        ImportBooksActivity screen = Robolectric.buildActivity(ImportBooksActivity.class).setup().get();
        // The tab needs its view before its buttons can be found.
        waitFor(() -> importTab(screen) != null && importTab(screen).getView() != null);
        ImportBooksFragment tab = importTab(screen);

        // A real file on disk whose Uri is handed back as the pick; its text is written as UTF-8.
        File export = File.createTempFile("goodreads", ".csv");
        Files.write(export.toPath(), csv.getBytes(StandardCharsets.UTF_8));
        tab.getView().findViewById(R.id.browse).performClick();
        Intent pick = lastStarted();
        // Browse starts a chooser intent, which the test answers in place of a real picker.
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // RESULT_OK with the file's Uri as data is the answer the tab reads as the picked file.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(export)));
        tab.getView().findViewById(R.id.import_books).performClick();
        return tab;
    }

    @Test
    public void pickedCsvIsImportedIntoTheDefaultBooklist() throws Exception {
        // One title the server knows and one it does not, so both outcomes of pairing occur in one
        // import.
        ImportBooksFragment tab = importFile("Title,Author,ISBN\nEmma,Jane Austen,\nThe Unknown Book,Nobody,\n");

        // The result dialog shows once the import has finished, so the stored rows are checked
        // after it.
        waitFor(() -> tab.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ImportResultDialog));
        int anna = userId("anna");
        // The known title is paired with server book 4 and put into booklist 2, the default list
        // in the stub's data.
        assertNotNull(server.store().first("my_books", m -> m.path("user").asInt() == anna && m.path("book").asInt() == 4
                && m.path("booklist").asInt() == 2));
        // The unknown title waits in imported_books as not paired.
        assertNotNull(server.store().first("imported_books", b -> "The Unknown Book".equals(b.path("book_name").asText())));
    }

    @Test
    public void notPairedBooksAreListedAfterTheImportAndDeleted() throws Exception {
        ImportBooksFragment tab = importFile("Title,Author,ISBN\nA Book Nobody Knows,Nobody,\n");
        // A one-element array lets the polling lambda hand out the dialog it found, since locals
        // used in a lambda must be effectively final.
        DialogFragment[] result = new DialogFragment[1];
        // Waits for both the fragment and its Dialog, which can be null right after the fragment
        // is added.
        waitFor(() -> (result[0] = (DialogFragment) tab.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImportResultDialog).findFirst().orElse(null)) != null && result[0].getDialog() != null);
        // Dismissing the counts opens the not-paired tab.
        result[0].getDialog().dismiss();

        ImportBooksActivity screen = (ImportBooksActivity) tab.requireActivity();
        waitFor(() -> shows(screen, "A Book Nobody Knows"));
        // The first delete button found; with one not-paired book it belongs to that book.
        View delete = screen.findViewById(R.id.deleteButton);
        delete.performClick();
        waitFor(() -> server.store().first("imported_books", b -> "A Book Nobody Knows".equals(b.path("book_name").asText())) == null);
        // The server row is gone first, then the list drops the book.
        waitFor(() -> !shows(screen, "A Book Nobody Knows"));
    }

    @Test
    public void fileWithoutTitleColumnIsRefusedAsTheWrongSource() throws Exception {
        // Semicolon-separated and with no Title column, so the source check refuses it.
        ImportBooksFragment tab = importFile("Book;Writer\nEmma;Jane Austen\n");

        waitFor(() -> {
            // The error dialog is found by its errorDialog tag in the tab's child fragment
            // manager.
            DialogFragment error = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("errorDialog");
            return error != null && error.getDialog() != null
                    && holds(error.getDialog().getWindow().getDecorView(), tab.getString(R.string.import_error_mismatch_source));
        });
        // Nothing from the refused file reaches imported_books.
        assertNull(server.store().first("imported_books", b -> "Emma".equals(b.path("book_name").asText())));
    }
}
