/*
 * Opens LoginDialogActivity with a startIntent extra naming MyNotesActivity. The dialog fails once
 * with a wrong password, its error is dismissed, and the seed user then signs in. Success is
 * judged by the dialog finishing, the App login flag, a RESULT_OK result and MyNotesActivity
 * appearing among the started activities.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 7: the login dialog refuses a wrong password with the login error, then signs a seed user in
 * and opens the screen it was asked for.
 */
public class LoginDialogActivityTest extends ScreenTest {

    @Test
    public void wrongPasswordRefusedThenSignsInAndOpensTheAskedScreen() {
        Intent notes = new Intent(context(), MyNotesActivity.class);
        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class,
                new Intent(context(), LoginDialogActivity.class).putExtra("startIntent", notes)).setup().get();
        ((EditText) dialog.findViewById(R.id.name)).setText("bruno");
        ((EditText) dialog.findViewById(R.id.password)).setText("wrong");
        dialog.findViewById(R.id.login_button).performClick();
        waitFor(() -> errorShown(dialog) != null);
        assertTrue(errorShows(dialog, R.string.enter_email_or_username_and_password));
        dismissError(dialog);

        ((EditText) dialog.findViewById(R.id.password)).setText("secret");
        dialog.findViewById(R.id.login_button).performClick();

        waitFor(dialog::isFinishing);
        assertTrue(App.getInstance().isLoggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Every queued start is drained, because the asked screen need not be the last or only one
        // started; opened becomes true if any start targets MyNotesActivity.
        boolean opened = false;
        Intent next;
        // getNextStartedActivity removes each intent it returns, so the loop stops at null after
        // the last queued start.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            opened |= MyNotesActivity.class.getName().equals(next.getComponent().getClassName());
        assertTrue(opened);
    }
}
