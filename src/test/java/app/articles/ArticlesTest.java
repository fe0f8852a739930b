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

/**
 * Jobs of the articles screen: it lists the server's articles, and an article tapped in the list
 * opens on its page with the text the server gives for it; a post of an outside blog's tab follows
 * its blog on the server, and unfollows it.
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
        list.performItemClick(list.getChildAt(1), 1, 1);
        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.view_pager_articles);
        assertTrue(((TwoPaneLayout) screen.findViewById(R.id.two_pane_layout)).isPaneTwoShown());
        assertEquals(1, pages.getCurrentItem());
        waitFor(() -> pageShows(pages.getChildAt(pages.getCurrentItem()), "A new paperback edition is out."));
    }

    private static boolean pageShows(android.view.View view, String text) {
        if (view instanceof WebView) {
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            return loaded != null && loaded.data.contains(text);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (pageShows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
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
        waitFor(() -> server.store().first("follows", f -> f.path("user").asInt() == anna
                && "external_blog".equals(f.path("type").asText()) && f.path("item").asInt() == 1) != null);

        row(screen.findViewById(R.id.view_pager_sections), "Five short classics").findViewById(R.id.unfollow).performClick();
        waitFor(() -> server.store().first("follows", f -> f.path("user").asInt() == anna
                && "external_blog".equals(f.path("type").asText())) == null);
    }

    /** The shown list row whose title is the text. */
    private static android.view.View row(android.view.View view, String title) {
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
}
