/*
 * Follows a seller from the new-offer form, through the demand banner, to a demand's detail. The
 * book pick is answered by hand with receiveResult, and the test waits for the banner. The
 * banner's click starts the demand list, which is built from that intent and made visible so its
 * ListView lays out rows. Tapping the first row must start the detail of insertion 2, the only
 * demand for book 4.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * A seller picks the book of a new offer: the banner tells that readers ask for it, and opens the
 * list of their demands, whose row opens the demand's detail.
 */
public class BazaarInsertionsDialogActivityTest extends ScreenTest {

    @Test
    public void demandsForThePickedBookAreListedAndOpened() {
        signIn("bruno");
        EditBazaarInsertionActivity offer = Robolectric.buildActivity(EditBazaarInsertionActivity.class,
                new Intent(context(), EditBazaarInsertionActivity.class).putExtra("type", BazaarInsertion.Type.offer.name())).setup().get();
        waitFor(() -> offer.findViewById(R.id.selectBookButton) != null);
        offer.findViewById(R.id.selectBookButton).performClick();
        // The book picker is never built; its request is taken from the shadow and answered
        // directly.
        ShadowActivity.IntentForResult pick = shadowOf(offer).getNextStartedActivityForResult();
        // The result is dropped here so that the picker's intent is not the one read after the
        // banner click.
        lastStarted();
        Book emma = new Book();
        emma.setId(4);
        emma.setName("Emma");
        // Only the id 4 and the name are set on the book.
        shadowOf(offer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("entity", emma));
        waitFor(() -> shows(offer, offer.getString(R.string.there_are_demands_please_take_a_look)));

        offer.findViewById(R.id.banner).performClick();
        Intent list = lastStarted();
        assertEquals(BazaarInsertionsDialogActivity.class.getName(), list.getComponent().getClassName());
        // visible() attaches the window, so the list creates its child rows and getChildAt(0)
        // below returns a view.
        BazaarInsertionsDialogActivity demands = Robolectric.buildActivity(BazaarInsertionsDialogActivity.class, list).setup().visible().get();
        ListView rows = demands.findViewById(R.id.bazaar_insertion_list);
        // The looper is run so the adapter has its rows before they are counted.
        idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(shows(demands, "Emma") && shows(demands, demands.getString(R.string.global_negotiable)));

        // Position 0 and id 0 are passed. The assertion shows that the started detail carries
        // insertion 2.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detail = lastStarted();
        assertEquals(BazaarInsertionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((BazaarInsertion) detail.getParcelableExtra("insertion")).getId());
    }
}
