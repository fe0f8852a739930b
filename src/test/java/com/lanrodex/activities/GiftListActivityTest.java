/*
 * Drives the gift list screen against the stub server. A reservation row is inserted straight into
 * the store, and the screen is built and waited on until it shows the book. Then its reject button
 * and the confirmation dialog's yes label are pressed. The test ends once the store no longer
 * returns the row by its id. The private click helper walks a view tree depth first to press the
 * view with the given label.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.stubs.server.Store;
import com.lanrodex.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 16: the gift list shows the book the signed-in reader reserved from a friend's wishlist; the
 * reservation cancelled there (after the confirmation) is gone from the server.
 */
public class GiftListActivityTest extends ScreenTest {

    @Test
    public void reservedBookIsListedAndCancelled() {
        signIn("anna");
        // Now is read once so that time and end agree: end is set 7 * 86400 = 604800 past time.
        int now = Store.now();
        ObjectNode reservation = server.store().insert("reservations", Store.object().put("user", userId("anna"))
                .put("owner", userId("bruno")).put("book", 4).put("time", now).put("end", now + 7 * 86400));
        GiftListActivity screen = Robolectric.buildActivity(GiftListActivity.class).setup().get();
        // The reject button looked up next belongs to the listed row, so the test waits for the
        // row's text first.
        waitFor(() -> shows(screen, "Emma"));

        screen.findViewById(R.id.reservation_reject_button).performClick();
        // Pending work is run before the fragments are scanned, so the dialog opened by the click
        // is among them.
        idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof ConfirmDialog) click(((ConfirmDialog) f).getDialog().getWindow().getDecorView(), screen.getString(R.string.label_yes));

        // The node returned by insert carries the id that the cancel must remove.
        int id = reservation.path("id").asInt();
        waitFor(() -> server.store().get("reservations", id) == null);
        // The wait's condition is asserted again, so the test fails here if the row is still
        // present.
        assertNull(server.store().get("reservations", id));
    }

    /**
     * Searches depth first for the first TextView whose whole text equals text and returns
     * performClick's result for it. Any subtree that reports a click ends the search with true,
     * and no match gives false. Button extends TextView, so dialog buttons are found this way.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
