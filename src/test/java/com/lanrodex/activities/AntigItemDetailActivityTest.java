/*
 * Opens the detail screen for copy 1 through the companion's createIntent and polls for its title.
 * The signed-in test checks the condition and price text, opens the last tab of the author's other
 * copies, and follows one. It then presses the action button to reach the cart dialog. The guest
 * test checks that the same button leads to login instead.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A second-hand copy's detail: the server's copy is shown with its condition and price, its tab of
 * the author's other copies opens one of them, and a signed-in reader adds the copy to the cart
 * (a guest is asked to log in).
 */
public class AntigItemDetailActivityTest extends ScreenTest {

    private static AntigItemDetailActivity open(int id) {
        AntigItemDetailActivity screen = Robolectric.buildActivity(AntigItemDetailActivity.class,
                AntigItemDetailActivity.Companion.createIntent(context(), id)).setup().get();
        // The copy comes from the server, so every test first polls for its title.
        waitFor(() -> shows(screen, "Válka s mloky"));
        return screen;
    }

    @Test
    public void copyIsShownItsRelatedCopyOpenedAndAddedToTheCart() {
        signIn("anna");
        AntigItemDetailActivity screen = open(1);
        assertTrue(shows(screen, "Good, the cover a little worn"));
        assertTrue(shows(screen, "89"));

        TabLayout tabs = screen.findViewById(R.id.tabs);
        // The related-copies tab is the last one, and its label ends with its count in brackets,
        // here one copy.
        TabLayout.Tab related = tabs.getTabAt(tabs.getTabCount() - 1);
        assertTrue(related.getText().toString().endsWith("(1)"));
        related.select();
        ViewGroup items = screen.findViewById(R.id.more_items_container);
        assertTrue(holds(items, "Krakatit"));
        // The first row opens copy 2, read from the started intent's prinovio_item_id extra.
        items.getChildAt(0).performClick();
        assertEquals(2, lastStarted().getIntExtra("prinovio_item_id", 0));

        screen.findViewById(R.id.action_button).performClick();
        Intent cart = lastStarted();
        assertEquals(BuyingAddToCartInfoDialogActivity.class.getName(), cart.getComponent().getClassName());
        // The cart dialog gets the whole ShopItem as a parcelable, and its detail carries the
        // title.
        assertEquals("Válka s mloky", ((ShopItem) cart.getParcelableExtra("shopItem")).getDetail().getName());
    }

    @Test
    public void guestIsAskedToLogInToBuy() {
        AntigItemDetailActivity screen = open(1);
        // There is no signIn here, so the same button starts LoginDialogActivity.
        screen.findViewById(R.id.action_button).performClick();
        assertEquals(LoginDialogActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
