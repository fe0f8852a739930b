/*
 * Drives the author edit screen from start to save. It signs a user in, builds the screen from an
 * intent carrying an Author parsed from JSON, types a birthplace and an edit note, and saves. The
 * stored edit is read only after the screen's waiting message shows, so by then the save has
 * reached the server.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Author;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A reader's edit of an author's birthplace goes to the server to wait for approval, as the screen says. */
public class AuthorEditActivityTest extends ScreenTest {

    @Test
    public void editedBirthplaceWaitsForApproval() throws Exception {
        signIn("anna");
        // The author is parsed from JSON into the entity the intent expects; its id 1 is the item
        // the pending edit is looked up by below.
        Author author = new ObjectMapper().readValue("{\"id\": 1, \"name\": \"Karel\", \"surname\": \"Čapek\", \"born\": \"1890\","
                + " \"lifestory\": \"Czech writer and journalist.\"}", Author.class);
        AuthorEditActivity activity = Robolectric.buildActivity(AuthorEditActivity.class,
                AuthorEditActivity.createIntent(context(), author)).setup().get();

        ((EditText) activity.findViewById(R.id.eab_input_birthplace)).setText("Malé Svatoňovice");
        ((EditText) activity.findViewById(R.id.edit_description)).setText("Birthplace from his biography.");
        activity.findViewById(R.id.save_button).performClick();
        waitFor(() -> errorShows(activity, R.string.edits_waiting_for_acception));

        // Matching on both user and item means no edit of another user or author can satisfy the
        // lookup. The new birthplace is stored under changes.born_where, apart from the free text
        // in edit_text.
        JsonNode edit = server.store().first("pending_edits", e -> e.path("user").asInt() == userId("anna") && e.path("item").asInt() == 1);
        assertEquals("Malé Svatoňovice", edit.path("changes").path("born_where").asText());
        assertEquals("Birthplace from his biography.", edit.path("edit_text").asText());
    }
}
