/*
 * Shows the account settings as swipeable tabbed pages, one per SettingsPage constant in
 * declaration order. onCreate inflates the layout, fills the shared sections list, and wires a
 * ViewPager and TabPagerIndicator to an adapter that reads that list by position. A launcher can
 * preselect a page by storing its enum name under the "showSection" extra, and the activity closes
 * itself whenever it resumes while the user is signed out.
 */
package com.lanrodex.activities;

import app.account.BaseSettingsFragment;
import app.account.SettingsPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;

import java.util.ArrayList;

public class MyProfileActivity extends Activity {
    /**
     * Holds SettingsPage values in enum order; the adapter's fragments, tab labels and the
     * preselection index all look pages up by position here, so it must be filled before the
     * adapter is attached.
     */
    private ArrayList sections = new ArrayList();
    private ViewPager viewPager;
    private class SectionPagerAdapter extends FragmentStatePagerAdapter implements PagerAdapterInterface {
        public SectionPagerAdapter(FragmentManager fm) {
            // Behavior flag 1 is FragmentStatePagerAdapter's resume-only-current-fragment mode, so
            // only the visible page's fragment reaches the resumed state.
            super(fm, 1);
        }

        @Override
        public BaseSettingsFragment getItem(int position) {
            // Builds a new fragment on each call; the state adapter may call this again for a
            // position after it destroyed that page's earlier fragment.
            return ((SettingsPage) MyProfileActivity.this.sections.get(position)).createFragment();
        }

        @Override
        public int getCount() {
            return MyProfileActivity.this.sections.size();
        }

        @Override
        public View getIndicatorView(ViewGroup container, int position) {
            // Inflated without attaching because the indicator places the returned view in the
            // container itself.
            View root = MyProfileActivity.this.getLayoutInflater().inflate(2131559279, container, false);
            TextView label = (com.lanrodex.booxylibrary.ui.widget.TextView) root.findViewById(R.id.txtTitle);
            Object section = MyProfileActivity.this.sections.get(position);
            // The tab label is the page's title string resource, resolved at the time the
            // indicator asks for it.
            label.setText(new StringBuilder(MyProfileActivity.this.getResources().getText(((SettingsPage) section).getTitleResId())));
            return root;
        }
    }

    private SectionPagerAdapter pagerAdapter;
    private TabPagerIndicator tabIndicator;

    private void setupViewPager() {
        this.pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabIndicator.setViewPager(this.viewPager);
        // Keeps every page loaded at once: with four sections the limit is three, so no page is
        // torn down while swiping.
        this.viewPager.setOffscreenPageLimit(this.sections.size() - 1);
    }

    private void loadSections() {
        for (SettingsPage page : SettingsPage.values()) {
            this.sections.add(page);
        }
    }

    private void findViews() {
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.tabIndicator = (TabPagerIndicator) findViewById(R.id.tabIndicator);
    }

    private void selectSectionFromIntent(Bundle savedInstanceState) {
        // Runs only on a fresh start so a position restored after recreation is not overridden;
        // the extra must be an exact SettingsPage name, as written by putSection or start, or
        // valueOf throws.
        if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("showSection")) {
            int page = this.sections.indexOf(SettingsPage.valueOf(getIntent().getExtras().getString("showSection")));
            // Wait until the pager is laid out before jumping to the requested section
            this.viewPager.post(new Runnable() {
                @Override
                public void run() {
                    MyProfileActivity.this.viewPager.setCurrentItem(page, false);
                }
            });
        }
    }

    /**
     * Lets callers that build their own Intent request a starting page, using the same key and
     * enum name that selectSectionFromIntent reads.
     */
    public static void putSection(Intent intent, SettingsPage page) {
        intent.putExtra("showSection", page.name());
    }

    private void initContent() {
        // Order matters: views must be found before the pager is set up, and sections loaded
        // before the adapter counts them.
        setContentView(2131559249);
        findViews();
        loadSections();
        setupViewPager();
    }

    public static void start(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, MyProfileActivity.class));
    }

    public static void start(android.app.Activity activity, SettingsPage page) {
        Intent intent = new Intent(activity, MyProfileActivity.class);
        intent.putExtra("showSection", page.name());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(2131951689);
        initContent();
        // Must follow initContent because it reads sections and posts to the already configured
        // viewPager.
        selectSectionFromIntent(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so signing out elsewhere closes this screen when the user
        // returns to it.
        if (!getApp().isSignedIn()) {
            finish();
        }
    }

    @Override
    public void onResponseDone(Response response) {
    }
}
