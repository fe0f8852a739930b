/*
 * ShoppingCart2 keeps a single cart behind its Companion. Tests reset it, fill it with ShopItem
 * objects parsed from JSON, and add a coupon or a carrier. getData().getValue() then gives the
 * current cart to check. Because this state is shared between tests, every test and every table
 * case starts with reset.
 */
package com.lanrodex.entities.shoppingCart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cart's rules the checkout pages rest on: the total with a discount coupon; delivery (and its
 * carrier's price) only for paper copies; the billing address only from 10000 CZK or 333 EUR.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ShoppingCart2Test {

    @Test
    public void couponTakesItsPercentOffEachItemRoundedToWholeCrowns() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Clears the shared cart so earlier tests leave nothing behind.
        ShoppingCart2.Companion.reset();
        ShoppingCart2.Companion.addShopItem(mapper.readValue(
                "{\"type\":\"book\",\"shop_item_id\":1,\"item\":{\"name\":\"Dune\",\"price\":200,\"cur\":\"czk\"}}", ShopItem.class));
        ShoppingCart2.Companion.addShopItem(mapper.readValue(
                "{\"type\":\"book\",\"shop_item_id\":2,\"item\":{\"name\":\"Emma\",\"price\":99,\"cur\":\"czk\"}}", ShopItem.class));
        // Only code and percent_value are given, so the coupon takes 10 percent.
        ShoppingCart2.Companion.setDiscountCoupon(mapper.readValue("{\"code\":\"SALE\",\"percent_value\":10}", Coupon.class));

        ShoppingCart2 cart = ShoppingCart2.Companion.getData().getValue();
        // Without the coupon the total is 200 + 99 = 299.
        assertEquals(299f, cart.getOverallPrice(), 0f);
        // 180 + 89.1 rounded
        assertEquals(269f, cart.getOverallPriceWithDiscount(), 0f);
    }

    private static ShopItem item(String type, int id, double price, String currency) throws Exception {
        // The price is concatenated as a double, for example 199.0, which is still valid JSON.
        return new ObjectMapper().readValue("{\"type\":\"" + type + "\",\"shop_item_id\":" + id + ",\"item\":{\"name\":\"Copy " + id
                + "\",\"price\":" + price + ",\"cur\":\"" + currency + "\"}}", ShopItem.class);
    }

    @Test
    public void onlyPaperCopiesNeedDeliveryAtTheCarriersPrice() throws Exception {
        ShoppingCart2.Companion.reset();
        ShoppingCart2.Companion.addShopItem(item("audiolx", 1, 199, "czk"));
        // The carrier is set while the cart holds only an audiolx item.
        ShoppingCart2.Companion.setCarrier(new ObjectMapper().readValue("{\"id\":2,\"name\":\"Post\",\"special_type\":\"address\",\"price\":79}", Carrier.class));
        assertFalse(ShoppingCart2.Companion.getData().getValue().isDeliveryRequired());
        // No delivery is needed, so the carrier's 79 isn't charged.
        assertEquals(0f, ShoppingCart2.Companion.getData().getValue().getDeliveryPrice(), 0f);

        ShoppingCart2.Companion.addShopItem(item("prinovio", 3, 89, "czk"));
        assertTrue(ShoppingCart2.Companion.getData().getValue().isDeliveryRequired());
        // One prinovio item makes delivery required and brings in the carrier's price of 79.
        assertEquals(79f, ShoppingCart2.Companion.getData().getValue().getDeliveryPrice(), 0f);
    }

    @Test
    public void billingAddressIsNeededFromTheCurrencysThreshold() throws Exception {
        // Each case gives currency, price and expected result on both sides of a threshold (9999
        // and 10000 CZK, 332.9 and 333 EUR), so reaching the threshold exactly already requires
        // the address.
        String[][] cases = {{"czk", "9999", "false"}, {"czk", "10000", "true"}, {"eur", "332.9", "false"}, {"eur", "333", "true"}};
        for (String[] c : cases) {
            ShoppingCart2.Companion.reset();
            ShoppingCart2.Companion.addShopItem(item("book", 1, Double.parseDouble(c[1]), c[0]));
            // The message names the failing case by currency and price.
            assertEquals(c[0] + " " + c[1], Boolean.parseBoolean(c[2]), ShoppingCart2.Companion.getData().getValue().addressRequired());
        }
    }
}
