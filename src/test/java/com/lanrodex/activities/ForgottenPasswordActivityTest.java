package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.stubs.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 9: a forgotten password is reset through the mailed link, against the stand-in server.
 */
public class ForgottenPasswordActivityTest extends ScreenTest {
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

    private static com.fasterxml.jackson.databind.node.ObjectNode cecilie() {
        return server.store().first("users", u -> "cecilie".equals(u.path("nick").asText()));
    }

    @Test
    public void mailThenLinkSetsNewPassword() {
        ForgottenPasswordActivity activity = Robolectric.buildActivity(ForgottenPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mailEditText)).setText("cecilie@example.org");
        activity.findViewById(R.id.mailPasswordResetButton).performClick();
        ViewFlipper flipper = activity.findViewById(R.id.flipper);
        waitFor(() -> flipper.getDisplayedChild() == 1);

        String hash = cecilie().path("lost_hash").asText();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/lost-password-" + hash));
        link.setClass(activity, ForgottenPasswordActivity.class);
        ForgottenPasswordActivity fromLink = Robolectric.buildActivity(ForgottenPasswordActivity.class, link).setup().get();
        ((EditText) fromLink.findViewById(R.id.newPasswordEditText)).setText("another");
        fromLink.findViewById(R.id.mailPasswordChangeButton).performClick();
        ViewFlipper linkFlipper = fromLink.findViewById(R.id.flipper);
        waitFor(() -> linkFlipper.getDisplayedChild() == 3);

        assertEquals(Store.hash("another"),
                cecilie().path("password").asText());
    }

    @Test
    public void emptyMailUnknownMailAndShortPasswordAreRefused() {
        ForgottenPasswordActivity activity = Robolectric.buildActivity(ForgottenPasswordActivity.class).setup().get();
        activity.findViewById(R.id.mailPasswordResetButton).performClick();
        assertTrue(errorShows(activity, R.string.lp_mail_empty_error));
        dismissError(activity);

        ((EditText) activity.findViewById(R.id.mailEditText)).setText("nobody@example.org");
        activity.findViewById(R.id.mailPasswordResetButton).performClick();
        waitFor(() -> errorShows(activity, R.string.lp_nonexistent_account_error));
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
        dismissError(activity);

        ((EditText) activity.findViewById(R.id.newPasswordEditText)).setText("abc");
        activity.findViewById(R.id.mailPasswordChangeButton).performClick();
        assertTrue(errorShows(activity, R.string.lp_pass_bad_error));
    }
}
