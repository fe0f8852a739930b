/*
 * Drives the same start path as the start command, through Start.run with a 3000 ms settle time
 * after faking Play services, and checks which screen class it ends on. The signed-in case first
 * stores a remembered login for a user of the server's data, with no home-screen choice.
 */
package com.lanrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import org.junit.Test;

/**
 * The start as the start command runs it: a new user reaches the home screen, its buttons on the
 * screen, a signed-in one the home screen of their choice.
 */
public class StartTest extends ScreenTest {

    private static Activity startApp() throws Exception {
        Start.installPlayServices(context());
        Intent intent = new Intent().setClassName(context(), "com.lanrodex.activities.SplashActivity");
        return Start.run(intent, 3000);
    }

    @Test
    public void newUserReachesTheHomeScreen() throws Exception {
        Activity home = startApp();
        assertEquals("com.lanrodex.activities.HomeActivity", home.getClass().getName());
        for (int button : new int[] {R.id.addBookButton, R.id.booklistsButton, R.id.loginButton, R.id.searchButton}) {
            // getGlobalVisibleRect is true only when part of the button lies inside the visible
            // window, so a button laid out off screen fails.
            assertTrue(home.findViewById(button).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void signedInUserReachesTheChosenHomeScreen() throws Exception {
        // An empty home screen stores no preference, so the dashboard reached is the app's own
        // pick for this user.
        Start.rememberLogin(context(), "anna:secret", "");
        Activity home = startApp();
        assertEquals("com.lanrodex.activities.DashboardActivity", home.getClass().getName());
        assertTrue(com.lanrodex.app.App.getInstance().isLoggedIn());
    }
}
