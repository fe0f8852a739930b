/*
 * Shows three swipeable tabs on a ViewPager filled by TabPagerAdapter, with TabLayoutMediator
 * labelling each tab from TAB_TITLES. The title array is the only source for both the tab count
 * and the labels, so its order must match the positions that createFragment handles.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayoutMediator;
import com.lanrodex.R;
import com.lanrodex.app.Activity;

import app.adapters.PagerAdapterBase;
import app.ui.binding.ConstraintIncludeBinding;
import shop.BoughtItemsActivity;
import shop.InvoicesActivity;
import shop.OrdersActivity;

/**
 * The user's purchases (side menu "shopping", and after a payment): tabs with the orders, the
 * invoices and the bought items, each a shop fragment that loads its own list.
 */
public class BuyingActivity extends Activity {
    /**
     * The array's length sets the tab count and its order sets the labels; each entry must line up
     * with the matching branch in createFragment.
     */
    private static final int[] TAB_TITLES = {R.string.buying_tab_orders, R.string.buying_tab_invoices,
            R.string.buying_tab_bought_items};

    public static void launch(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, BuyingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstraintIncludeBinding binding = ConstraintIncludeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The adapter is set before the mediator attaches, because TabLayoutMediator.attach needs
        // the pager to already have an adapter.
        binding.header.viewPager.setAdapter(new TabPagerAdapter(this));
        new TabLayoutMediator(binding.header.tabLayout, binding.header.viewPager,
                (tab, position) -> tab.setText(TAB_TITLES[position])).attach();
    }

    private static class TabPagerAdapter extends PagerAdapterBase {
        TabPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            return TAB_TITLES.length;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 gives orders and 1 gives invoices; any other position gives bought items.
            // Each class is returned here as a Fragment.
            if (position == 0) return new OrdersActivity();
            return position == 1 ? new InvoicesActivity() : new BoughtItemsActivity();
        }
    }
}
