/*
 * Builds the help activity twice under Robolectric. With no extras it must show the first tutorial
 * step's text. With a "page" extra holding HelpPage.help's ordinal it must show a WebView whose
 * last loaded URL contains "name=prinovio_help". The private webView search returns the first
 * shown WebView under the decor view.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 30: the sell-offer help opens on the tutorial's first step, or on the help page the caller
 * asks for, which loads the help text.
 */
public class PrinovioHelpActivityTest extends ScreenTest {

    @Test
    public void opensOnTheTutorialOrTheAskedPage() {
        signIn("anna");
        PrinovioHelpActivity tutorial = Robolectric.buildActivity(PrinovioHelpActivity.class).setup().get();
        waitFor(() -> shows(tutorial, tutorial.getString(R.string.tutorial_onboarding_step1)));

        // The page travels as an int ordinal rather than the enum, so the activity has to read it
        // back against the same HelpPage order.
        Intent intent = new Intent(context(), PrinovioHelpActivity.class)
                .putExtra("page", PrinovioHelpActivity.HelpPage.help.ordinal());
        PrinovioHelpActivity help = Robolectric.buildActivity(PrinovioHelpActivity.class, intent).setup().get();
        // The WebView lookup is a wait condition because the second activity adds its WebView
        // after setup.
        waitFor(() -> webView(help.getWindow().getDecorView()) != null);
        // getLastLoadedUrl is read from the Robolectric shadow, so the check is on the URL the
        // activity asked for, not on any content fetched.
        assertTrue(shadowOf(webView(help.getWindow().getDecorView())).getLastLoadedUrl().contains("name=prinovio_help"));
    }

    private static WebView webView(View view) {
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // hidden WebView is skipped and the search goes on.
        if (view instanceof WebView && view.isShown()) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Null means no shown WebView under this view, which the wait above treats as not ready
        // yet.
        return null;
    }
}
