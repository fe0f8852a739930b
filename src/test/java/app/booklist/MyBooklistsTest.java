package app.booklist;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.db.helper.BooklistHelper;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.MyBooklistsActivity;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.fragments.mybooklists.SyncBooklistsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in reader's booklists: the overview of the synced lists (without the empty ones when
 * the settings say so) and one list's books.
 */
public class MyBooklistsTest extends ScreenTest {

    @Test
    public void openedBooklistListsItsBooks() {
        signIn("anna");
        syncBooklists();
        MyBooklistsActivity activity = Robolectric.buildActivity(MyBooklistsActivity.class).setup().get();
        waitFor(() -> shows(activity, "Want to read"));
        Booklist read = null;
        for (Booklist b : BooklistHelper.getAllBooklists(context())) if (b.getId() == 2) read = b;
        activity.onBooklistClick(read);
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                if (f instanceof BooklistDetailFragment && v != null && holds(v, "R.U.R.")) return true;
            }
            return false;
        });
    }

    @Test
    public void emptyBooklistsAreHiddenWhenTheSettingSaysSo() {
        signIn("anna");
        syncBooklists();
        BooklistSettings.getInstance(context()).setHideEmptyBooklists(true);
        MyBooklistsActivity activity = Robolectric.buildActivity(MyBooklistsActivity.class).setup().get();
        waitFor(() -> shows(activity, "Read (1)"));
        assertFalse(shows(activity, "Want to read"));
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Runs the booklists sync that signing in starts, as Android runs a started service. */
    private static void syncBooklists() {
        Intent sync;
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SyncBooklistsService.class.getName().equals(sync.getComponent().getClassName()));
        SyncBooklistsService service = Robolectric.buildService(SyncBooklistsService.class, sync).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf()); // the sync stops its service once all is stored
    }
}
