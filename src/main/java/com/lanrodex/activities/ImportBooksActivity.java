/*
 * Shows the book import pages as tabs in a ViewPager linked to a TabPagerIndicator, one page per
 * ImportTab constant in ordinal order. The adapter creates each page from its enum constant and
 * stores the live fragments in a SparseArray keyed by position. showTab uses that array to reach
 * the nonPairedBooks page and reload its books.
 */
package com.lanrodex.activities;

import app.api.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import importbooks.ImportTab;
import importbooks.ImportTabFragment;
import importbooks.ImportPageFragment;

public class ImportBooksActivity extends Activity {
    private TabPagerIndicator tabIndicator;
    private ViewPager viewPager;
    private ImportPagerAdapter pagerAdapter;

    private void setupPager() {
        tabIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new ImportPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of one less than the page count keeps every page instantiated. Example: with 3
        // tabs the limit is 2, so all pages stay alive and fragments has an entry for each.
        viewPager.setOffscreenPageLimit(ImportTab.values().length - 1);
        tabIndicator.setViewPager(viewPager);
    }

    public static void start(BaseFragment appFragment, int requestCode) {
        Intent intent = new Intent(appFragment.getContext(), ImportBooksActivity.class);
        appFragment.startActivityForResult(intent, requestCode);
    }

    public void showTab(ImportTab tab) {
        // The ordinal is the page position, because getItem indexes ImportTab.values() by
        // position.
        viewPager.setCurrentItem(tab.ordinal());
        if (tab == ImportTab.nonPairedBooks) {
            // Reads the fragment stored by instantiateItem. destroyItem stores null at a destroyed
            // position.
            ImportTabFragment f = (ImportTabFragment) pagerAdapter.fragments.get(tab.ordinal());
            f.reloadBooks();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_books);
        setupPager();

    }

    private class ImportPagerAdapter extends FragmentStatePagerAdapter implements PagerAdapterInterface {
        /**
         * Maps page position to the live page fragment. It is filled in instantiateItem and
         * cleared in destroyItem.
         */
        private SparseArray fragments = new SparseArray();

        public ImportPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public int getCount() {
            return ImportTab.values().length;
        }

        @Override
        public Fragment getItem(int pos) {
            return ImportTab.values()[pos].createFragment();
        }

        @Override
        public View getIndicatorView(ViewGroup parent, int position) {
            LayoutInflater inflater = getLayoutInflater();
            View tabView = inflater.inflate(R.layout.tab_pager_indicator, parent, false);
            TextView tabTextView = tabView.findViewById(R.id.tab_text_view);
            tabTextView.setText(ImportTab.values()[position].getTitleResId());
            return tabView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the entry so showTab does not reach a destroyed fragment.
            fragments.put(position, null);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast requires that every ImportTab.createFragment returns an ImportPageFragment.
            ImportPageFragment f = (ImportPageFragment) super.instantiateItem(container, position);
            fragments.put(position, f);
            return f;
        }
    }
}
