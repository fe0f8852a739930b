/*
 * Opens the entity picker with a bare intent so no type is preset. It taps the user type button,
 * types "bru" and waits for the list to be visible with at least one row. Picking the first row
 * must set RESULT_OK, a "type" of "user" and the chosen User as the parcelable "entity".
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.User;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The entity picker as a conversation opens it (SearchEntityDialogActivity.start, no type): the
 * reader first chooses what to look for, then the typed name is searched and the picked user goes
 * back with its type (a preset type is search.NameSearchTest's).
 */
public class SearchEntityDialogActivityTest extends ScreenTest {

    @Test
    public void chosenTypeIsSearchedAndThePickedUserReturned() {
        signIn("anna");
        SearchEntityDialogActivity picker = Robolectric.buildActivity(SearchEntityDialogActivity.class,
                new Intent(context(), SearchEntityDialogActivity.class)).setup().get();
        picker.findViewById(R.id.btn_entity_type_user).performClick();
        // The tap's pending work is run before the search field is used.
        idle();
        ((EditText) picker.findViewById(R.id.search_field)).setText("bru");
        ListView list = picker.findViewById(R.id.list_view);
        // Both conditions are required, since the list can be shown before results arrive or hold
        // rows while still hidden.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);

        // Row 0 has to be the user whose nick starts with the typed text, as the nick assertion
        // below checks.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("user", result.getStringExtra("type"));
        assertEquals("bruno", ((User) result.getParcelableExtra("entity")).getNick());
    }
}
