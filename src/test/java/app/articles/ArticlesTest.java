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
 * Job: the articles screen lists the server's articles, and an article tapped in the list opens on
 * its page with the text the server gives for it.
 */
public class ArticlesTest extends ScreenTest {

    @Test
    public void listedArticleOpensOnItsPage() {
        signIn("anna");
        ArticlesActivity screen = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        waitFor(() -> shows(screen, "New edition of Emma"));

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
}
