/*
 * Resets a password from start to finish: the login screen leads to the reset screen, and the mail
 * the server prints to System.out is captured to find the reset link. The link is resolved through
 * the package manager the way a browser would open it, and the new password is set and then used
 * on the still-open login screen. The reader's original password is saved before each test and
 * written back after it, so other tests can still sign in. The second test checks the refusals:
 * empty mail, unknown mail, and a password that is too short.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 9: a forgotten password, from the login screen, is reset through the link the stand-in server
 * mails, opened as a browser opens it; the new password then signs in.
 */
public class ForgottenPasswordActivityTest extends ScreenTest {
    /**
     * Holds the seeded password between keepPassword and restorePassword.
     */
    private String seedPassword;

    @Before
    public void keepPassword() {
        seedPassword = cecilie().path("password").asText();
    }

    /** The other tests sign cecilie in with the seed password. */
    @After
    public void restorePassword() {
        cecilie().put("password", seedPassword);
    }

    /**
     * Finds the user record by nick; restorePassword writes into the node this returns.
     */
    private static com.fasterxml.jackson.databind.node.ObjectNode cecilie() {
        return server.store().first("users", u -> "cecilie".equals(u.path("nick").asText()));
    }

    @Test
    public void mailThenLinkSetsNewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView forgotten = login.findViewById(R.id.forgotten_password);
        // The forgotten-password link must carry text before it is clicked.
        assertTrue(forgotten.length() > 0);
        forgotten.performClick();
        ForgottenPasswordActivity activity = Robolectric.buildActivity(ForgottenPasswordActivity.class, lastStarted()).setup().get();
        ((EditText) activity.findViewById(R.id.mailEditText)).setText("cecilie@example.org");
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped only while the reset mail is sent and restored in finally, even if
        // the wait times out, so output from other tests is not swallowed.
        System.setOut(new PrintStream(mail, true));
        try {
            activity.findViewById(R.id.mailPasswordResetButton).performClick();
            ViewFlipper flipper = activity.findViewById(R.id.flipper);
            // Flipper page 1 is the one shown once the mail has been sent.
            waitFor(() -> flipper.getDisplayedChild() == 1 && flipper.getCurrentView() != null);
        } finally {
            System.setOut(out);
        }

        // The mailed link, opened as a browser opens it: the package manager picks the screen.
        Matcher link = Pattern.compile("reset your password at (\\S+)").matcher(mail.toString());
        assertTrue(link.find());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1))).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with CATEGORY_BROWSABLE and MATCH_DEFAULT_ONLY shows that the manifest routes
        // the mailed link to the reset screen.
        ActivityInfo target = context().getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(ForgottenPasswordActivity.class.getName(), target.name);
        ForgottenPasswordActivity fromLink = Robolectric.buildActivity(ForgottenPasswordActivity.class,
                view.setClassName(target.packageName, target.name)).setup().get();
        // Opened from the link, the screen shows the new-password field straight away.
        assertTrue(fromLink.findViewById(R.id.newPasswordEditText).isShown());
        ((EditText) fromLink.findViewById(R.id.newPasswordEditText)).setText("another");
        fromLink.findViewById(R.id.mailPasswordChangeButton).performClick();
        ViewFlipper linkFlipper = fromLink.findViewById(R.id.flipper);
        // Page 3 is the one shown after the change succeeds.
        waitFor(() -> linkFlipper.getDisplayedChild() == 3);

        ((EditText) login.findViewById(R.id.name)).setText("cecilie");
        ((EditText) login.findViewById(R.id.password)).setText("another");
        login.findViewById(R.id.login_button).performClick();
        // Signing in with the new password proves that the change reached the server.
        waitFor(() -> App.getInstance().isLoggedIn());
    }

    @Test
    public void emptyMailUnknownMailAndShortPasswordAreRefused() {
        // Opened with no intent data, so the screen starts on the mail page.
        ForgottenPasswordActivity activity = Robolectric.buildActivity(ForgottenPasswordActivity.class).setup().get();
        activity.findViewById(R.id.mailPasswordResetButton).performClick();
        // An empty mail is refused on the screen, so the error is checked without waiting.
        assertTrue(errorShows(activity, R.string.lp_mail_empty_error));
        dismissError(activity);

        ((EditText) activity.findViewById(R.id.mailEditText)).setText("nobody@example.org");
        activity.findViewById(R.id.mailPasswordResetButton).performClick();
        // An unknown mail is refused by the server; the flipper stays on page 0.
        waitFor(() -> errorShows(activity, R.string.lp_nonexistent_account_error));
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
        dismissError(activity);

        ((EditText) activity.findViewById(R.id.newPasswordEditText)).setText("abc");
        activity.findViewById(R.id.mailPasswordChangeButton).performClick();
        // "abc", three characters long, is refused as a bad password on the screen.
        assertTrue(errorShows(activity, R.string.lp_pass_bad_error));
    }
}
