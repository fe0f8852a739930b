package com.lanrodex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The start as the start command runs it: a new user reaches the home screen.
 */
public class StartTest extends ScreenTest {

    private static Activity startApp() throws Exception {
        Start.installPlayServices(context());
        Intent intent = new Intent().setClassName(context(), "com.lanrodex.activities.SplashActivity");
        return Start.run(intent, 3000);
    }

    @Test
    public void newUserReachesTheHomeScreen() throws Exception {
        assertEquals("com.lanrodex.activities.HomeActivity", startApp().getClass().getName());
    }
}
