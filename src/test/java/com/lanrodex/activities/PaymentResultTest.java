/*
 * Opens BuyingPaymentResultDialogActivity for order 999 with show_result set and waits until its
 * loading view is gone. It then expects the payment-not-finished view to be visible.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.entities.shop.Order;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job: the payment result screen asks the server for the order's payment status and shows it,
 * leaving the loading view (the server knows no order 999 of this user: UNKNOWN).
 */
public class PaymentResultTest extends ScreenTest {

    @Test
    public void showsTheStatusTheServerReports() {
        signIn("anna");
        Order order = new Order();
        order.setId(999);
        Intent intent = new Intent(context(), BuyingPaymentResultDialogActivity.class)
                .putExtra("order", order).putExtra("show_result", true);
        BuyingPaymentResultDialogActivity screen =
                Robolectric.buildActivity(BuyingPaymentResultDialogActivity.class, intent).setup().get();

        // The loading view turning GONE marks that the server's answer has been applied to the
        // screen.
        waitFor(() -> screen.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_payment_not_finished).getVisibility());
    }
}
