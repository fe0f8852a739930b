/*
 * Opens an offer's detail by its insertion_id as the offer's owner and deletes it through a
 * confirmation dialog. The delete button is pressed first, then the dialog's primary button.
 * Success is checked twice: as the closed flag in the store, and as the closed panel replacing the
 * owner's buttons.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The owner of a bazaar offer opens it and, once confirmed, closes it on the server. */
public class BazaarInsertionDetailActivityTest extends ScreenTest {

    @Test
    public void ownerDeletesTheOfferAfterConfirming() {
        signIn("bruno");
        BazaarInsertionDetailActivity activity = Robolectric.buildActivity(BazaarInsertionDetailActivity.class,
                new Intent(context(), BazaarInsertionDetailActivity.class).putExtra("insertion_id", 1)).setup().get();
        // Waiting for the offer's text shows that the detail has loaded from the server before
        // delete is pressed.
        waitFor(() -> shows(activity, "Old Odeon edition, a few notes in pencil."));

        activity.findViewById(R.id.btn_delete).performClick();
        // The dialog fragment is added asynchronously, so the looper is run before the fragment is
        // looked up by its tag.
        idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirmDialog");
        confirm.getDialog().findViewById(R.id.primaryButton).performClick();
        // The insertion stays in the store with closed set; it is not removed.
        waitFor(() -> server.store().get("insertions", 1).path("closed").asBoolean());
        waitFor(() -> activity.findViewById(R.id.panel_closed) != null && activity.findViewById(R.id.panel_closed).isShown());
        // The owner panel counts as gone when it is missing from the layout or merely not visible.
        assertTrue(activity.findViewById(R.id.button_panel_owner) == null
                || activity.findViewById(R.id.button_panel_owner).getVisibility() != View.VISIBLE);
    }
}
