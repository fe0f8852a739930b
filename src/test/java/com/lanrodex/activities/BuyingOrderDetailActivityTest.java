/*
 * Exercises the order detail screen against the stub server. Each test stores an order row through
 * order(), signs a reader in and opens the screen with nothing but the order's id, so everything
 * shown is what the screen fetched. The payment test changes the stored row between the pay click
 * and the returned result, which is how the reload after payment is observed. The refusal test
 * stores the order before signing a different reader in.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.entities.shop.Order;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * A reader's order opened from the list of orders: an unpaid one is paid from its detail (the payment
 * page, then the order is loaded again, now paid); a delivered one shows its carrier and delivery
 * address, and its tracking button opens the carrier's tracking page of the parcel. Another reader's
 * order is refused by the server, and the screen offers to try again.
 */
public class BuyingOrderDetailActivityTest extends ScreenTest {

    /** An order of the seed user's, as the checkout saves it, with one of book 6's or book 1's shop items. */
    private static ObjectNode order(int book, boolean paid) {
        // Book 6 contributes its first shop item and book 1 its second; deepCopy keeps the removal
        // of "files" and the added quantity off the seeded book record.
        ObjectNode item = ((ObjectNode) server.store().get("books", book).path("shop_items").get(book == 6 ? 0 : 1)).deepCopy();
        item.remove("files");
        // The order's price is the single item's price because its quantity is 1; is_paid is
        // stored as the string "1" or "0", the same form the tests later flip.
        ObjectNode order = Store.object().put("user", userId("anna")).put("time", Store.now()).put("cur", "czk")
                .put("is_paid", paid ? "1" : "0").put("price", item.path("item").path("price").asInt())
                .put("mail", "anna@example.org").put("i_name", "Anna Reader").put("i_country", "cz");
        order.putArray("shop_items").add(item.put("quantity", 1));
        // The returned stored node is kept by the tests, and changes made to it afterwards are
        // what the screen sees on its next load.
        return server.store().insert("orders", order);
    }

    private static BuyingOrderDetailActivity open(ObjectNode stored) {
        // As the orders list opens it (BuyingOrderDetailActivity.launch): by the order's id.
        return Robolectric.buildActivity(BuyingOrderDetailActivity.class,
                new Intent(context(), BuyingOrderDetailActivity.class).putExtra("order_id", stored.path("id").asInt())).setup().get();
    }

    @Test
    public void unpaidOrderIsPaidFromItsDetail() {
        signIn("anna");
        ObjectNode stored = order(6, false);
        // The link is put on the stored order after insertion and is compared below with the one
        // the payment screen receives in its Order extra.
        stored.put("payment_link", server.baseUrl() + "/payment/" + stored.path("id").asInt());
        BuyingOrderDetailActivity detail = open(stored);
        waitFor(() -> shows(detail, "Anna Reader") && shows(detail, "Krakatit (e-book)"));
        assertTrue(detail.findViewById(R.id.order_pay).isShown());

        detail.findViewById(R.id.order_pay).performClick();
        ShadowActivity.IntentForResult payment = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(BuyingPaymentBrowserDialogActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals(stored.path("payment_link").asText(), ((Order) payment.intent.getParcelableExtra("order")).getPaymentLink());

        stored.put("is_paid", "1"); // the payment service's word to the shop
        shadowOf(detail).receiveResult(payment.intent, Activity.RESULT_OK, null);
        waitFor(() -> detail.findViewById(R.id.order_paid) != null && detail.findViewById(R.id.order_paid).isShown());
        // After the reload shows the order paid, the detail screen sets result code 10, which is
        // the value this test pins.
        assertEquals(10, shadowOf(detail).getResultCode());
    }

    @Test
    public void deliveredOrderShowsItsDeliveryAndTracksTheParcel() {
        signIn("anna");
        ObjectNode stored = order(1, true).put("phone", "+420777123456").put("d_name", "Anna Reader")
                .put("d_street", "Main 1").put("d_city", "Brno").put("d_zip", "60200").put("d_country", "cz")
                .put("pay_method", "online").put("delivery_price", 119).put("delivery_tracking_number", "CZ4711");
        // The order embeds carrier 2's record without its countries list; the carrier text awaited
        // below comes from it.
        stored.set("carrier", Store.view(server.store().get("shop_carriers", 2)).without("countries"));
        BuyingOrderDetailActivity detail = open(stored);
        waitFor(() -> shows(detail, "Courier") && shows(detail, "Main 1, Brno, 60200"));
        androidx.recyclerview.widget.RecyclerView list = detail.findViewById(R.id.rv_order_detail);
        // The item rows lie below the details, so the list is scrolled down to bind them and then
        // back to the top; idle() lets that settle before the tracking button is clicked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the order's items below its details
        waitFor(() -> shows(detail, "R.U.R."));
        list.scrollToPosition(0);
        idle();

        detail.findViewById(R.id.tracking_number).performClick();
        Intent tracking = lastStarted();
        assertEquals(Intent.ACTION_VIEW, tracking.getAction());
        assertEquals("https://courier.example/track/CZ4711", tracking.getDataString());
    }

    @Test
    public void anotherReadersOrderIsRefused() {
        // The order is stored before the other reader signs in, so it belongs to the seed user
        // while the request comes from someone else.
        ObjectNode stored = order(6, true);
        signIn("bruno");
        BuyingOrderDetailActivity detail = open(stored);
        waitFor(() -> detail.findViewById(R.id.btn_retry) != null && detail.findViewById(R.id.btn_retry).isShown());
        // Neither the delivery name nor the item title may appear, showing that the refusal left
        // none of the order's data on screen.
        assertTrue(!shows(detail, "Anna Reader") && !shows(detail, "Krakatit (e-book)"));
    }
}
