/*
 * Builds one tab for each Action whose getTab() returns the action itself, in enum order. A
 * ViewPager is filled through an inner adapter that creates each Action's fragment class and puts
 * the user in its arguments. An Action passed by name is mapped through getTab to the tab that
 * holds it, and only that tab receives sectionData. reload replaces the adapter and the mediator
 * while keeping the visible position, so every tab's fragment is created again.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayoutMediator;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.entities.User;

import java.util.ArrayList;

import app.adapters.PagerAdapterBase;
import app.ui.binding.ConstraintIncludeBinding;
import model.Action;

/**
 * A user's profile: one tab per model.Action, each a fragment that gets the user in its
 * arguments ("user"). The tab that opens may get extra data ("sectionData" in its arguments).
 */
public class UserActivity extends Activity {
    private User user;
    private Action openTab;
    private Bundle sectionData;
    private ConstraintIncludeBinding binding;
    private TabLayoutMediator mediator;
    /**
     * Filled once in onCreate before the first reload; the adapter and the mediator index into it
     * by position.
     */
    private final ArrayList<Action> tabs = new ArrayList<>();

    public static void startUserProfile(android.app.Activity activity, User user) {
        // Without an explicit tab, the profile opens on the activity tab with no extra data.
        startUserProfileTabData(activity, user, Action.activity, null);
    }

    public static void startUserProfileTab(android.app.Activity activity, User user, Action tab) {
        startUserProfileTabData(activity, user, tab, null);
    }

    public static void startUserProfileTabData(android.app.Activity activity, User user, Action tab, Bundle data) {
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("user", user);
        // The tab is stored by its enum name and turned back into an Action with valueOf in
        // onCreate.
        intent.putExtra("tab", tab.name());
        intent.putExtra("sectionData", data);
        activity.startActivity(intent);
    }

    public static void startUserProfileFromDialog(android.app.Activity activity, User user) {
        startUserProfile(activity, user);
    }

    public static void launch(android.app.Activity activity, User user) {
        startUserProfile(activity, user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getIntent().getParcelableExtra("user");
        String tab = getIntent().getStringExtra("tab");
        // An action that is not a tab itself opens the tab its getTab names; with no extra, the
        // activity tab opens.
        openTab = tab == null ? Action.activity : Action.valueOf(tab).getTab();
        sectionData = getIntent().getBundleExtra("sectionData");
        for (Action action : Action.values()) {
            // Actions that map to another tab get no tab of their own; they are reached through
            // the tab they map to.
            if (action.getTab() == action) tabs.add(action);
        }

        binding = ConstraintIncludeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (user != null && user.getNick() != null) setTitle(user.getNick());
        reload();
        // The pager is moved only on a fresh start; after the activity is recreated, the saved
        // state decides the page.
        if (savedInstanceState == null) binding.header.viewPager.setCurrentItem(tabs.indexOf(openTab), false);
    }

    /**
     * Builds the tabs anew, so each one loads the user's data again.
     */
    public void reload() {
        // The current page is kept so that the same tab shows again after the adapter is replaced.
        int current = binding.header.viewPager.getCurrentItem();
        // The old mediator is detached before a new one is attached to the same TabLayout and
        // pager, so only one of them updates the tabs.
        if (mediator != null) mediator.detach();
        binding.header.viewPager.setAdapter(new TabPagerAdapter(this));
        mediator = new TabLayoutMediator(binding.header.tabLayout, binding.header.viewPager,
                (tab, position) -> tab.setText(tabs.get(position).getTitleResId()));
        mediator.attach();
        binding.header.viewPager.setCurrentItem(current, false);
    }

    private class TabPagerAdapter extends PagerAdapterBase {
        TabPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Action tab = tabs.get(position);
            // The fragment is created by class name through the fragment factory, so each tab's
            // fragment class needs a constructor the factory can call.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), tab.getFragmentClass().getName());
            Bundle args = new Bundle();
            args.putParcelable("user", user);
            // The extra data goes only to the tab that was asked for, and every reload passes it
            // to that tab again.
            if (tab == openTab && sectionData != null) args.putBundle("sectionData", sectionData);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
