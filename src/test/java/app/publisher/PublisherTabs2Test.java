/*
 * Checks more publisher tabs, each opened through PublisherTabsTest.open so that the intent
 * matches the app's own. Data for the discussion and the followers is seeded into the stub store
 * before the page opens. The last test writes a discussion post through the screen the page
 * starts, and then finds it in the store.
 */
package app.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.MyDiscussionActivity;
import com.lanrodex.activities.PublisherActivity;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** More of the publisher page's tabs, opened as PublisherTabsTest opens them. */
public class PublisherTabs2Test extends ScreenTest {

    @Test
    public void preparedBooksOfThePublisherAreListed() {
        // Publisher 1's preparing tab must hold a preparing title but not one of its listed books.
        PublisherActivity activity = PublisherTabsTest.open(1, PublisherTab.preparingBooks);
        View preparing = tab(activity, PublisherPreparingBooksFragment.class).getView();
        waitFor(() -> holds(preparing, "Krakatit"));
        assertFalse(holds(preparing, "R.U.R."));
    }

    @Test
    public void discussionOfThePublisherIsListed() {
        // The post is keyed by type "publisher" and item 2, the id that open receives.
        server.store().insert("discussion", Store.object().put("user", userId("bruno")).put("type", "publisher").put("item", 2)
                .put("text", "When do the new covers come?").put("time", Store.now()));
        PublisherActivity activity = PublisherTabsTest.open(2, PublisherTab.discussion);
        tab(activity, PublisherDiscussionFragment.class);
        waitFor(() -> shows(activity, "When do the new covers come?"));
    }

    @Test
    public void followersOfThePublisherAreListed() {
        // The follow has no time, so the list needs only the user, type and item.
        server.store().insert("follows", Store.object().put("user", userId("cecilie")).put("type", "publisher").put("item", 2));
        PublisherActivity activity = PublisherTabsTest.open(2, PublisherTab.books);
        // The books tab is waited for first, so the page is set up before showFollowers changes
        // its section.
        tab(activity, BooklistFragment.class);
        activity.showFollowers();
        tab(activity, PublisherFollowersFragment.class);
        waitFor(() -> shows(activity, "cecilie"));
    }

    @Test
    public void discussionPostIsSent() {
        signIn("anna");
        PublisherActivity activity = PublisherTabsTest.open(2, PublisherTab.discussion);
        PublisherDiscussionFragment discussion = tab(activity, PublisherDiscussionFragment.class);
        // The page is given half a second to settle before the new-post field is clicked.
        settle(500);
        discussion.getView().findViewById(R.id.user_content_discussion_top_new_text).performClick();
        // The write screen is started for a result, and the test builds it from the very intent
        // that was started.
        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyDiscussionActivity.class.getName(), write.getComponent().getClassName());

        MyDiscussionActivity screen = Robolectric.buildActivity(MyDiscussionActivity.class, write).setup().get();
        ((EditText) screen.findViewById(R.id.discussion_input)).setText("Will Emma get a new cover?");
        screen.getPositiveButton().performClick();
        waitFor(screen::isFinishing);
        // The post must reach the store with the page's type and id, the typed text and the
        // signed-in reader as author.
        waitFor(() -> server.store().first("discussion", d -> "publisher".equals(d.path("type").asText()) && d.path("item").asInt() == 2
                && "Will Emma get a new cover?".equals(d.path("text").asText()) && d.path("user").asInt() == userId("anna")) != null);
    }
}
