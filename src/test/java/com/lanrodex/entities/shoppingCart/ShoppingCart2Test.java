package com.lanrodex.entities.shoppingCart;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The checkout total of a cart with a discount coupon, as the billing page stores the coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ShoppingCart2Test {

    @Test
    public void couponTakesItsPercentOffEachItemRoundedToWholeCrowns() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        ShoppingCart2.Companion.reset();
        ShoppingCart2.Companion.addShopItem(mapper.readValue(
                "{\"type\":\"book\",\"shop_item_id\":1,\"item\":{\"name\":\"Dune\",\"price\":200,\"cur\":\"czk\"}}", ShopItem.class));
        ShoppingCart2.Companion.addShopItem(mapper.readValue(
                "{\"type\":\"book\",\"shop_item_id\":2,\"item\":{\"name\":\"Emma\",\"price\":99,\"cur\":\"czk\"}}", ShopItem.class));
        ShoppingCart2.Companion.setDiscountCoupon(mapper.readValue("{\"code\":\"SALE\",\"percent_value\":10}", Coupon.class));

        ShoppingCart2 cart = ShoppingCart2.Companion.getData().getValue();
        assertEquals(299f, cart.getOverallPrice(), 0f);
        // 180 + 89.1 rounded
        assertEquals(269f, cart.getOverallPriceWithDiscount(), 0f);
    }
}
