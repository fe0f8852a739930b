package app.publisher;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.PublisherActivity;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** More of the publisher page's tabs, opened as PublisherTabsTest opens them. */
public class PublisherTabs2Test extends ScreenTest {

    private static PublisherActivity open(int id, PublisherTab tab) {
        Publisher publisher = new Publisher();
        publisher.setId(id);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PublisherActivity.startWithSection(from, publisher, tab, null);
        return Robolectric.buildActivity(PublisherActivity.class, lastStarted()).setup().get();
    }

    private static Fragment tab(PublisherActivity activity, Class<?> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether a text view under the view (the tab's own, not a page beside it) holds the text. */
    private static boolean showsIn(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsIn(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void preparedBooksOfThePublisherAreListed() {
        PublisherActivity activity = open(1, PublisherTab.preparingBooks);
        View preparing = tab(activity, PublisherPreparingBooksFragment.class).getView();
        waitFor(() -> showsIn(preparing, "Krakatit"));
        assertFalse(showsIn(preparing, "R.U.R."));
    }

    @Test
    public void discussionOfThePublisherIsListed() {
        server.store().insert("discussion", Store.object().put("user", userId("bruno")).put("type", "publisher").put("item", 2)
                .put("text", "When do the new covers come?").put("time", Store.now()));
        PublisherActivity activity = open(2, PublisherTab.discussion);
        tab(activity, PublisherDiscussionFragment.class);
        waitFor(() -> shows(activity, "When do the new covers come?"));
    }

    @Test
    public void followersOfThePublisherAreListed() {
        server.store().insert("follows", Store.object().put("user", userId("cecilie")).put("type", "publisher").put("item", 2));
        PublisherActivity activity = open(2, PublisherTab.books);
        tab(activity, BooklistFragment.class);
        activity.showFollowers();
        tab(activity, PublisherFollowersFragment.class);
        waitFor(() -> shows(activity, "cecilie"));
    }
}
