/*
 * Drives the forum screen's books section. The ViewPager is moved to the books tab by its
 * ForumSection ordinal, and the section's list is laid out so it asks for the next page. Once the
 * footer hides, the list must still hold a single topic. Tapping that topic fills the detail
 * fragment with its posts, and the add button's started intent must carry the section's alias.
 */
package forum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.Forum2Activity;
import com.lanrodex.activities.Forum2AddTopicActivity;
import com.lanrodex.fragments.forum2.Forum2TopicDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A forum section's tab (books): it lists the section's topics once each, a tapped topic opens in the detail
 * pane with its posts, and the add button opens a new topic in that section.
 */
public class ForumSectionsTest extends ScreenTest {

    /**
     * Picks the BooksForumFragment whose view exists; an instance without a view has no list to
     * read.
     */
    private static BooksForumFragment booksTab(Forum2Activity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BooksForumFragment && f.getView() != null) return (BooksForumFragment) f;
        }
        return null;
    }

    @Test
    public void sectionListsItsTopicsOpensOneAndAddsToItself() {
        signIn("bruno");
        Forum2Activity screen = Robolectric.buildActivity(Forum2Activity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.topicPagerView) != null);
        ((ViewPager) screen.findViewById(R.id.topicPagerView)).setCurrentItem(ForumSection.books.ordinal(), false);
        waitFor(() -> booksTab(screen) != null && shows(screen, "Which Čapek to start with?"));

        ListView list = booksTab(screen).getView().findViewById(R.id.list);
        layout(list); // its scroll asks for the next page of the section; its reply ends the list
        // The footer hides when the reply to the next-page request ends the list.
        waitFor(() -> !list.findViewById(R.id.footerText).isShown());
        // One topic after the extra page: a topic that comes again in the next page is still
        // listed only once.
        assertEquals(1, booksTab(screen).getTopics().size());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Forum2TopicDetailFragment detail = (Forum2TopicDetailFragment) screen.getSupportFragmentManager().findFragmentById(R.id.topicDetailFragment);
        // Posts load after the tap; at least two must arrive before the topic counts as opened.
        waitFor(() -> detail.getCurrentTopic() != null && detail.getCurrentTopic().getPosts() != null
                && detail.getCurrentTopic().getPosts().size() >= 2);
        assertEquals(1, detail.getCurrentTopic().getId());

        screen.findViewById(R.id.addTopicButton).performClick();
        Intent add = lastStarted();
        assertEquals(Forum2AddTopicActivity.class.getName(), add.getComponent().getClassName());
        // The section travels as its alias string in the sectionAlias extra, not as the enum.
        assertEquals("books", add.getStringExtra("sectionAlias"));
    }
}
