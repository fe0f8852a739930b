package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.CyneLixActivity;
import com.lanrodex.entities.prinovio.PrinovioCreateOffer;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A seller whose last sell offer was accepted is asked on opening the offer wizard whether to edit
 * that offer (its books come into the offer being made) or to make a new one with the same
 * details (phone, bank account) and no books. The choice, open when the screen is re-created,
 * closes; the re-created screen asks anew.
 */
public class OfferChoiceDialogTest extends ScreenTest {

    /** Anna's last sell offer, accepted: one book. */
    private static void lastOfferAccepted() {
        signIn("anna");
        ObjectNode offer = Store.object().put("user", userId("anna")).put("created", Store.now()).put("state", "ACCEPTED")
                .put("carrier", 1).put("curr", "czk").put("phone", "+420777000001").put("account_number", "19-2000145399/0800")
                .put("country", "cz").put("items_type", "SELECTED").put("price", 35);
        offer.putArray("items").addObject().put("book", 1).put("release", 1).put("price", 35).put("price_id", 1);
        server.store().insert("purchases", offer);
    }

    /** Opens the wizard and waits for the choice. */
    private static ActivityController<CyneLixActivity> open() {
        PrinovioCreateOffer.Companion.reset();
        ActivityController<CyneLixActivity> opened = Robolectric.buildActivity(CyneLixActivity.class).setup();
        waitFor(() -> opened.get().getSupportFragmentManager().findFragmentByTag("EditOfferDialog") != null);
        return opened;
    }

    /** Opens the wizard, answers the choice and closes it once its purchasability check is done. */
    private static PrinovioCreateOffer choose(int button) {
        ActivityController<CyneLixActivity> opened = open();
        CyneLixActivity screen = opened.get();
        DialogFragment choice = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("EditOfferDialog");
        choice.getDialog().findViewById(button).performClick();
        idle();
        PrinovioCreateOffer chosen = PrinovioCreateOffer.Companion.getData().getValue();
        waitFor(() -> screen.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        opened.pause().stop().destroy();
        return chosen;
    }

    @Test
    public void lastAcceptedOfferIsEditedOrItsDetailsReused() {
        lastOfferAccepted();

        PrinovioCreateOffer edited = choose(R.id.primaryButton);
        assertTrue(edited.isEdit());
        assertEquals(1, edited.getBooks().size());

        PrinovioCreateOffer fresh = choose(R.id.secondButton);
        assertFalse(fresh.isEdit());
        assertNull(fresh.getLastOffer());
        assertEquals("+420777000001", fresh.getPhone());
        assertEquals(0, fresh.getBooks().size());
    }

    @Test
    public void choiceShownWhenTheScreenIsRecreatedIsClosed() {
        lastOfferAccepted();
        ActivityController<CyneLixActivity> opened = open();

        opened.recreate();
        idle();
        CyneLixActivity screen = opened.get();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("EditOfferDialog") != null);
        // Only the choice the re-created screen asked the server for itself is left, and it shows.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OfferChoiceDialog).count());
        assertTrue(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("EditOfferDialog")).getDialog().isShowing());
    }
}
