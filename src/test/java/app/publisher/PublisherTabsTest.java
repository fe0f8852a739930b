package app.publisher;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.PublisherActivity;
import com.lanrodex.booxylibrary.entities.Publisher;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The publisher page's tabs, each opened the way the app opens a publisher on a tab. */
public class PublisherTabsTest extends ScreenTest {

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

    @Test
    public void booksOfThePublisherAreListed() {
        PublisherActivity activity = open(2, PublisherTab.books);
        tab(activity, BooklistFragment.class);
        waitFor(() -> shows(activity, "Emma"));
    }

    @Test
    public void newsOfThePublisherAreListed() {
        PublisherActivity activity = open(2, PublisherTab.news);
        tab(activity, PublisherNewsFragment.class);
        waitFor(() -> shows(activity, "Penguin classics in new covers"));
    }
}
