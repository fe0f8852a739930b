/*
 * Walks the add-book screen of a sell offer through three ISBNs typed into the same search field:
 * one refused on the spot, one refused by the server, and one priced and confirmed. The shared
 * offer is reset first and its book list is read at the end, so the test depends on that static
 * state being empty when the screen opens.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.entities.prinovio.OfferType;
import com.lanrodex.entities.prinovio.PrinovioCreateOffer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Sell offer: the seller types a book's ISBN, the server prices it and, once confirmed, the book
 * is in the offer; an ISBN that is not one is refused before any request, one the server does not
 * know by its refusal, which also takes the loading panel away.
 */
public class CyneLixAddBookActivity2Test extends ScreenTest {

    @Test
    public void typedIsbnIsPricedAndAddedToTheOffer() {
        signIn("anna");
        PrinovioCreateOffer.Companion.reset();
        PrinovioCreateOffer.Companion.setTypeIndefinite(OfferType.books);
        CyneLixAddBookActivity2 activity = Robolectric.buildActivity(CyneLixAddBookActivity2.class,
                CyneLixAddBookActivity2.ActivityLauncher.newIntent(context())).setup().get();
        waitFor(() -> activity.findViewById(R.id.search_input) != null);

        ((EditText) activity.findViewById(R.id.search_input)).setText("9788020700009");
        activity.findViewById(R.id.search_button).performClick();
        // The first refusal is asserted right after the click, without waiting, so it must come
        // from the screen's own check and not from a server round trip.
        assertTrue(errorShows(activity, R.string.prinovio_offer_books_unknown_isbn_msg));
        // The error dialog is dismissed so that the next errorShows check cannot see this one.
        dismissError(activity);

        ((EditText) activity.findViewById(R.id.search_input)).setText("9780306406157");
        activity.findViewById(R.id.search_button).performClick();
        waitFor(() -> errorShows(activity, R.string.prinovio_offer_books_unknown_isbn_msg));
        assertEquals(View.GONE, activity.findViewById(R.id.extra_panel).getVisibility());
        dismissError(activity);

        ((EditText) activity.findViewById(R.id.search_input)).setText("9788020700001");
        activity.findViewById(R.id.search_button).performClick();
        // The confirm dialog is found by its tag and accepted with its primary button; idle() lets
        // the book be added to the offer.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("OfferConfirmDialog") != null);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OfferConfirmDialog");
        confirm.getDialog().findViewById(R.id.primaryButton).performClick();
        idle();

        assertEquals(1, PrinovioCreateOffer.Companion.getData().getValue().getBooks().size());
        // The single book in the offer has id 1, the book the server returned for the accepted
        // ISBN.
        assertEquals(1, PrinovioCreateOffer.Companion.getData().getValue().getBooks().get(0).getBook().getId());
    }
}
