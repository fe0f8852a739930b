/*
 * Starts LoginActivity and taps one sign-in button per test. It then takes the next activity
 * started for a result and sends it a reply through the activity's shadow. For Google, the test
 * passes once an error is shown and the user is still logged out. For Facebook, a cancel must
 * leave the user logged out with no error shown. Both tests read the login state from
 * App.getInstance().
 */
package com.lanrodex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.LoginActivity;
import com.lanrodex.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sign-in with the outside services, as far as their stand-ins go: Google sign-in asks for the
 * account with the account picker and, with no Google service to give a token for it, the login
 * screen shows the sign-in error; a cancelled Facebook sign-in leaves the user signed out.
 */
public class ServiceLoginTest extends ScreenTest {

    @Test
    public void googleSignInPicksTheAccountAndIsRefused() {
        // Grants the accounts permission up front so the click can go straight on to start the
        // picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.GET_ACCOUNTS");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.googleLoginButton).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(picker);
        // Answers the picker with RESULT_OK and an account name under
        // AccountManager.KEY_ACCOUNT_NAME.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@example.org"));

        // The token request fails asynchronously, so the error is polled for.
        waitFor(() -> errorShown(login) != null);
        assertFalse(App.getInstance().isLoggedIn());
    }

    @Test
    public void cancelledFacebookSignInLeavesTheUserOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebookLoginButton).performClick();
        // Lets the click start the Facebook activity before the test looks for it.
        idle();

        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(facebook);
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        // A cancel gives no event to wait for, so a fixed half second passes before the checks.
        settle(500);
        assertFalse(App.getInstance().isLoggedIn());
        // A null here means no error is shown on the login screen.
        assertEquals(null, errorShown(login));
    }
}
