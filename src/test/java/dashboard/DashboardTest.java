/*
 * Runs DashboardActivity for a signed-in reader against the server store. tab() returns the
 * attached fragment of a type that has a view, and names() reads its items. With these, a test
 * turns the ViewPager to a tab by its index in DashboardType.getVisibleTypes and inspects that
 * tab's data. The tests cover opening an article, the newest-books following filter and its stored
 * setting, and following and unfollowing a blog from a post row. They also check whether the
 * store-review flow starts, which shows up as PlayCore log entries.
 */
package dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.ArticleShowActivity;
import com.lanrodex.activities.DashboardActivity;
import com.lanrodex.booxylibrary.entities.DashboardItem;
import com.lanrodex.stubs.server.Store;

import app.ui.binding.RelativeCardBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in dashboard: the user's filter is asked of the server, the tabs follow it, the first
 * tab lists the server's newest articles and a tapped one opens; the newest books tab switched to
 * "following" lists only the books of the authors the user follows; a blog post's row follows and
 * unfollows its blog.
 */
public class DashboardTest extends ScreenTest {

    /**
     * Only a fragment with a view counts, so a tab not yet drawn is skipped and null is returned
     * until one is ready.
     */
    @SuppressWarnings("unchecked")
    private static <T extends DashboardFragment> T tab(DashboardActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
        }
        return null;
    }

    private static List<String> names(DashboardFragment tab) {
        List<String> names = new ArrayList<>();
        // Uses getMainName, while the blog test below matches on getItemName instead.
        for (Object item : tab.getItems()) names.add(((DashboardItem) item).getMainName());
        return names;
    }

    @Test
    public void signedInDashboardListsTheServersArticlesAndOpensOne() {
        signIn("anna");
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> shows(screen, "Talk with a translator"));

        ArticleListFragment articles = tab(screen, ArticleListFragment.class);
        int row = names(articles).indexOf("Talk with a translator");
        // The row index comes from the item list, and the child at that index is passed as the
        // clicked view.
        articles.listView.performItemClick(articles.listView.getChildAt(row), row, 0);
        Intent open = lastStarted();
        assertEquals(ArticleShowActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void followingFilterListsTheFollowedAuthorsNewBooks() {
        signIn("anna");
        // Follows author 1 before the screen starts, so the following filter has an author whose
        // books it can return.
        server.store().insert("follows", Store.object().put("user", userId("anna")).put("type", "author").put("item", 1)
                .put("time", Store.now()));
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Waits until the ViewPager with this view id has been inflated.
        waitFor(() -> screen.findViewById(2131363854) != null);
        // The server's filter shows every section, so the tabs are the visible types in order.
        ((ViewPager) screen.findViewById(2131363854)).setCurrentItem(
                DashboardType.getVisibleTypes(context()).indexOf(DashboardType.newest_books), false);
        // This book is not by the followed author, so finding it in the unfiltered list lets the
        // check below prove the filter drops it.
        waitFor(() -> tab(screen, NewestBooksFragment.class) != null && names(tab(screen, NewestBooksFragment.class)).contains("Emma"));

        NewestBooksFragment books = tab(screen, NewestBooksFragment.class);
        View following = books.getView().findViewById(R.id.bottomRadio);
        // The tap both reloads the list and stores the choice in the reader's dashboard filter.
        following.performClick();
        waitFor(() -> names(books).contains("Krakatit"));
        assertFalse(names(books).contains("Emma"));
        assertTrue(names(books).containsAll(List.of("R.U.R.", "Válka s mloky")));
        // After the switch, the reader's stored filter holds 2 for newest_books.
        assertEquals(2, server.store().first("users", u -> "anna".equals(u.path("nick").asText()))
                .path("dashboard_filter").path("newest_books").asInt());
    }

    @Test
    public void externalBlogRowFollowsAndUnfollowsItsBlog() {
        signIn("anna");
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> screen.findViewById(2131363854) != null);
        ((ViewPager) screen.findViewById(2131363854)).setCurrentItem(
                DashboardType.getVisibleTypes(context()).indexOf(DashboardType.external_blogs), false);
        waitFor(() -> tab(screen, ExternalBlogsFragment.class) != null && !tab(screen, ExternalBlogsFragment.class).getItems().isEmpty());

        // The row of the blog's post "Why reread Austen", as the list makes it.
        ExternalBlogsFragment blogs = tab(screen, ExternalBlogsFragment.class);
        // Steps through the items until the post's title; this relies on the post being in the
        // list.
        int row = 0;
        while (!"Why reread Austen".equals(((DashboardItem) blogs.getItems().get(row)).getItemName())) row++;
        // A fresh row from the adapter carries its binding as the view tag, and the binding's two
        // image views take the follow and unfollow taps.
        View view = blogs.adapter.getView(row, null, blogs.listView);
        ((RelativeCardBinding) view.getTag()).imageView.performClick();
        waitFor(() -> blogFollow() != null);
        // The row is rebuilt after following so that its unfollow view reflects the new state.
        view = blogs.adapter.getView(row, null, blogs.listView);
        ((RelativeCardBinding) view.getTag()).imageView2.performClick();
        waitFor(() -> blogFollow() == null);
    }

    /**
     * Returns the reader's external_blog follow of item 1, or null when there is none.
     */
    private static Object blogFollow() {
        int anna = userId("anna");
        return server.store().first("follows", f -> f.path("user").asInt() == anna
                && "external_blog".equals(f.path("type").asText()) && f.path("item").asInt() == 1);
    }

    /** A reader registered more than 14 days ago is asked for a store review (here Play answers that it has no store app). */
    @Test
    public void storeReviewIsAskedFourteenDaysAfterRegistration() {
        signIn("anna");
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // Passes as soon as PlayCore writes any log line, which shows that the review flow was
        // started.
        waitFor(() -> !ShadowLog.getLogsForTag("PlayCore").isEmpty());
    }

    @Test
    public void newReaderIsNotAskedForAStoreReview() {
        // Sets registration 13 days back, in seconds, one day short of the 14 days the test above
        // relies on.
        server.store().get("users", userId("bruno")).put("register_time", Store.now() - 13 * 24 * 3600);
        signIn("bruno");
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Waiting for the articles lets the dashboard finish loading, giving any review request
        // time to log before the empty-log check.
        waitFor(() -> shows(screen, "Talk with a translator"));
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());
    }
}
