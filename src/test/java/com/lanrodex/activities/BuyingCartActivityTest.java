package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.lanrodex.entities.shoppingCart.ShoppingCart2;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.checkout.BillingFragment;
import app.checkout.CartFragment;
import app.checkout.CheckoutFragment;

/**
 * Cart and checkout: a book's audiobook goes into the cart, the buyer fills the billing page and
 * orders; the server holds the order, not paid yet. Without the terms accepted nothing is ordered.
 */
public class BuyingCartActivityTest extends ScreenTest {

    @Test
    public void audiobookIsOrderedUnpaid() {
        signIn("anna");
        // The cart opens only in a started app (StartTest runs the start-up itself).
        App.getInstance().setAppReady(true);
        ShoppingCart2.Companion.reset();
        Book book = new Book();
        book.setId(1);
        BookActivity bookPage = Robolectric.buildActivity(BookActivity.class,
                new Intent(context(), BookActivity.class).putExtra("book", book)).setup().get();
        waitFor(() -> bookPage.getBook().getShopItems() != null);
        ShopItem audiobook = bookPage.getBook().getShopItems().get(0);

        BuyingAddToCartInfoDialogActivity added = Robolectric.buildActivity(BuyingAddToCartInfoDialogActivity.class,
                new Intent(context(), BuyingAddToCartInfoDialogActivity.class).putExtra("shopItem", audiobook)).setup().get();
        added.getPositiveButton().performClick();
        Intent cartIntent = lastStarted();
        assertEquals(BuyingCartActivity.class.getName(), cartIntent.getComponent().getClassName());
        BuyingCartActivity cart = Robolectric.buildActivity(BuyingCartActivity.class, cartIntent).setup().get();

        page(cart, CartFragment.class).findViewById(R.id.primaryButton).performClick();
        View billing = page(cart, BillingFragment.class);
        ((EditText) billing.findViewById(R.id.editTextTen)).setText("anna@example.org");
        ((EditText) billing.findViewById(R.id.editTextEleven)).setText("Anna Reader");
        billing.findViewById(R.id.buttonTwo).performClick();

        View checkout = page(cart, CheckoutFragment.class);
        checkout.findViewById(R.id.order_button).performClick();
        idle();
        assertNull(annasOrder());

        ((CheckBox) checkout.findViewById(R.id.terms_check_box)).setChecked(true);
        checkout.findViewById(R.id.order_button).performClick();
        waitFor(() -> annasOrder() != null);
        assertEquals("0", annasOrder().path("is_paid").asText());
        assertEquals("Anna Reader", annasOrder().path("i_name").asText());
    }

    /** The view of the checkout step of that class, once the pager holds it. */
    private static View page(BuyingCartActivity activity, Class<? extends Fragment> type) {
        View[] view = new View[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) view[0] = fragment.getView();
            }
            return view[0] != null;
        });
        return view[0];
    }

    private static ObjectNode annasOrder() {
        return server.store().first("orders", o -> o.path("user").asInt() == userId("anna"));
    }
}
