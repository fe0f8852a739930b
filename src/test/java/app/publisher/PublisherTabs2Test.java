package app.publisher;

import static org.junit.Assert.assertFalse;

import android.view.View;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.PublisherActivity;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;

/** More of the publisher page's tabs, opened as PublisherTabsTest opens them. */
public class PublisherTabs2Test extends ScreenTest {

    @Test
    public void preparedBooksOfThePublisherAreListed() {
        PublisherActivity activity = PublisherTabsTest.open(1, PublisherTab.preparingBooks);
        View preparing = tab(activity, PublisherPreparingBooksFragment.class).getView();
        waitFor(() -> holds(preparing, "Krakatit"));
        assertFalse(holds(preparing, "R.U.R."));
    }

    @Test
    public void discussionOfThePublisherIsListed() {
        server.store().insert("discussion", Store.object().put("user", userId("bruno")).put("type", "publisher").put("item", 2)
                .put("text", "When do the new covers come?").put("time", Store.now()));
        PublisherActivity activity = PublisherTabsTest.open(2, PublisherTab.discussion);
        tab(activity, PublisherDiscussionFragment.class);
        waitFor(() -> shows(activity, "When do the new covers come?"));
    }

    @Test
    public void followersOfThePublisherAreListed() {
        server.store().insert("follows", Store.object().put("user", userId("cecilie")).put("type", "publisher").put("item", 2));
        PublisherActivity activity = PublisherTabsTest.open(2, PublisherTab.books);
        tab(activity, BooklistFragment.class);
        activity.showFollowers();
        tab(activity, PublisherFollowersFragment.class);
        waitFor(() -> shows(activity, "cecilie"));
    }
}
