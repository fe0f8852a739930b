/*
 * Opens the stream screen for a signed-in user and checks that rows from the test server's stream,
 * including another user's post, appear in its list.
 */
package app.adapters;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.StreamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StreamAdapterTest extends ScreenTest {

    @Test
    public void theStreamShowsWhatTheOthersDid() {
        signIn("anna");
        // visible() attaches the window, so the list lays out its rows and getChildCount counts
        // them.
        StreamActivity activity = Robolectric.buildActivity(StreamActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.listView);
        // the header and the loading footer, then the stream's rows
        waitFor(() -> list.getAdapter().getCount() > 2 && list.getChildCount() > 2);
        assertTrue(shows(activity, "Looking for a good Austen edition"));
        assertTrue(shows(activity, "cecilie"));
    }
}
