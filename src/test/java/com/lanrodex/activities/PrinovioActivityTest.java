/*
 * Resets the shared PrinovioCreateOffer state, opens the hub and checks that header_title is
 * hidden. After one book is added through the Companion, the header must show the count 1. Taps on
 * card_layout and body_layout are checked by the activity each one starts.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.entities.prinovio.CyneLixBook;
import com.lanrodex.entities.prinovio.PrinovioCreateOffer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 28: the sell-offer hub counts the books of the offer being made, and opens the offer and
 * the help.
 */
public class PrinovioActivityTest extends ScreenTest {

    @Test
    public void countsTheOfferedBooksAndOpensOfferAndHelp() {
        signIn("anna");
        // The offer is held in the Companion, outside any one activity, so it is reset before the
        // empty count is checked.
        PrinovioCreateOffer.Companion.reset();
        PrinovioActivity hub = Robolectric.buildActivity(PrinovioActivity.class).setup().get();
        View count = hub.findViewById(R.id.header_title);
        assertEquals(View.GONE, count.getVisibility());

        Book book = new Book();
        book.setId(1);
        // The book goes into the Companion offer, not through the hub; the hub must reflect it
        // after idle.
        PrinovioCreateOffer.Companion.addBook(new CyneLixBook(1, 1, 35f, book, null, null));
        idle();
        assertEquals(View.VISIBLE, count.getVisibility());
        // One added book gives the text 1.
        assertEquals("1", ((TextView) count).getText().toString());

        hub.findViewById(R.id.card_layout).performClick();
        assertEquals(CyneLixActivity.class.getName(), lastStarted().getComponent().getClassName());
        hub.findViewById(R.id.body_layout).performClick();
        assertEquals(PrinovioHelpActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
