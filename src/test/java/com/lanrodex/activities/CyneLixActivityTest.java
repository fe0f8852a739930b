package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanrodex.R;
import com.lanrodex.DeviceSpinner;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.entities.prinovio.CyneLixBook;
import com.lanrodex.entities.prinovio.OfferType;
import com.lanrodex.entities.prinovio.PrinovioCreateOffer;
import com.lanrodex.ui.dialog.ErrorDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import lanrodex.prinovio.offer.PrinovioCreateOfferFragment;

/**
 * The sell-offer wizard: the books put in the offer are priced by the server, the seller goes on
 * to the details, picks a carrier, fills the phone and bank account, accepts the terms and sends
 * the offer; the server stores it and the result step shows its price. An offer without a phone
 * is refused on the screen, one with an account number that is not one by the server. A book the
 * shop does not buy is taken out when the wizard opens, one it stopped buying meanwhile is named
 * when sending; either notice, and the choice of how the offer is made up, open when the screen is
 * re-created, close.
 */
public class CyneLixActivityTest extends ScreenTest {

    /** The sell offer's details step selects a country on each change of the offer: see DeviceSpinner. */
    @Rule
    public final ExternalResource deviceSpinner = DeviceSpinner.inUse();

    /** The wizard that openWizard opened last. */
    private static ActivityController<CyneLixActivity> wizard;

    /** The wizard opened on an offer of these books. */
    private static CyneLixActivity openWizard(int... bookIds) {
        signIn("anna");
        PrinovioCreateOffer.Companion.reset();
        PrinovioCreateOffer.Companion.setTypeIndefinite(OfferType.books);
        // The books as the add-book screen puts them in the offer (CyneLixAddBookActivity2Test), not yet priced.
        for (int id : bookIds) {
            Book book = new Book();
            book.setId(id);
            book.setName(server.store().get("books", id).path("name").asText());
            PrinovioCreateOffer.Companion.addBook(new CyneLixBook(0, id, 0f, book, null, null));
        }
        wizard = Robolectric.buildActivity(CyneLixActivity.class).setup();
        return wizard.get();
    }

    /** The details step of an offer of four books the shop buys, with the carrier picked. */
    private static CyneLixActivity openDetails() {
        CyneLixActivity screen = openWizard(1, 2, 3, 6);
        waitFor(() -> PrinovioCreateOffer.Companion.getData().getValue().getBooksPrice() == 200f && shows(screen, "200"));

        screen.findViewById(R.id.compare_price).performClick();
        waitFor(() -> screen.findViewById(R.id.editText2) != null);
        screen.findViewById(R.id.editText2).performClick();
        Intent pick = lastStarted();
        PrinovioCarriersSelectDialogActivity carriers = Robolectric.buildActivity(PrinovioCarriersSelectDialogActivity.class, pick).setup().get();
        waitFor(() -> shows(carriers, "Zásilkovna"));
        ((RecyclerView) carriers.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        idle();
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        return screen;
    }

    /** The wizard's books step, if shown. */
    private static Fragment booksStep(CyneLixActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag("prinovio_offer_step_Books");
    }

    /** The dialog of that tag the details step shows, if any. */
    private static Fragment detailsDialog(CyneLixActivity screen, String tag) {
        for (Fragment step : screen.getSupportFragmentManager().getFragments()) {
            if (step instanceof PrinovioCreateOfferFragment) return step.getChildFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }

    /** Whether the details step shows its error dialog with the message. */
    private static boolean detailsErrorShows(CyneLixActivity screen, int message) {
        for (Fragment step : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment f : step.getChildFragmentManager().getFragments()) {
                if (f instanceof ErrorDialog && ((ErrorDialog) f).getDialog() != null
                        && holds(((ErrorDialog) f).getDialog().getWindow().getDecorView(), screen.getString(message))) return true;
            }
        }
        return false;
    }

    @Test
    public void pricedBooksAreSentAsAnOffer() {
        CyneLixActivity screen = openDetails();
        ((EditText) screen.findViewById(R.id.editText10)).setText("+420777000001");
        ((EditText) screen.findViewById(R.id.editText)).setText("19-2000145399/0800");
        screen.findViewById(R.id.button2).performClick();

        waitFor(() -> server.store().first("purchases", p -> p.path("user").asInt() == userId("anna")) != null);
        JsonNode offer = server.store().first("purchases", p -> p.path("user").asInt() == userId("anna"));
        assertEquals(4, offer.path("items").size());
        assertEquals(200, offer.path("price").asInt());
        assertEquals("19-2000145399/0800", offer.path("account_number").asText());
        waitFor(() -> shows(screen, screen.getString(R.string.prinovio_description_created)) && shows(screen, "200"));
    }

    @Test
    public void missingPhoneAndRefusedAccountAreShown() {
        CyneLixActivity screen = openDetails();
        ((EditText) screen.findViewById(R.id.editText)).setText("12345");
        screen.findViewById(R.id.button2).performClick();
        waitFor(() -> detailsErrorShows(screen, R.string.prinovio_error_phone));

        ((EditText) screen.findViewById(R.id.editText10)).setText("+420777000001");
        screen.findViewById(R.id.button2).performClick();
        waitFor(() -> detailsErrorShows(screen, R.string.prinovio_create_offer_fragment_invalid_account_number));
        assertNull(server.store().first("purchases", p -> p.path("user").asInt() == userId("anna")));
    }

    @Test
    public void addBookChoiceShownWhenTheScreenIsRecreatedIsClosed() {
        signIn("anna");
        PrinovioCreateOffer.Companion.reset();
        wizard = Robolectric.buildActivity(CyneLixActivity.class).setup(); // no offer type set, unlike openWizard
        waitFor(() -> booksStep(wizard.get()) != null && booksStep(wizard.get()).getView() != null);
        booksStep(wizard.get()).requireView().findViewById(R.id.icon).performClick();
        waitFor(() -> booksStep(wizard.get()).getChildFragmentManager().findFragmentByTag("AddBookChoiceDialog") != null);

        wizard.recreate();
        idle();
        assertNull(booksStep(wizard.get()).getChildFragmentManager().findFragmentByTag("AddBookChoiceDialog"));
    }

    @Test
    public void bookNotBoughtShownWhenTheScreenIsRecreatedIsClosed() {
        openWizard(1, 4); // the shop buys no release of book 4
        waitFor(() -> wizard.get().getSupportFragmentManager().findFragmentByTag("UnavailableItemsDialog") != null);

        wizard.recreate();
        idle();
        assertNull(wizard.get().getSupportFragmentManager().findFragmentByTag("UnavailableItemsDialog"));
    }

    @Test
    public void bookNoLongerBoughtShownWhenTheScreenIsRecreatedIsClosed() {
        CyneLixActivity screen = openDetails();
        server.store().delete("purchase_prices", p -> p.path("release").asInt() == 6); // the shop stopped buying book 6
        ((EditText) screen.findViewById(R.id.editText10)).setText("+420777000001");
        ((EditText) screen.findViewById(R.id.editText)).setText("19-2000145399/0800");
        screen.findViewById(R.id.button2).performClick();
        waitFor(() -> detailsDialog(screen, "UnavailableBooksDialog") != null);

        wizard.recreate();
        idle();
        assertNull(detailsDialog(wizard.get(), "UnavailableBooksDialog"));
    }
}
