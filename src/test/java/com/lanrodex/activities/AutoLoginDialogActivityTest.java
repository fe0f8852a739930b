/*
 * Runs the session-renewal path. The user is signed in and the server's sessions are then ended,
 * so the first save of an author edit is refused and the screen starts another activity. The test
 * checks that this activity is the silent re-login and runs it until it finishes with RESULT_OK.
 * It then presses save again on the same edit screen, and that save must reach the pending edits.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Author;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A reader whose session the server has ended: the refused save of an author edit opens the silent
 * re-login (and not the start screen), which signs in again with the remembered account and answers
 * RESULT_OK; the save then goes through.
 */
public class AutoLoginDialogActivityTest extends ScreenTest {

    @Test
    public void endedSessionIsRenewedAndTheEditIsSaved() throws Exception {
        signIn("anna");
        // The sessions end after signIn, so the client still holds the account while the server
        // refuses it.
        server.store().endSessions(userId("anna"));
        Author author = new ObjectMapper().readValue("{\"id\": 1, \"name\": \"Karel\", \"surname\": \"Čapek\"}", Author.class);
        AuthorEditActivity edit = Robolectric.buildActivity(AuthorEditActivity.class,
                AuthorEditActivity.createIntent(context(), author)).setup().get();
        ((EditText) edit.findViewById(R.id.eab_input_birthplace)).setText("Malé Svatoňovice");
        edit.findViewById(R.id.save_button).performClick();
        // The started activity is awaited because the refusal comes back from the server after the
        // click has returned.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = lastStarted();
        assertEquals(AutoLoginDialogActivity.class.getName(), login.getComponent().getClassName());

        // The re-login is built from the very intent the edit screen started, so it gets whatever
        // extras that screen put into it.
        AutoLoginDialogActivity relogin = Robolectric.buildActivity(AutoLoginDialogActivity.class, login).setup().get();
        waitFor(relogin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(relogin).getResultCode());

        // The birthplace typed before is still in the field, so this click sends the same edit
        // again.
        edit.findViewById(R.id.save_button).performClick();
        waitFor(() -> errorShows(edit, R.string.edits_waiting_for_acception));
        assertNotNull(server.store().first("pending_edits", e -> e.path("user").asInt() == userId("anna") && e.path("item").asInt() == 1));
    }
}
