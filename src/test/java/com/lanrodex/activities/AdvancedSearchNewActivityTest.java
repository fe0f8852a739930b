package com.lanrodex.activities;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Advanced search: a book name finds the book in the list; a search without filters is refused. */
public class AdvancedSearchNewActivityTest extends ScreenTest {

    @Test
    public void bookNameFindsTheBookNoFilterRefused() {
        signIn("anna");
        AdvancedSearchNewActivity activity = Robolectric.buildActivity(AdvancedSearchNewActivity.class).setup().get();

        activity.findViewById(R.id.buttonSearch).performClick();
        assertTrue(errorShows(activity, R.string.search_adv_insufficient_filters));
        dismissError(activity);

        ((EditText) activity.findViewById(R.id.editTextBookName)).setText("mloky");
        activity.findViewById(R.id.buttonSearch).performClick();
        waitFor(() -> shows(activity, "Válka s mloky"));
    }
}
