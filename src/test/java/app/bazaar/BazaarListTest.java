package app.bazaar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BazaarActivity;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The bazaar: the server's open insertions are listed and a search narrows them; a signed-in
 * seller's own insertions are listed on their tab.
 */
public class BazaarListTest extends ScreenTest {

    @Test
    public void insertionsAreListedAndSearched() {
        BazaarActivity activity = Robolectric.buildActivity(BazaarActivity.class,
                new Intent(context(), BazaarActivity.class).putExtra("KEY_SECTION", BazaarTab.insertions.name())).setup().get();
        BazaarListFragment[] list = new BazaarListFragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof BazaarListFragment) list[0] = (BazaarListFragment) f;
            }
            return list[0] != null && list[0].getInsertions().size() == 2;
        });
        waitFor(() -> shows(activity, "Emma") && shows(activity, "R.U.R."));

        ((EditText) list[0].getView().findViewById(R.id.et_search)).setText("Emma");
        waitFor(() -> list[0].getInsertions().size() == 1 && !shows(activity, "R.U.R."));
        assertEquals("Emma", ((BazaarInsertion) list[0].getInsertions().get(0)).getBook().getName());
    }

    @Test
    public void myInsertionsAreListed() {
        signIn("bruno");
        BazaarActivity activity = Robolectric.buildActivity(BazaarActivity.class,
                new Intent(context(), BazaarActivity.class).putExtra("KEY_SECTION", BazaarTab.my.name())).setup().get();
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyInsertionsFragment && f.getView() != null && f.getView().isShown()) return shows(activity, "R.U.R.");
            }
            return false;
        });
    }
}
