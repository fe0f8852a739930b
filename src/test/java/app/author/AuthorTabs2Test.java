package app.author;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** More of the author page's tabs, opened as AuthorTabsTest opens them. */
public class AuthorTabs2Test extends ScreenTest {

    private static AuthorActivity open(int id, AuthorTab tab) {
        Author author = new Author();
        author.setId(id);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AuthorActivity.startWithTab(from, author, tab);
        return Robolectric.buildActivity(AuthorActivity.class, lastStarted()).setup().get();
    }

    private static void tab(AuthorActivity activity, Class<?> type) {
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) return true;
            }
            return false;
        });
    }

    @Test
    public void discussionOfTheAuthorIsListed() {
        server.store().insert("discussion", Store.object().put("user", userId("bruno")).put("type", "author").put("item", 1)
                .put("text", "Which play of his came first?").put("time", Store.now()));
        AuthorActivity activity = open(1, AuthorTab.discussion);
        tab(activity, MyDiscussionFragment.class);
        waitFor(() -> shows(activity, "Which play of his came first?"));
    }

    @Test
    public void followersOfTheAuthorAreListed() {
        server.store().insert("follows", Store.object().put("user", userId("cecilie")).put("type", "author").put("item", 1));
        AuthorActivity activity = open(1, AuthorTab.books);
        tab(activity, AuthorBooksFragment.class);
        activity.onFollowersCountClick();
        tab(activity, AuthorFollowersFragment.class);
        waitFor(() -> shows(activity, "cecilie"));
    }
}
