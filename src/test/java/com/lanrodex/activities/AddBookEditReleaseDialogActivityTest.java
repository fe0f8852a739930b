/*
 * Tests the release dialog by driving the book editor and the dialog together. The editor starts
 * the dialog for a result, and the dialog is built by hand from the launch intent that the
 * editor's shadow recorded. Its result intent is then fed back to the editor with answer. Added
 * releases are checked in the editor's release rows and in the pending edit the server stores, and
 * deletion goes through a ConfirmDialog fragment.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The release dialog of the book editor: a release added there is listed on the edited book and sent
 * with the edit; one without an ISBN, publisher or year is refused; an added release is deleted again
 * from its edit dialog.
 */
public class AddBookEditReleaseDialogActivityTest extends ScreenTest {

    /**
     * Signs in, builds a book with one existing release from JSON, and opens the editor on it with
     * its extra sections expanded.
     */
    private static EditBookActivity openEditor() throws Exception {
        signIn("anna");
        Book book = new ObjectMapper().readValue("{\"id\": 1, \"name\": \"R.U.R.\", \"lang\": \"cs\","
                + " \"authors\": [{\"id\": 1, \"name\": \"Karel\", \"surname\": \"Čapek\"}],"
                + " \"categories\": [{\"id\": 3, \"name\": \"Drama\"}],"
                + " \"releases\": [{\"release_id\": 1, \"id\": 1, \"publisher\": \"Odeon\", \"year\": 1966, \"isbn\": \"9788020700001\", \"pages\": 120}]}", Book.class);
        EditBookActivity editor = Robolectric.buildActivity(EditBookActivity.class,
                new Intent(context(), EditBookActivity.class).putExtra("book", book)).setup().get();
        editor.findViewById(R.id.edit_more_button).performClick(); // the book's filled parts, releases among them
        idle();
        return editor;
    }

    /** Opens the release dialog from the button, as the editor does, and returns it with its launch. */
    private static AddBookEditReleaseDialogActivity openDialog(EditBookActivity editor, android.view.View button, ShadowActivity.IntentForResult[] launch) {
        button.performClick();
        // Robolectric does not run the started dialog, so its launch is taken from the editor's
        // shadow and kept in launch[0], because the result must later be routed back through that
        // same launch.
        launch[0] = shadowOf(editor).getNextStartedActivityForResult();
        lastStarted();
        assertEquals(AddBookEditReleaseDialogActivity.class.getName(), launch[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddBookEditReleaseDialogActivity.class, launch[0].intent).setup().get();
    }

    /**
     * Feeds the dialog's result intent to the editor as RESULT_OK for the original launch, which
     * is only valid once the dialog has finished. idle then lets the editor redraw its release
     * rows.
     */
    private static void answer(EditBookActivity editor, ShadowActivity.IntentForResult launch, AddBookEditReleaseDialogActivity dialog) {
        assertTrue(dialog.isFinishing());
        shadowOf(editor).receiveResult(launch.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        idle();
    }

    @Test
    public void addedReleaseIsListedAndSentWithTheEdit() throws Exception {
        EditBookActivity editor = openEditor();
        // A one-element array lets openDialog hand back the launch alongside the dialog it
        // returns.
        ShadowActivity.IntentForResult[] launch = new ShadowActivity.IntentForResult[1];
        AddBookEditReleaseDialogActivity dialog = openDialog(editor, editor.findViewById(R.id.btn_add_release), launch);
        ((EditText) dialog.findViewById(R.id.add_book_release_isbn)).setText("9788020799990");
        ((EditText) dialog.findViewById(R.id.add_book_release_year)).setText("2004");
        ((EditText) dialog.findViewById(R.id.add_book_release_pages)).setText("96");
        // No publisher is typed, yet ISBN, year and pages are accepted, so any one of the three
        // required fields is enough.
        dialog.getPositiveButton().performClick();
        answer(editor, launch[0], dialog);
        assertTrue(shows(editor, "9788020799990"));

        ((EditText) editor.findViewById(R.id.et_edit_text)).setText("A new school edition.");
        // An edit sent with a note is stored on the server as a pending edit awaiting approval,
        // not applied directly.
        editor.findViewById(R.id.okButton).performClick();
        waitFor(() -> errorShows(editor, R.string.msg_submitted_for_approval));
        // The pending edit for book 1 carries the whole release list in its changes.
        JsonNode releases = server.store().first("pending_edits", e -> e.path("item").asInt() == 1).path("changes").path("releases");
        JsonNode release = releases.get(releases.size() - 1); // after the book's own
        assertEquals("9788020799990", release.path("isbn").asText());
        assertEquals(2004, release.path("year").asInt());
        assertEquals(96, release.path("pages").asInt());
    }

    @Test
    public void emptyReleaseIsRefusedAndAnAddedOneDeleted() throws Exception {
        EditBookActivity editor = openEditor();
        ShadowActivity.IntentForResult[] launch = new ShadowActivity.IntentForResult[1];
        AddBookEditReleaseDialogActivity dialog = openDialog(editor, editor.findViewById(R.id.btn_add_release), launch);
        ((EditText) dialog.findViewById(R.id.add_book_release_year)).setText("2004");
        // Only a year is filled, so the dialog must refuse and stay open.
        dialog.getPositiveButton().performClick();
        assertTrue(errorShows(dialog, R.string.simple_activity_add_book_step2_empty_release_error_message));
        assertFalse(dialog.isFinishing());
        // The error is closed so the same dialog can be tried again with an ISBN.
        dismissError(dialog);

        ((EditText) dialog.findViewById(R.id.add_book_release_isbn)).setText("9788020799990");
        dialog.getPositiveButton().performClick();
        answer(editor, launch[0], dialog);
        assertTrue(shows(editor, "9788020799990"));

        // The added release's own edit button: the book's own releases have none shown.
        android.view.View added = null;
        // Rows are matched by their ISBN text to tell the added release from the book's existing
        // one.
        android.view.ViewGroup rows = editor.findViewById(R.id.ll_release_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (holds(rows.getChildAt(i), "9788020799990")) added = rows.getChildAt(i);
        }
        // The same launch array is reused, so launch[0] now holds the edit dialog's launch for the
        // later answer call.
        AddBookEditReleaseDialogActivity edit = openDialog(editor, added.findViewById(R.id.btn_edit), launch);
        assertEquals("9788020799990", ((EditText) edit.findViewById(R.id.add_book_release_isbn)).getText().toString());
        // In an edit dialog the negative button deletes, but only after a ConfirmDialog fragment
        // is confirmed.
        edit.getNegativeButton().performClick();
        idle();
        ConfirmDialog confirm = (ConfirmDialog) edit.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmDialog).findFirst().get();
        // Confirming finishes the edit dialog with a result that removes the release from the
        // editor.
        confirm.getDialog().findViewById(R.id.primaryButton).performClick();
        answer(editor, launch[0], edit);
        assertFalse(shows(editor, "9788020799990"));
        // After the deletion the add button is still shown, so more releases can be added.
        assertTrue(editor.findViewById(R.id.btn_add_release).isShown());
    }
}
