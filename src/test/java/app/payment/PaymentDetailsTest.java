/*
 * Shows the payment result screen for orders put into the stub store, one per order state, and
 * checks what each shows. show() links the order to the signed-in reader, hands the screen an
 * Order that carries only the id, and waits until the loading view is gone. The screen must
 * therefore fetch the state itself.
 */
package app.payment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BuyingPaymentResultDialogActivity;
import com.lanrodex.entities.shop.Order;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The payment result screen shows the state the server reports for the reader's order: a paid
 * order its success view, one still being paid the pending text, a cancelled one the cancelled
 * text (an order the server does not know runs in PaymentResultTest).
 */
public class PaymentDetailsTest extends ScreenTest {

    private static BuyingPaymentResultDialogActivity show(ObjectNode order) {
        // The id is read from the same node after the insert, so the store's insert must put it
        // there; without it path("id").asInt() would give 0.
        server.store().insert("orders", order.put("user", userId("anna")).put("created", Store.now()));
        Order shown = new Order();
        shown.setId(order.path("id").asInt());
        Intent intent = new Intent(context(), BuyingPaymentResultDialogActivity.class)
                .putExtra("order", shown).putExtra("show_result", true);
        BuyingPaymentResultDialogActivity screen = Robolectric.buildActivity(BuyingPaymentResultDialogActivity.class, intent).setup().get();
        // Checks are made once the loading view is GONE, not merely hidden, so that the fetched
        // state is on screen.
        waitFor(() -> screen.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void eachOrderStateIsShown() {
        signIn("anna");
        // The paid flag is stored as the string "1" or "0", not as a boolean.
        assertTrue(show(Store.object().put("is_paid", "1")).findViewById(R.id.view_payment_result_ok).isShown());
        BuyingPaymentResultDialogActivity pending = show(Store.object().put("is_paid", "0"));
        assertTrue(shows(pending, pending.getString(R.string.PaymentPending)));
        // A cancelled order still has is_paid "0", so the cancelled flag must win over the pending
        // state.
        BuyingPaymentResultDialogActivity cancelled = show(Store.object().put("is_paid", "0").put("cancelled", true));
        assertTrue(shows(cancelled, cancelled.getString(R.string.PaymentCancelled)));
    }
}
