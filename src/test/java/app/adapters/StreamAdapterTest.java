/*
 * Drives the stream screen under Robolectric against the stub server's store. Each test seeds rows
 * in the store, signs a user in, builds a visible StreamActivity and then checks for text in its
 * ListView or waits for it to appear. The second and third tests seed actions whose type or item
 * type the app has no name for. They expect such an action to be shown, and its tab to open,
 * rather than dropped.
 */
package app.adapters;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.StreamActivity;
import com.lanrodex.entities.StreamItem;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StreamAdapterTest extends ScreenTest {

    @Test
    public void theStreamShowsWhatTheOthersDid() {
        signIn("anna");
        // setup() takes the activity through create, start and resume; visible() attaches its
        // window so that rows get laid out and the text checks can find them.
        StreamActivity activity = Robolectric.buildActivity(StreamActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.listView);
        // the header and the loading footer, then the stream's rows
        waitFor(() -> list.getAdapter().getCount() > 2 && list.getChildCount() > 2);
        assertTrue(shows(activity, "Looking for a good Austen edition"));
        assertTrue(shows(activity, "cecilie"));
    }

    @Test
    public void anActionOfATypeTheAppHasNoNameForIsShown() {
        // anna's stream takes the server's comments on publishers, an action type the app has no title for
        server.store().get("users", userId("anna")).putObject("stream_filter").put("publishers_comments", 1);
        server.store().insert("comments", Store.object().put("user", userId("bruno")).put("type", "publisher").put("item", 1)
                .put("text", "Odeon prints on good paper").put("time", Store.now()));
        signIn("anna");
        StreamActivity activity = Robolectric.buildActivity(StreamActivity.class).setup().visible().get();
        waitFor(() -> shows(activity, "Odeon prints on good paper"));
    }

    @Test
    public void theTabOfAnActionOnAnItemOfATypeTheAppHasNoNameForOpens() {
        // bruno, anna's friend, comments on a series (an item type the app has no name for), then on a book
        int bruno = userId("bruno");
        // Store.now() - 1 gives the series comment an earlier time than the book comment inserted
        // next, so the two do not share a timestamp.
        server.store().insert("comments", Store.object().put("user", bruno).put("type", "series").put("item", 1)
                .put("text", "All six, in order").put("time", Store.now() - 1));
        server.store().insert("comments", Store.object().put("user", bruno).put("type", "book").put("item", 3)
                .put("text", "Better the second time").put("time", Store.now()));
        signIn("anna");
        StreamActivity activity = Robolectric.buildActivity(StreamActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.listView);
        // A one-element array lets the lambda below record the found position; a plain local would
        // have to be effectively final.
        int[] row = {-1};
        waitFor(() -> {
            // Every position is rescanned on each check, and the last StreamItem with at least one
            // action wins; the header and loading footer are not StreamItems and are passed over.
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof StreamItem && !((StreamItem) item).getActions().isEmpty()) row[0] = i;
            }
            return row[0] >= 0;
        });
        // Scrolling the found row to the top makes it child 0, which the click below reaches
        // through getChildAt(0).
        list.setSelection(row[0]);
        waitFor(() -> list.getFirstVisiblePosition() == row[0]);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.stream_top_list)).getChildAt(0).performClick();
        // The series comment showing means the first entry of the row's top list opened the tab of
        // an item whose type has no name.
        waitFor(() -> shows(activity, "All six, in order"));
    }
}
