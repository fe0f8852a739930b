/*
 * Drives the payment browser screen on its own. It receives an Order with a payment link and a
 * prepared intent for the result screen, and it starts the browser for a result. When the browser
 * returns, it finishes with RESULT_OK and starts the intent it was handed. The test then builds
 * the result screen from that started intent and waits for it to report the order paid from the
 * store.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.entities.shop.Order;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Paying an order: the order's payment page opens in the browser; back from it, the screen closes
 * and opens the payment result, which asks the server and shows the order paid.
 */
public class BuyingPaymentBrowserDialogActivityTest extends ScreenTest {

    @Test
    public void paymentPageOpensThenThePaidResultIsShown() {
        signIn("anna");
        ObjectNode stored = server.store().insert("orders", Store.object().put("user", userId("anna")).put("time", Store.now())
                .put("cur", "czk").put("is_paid", "0").put("price", 149));
        // Only the id and payment link are set on the Order, and the stored row's id is what ties
        // the result screen's check to the is_paid change below.
        Order order = new Order();
        order.setId(stored.path("id").asInt());
        order.setPaymentLink(server.baseUrl() + "/payment/" + order.getId());
        // As the order detail starts it (BuyingOrderDetailActivity.startPayment).
        Intent result = new Intent(context(), BuyingPaymentResultDialogActivity.class).putExtra("order", order).putExtra("show_result", true);
        BuyingPaymentBrowserDialogActivity screen = Robolectric.buildActivity(BuyingPaymentBrowserDialogActivity.class,
                new Intent(context(), BuyingPaymentBrowserDialogActivity.class).putExtra("order", order)
                        .putExtra("check_payment_intent", result)).setup().get();

        ShadowActivity.IntentForResult browser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, browser.intent.getAction());
        assertEquals(order.getPaymentLink(), browser.intent.getDataString());

        // Called before the browser returns, so that the lastStarted() after the result refers to
        // what the screen starts in response.
        lastStarted();

        stored.put("is_paid", "1"); // paid on the payment page
        // The browser's result is CANCELED, yet the screen still finishes OK and goes on, so it
        // does not decide on the returned code.
        shadowOf(screen).receiveResult(browser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent next = lastStarted();
        assertEquals(BuyingPaymentResultDialogActivity.class.getName(), next.getComponent().getClassName());
        BuyingPaymentResultDialogActivity shown = Robolectric.buildActivity(BuyingPaymentResultDialogActivity.class, next).setup().get();
        waitFor(() -> shown.findViewById(R.id.view_payment_result_ok).getVisibility() == View.VISIBLE);
    }
}
