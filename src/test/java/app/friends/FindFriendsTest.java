package app.friends;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.FindFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job: finding friends by name lists the users the server finds, and the checked ones are added
 * as friends on the server; a name shorter than three letters is refused before any search.
 */
public class FindFriendsTest extends ScreenTest {

    private static void search(FindFriendsActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.search_input)).setText(name);
        screen.findViewById(R.id.search_button).performClick();
    }

    @Test
    public void foundUserIsAddedAsFriend() {
        signIn("anna");
        FindFriendsActivity screen = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        search(screen, "cec");
        waitFor(() -> shows(screen, "cecilie"));

        ListView list = screen.findViewById(R.id.list);
        list.getChildAt(0).findViewById(R.id.check).performClick();
        screen.getPositiveButton().performClick();

        waitFor(screen::isFinishing);
        int anna = userId("anna");
        int cecilie = userId("cecilie");
        assertNotNull(server.store().first("friends", f -> f.path("user").asInt() == anna && f.path("friend").asInt() == cecilie));
    }

    @Test
    public void shortNameIsRefused() {
        signIn("anna");
        FindFriendsActivity screen = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        search(screen, " b ");

        assertTrue(errorShows(screen, R.string.alert_search_too_short));
        assertFalse(shows(screen, "bruno"));
    }
}
