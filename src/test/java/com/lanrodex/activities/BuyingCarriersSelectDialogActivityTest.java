/*
 * Opens the carrier picker for country cz, starting from a reset cart that holds empty billing
 * details. It waits until three carriers are listed and laid out, taps the first, and checks the
 * result of the finished screen.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.entities.shoppingCart.BillingInformation;
import com.lanrodex.entities.shoppingCart.Carrier;
import com.lanrodex.entities.shoppingCart.ShoppingCart2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Checkout: the carriers of the buyer's country are listed and the tapped one is handed back. */
public class BuyingCarriersSelectDialogActivityTest extends ScreenTest {

    @Test
    public void carriersOfTheCountryAreListedAndTheTappedOneReturned() {
        signIn("anna");
        ShoppingCart2.Companion.reset();
        // The cart is reset and then given an empty BillingInformation, so the screen starts from
        // a known cart state.
        ShoppingCart2.Companion.setBillingInformation(new BillingInformation());
        BuyingCarriersSelectDialogActivity activity = Robolectric.buildActivity(BuyingCarriersSelectDialogActivity.class,
                BuyingCarriersSelectDialogActivity.Companion.createIntent(context(), "cz")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Both the adapter count and the laid-out children are awaited, since getChildAt(0) needs
        // a bound view.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);

        list.getChildAt(0).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Carrier carrier = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("carrier");
        // Among the three carriers for cz, the first one listed is Zásilkovna.
        assertEquals("Zásilkovna", carrier.getName());
    }
}
