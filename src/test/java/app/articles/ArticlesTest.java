/*
 * Robolectric tests of the article screens, run against the test server's store. They wait on what
 * the screen renders: list rows are found by title with row, and article pages by the HTML last
 * loaded into a WebView with pageWith. Follows and unfollows are checked in the store's follows
 * table, and links that open the browser or the player are checked through the intent started
 * last.
 */
package app.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.ArticlesActivity;
import com.lanrodex.booxylibrary.ui.widget.TwoPaneLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs of the articles screen: it lists the server's articles, and an article tapped in the list
 * opens on its page with the text the server gives for it; a post of an outside blog's tab follows
 * its blog on the server and unfollows it, and the post opens in the browser. A video tag in an
 * article's text shows the video's picture, whose link opens the video player.
 */
public class ArticlesTest extends ScreenTest {

    @Test
    public void listedArticleOpensOnItsPage() {
        signIn("anna");
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        // The first tab's list, all articles (the book-news tab beside it, loaded on its own, lists it too).
        waitFor(() -> screen.findViewById(R.id.article_list_view) != null
                && shows(screen.findViewById(R.id.article_list_view), "New edition of Emma"));

        ListView list = screen.findViewById(R.id.article_list_view);
        // Taps the row at position 1. The article pager must then stand at page 1, with the second
        // pane shown.
        list.performItemClick(list.getChildAt(1), 1, 1);
        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.view_pager_articles);
        assertTrue(((TwoPaneLayout) screen.findViewById(R.id.two_pane_layout)).isPaneTwoShown());
        assertEquals(1, pages.getCurrentItem());
        // The page is matched by the text its WebView loaded, which must be the server's text for
        // that article.
        waitFor(() -> pageWith(pages.getChildAt(pages.getCurrentItem()), "A new paperback edition is out.") != null);
    }

    /** The list that arrives while the screen is away shows when the reader comes back to it. */
    @Test
    public void listArrivingWhileAwayShowsOnReturn() {
        signIn("anna");
        ActivityController<ArticlesActivity> screen = Robolectric.buildActivity(ArticlesActivity.class).setup();
        // The screen stays paused through settle(2000), so the list load finishes while it is
        // away.
        screen.pause();
        settle(2000);
        screen.resume();
        waitFor(() -> screen.get().findViewById(R.id.article_list_view) != null
                && shows(screen.get().findViewById(R.id.article_list_view), "New edition of Emma"));
    }

    @Test
    public void externalBlogIsFollowedAndUnfollowed() {
        signIn("anna");
        int anna = userId("anna");
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.view_pager_sections)).setCurrentItem(ArticleListType.externalBlogs.ordinal(), false);
        waitFor(() -> shows(screen, "Five short classics"));

        android.view.View row = row(screen.findViewById(R.id.view_pager_sections), "Five short classics");
        row.findViewById(R.id.follow).performClick();
        // Polls until a follows row ties this user to external_blog item 1.
        waitFor(() -> server.store().first("follows", f -> f.path("user").asInt() == anna
                && "external_blog".equals(f.path("type").asText()) && f.path("item").asInt() == 1) != null);

        row(screen.findViewById(R.id.view_pager_sections), "Five short classics").findViewById(R.id.unfollow).performClick();
        // Polls until this user has no external_blog follow left.
        waitFor(() -> server.store().first("follows", f -> f.path("user").asInt() == anna
                && "external_blog".equals(f.path("type").asText())) == null);

        // Tapping the title opens the post with ACTION_VIEW, through the server's redirect path
        // carrying the blog's type and id.
        row(screen.findViewById(R.id.view_pager_sections), "Five short classics").findViewById(R.id.title).performClick();
        android.content.Intent post = lastStarted();
        assertEquals(android.content.Intent.ACTION_VIEW, post.getAction());
        assertTrue(post.getDataString().endsWith("/redirect.php?type=external_blog&id=1"));
    }

    /** The shown list row whose title is the text. */
    private static android.view.View row(android.view.View view, String title) {
        // Searches depth-first. The first shown view with the id title and exactly this text wins,
        // and its parent is returned as the row. Returns null when nothing matches.
        if (view.getId() == R.id.title && view.isShown() && title.equals(((android.widget.TextView) view).getText().toString())) {
            return (android.view.View) view.getParent();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = row(((android.view.ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void videoInAnArticleOpensThePlayer() throws Exception {
        signIn("anna");
        // Article 1's stored text is replaced by one that holds a youtube tag.
        server.store().get("articles", 1).put("text", "Watch the opening: [youtube]dQw4w9WgXcQ[/youtube]");
        // The stored row is converted into the Article entity that ArticleShowActivity.start
        // takes.
        com.lanrodex.booxylibrary.entities.Article listed = new com.fasterxml.jackson.databind.ObjectMapper()
                .treeToValue(server.store().get("articles", 1), com.lanrodex.booxylibrary.entities.Article.class);
        // start only launches an intent from a blank host activity. The screen itself is then
        // built from that intent, read back with lastStarted.
        com.lanrodex.activities.ArticleShowActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get(), listed);
        android.app.Activity screen = Robolectric.buildActivity(com.lanrodex.activities.ArticleShowActivity.class, lastStarted()).setup().get();
        WebView[] page = new WebView[1];
        // Polls until some WebView's loaded HTML contains the watch query, and keeps that view in
        // the one-element array.
        waitFor(() -> (page[0] = pageWith(screen.getWindow().getDecorView(), "watch?v=dQw4w9WgXcQ")) != null);

        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page[0]).getLastLoadDataWithBaseURL();
        // Captures the whole href value that ends with the watch query.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*watch\\?v=dQw4w9WgXcQ)\"").matcher(loaded.data);
        assertTrue(link.find());
        String url = loaded.baseUrl + link.group(1); // the link is relative to the page's base
        // Hands the link to the page's WebViewClient the way a tap on it would. The client must
        // then start the player activity.
        shadowOf(page[0]).getWebViewClient().shouldOverrideUrlLoading(page[0], url);
        android.content.Intent player = lastStarted();
        assertEquals(com.lanrodex.activities.YouTubePlayerDialogActivity.class.getName(), player.getComponent().getClassName());
    }

    private static WebView pageWith(android.view.View view, String text) {
        // A WebView matches when the data of its last loadDataWithBaseURL contains the text, and
        // its children are not searched.
        if (view instanceof WebView) {
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            return loaded != null && loaded.data.contains(text) ? (WebView) view : null;
        }
        // The instanceof test in the loop condition makes plain views loop zero times and fall
        // through to null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = pageWith(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
