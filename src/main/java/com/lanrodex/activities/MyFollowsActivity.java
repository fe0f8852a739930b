/*
 * Shows the entities returned by the GetFollowed endpoint in a tabbed pager, one tab per
 * FollowingType. onCreate calls showContent, which sends the request once and shows a progress
 * layout. When the reply arrives, the handler stores the Following object, sets dataLoaded and
 * calls showContent again, which now inflates the pager layout and builds the adapter. Each page
 * fragment is created from that shared Following object.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.following.FollowingListFragment;
import app.following.FollowingType;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Following;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

public class MyFollowsActivity extends com.lanrodex.app.Activity {

    /**
     * Page positions map to FollowingType constants in declaration order, so position 0 is the
     * first constant and the tab count equals the number of constants.
     */
    class FollowsPagerAdapter extends FragmentStatePagerAdapter implements PagerAdapterInterface {
        /**
         * Holds the fragment currently attached at each position; destroyItem sets an entry to
         * null rather than removing it.
         */
        private SparseArray fragments = new SparseArray<>();

        public FollowsPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            FollowingType type = FollowingType.values()[position];
            return getString(type.getTitleRes());
        }

        @Override
        public FollowingListFragment getItem(int position) {
            FollowingType type = FollowingType.values()[position];
            // setupPager runs only after dataLoaded is set, so following is already filled when
            // pages are created.
            return type.createFragment(following);
        }

        @Override
        public FollowingListFragment instantiateItem(ViewGroup container, int position) {
            // The base class may hand back a fragment the fragment manager already holds instead
            // of calling getItem, so the result is recorded either way.
            FollowingListFragment fragment = (FollowingListFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.put(position, null);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return FollowingType.values().length;
        }

        @Override
        public View getIndicatorView(ViewGroup container, int position) {
            // Tab view for the indicator, labelled with the same text as getPageTitle.
            View view = getLayoutInflater().inflate(R.layout.followed_entity_tab, container, false);
            ((TextView) view.findViewById(R.id.tab_title)).setText(getPageTitle(position));
            return view;
        }
    }

    private class FollowsResponseHandler extends SimpleActivity.ResponseHandler {
        public FollowsResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject obj) {
            // following is stored before dataLoaded flips, because the showContent call that
            // follows builds the pager from it.
            following = obj.getFollowing();
            dataLoaded = true;
            showContent();
        }
    }

    private static final String FOLLOWED_URL = AppUrls.apiBaseUrl + "/Account/GetFollowed";

    private Following following;
    private TabPagerIndicator tabIndicator;
    private ViewPager viewPager;
    private FollowsPagerAdapter pagerAdapter;
    private boolean requested;
    private boolean dataLoaded;

    private void setupPager() {
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new FollowsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabIndicator = findViewById(R.id.tabIndicator);
        tabIndicator.setViewPager(viewPager);
        // Keeps every page alive: with three types the limit is 2, so no page is ever farther than
        // the limit from the current one.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
    }

    private void requestFollows() {
        Request request = new Request(FOLLOWED_URL);
        makeRequest(request);
    }

    private void showContent() {
        // requested makes the fetch happen once per activity instance, even though showContent
        // runs again when the reply arrives.
        if (!requested) {
            requestFollows();
            requested = true;
        }
        if (!dataLoaded) {
            setContentView(R.layout.progress);
        } else {
            setContentView(R.layout.my_follows_activity);
            setupPager();
        }
    }

    public static void launch(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, MyFollowsActivity.class));
    }

    @Override
    public void onResponseDone(Response response) {
        // Every response goes to the follows handler, since this screen sends no other request.
        new FollowsResponseHandler(response).process();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        showContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the loaded data is saved; the two flags are not, so a recreated activity requests
        // again and shows the progress layout until the new reply arrives.
        outState.putParcelable("following", following);
    }

    protected void restoreState(Bundle savedInstanceState) {
        following = savedInstanceState.getParcelable("following");
    }

}
