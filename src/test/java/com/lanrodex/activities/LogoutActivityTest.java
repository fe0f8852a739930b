/*
 * Signs anna in and builds LogoutActivity, then waits for it to finish on its own with no taps. It
 * checks that App no longer reports a login and that StartActivity was the last activity started.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanrodex.ScreenTest;
import com.lanrodex.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 10: logging out ends the session on the server and here, and starts the app over.
 */
public class LogoutActivityTest extends ScreenTest {

    @Test
    public void logoutClearsSessionAndRestarts() {
        signIn("anna");
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        waitFor(logout::isFinishing);

        assertFalse(App.getInstance().isLoggedIn());
        assertEquals(StartActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
