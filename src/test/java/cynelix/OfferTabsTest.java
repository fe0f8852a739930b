/*
 * Inserts an accepted offer with one item and one parcel password into the server store. It then
 * opens CyneLixHistoryItemActivity with that offer's id. The first test clicks the link span in
 * CyneLixFragment's carrier caption and waits for the store to gain a second password. It then
 * checks that password shows both in the caption and in the fragment's "errorDialog". The second
 * test turns the pager to its second page and waits for the book's name.
 */
package cynelix;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.CyneLixHistoryItemActivity;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A sell offer's page (CyneLixHistoryItemActivity, as the offers history opens it) for an accepted
 * offer sent by Zásilkovna: the information tab shows the carrier and the parcel password, its
 * link asks the server for a new password, which is added and shown in a dialog; the items tab
 * lists the offered book.
 */
public class OfferTabsTest extends ScreenTest {

    private static CyneLixHistoryItemActivity openAcceptedOffer() {
        signIn("anna");
        // The offer belongs to the signed-in reader, which is how the password check later finds
        // it in the store.
        ObjectNode offer = Store.object().put("user", userId("anna")).put("created", Store.now()).put("state", "ACCEPTED")
                .put("carrier", 1).put("curr", "czk").put("phone", "+420777000001").put("account_number", "19-2000145399/0800")
                .put("country", "cz").put("items_type", "SELECTED").put("price", 35);
        // The single item points at book 1 with price 35, and its name is what the items tab is
        // checked for.
        offer.putArray("items").addObject().put("book", 1).put("release", 1).put("price", 35).put("price_id", 1);
        offer.putArray("packeta_passwords").add("FIRSTPWD");
        // Inserting sets the object's id, which is read back below to open this offer.
        server.store().insert("purchases", offer);
        Intent intent = new Intent(context(), CyneLixHistoryItemActivity.class).putExtra("offerId", offer.path("id").asInt());
        return Robolectric.buildActivity(CyneLixHistoryItemActivity.class, intent).setup().get();
    }

    private static Fragment fragment(CyneLixHistoryItemActivity screen, Class<? extends Fragment> type) {
        // Returns the first attached fragment of the type, or null when none is attached yet.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    @Test
    public void informationTabShowsThePasswordAndAddsANewOne() {
        CyneLixHistoryItemActivity screen = openAcceptedOffer();
        // Waiting for the first password shows the offer has loaded and the information tab is
        // drawn.
        waitFor(() -> shows(screen, "FIRSTPWD"));

        TextView carrier = fragment(screen, CyneLixFragment.class).getView().findViewById(R.id.caption_two);
        Spanned text = (Spanned) carrier.getText();
        // Calling onClick on the first span directly fires the password request without needing
        // touch coordinates.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(carrier);
        String[] added = new String[1];
        waitFor(() -> {
            ObjectNode stored = server.store().first("purchases", p -> p.path("user").asInt() == userId("anna"));
            // The first password stays at index 0, so the new one lands at index 1; until it
            // arrives the wait returns false.
            if (stored.path("packeta_passwords").size() < 2) return false;
            added[0] = stored.path("packeta_passwords").get(1).asText();
            return true;
        });
        TextView shown = carrier;
        // The caption updates after the reply, and this ties it to the exact password the server
        // stored.
        waitFor(() -> shown.getText().toString().contains(added[0]));
        Fragment info = fragment(screen, CyneLixFragment.class);
        DialogFragment dialog = (DialogFragment) info.getChildFragmentManager().findFragmentByTag("errorDialog");
        assertTrue(holds(dialog.getDialog().getWindow().getDecorView(), added[0]));
    }

    @Test
    public void itemsTabListsTheOfferedBook() {
        CyneLixHistoryItemActivity screen = openAcceptedOffer();
        waitFor(() -> screen.findViewById(R.id.view_pager) != null && shows(screen, "FIRSTPWD"));
        ((ViewPager2) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        waitFor(() -> shows(screen, "R.U.R."));
    }
}
