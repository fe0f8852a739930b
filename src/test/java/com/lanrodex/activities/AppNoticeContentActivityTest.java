/*
 * Starts the notice screen with a URL on the test server. Through the web view's shadow it checks
 * that this URL was loaded after setup and again after the controller recreates the activity.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A notice page: the screen loads the page it is given, and loads it again when it is recreated
 * (turned). (Nothing in the app opens it; it is opened here as the manifest allows.)
 */
public class AppNoticeContentActivityTest extends ScreenTest {

    @Test
    public void givenPageIsLoadedAndKeptWhenRecreated() {
        String url = server.baseUrl() + "/notice.html";
        ActivityController<AppNoticeContentActivity> screen = Robolectric.buildActivity(AppNoticeContentActivity.class,
                new Intent(context(), AppNoticeContentActivity.class).putExtra("url", url)).setup();
        assertEquals(url, shadowOf(screen.get().webView).getLastLoadedUrl());

        // recreate destroys and rebuilds the activity, so screen.get() now returns the new
        // instance, and its webView must have loaded the same URL.
        screen.recreate();
        assertEquals(url, shadowOf(screen.get().webView).getLastLoadedUrl());
    }
}
