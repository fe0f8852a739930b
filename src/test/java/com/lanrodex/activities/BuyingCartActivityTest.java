package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.android.controller.ActivityController;

import app.checkout.BillingFragment;
import app.checkout.CartFragment;
import app.checkout.CheckoutFragment;
import app.checkout.PaymentStatusFragment;

/**
 * Cart and checkout: a book's audiobook goes into the cart, the buyer fills the billing page and
 * orders; the server holds the order, not paid yet. Without the terms accepted nothing is ordered.
 * A coupon is verified on the billing page and discounts the order, whose payment page opens the
 * payment; a coupon under its minimal price is refused. A second-hand copy sold meanwhile is found
 * out when ordering and taken out of the cart. The payment choice and the sold copy's notice, open
 * when the screen is re-created, close.
 */
public class BuyingCartActivityTest extends ScreenTest {

    /** The cart screen that cartWith opened last. */
    private static ActivityController<BuyingCartActivity> cartScreen;

    @Test
    public void audiobookIsOrderedUnpaid() {
        BuyingCartActivity cart = cartWithAudiobook();
        billing(cart, "").findViewById(R.id.buttonTwo).performClick();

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

    @Test
    public void couponDiscountsTheOrderWhichIsThenPaid() {
        server.store().first("coupons", c -> "READ10".equals(c.path("code").asText())).put("minimal_order_price", 100);
        BuyingCartActivity cart = cartWithAudiobook();
        billing(cart, "READ10").findViewById(R.id.buttonTwo).performClick();
        View checkout = page(cart, CheckoutFragment.class);
        waitFor(() -> ShoppingCart2.Companion.getData().getValue().getBillingInformation().getDiscountCoupon() != null);
        ((CheckBox) checkout.findViewById(R.id.terms_check_box)).setChecked(true);
        checkout.findViewById(R.id.order_button).performClick();
        waitFor(() -> annasOrder() != null);
        assertEquals(179, annasOrder().path("price").asInt());

        page(cart, PaymentStatusFragment.class).findViewById(R.id.pay_button).performClick();
        assertEquals(BuyingPaymentBrowserDialogActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void billingIsFilledFromTheLastOrder() {
        server.store().insert("orders", com.lanrodex.stubs.server.Store.object().put("user", userId("anna")).put("time", 1700000000)
                .put("cur", "czk").put("is_paid", "1").put("price", 149).put("mail", "anna@example.org").put("i_name", "Anna Reader")
                .put("i_country", "cz").put("phone", "+420777000111"));
        BuyingCartActivity cart = cartWithAudiobook();
        View billing = page(cart, BillingFragment.class);
        waitFor(() -> "Anna Reader".equals(((EditText) billing.findViewById(R.id.editTextEleven)).getText().toString()));
        assertEquals("anna@example.org", ((EditText) billing.findViewById(R.id.editTextTen)).getText().toString());
    }

    @Test
    public void couponUnderItsMinimalPriceIsRefused() {
        BuyingCartActivity cart = cartWithAudiobook();
        billing(cart, "READ10").findViewById(R.id.buttonTwo).performClick();
        waitFor(() -> {
            for (Fragment page : cart.getSupportFragmentManager().getFragments()) {
                if (!(page instanceof BillingFragment)) continue;
                for (Fragment f : page.getChildFragmentManager().getFragments()) {
                    android.app.Dialog error = ((androidx.fragment.app.DialogFragment) f).getDialog();
                    if (error != null && error.isShowing() && shows(error.getWindow().getDecorView(), "200")) return true;
                }
            }
            return false;
        });
        assertNull(ShoppingCart2.Companion.getData().getValue().getBillingInformation().getDiscountCoupon());
    }

    @Test
    public void secondHandCopySoldMeanwhileIsTakenOutOfTheCart() {
        BuyingCartActivity cart = orderWithSoldCopy();
        assertNull(annasOrder());
        ((androidx.fragment.app.DialogFragment) checkoutDialog(cart, "RemoveUnavailableItemsDialog")).getDialog().dismiss();
        waitFor(() -> ShoppingCart2.Companion.getData().getValue().getShopItems().isEmpty());
    }

    @Test
    public void paymentChoiceShownWhenTheScreenIsRecreatedIsClosed() {
        BuyingCartActivity cart = cartWithAudiobook();
        page(cart, BillingFragment.class).findViewById(R.id.labelTextViewTwo).performClick();
        waitFor(() -> paymentChoice(cart) != null);

        cartScreen.recreate();
        idle();
        assertNull(paymentChoice(cartScreen.get()));
    }

    @Test
    public void soldCopyShownWhenTheScreenIsRecreatedIsClosed() {
        orderWithSoldCopy();
        cartScreen.recreate();
        idle();
        assertNull(checkoutDialog(cartScreen.get(), "RemoveUnavailableItemsDialog"));
    }

    /** The cart with a book's audiobook in it, the way the book page puts it there. */
    private static BuyingCartActivity cartWithAudiobook() {
        return cartWith(1);
    }

    /** The cart with the book's first shop item in it, the way the book page puts it there. */
    private static BuyingCartActivity cartWith(int bookId) {
        signIn("anna");
        // The cart opens only in a started app (StartTest runs the start-up itself).
        App.getInstance().setAppReady(true);
        ShoppingCart2.Companion.reset();
        Book book = new Book();
        book.setId(bookId);
        BookActivity bookPage = Robolectric.buildActivity(BookActivity.class,
                new Intent(context(), BookActivity.class).putExtra("book", book)).setup().get();
        waitFor(() -> bookPage.getBook().getShopItems() != null);
        ShopItem audiobook = bookPage.getBook().getShopItems().get(0);

        BuyingAddToCartInfoDialogActivity added = Robolectric.buildActivity(BuyingAddToCartInfoDialogActivity.class,
                new Intent(context(), BuyingAddToCartInfoDialogActivity.class).putExtra("shopItem", audiobook)).setup().get();
        added.getPositiveButton().performClick();
        Intent cartIntent = lastStarted();
        assertEquals(BuyingCartActivity.class.getName(), cartIntent.getComponent().getClassName());
        cartScreen = Robolectric.buildActivity(BuyingCartActivity.class, cartIntent).setup();
        BuyingCartActivity cart = cartScreen.get();
        page(cart, CartFragment.class).findViewById(R.id.primaryButton).performClick();
        return cart;
    }

    /**
     * The cart with a second-hand copy, sold to another buyer meanwhile, ordered to an address; the
     * checkout then shows the copy as no longer available.
     */
    private static BuyingCartActivity orderWithSoldCopy() {
        BuyingCartActivity cart = cartWith(2);
        ((ObjectNode) server.store().get("books", 2).path("shop_items").get(0).get("item")).put("is_active", "0"); // sold to another buyer
        View billing = billing(cart, "");
        billing.findViewById(R.id.editTextOne).performClick(); // the carrier
        BuyingCarriersSelectDialogActivity carriers = Robolectric.buildActivity(BuyingCarriersSelectDialogActivity.class,
                shadowOf(cart).getNextStartedActivityForResult().intent).setup().get();
        androidx.recyclerview.widget.RecyclerView list = carriers.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick(); // the courier, to an address
        waitFor(carriers::isFinishing);
        idle();
        ((EditText) billing.findViewById(R.id.editTextSeventeen)).setText("+420777000111");
        ((EditText) billing.findViewById(R.id.editTextSix)).setText("Národní 1");
        ((EditText) billing.findViewById(R.id.editTextFive)).setText("Praha");
        ((EditText) billing.findViewById(R.id.editTextSeven)).setText("11000");
        billing.findViewById(R.id.buttonTwo).performClick();

        View checkout = page(cart, CheckoutFragment.class);
        ((CheckBox) checkout.findViewById(R.id.terms_check_box)).setChecked(true);
        checkout.findViewById(R.id.order_button).performClick();
        waitFor(() -> checkoutDialog(cart, "RemoveUnavailableItemsDialog") != null
                && ((androidx.fragment.app.DialogFragment) checkoutDialog(cart, "RemoveUnavailableItemsDialog")).getDialog() != null);
        return cart;
    }

    /** The billing page filled in by the buyer, with the coupon code if one is given. */
    private static View billing(BuyingCartActivity cart, String coupon) {
        View billing = page(cart, BillingFragment.class);
        ((EditText) billing.findViewById(R.id.editTextTen)).setText("anna@example.org");
        ((EditText) billing.findViewById(R.id.editTextEleven)).setText("Anna Reader");
        if (!coupon.isEmpty()) {
            ((CheckBox) billing.findViewById(R.id.checkBoxThree)).setChecked(true);
            ((EditText) billing.findViewById(R.id.editTextNine)).setText(coupon);
        }
        return billing;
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

    /** The payment options the billing page shows, if any. */
    private static Fragment paymentChoice(BuyingCartActivity cart) {
        for (Fragment page : cart.getSupportFragmentManager().getFragments()) {
            if (page instanceof BillingFragment) return page.getChildFragmentManager().findFragmentByTag("PaymentOptionsDialog");
        }
        return null;
    }

    /** The dialog of that tag the checkout page shows, if any. */
    private static Fragment checkoutDialog(BuyingCartActivity cart, String tag) {
        for (Fragment page : cart.getSupportFragmentManager().getFragments()) {
            if (page instanceof CheckoutFragment) return page.getChildFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }

    private static ObjectNode annasOrder() {
        return server.store().first("orders", o -> o.path("user").asInt() == userId("anna"));
    }
}
