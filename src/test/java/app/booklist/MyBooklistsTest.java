package app.booklist;

import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.db.helper.BooklistHelper;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.MyBooklistsActivity;
import com.lanrodex.booxylibrary.entities.Booklist;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
