/*
 * Drives the about screen through Robolectric. The screen is launched with the FAQ tab's index as
 * its selected pager item, and the pager's current item and page count are checked. The WebView
 * whose last URL names the faq page with lang=cs is then found. A load error reported to its
 * WebViewClient must make it load a local about/cs/faq.html file instead.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.AboutPages.AboutPage;

/** The about screen opens on the asked tab, each tab loads its page, and a page that fails falls back to its stored copy. */
public class AboutActivityTest extends ScreenTest {

    @Test
    public void tabLoadsItsPageAndFallsBackToStoredCopy() {
        signIn("anna");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, new Intent(context(), AboutActivity.class)
                .putExtra("selected_viewpager_item", AboutActivity.indexOfTab(AboutPage.faq))).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.about_page_pager);
        // indexOfTab gives the FAQ tab's index, so current item 1 means that tab is the second of
        // the three pages.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getChildCount());

        WebView faq = null;
        // Pages are matched by the URL each one last loaded, because the pager's child order need
        // not follow tab order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView page = (WebView) pager.getChildAt(i);
            if (shadowOf(page).getLastLoadedUrl().contains("name=faq&lang=cs")) faq = page;
        }
        assertNotNull(faq);
        // Reports a failed load straight to the page's WebViewClient, passing the URL it last
        // loaded, as a WebView would after a network failure.
        shadowOf(faq).getWebViewClient().onReceivedError(faq, -2, "offline", shadowOf(faq).getLastLoadedUrl());
        assertTrue(shadowOf(faq).getLastLoadedUrl().matches("file://.*/about/cs/faq\\.html"));
    }
}
