/*
 * Takes a ShopItem from the intent and adds it to the cart the first time the screen is created.
 * It then shows the item's name in a dialog with two buttons: the negative one just closes, and
 * the positive one opens the cart screen and then closes. The cart changes in onCreate, before any
 * button is pressed, so opening this screen is itself what adds the item.
 */
package com.lanrodex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.shoppingCart.ShoppingCart2;

/**
 * Puts a shop item into the shopping cart and says so, with a button to the cart and one to go
 * on shopping.
 */
public class BuyingAddToCartInfoDialogActivity extends DialogActivity {

    private static Intent createIntent(android.content.Context context, ShopItem item) {
        return new Intent(context, BuyingAddToCartInfoDialogActivity.class).putExtra("shopItem", item);
    }

    public static void launchFromActivity(Activity activity, ShopItem item) {
        activity.startActivity(createIntent(activity, item));
    }

    public static void launchFromFragment(Fragment fragment, ShopItem item) {
        fragment.startActivity(createIntent(fragment.requireContext(), item));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra key "shopItem" must match the one written in createIntent.
        ShopItem item = getIntent().getParcelableExtra("shopItem");
        // Added once: a recreated dialog finds the item already in the cart.
        if (savedInstanceState == null) {
            ShoppingCart2.Companion.addShopItem(item);
        }
        setTitle(R.string.added_to_cart);
        TextView name = new TextView(this);
        // An item without detail shows an empty name instead of failing.
        name.setText(item.getDetail() != null ? item.getDetail().getName() : null);
        setContentView(name);

        getNegativeButton().setText(R.string.continue_shopping);
        getNegativeButton().setVisibility(View.VISIBLE);
        // Closing leaves the item in the cart, since it was added in onCreate.
        getNegativeButton().setOnClickListener(v -> finish());
        getPositiveButton().setText(R.string.check_out_cart);
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setOnClickListener(v -> {
            BuyingCartActivity.Companion.startFromDialog(this);
            // The dialog finishes after starting the cart screen, so going back from the cart
            // skips this dialog.
            finish();
        });
        showButtonBar();
    }
}
