/*
 * Builds the rating prompt directly and presses each button in turn. The positive button must
 * start a VIEW intent ending in the app's package id and store appRate 1. The negative one stores
 * -1, and both finish the prompt.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanrodex.ScreenTest;
import com.lanrodex.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The rate-the-app prompt: rating opens the app's store page and is remembered as 1; declining is
 * remembered as -1. (Nothing in the app opens the prompt; it is opened here as the manifest allows.)
 */
public class AppRatingDialogActivityTest extends ScreenTest {

    @Test
    public void ratingOpensTheStorePageAndIsRemembered() {
        AppRatingDialogActivity prompt = Robolectric.buildActivity(AppRatingDialogActivity.class).setup().get();
        prompt.getPositiveButton().performClick();

        Intent store = lastStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the end of the link is checked, so any store link ending in id= and the package
        // name passes.
        assertTrue(store.getDataString().endsWith("id=" + context().getPackageName()));
        // The default of 0 means a value that was never written fails this check.
        assertEquals(1, App.getInstance().getPreferences().getInt("appRate", 0));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void decliningIsRemembered() {
        AppRatingDialogActivity prompt = Robolectric.buildActivity(AppRatingDialogActivity.class).setup().get();
        prompt.getNegativeButton().performClick();

        // -1 keeps a declined prompt apart from both the rated value 1 and the unset default 0.
        assertEquals(-1, App.getInstance().getPreferences().getInt("appRate", 0));
        assertTrue(prompt.isFinishing());
    }
}
