/*
 * Drives the pickup-point picker end to end: the activity is started for a country code, text
 * typed into its input makes it search the stub server and fill the results list, and tapping a
 * row finishes the activity with the chosen point parceled under the "point" extra.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.entities.shoppingCart.DeliveryPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Checkout: pickup points of the country are searched by the typed place and the tapped one is handed back. */
public class BuyingDeliveryPointSelectDialogActivityTest extends ScreenTest {

    @Test
    public void typedPlaceFindsThePointThatIsReturned() {
        signIn("anna");
        BuyingDeliveryPointSelectDialogActivity activity = Robolectric.buildActivity(BuyingDeliveryPointSelectDialogActivity.class,
                BuyingDeliveryPointSelectDialogActivity.Companion.createIntent(context(), "cz")).setup().get();
        RecyclerView results = activity.findViewById(R.id.results);

        ((EditText) activity.findViewById(R.id.input)).setText("Praha");
        // Both counts are awaited because the adapter can report one item before the RecyclerView
        // has laid out a child, and getChildAt(0) below needs that child to exist.
        waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        assertTrue(shows(activity, "Z-Point Praha, Národní"));

        results.getChildAt(0).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        DeliveryPoint point = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("point");
        assertEquals("Národní 20", point.getStreet());
    }
}
