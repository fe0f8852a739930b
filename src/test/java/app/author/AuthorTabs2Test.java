package app.author;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;

/** More of the author page's tabs, opened as AuthorTabsTest opens them. */
public class AuthorTabs2Test extends ScreenTest {

    @Test
    public void discussionOfTheAuthorIsListed() {
        server.store().insert("discussion", Store.object().put("user", userId("bruno")).put("type", "author").put("item", 1)
                .put("text", "Which play of his came first?").put("time", Store.now()));
        AuthorActivity activity = AuthorTabsTest.open(1, AuthorTab.discussion);
        tab(activity, MyDiscussionFragment.class);
        waitFor(() -> shows(activity, "Which play of his came first?"));
    }

    @Test
    public void followersOfTheAuthorAreListed() {
        server.store().insert("follows", Store.object().put("user", userId("cecilie")).put("type", "author").put("item", 1));
        AuthorActivity activity = AuthorTabsTest.open(1, AuthorTab.books);
        tab(activity, AuthorBooksFragment.class);
        activity.onFollowersCountClick();
        tab(activity, AuthorFollowersFragment.class);
        waitFor(() -> shows(activity, "cecilie"));
    }
}
