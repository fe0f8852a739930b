/*
 * Builds an Article from the server store's article 2 and starts the article screen with it from a
 * plain host activity. It then polls until some WebView in the screen holds the article's text in
 * its last loadDataWithBaseURL call.
 */
package com.lanrodex.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Article;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** An article picked from a list opens on its own screen with the text the server gives for it. */
public class ArticleShowActivityTest extends ScreenTest {

    @Test
    public void articleIsShownWithItsText() throws Exception {
        Article listed = new ObjectMapper().treeToValue(server.store().get("articles", 2), Article.class);
        // start is called on a bare host activity, and the intent it started is then used to build
        // the screen under test.
        ArticleShowActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), listed);
        ArticleShowActivity screen = Robolectric.buildActivity(ArticleShowActivity.class, lastStarted()).setup().get();
        waitFor(() -> pageShows(screen.getWindow().getDecorView(), "Why the robots still matter."));
    }

    /**
     * Walks the view tree depth-first; a WebView matches only if its last loadDataWithBaseURL data
     * contains the text, so one loaded by URL or not loaded at all gives false.
     */
    private static boolean pageShows(View view, String text) {
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            return loaded != null && loaded.data.contains(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pageShows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
