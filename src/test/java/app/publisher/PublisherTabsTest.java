/*
 * Opens the publisher page on a chosen tab and checks what each tab lists; open() is also used by
 * PublisherTabs2Test. The page is built from the intent that PublisherActivity.startWithSection
 * starts, not from one made here. The sort test reads book names straight from the booklist
 * fragment's items, so the order checked is the fragment's own data.
 */
package app.publisher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.PublisherActivity;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.ui.adapters.BooklistDetailAdapterItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The publisher page's tabs, each opened the way the app opens a publisher on a tab. */
public class PublisherTabsTest extends ScreenTest {

    /**
     * The publisher carries only its id, so the page must load everything else itself.
     */
    static PublisherActivity open(int id, PublisherTab tab) {
        Publisher publisher = new Publisher();
        publisher.setId(id);
        // A plain Activity is built to start from, because startWithSection needs one to launch
        // the page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PublisherActivity.startWithSection(from, publisher, tab, null);
        return Robolectric.buildActivity(PublisherActivity.class, lastStarted()).setup().get();
    }

    @Test
    public void booksOfThePublisherAreListed() {
        PublisherActivity activity = open(2, PublisherTab.books);
        // tab() is called before the wait so that the booklist fragment is in place.
        tab(activity, BooklistFragment.class);
        waitFor(() -> shows(activity, "Emma"));
    }

    @Test
    public void newsOfThePublisherAreListed() {
        PublisherActivity activity = open(2, PublisherTab.news);
        tab(activity, PublisherNewsFragment.class);
        waitFor(() -> shows(activity, "Penguin classics in new covers"));
    }

    @Test
    public void booksAreSortedByTheChosenOrder() {
        PublisherActivity activity = open(2, PublisherTab.books);
        BooklistFragment books = tab(activity, BooklistFragment.class);
        // The default order is checked first, so the change after the sort choice can be told
        // apart.
        waitFor(() -> names(books).equals(List.of("Emma", "Pride and Prejudice", "Solaris")));
        books.getView().findViewById(R.id.sort_button).performClick();
        // The sort click adds a dialog tagged "booklistSortDialog" to the fragment's child
        // manager, so the looper is run before that tag is looked up.
        idle();
        ((DialogFragment) books.getChildFragmentManager().findFragmentByTag("booklistSortDialog"))
                .getDialog().findViewById(R.id.time_desc_radio).performClick();
        // With the newest-first choice, the three books must stay and the last of the default
        // order must come first.
        waitFor(() -> names(books).size() == 3 && names(books).get(0).equals("Solaris"));
    }

    /**
     * Items with no book are left out, so the list holds only book names, in the fragment's order.
     */
    private static List<String> names(BooklistFragment books) {
        List<String> names = new ArrayList<>();
        for (BooklistDetailAdapterItem item : books.getItems()) {
            if (item.getBook() != null) names.add(item.getBook().getName());
        }
        return names;
    }
}
