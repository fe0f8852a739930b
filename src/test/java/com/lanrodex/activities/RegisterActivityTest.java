/*
 * Setting up the registration activity starts an account picker at once. The test answers that
 * request with an account name, fills in the nick and ticks the terms, then submits twice. A
 * three-character password must leave the activity open with no user stored. An eight-character
 * one must finish with RESULT_OK and a stored user carrying the picked mail. The dana helper looks
 * the user up by nick in the stub server's users collection.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 8: a new user takes the e-mail the account picker gives, chooses a nick and password, accepts
 * the terms and is registered on the server; a password under five characters is refused on the
 * screen.
 */
public class RegisterActivityTest extends ScreenTest {

    @Test
    public void pickedMailAndNickRegisterShortPasswordRefused() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The first activity started during setup is the account picker, and receiveResult
        // delivers the reply to the activity as its result.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "dana@example.org"));
        ((EditText) activity.findViewById(R.id.name)).setText("dana");
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);

        ((EditText) activity.findViewById(R.id.password)).setText("abc");
        activity.findViewById(R.id.button).performClick();
        // A fixed pause is used instead of a wait condition because the expected outcome here is
        // that nothing happens.
        settle(500);
        assertFalse(activity.isFinishing());
        // "abc" has three characters, under the five the screen demands, so no user with this nick
        // may exist yet.
        assertNull(dana());

        ((EditText) activity.findViewById(R.id.password)).setText("danapass");
        activity.findViewById(R.id.button).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The second submit goes through, so the stored user has to exist now.
        assertNotNull(dana());
        assertEquals("dana@example.org", dana().path("mail").asText());
    }

    private static ObjectNode dana() {
        // The assertNull above relies on first giving null when no record matches.
        return server.store().first("users", u -> "dana".equals(u.path("nick").asText()));
    }
}
