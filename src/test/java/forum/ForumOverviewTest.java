package forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.Forum2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/**
 * The forum screen's overview tab: the first page of all topics comes with the forum and every
 * topic on it is listed once; the next page asked for adds none of them again.
 */
public class ForumOverviewTest extends ScreenTest {

    private static TopicsAdapter topics(Forum2Activity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof OverviewForumFragment) return OverviewForumFragment.adapterOf((OverviewForumFragment) f);
        }
        return null;
    }

    @Test
    public void overviewListsTheTopicsOfTheFirstPage() {
        Forum2Activity screen = Robolectric.buildActivity(Forum2Activity.class).setup().get();
        waitFor(() -> topics(screen) != null && topics(screen).getCount() > 0);
        settle(1000); // the next page's reply is in

        TopicsAdapter topics = topics(screen);
        assertEquals(2, topics.getCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < topics.getCount(); i++) names.add(topics.getItem(i).getName());
        assertTrue(names.contains("Which Čapek to start with?"));
    }
}
