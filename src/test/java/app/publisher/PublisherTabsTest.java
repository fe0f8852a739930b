package app.publisher;

import android.app.Activity;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.PublisherActivity;
import com.lanrodex.booxylibrary.entities.Publisher;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The publisher page's tabs, each opened the way the app opens a publisher on a tab. */
public class PublisherTabsTest extends ScreenTest {

    static PublisherActivity open(int id, PublisherTab tab) {
        Publisher publisher = new Publisher();
        publisher.setId(id);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PublisherActivity.startWithSection(from, publisher, tab, null);
        return Robolectric.buildActivity(PublisherActivity.class, lastStarted()).setup().get();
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
