/*
 * Drives advanced search. Pressing search with no filters must raise the insufficient-filters
 * error. A book-name filter must find a matching title. A category chosen in the
 * CategoryPickerDialog fragment, opened from its button, must limit results to that category's
 * books.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Category;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Advanced search: a book name finds the book in the list; a search without filters is refused; a
 * category picked from its button finds the books in it.
 */
public class AdvancedSearchNewActivityTest extends ScreenTest {

    @Test
    public void bookNameFindsTheBookNoFilterRefused() {
        signIn("anna");
        AdvancedSearchNewActivity activity = Robolectric.buildActivity(AdvancedSearchNewActivity.class).setup().get();

        // No field is filled yet, so the search must be refused.
        activity.findViewById(R.id.buttonSearch).performClick();
        assertTrue(errorShows(activity, R.string.search_adv_insufficient_filters));
        dismissError(activity);

        ((EditText) activity.findViewById(R.id.editTextBookName)).setText("mloky");
        activity.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> shows(activity, "Válka s mloky"));
    }

    @Test
    public void categoryPickedFromItsButtonFindsItsBooks() {
        signIn("anna");
        AdvancedSearchNewActivity activity = Robolectric.buildActivity(AdvancedSearchNewActivity.class).setup().get();
        // The button does nothing until the categories have come.
        waitFor(() -> {
            // The click is inside the poll so it is retried until the picker appears; idle lets
            // the fragment transaction run.
            activity.findViewById(R.id.buttonPickCategory).performClick();
            idle();
            return activity.getSupportFragmentManager().findFragmentByTag("CategoryPickerDialog") != null;
        });
        // The picker's presets list holds Category objects, matched below by name.
        ListView categories = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CategoryPickerDialog"))
                .getDialog().findViewById(R.id.category_picker_presets);
        for (int i = 0; i < categories.getCount(); i++) {
            // Clicking by position with no view selects the Drama preset.
            if ("Drama".equals(((Category) categories.getItemAtPosition(i)).getName())) categories.performItemClick(null, i, i);
        }
        activity.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> shows(activity, "R.U.R."));
        // Válka s mloky must be absent, so the category filter, not a match-all result, decided
        // the list.
        assertFalse(shows(activity, "Válka s mloky"));
    }
}
