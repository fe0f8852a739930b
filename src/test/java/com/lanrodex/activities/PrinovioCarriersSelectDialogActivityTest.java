/*
 * Resets the shared offer, opens the carrier dialog for country code cz and waits for a carrier
 * name from the server, then taps the first row. The picked carrier must come back in the result
 * intent and also be set on the Companion offer.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.entities.prinovio.PrinovioCarrier;
import com.lanrodex.entities.prinovio.PrinovioCreateOffer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 29: the carriers of the offer's country are listed from the server; the picked one is set
 * on the offer and handed back.
 */
public class PrinovioCarriersSelectDialogActivityTest extends ScreenTest {

    @Test
    public void pickedCarrierIsSetOnTheOfferAndReturned() {
        signIn("anna");
        PrinovioCreateOffer.Companion.reset();
        PrinovioCarriersSelectDialogActivity dialog = Robolectric.buildActivity(PrinovioCarriersSelectDialogActivity.class,
                PrinovioCarriersSelectDialogActivity.IntentFactory.createIntent(context(), "cz")).setup().get();
        // The rows exist only after the server answers, so the first child is taken once the name
        // is shown.
        waitFor(() -> shows(dialog, "Zásilkovna"));

        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // Row 0 must be that carrier; the result is checked right after the click, with no wait.
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        PrinovioCarrier picked = shadowOf(dialog).getResultIntent().getParcelableExtra("carrier");
        assertEquals("Zásilkovna", picked.getName());
        assertEquals("Zásilkovna", PrinovioCreateOffer.Companion.getCarrier().getName());
    }
}
