/*
 * Shows the bazaar as a tabbed pager whose tabs come from BazaarTab, with the my and history tabs
 * hidden from guests. setupPager sets the layout, fills sections through loadSections, and then
 * builds the adapter and indicator in initViews, so sections must be filled before the adapter
 * counts its pages. The add button sends guests to log in and shows logged-in users a dialog whose
 * two choices open the insertion editor for an offer or a demand. A successful edit rebuilds the
 * pager and moves to the my tab, and onResume rebuilds the tabs when the user has logged in since
 * they were built.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bazaar.BazaarTab;
import app.bazaar.HostFragment;
import app.bazaar.SelectActionDialog;
import app.files.AppUtils;
import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.ui.dialog.DialogFragment;
import dashboard2.DashboardSection;

import java.util.ArrayList;

public class BazaarActivity extends Activity implements SelectActionDialog.ActionListener, HostFragment.Host {

    ViewPager pager;
    TabPagerAdapter pagerAdapter;
    private TabPagerIndicator tabIndicator;

    /**
     * Tabs currently shown, in BazaarTab declaration order. The adapter's positions index this
     * list, so a pager position can differ from the enum ordinal once tabs are filtered out.
     */
    private ArrayList sections = new ArrayList();

    private void initViews() {
        View btnAddNegotiable = findViewById(R.id.btn_add_negotiable);
        btnAddNegotiable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BazaarActivity.this.getApp().isLoggedIn()) {
                    LoginDialogActivity.launch(BazaarActivity.this);
                } else {
                    showSelectActionDialog();
                }
            }
        });

        TextView txtInfoLink = (TextView) findViewById(R.id.txt_info_link);
        ClickableSpan marketSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BazaarActivity.this.startActivity(new Intent(BazaarActivity.this, PrinovioActivity.class));
            }
        };
        // Passes intro_text with a {market} placeholder, the market string to put in its place,
        // and marketSpan, which opens PrinovioActivity when clicked.
        AppUtils.setLinkTexts(
                this,
                txtInfoLink,
                this.getText(R.string.intro_text),
                new String[] { "{market}" },
                new CharSequence[] { this.getString(R.string.market) },
                new ClickableSpan[] { marketSpan }
        );
        btnAddNegotiable.setVisibility(View.GONE);
        tabIndicator = (TabPagerIndicator)findViewById(R.id.tab_indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The limit is one less than the number of BazaarTab values, so every page stays alive
        // even when all tabs are shown, and switching tabs doesn't rebuild fragments.
        pager.setOffscreenPageLimit(BazaarTab.values().length - 1);
        pager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(pager);
    }

    private void initState(Bundle savedInstanceState) {
    }

    private void loadSections() {
        // Cleared first because setupPager runs again after login and after an edit; without the
        // clear, tabs would be added twice.
        this.sections.clear();
        for (BazaarTab section : BazaarTab.values()) {
            // personal tabs are only shown to logged-in users
            if (getApp().isLoggedIn() || (section != BazaarTab.my && section != BazaarTab.history)) {
                this.sections.add(section);
            }
        }
    }

    /**
     * setContentView comes first so that initViews finds its views in the fresh layout. Each call
     * makes a new adapter over the reloaded sections.
     */
    private void setupPager() {
        setContentView(R.layout.fragment_pager_with_indicator);
        loadSections();
        initViews();
    }

    @Override
    public void onResponseDone(Response response) {

    }

    /**
     * Pages are built from sections by position, and getCount and the indicator read the same
     * list, so tabs and pages stay aligned.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter implements PagerAdapterInterface {

        /**
         * Live page fragments by position. instantiateItem sets an entry, and destroyItem sets it
         * to null rather than removing it.
         */
        private SparseArray fragments = new SparseArray();

        public TabPagerAdapter(FragmentManager fm) {
            // 1 is FragmentStatePagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
            // visible page is resumed.
            super(fm, 1);
        }

        // creates the page fragment for the given position
        @Override
        public HostFragment getItem(int i) {
            return ((BazaarTab) BazaarActivity.this.sections.get(i)).createFragment();
        }

        @Override
        public HostFragment instantiateItem(ViewGroup container, int position) {
            HostFragment fragment = (HostFragment)super.instantiateItem(container, position);
            this.fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            this.fragments.put(position, null);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return BazaarActivity.this.sections.size();
        }

        @Override
        public View getIndicatorView(ViewGroup container, int position) {
            View view = BazaarActivity.this.getLayoutInflater().inflate(R.layout.item_bazaar_top_tab, container, false);
            ((TextView) view.findViewById(R.id.txt_tab_title)).setText(((BazaarTab) BazaarActivity.this.sections.get(position)).getTitleResId());
            return view;
        }
    }

    private void showSelectActionDialog() {
        // Reuses a dialog already registered under this tag, for example one restored after
        // rotation, instead of creating a second one.
        DialogFragment dialogFragment = (SelectActionDialog)getSupportFragmentManager().findFragmentByTag("BazaarSelectActionDialog");
        if (dialogFragment == null) {
            dialogFragment = new SelectActionDialog();
        }
        dialogFragment.show(getSupportFragmentManager());
    }

    @Override
    protected DashboardSection getMainMenuItem() {
        return  DashboardSection.bazaar;
    }

    @Override
    public void onPrimaryActionSelected() {
        // Both actions use request code 5445, which onActivityResult checks before refreshing the
        // tabs.
        EditBazaarInsertionActivity.start(this, BazaarInsertion.Type.offer, 5445);
    }

    @Override
    public void onSecondaryActionSelected() {
        EditBazaarInsertionActivity.start(this, BazaarInsertion.Type.demand, 5445);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. After a saved insertion, the pager is rebuilt and moved to the
        // my tab; if my isn't shown, indexOf gives -1 and the previous position is kept. The
        // current position is read before setupPager because setupPager replaces the pager.
        if (requestCode == 5445 && resultCode == -1) {
            int currenIndex = this.pager.getCurrentItem();
            int index = this.sections.indexOf(BazaarTab.my);
            if (index < 0) {
                index = currenIndex;
            }
            setupPager();
            this.pager.setCurrentItem(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState(savedInstanceState);
        setupPager();
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("KEY_SECTION")) {
            BazaarTab section = BazaarTab.valueOf(getIntent().getExtras().getString("KEY_SECTION"));
            // The pager position is the tab's place among the shown tabs. valueOf throws if the
            // extra names no BazaarTab.
            this.pager.setCurrentItem(this.sections.indexOf(section));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // rebuild the tabs once the user has logged in
        if (getApp().isLoggedIn() && this.sections.size() < BazaarTab.values().length) {
            // A logged-in user gets every tab from loadSections, so a shorter list means it was
            // built while the user was logged out.
            setupPager();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
