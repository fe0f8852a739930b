/*
 * Opens the book edit form under Robolectric on a book that Jackson parses from JSON and that is
 * passed as the book extra. Each test types into the form, clicks OK and reads the result back
 * from the fake server's store. The first test finds its edit in pending_edits. The second makes
 * the signed-in reader the book's user_author with a photo, and answers the image picker with a
 * path the test never writes. It then finds the description saved on the book itself with the
 * photo field unchanged.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** A reader's edit of a book's description goes to the server to wait for approval, as the screen says. */
public class EditBookActivityTest extends ScreenTest {

    /** The book form on R.U.R., as the book page opens it. */
    private static EditBookActivity openRUR() throws Exception {
        // The book has id 1, the id the tests later match in the store's books and pending_edits.
        Book book = new ObjectMapper().readValue("{\"id\": 1, \"name\": \"R.U.R.\", \"orig_name\": \"R.U.R.\","
                + " \"lang\": \"cs\", \"orig_year\": 1920, \"description\": \"A play about robots that rise against people.\","
                + " \"authors\": [{\"id\": 1, \"name\": \"Karel\", \"surname\": \"Čapek\"}],"
                + " \"categories\": [{\"id\": 3, \"name\": \"Drama\"}, {\"id\": 2, \"name\": \"Science fiction\"}],"
                + " \"releases\": [{\"release_id\": 1, \"id\": 1, \"publisher\": \"Odeon\", \"year\": 1966, \"isbn\": \"9788020700001\", \"pages\": 120}]}", Book.class);
        EditBookActivity activity = Robolectric.buildActivity(EditBookActivity.class,
                new Intent(context(), EditBookActivity.class).putExtra("book", book)).setup().get();
        // idle lets work posted during setup run before the test types into the form.
        idle();
        return activity;
    }

    @Test
    public void editedDescriptionWaitsForApproval() throws Exception {
        signIn("anna");
        EditBookActivity activity = openRUR();

        ((EditText) activity.findViewById(R.id.et_input)).setText("A play about robots and their makers.");
        ((EditText) activity.findViewById(R.id.et_edit_text)).setText("Description from the cover.");
        activity.findViewById(R.id.okButton).performClick();
        waitFor(() -> errorShows(activity, R.string.msg_submitted_for_approval));

        // The row is matched on both the user and item 1, the book that was edited.
        JsonNode edit = server.store().first("pending_edits", e -> e.path("user").asInt() == userId("anna") && e.path("item").asInt() == 1);
        assertEquals("A play about robots and their makers.", edit.path("changes").path("description").asText());
        assertEquals("Description from the cover.", edit.path("edit_text").asText());
    }

    @Test
    public void missingPickedImageKeepsTheCover() throws Exception {
        signIn("anna");
        // With anna as the book's user_author, the edit shows up on the book itself rather than in
        // pending_edits.
        server.store().get("books", 1).put("user_author", userId("anna")).put("photo", "yes");
        EditBookActivity activity = openRUR();

        activity.findViewById(R.id.btnAddPhoto).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result's path points under the cache directory at a file this test never creates, so
        // the picked image is missing.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("result", new File(context().getCacheDir(), "gone.jpg").getPath()));
        ((EditText) activity.findViewById(R.id.et_input)).setText("A play about robots and their makers.");
        activity.findViewById(R.id.okButton).performClick();
        // The store is read only once the activity is finishing.
        waitFor(activity::isFinishing);

        assertEquals("A play about robots and their makers.", server.store().get("books", 1).path("description").asText());
        // The photo field still being yes shows that the missing image left the cover as it was.
        assertEquals("yes", server.store().get("books", 1).path("photo").asText());
    }
}
