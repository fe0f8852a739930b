/*
 * A followed book is seeded straight into the stub server's store, and the followed-items screen
 * is opened, which must then list it. The test finds the book's row, deletes it through the
 * confirm dialog, and waits for two results in order. First the follow record must leave the
 * store, and only then must the title leave the screen.
 */
package app.following;


import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.MyFollowsActivity;
import com.lanrodex.stubs.server.Store;
import com.lanrodex.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job: the followed-items screen lists the books the user follows, and a book's delete button,
 * once confirmed, makes the server stop the follow and takes the row away.
 */
public class FollowingTest extends ScreenTest {

    @Test
    public void followedBookIsListedAndUnfollowed() {
        signIn("anna");
        int me = userId("anna");
        server.store().insert("follows", Store.object().put("user", me).put("type", "book").put("item", 1).put("time", Store.now()));
        MyFollowsActivity screen = Robolectric.buildActivity(MyFollowsActivity.class).setup().get();
        waitFor(() -> shows(screen, "R.U.R."));

        ListView list = screen.findViewById(R.id.list);
        // Only rows that are laid out are children of the ListView, so this scan finds the title
        // only while its row is on screen; the index counts children from the top.
        int row = 0;
        while (!"R.U.R.".equals(((android.widget.TextView) list.getChildAt(row).findViewById(R.id.list_item_title)).getText().toString())) row++;
        list.getChildAt(row).findViewById(R.id.action_delete).performClick();
        // The delete click adds the confirm dialog as a fragment, so the main looper is run first;
        // otherwise the stream below finds no ConfirmDialog and get() throws.
        idle();
        ConfirmDialog confirm = (ConfirmDialog) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmDialog).findFirst().get();
        confirm.getDialog().findViewById(R.id.primaryButton).performClick();

        // The store is checked before the list because the row should go away once the server has
        // dropped the follow.
        waitFor(() -> server.store().first("follows", f -> f.path("user").asInt() == me && f.path("item").asInt() == 1) == null);
        waitFor(() -> !shows(screen, "R.U.R."));
    }
}
