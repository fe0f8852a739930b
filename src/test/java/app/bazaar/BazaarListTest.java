/*
 * Opens BazaarActivity on a chosen section under Robolectric and checks its lists against the
 * insertions seeded on the stub server; the insertions tab expects exactly two, Emma and R.U.R.
 * Each test finds the list fragment and then drives the search field, the order spinner, the
 * category picker or the closed radio button. It waits until both the fragment's loaded insertions
 * and the visible text match. The seller tests sign in as bruno first, and one of them inserts a
 * closed offer of its own.
 */
package app.bazaar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BazaarActivity;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The bazaar: the server's open insertions are listed and a search narrows them; a signed-in
 * seller's own insertions are listed on their tab, the closed ones apart.
 */
public class BazaarListTest extends ScreenTest {

    /** The bazaar opened on the given section. */
    static BazaarActivity open(BazaarTab section) {
        // The section travels as the enum constant's name under KEY_SECTION, so the activity has
        // to read it back under that key and spelling.
        return Robolectric.buildActivity(BazaarActivity.class,
                new Intent(context(), BazaarActivity.class).putExtra("KEY_SECTION", section.name())).setup().get();
    }

    @Test
    public void insertionsAreListedAndSearched() {
        BazaarActivity activity = open(BazaarTab.insertions);
        // A one-element array holds the found fragment so the lambda can set it; the fragment
        // manager is searched again on every check because the fragment may be attached only after
        // an earlier pass.
        BazaarListFragment[] list = new BazaarListFragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof BazaarListFragment) list[0] = (BazaarListFragment) f;
            }
            // Waiting for a size of two, not just for the fragment, makes sure the server's reply
            // has been loaded before the search is typed.
            return list[0] != null && list[0].getInsertions().size() == 2;
        });
        waitFor(() -> shows(activity, "Emma") && shows(activity, "R.U.R."));

        ((EditText) list[0].getView().findViewById(R.id.et_search)).setText("Emma");
        // Both the data and the screen are checked: the filtered list shrinks to one entry, and
        // the other book's text has left the drawn rows.
        waitFor(() -> list[0].getInsertions().size() == 1 && !shows(activity, "R.U.R."));
        assertEquals("Emma", ((BazaarInsertion) list[0].getInsertions().get(0)).getBook().getName());
    }

    @Test
    public void eachInsertionShowsTheIconOfItsType() {
        BazaarActivity activity = open(BazaarTab.insertions);
        BazaarListFragment list = tab(activity, BazaarListFragment.class);
        waitFor(() -> shows(list.getView(), "Emma") && shows(list.getView(), "R.U.R."));
        ListView rows = list.getView().findViewById(R.id.listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.item_insertion_demand_icon) == null) continue; // the filter header
            boolean demand = holds(row, "Emma"); // the seed's demand; R.U.R. is offered
            // Each item row shows exactly one of the two icons: for Emma the demand icon is
            // visible and the offer icon gone, and for R.U.R. the reverse.
            assertEquals(demand ? View.VISIBLE : View.GONE, row.findViewById(R.id.item_insertion_demand_icon).getVisibility());
            assertEquals(demand ? View.GONE : View.VISIBLE, row.findViewById(R.id.item_insertion_offer_icon).getVisibility());
        }
    }

    @Test
    public void insertionsAreOrderedByPrice() {
        BazaarActivity activity = open(BazaarTab.insertions);
        BazaarListFragment list = tab(activity, BazaarListFragment.class);
        // The first load has to finish first; otherwise its reply could arrive after the order
        // change and overwrite the sorted list.
        waitFor(() -> list.getInsertions().size() == 2);
        ((android.widget.Spinner) list.getView().findViewById(R.id.spinner_order_by)).setSelection(3); // price, highest first
        // With the highest price first, R.U.R. has to lead, so the seed prices it above Emma; the
        // lowest-first choice then has to put Emma at position 0.
        waitFor(() -> list.getInsertions().size() == 2 && "R.U.R.".equals(((BazaarInsertion) list.getInsertions().get(0)).getBook().getName()));
        ((android.widget.Spinner) list.getView().findViewById(R.id.spinner_order_by)).setSelection(2); // price, lowest first
        waitFor(() -> list.getInsertions().size() == 2 && "Emma".equals(((BazaarInsertion) list.getInsertions().get(0)).getBook().getName()));
    }

    @Test
    public void pickedCategoryFiltersTheInsertions() {
        BazaarActivity activity = open(BazaarTab.insertions);
        BazaarListFragment list = tab(activity, BazaarListFragment.class);
        waitFor(() -> list.getInsertions().size() == 2);
        // The categories come in a reply of their own: until it has come the picker opens empty.
        waitFor(() -> {
            androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) list.getChildFragmentManager()
                    .findFragmentByTag("CategoryPickerDialog");
            // If the picker is not shown yet, the categories field is clicked to open it, and the
            // next pass checks again.
            if (picker == null) {
                list.getView().findViewById(R.id.et_categories).performClick();
                return false;
            }
            // A non-empty presets list means the categories reply has arrived and the picker can
            // be used.
            if (((android.widget.ListView) picker.getDialog().findViewById(R.id.category_picker_presets)).getCount() > 0) return true;
            // An empty picker is dismissed so that the next pass reopens it, by then possibly
            // holding the categories.
            picker.dismiss();
            return false;
        });
        android.widget.ListView categories = ((androidx.fragment.app.DialogFragment) list.getChildFragmentManager()
                .findFragmentByTag("CategoryPickerDialog")).getDialog().findViewById(R.id.category_picker_presets);
        // Only the entry named Drama is clicked; without a match nothing is clicked and the wait
        // below cannot succeed.
        for (int i = 0; i < categories.getCount(); i++) {
            if ("Drama".equals(((com.lanrodex.booxylibrary.entities.Category) categories.getItemAtPosition(i)).getName())) {
                // performItemClick with a null view still calls the list's item click listener,
                // here with position and id both i.
                categories.performItemClick(null, i, i);
            }
        }
        // Drama keeps only R.U.R., so the count drops to one and Emma leaves the screen.
        waitFor(() -> list.getInsertions().size() == 1 && !shows(activity, "Emma"));
        assertEquals("R.U.R.", ((BazaarInsertion) list.getInsertions().get(0)).getBook().getName());
    }

    @Test
    public void myInsertionsAreListed() {
        signIn("bruno");
        BazaarActivity activity = open(BazaarTab.my);
        // The wait succeeds only once a MyInsertionsFragment has a shown view and the activity
        // shows R.U.R., bruno's seeded insertion.
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyInsertionsFragment && f.getView() != null && f.getView().isShown()) return shows(activity, "R.U.R.");
            }
            return false;
        });
    }

    @Test
    public void myClosedInsertionsAreListedApart() {
        signIn("bruno");
        // The closed offer is of book 6 and has a validity time well after now, so its closed flag
        // is what should keep it off the open list.
        server.store().insert("insertions", Store.object().put("user", userId("bruno")).put("type", "offer").put("book", 6)
                .put("description", "Sold last spring.").put("city", "Brno").put("price", 50).put("cur", "czk").put("is_deal", "0")
                .put("time", Store.now() - 1000).put("validity_time", Store.now() + 100000).put("closed", true));
        BazaarActivity activity = open(BazaarTab.my);
        android.view.View my = tab(activity, MyInsertionsFragment.class).getView();
        waitFor(() -> shows(my, "R.U.R."));
        // This is checked right after R.U.R. shows, so the open list has already been drawn when
        // Krakatit is looked for.
        org.junit.Assert.assertFalse(shows(my, "Krakatit"));
        // The closed radio button swaps the list: Krakatit shows and R.U.R. goes.
        my.findViewById(R.id.radioClosed).performClick();
        waitFor(() -> shows(my, "Krakatit") && !shows(my, "R.U.R."));
    }
}
