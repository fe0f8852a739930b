/*
 * Shows one reading club in a tabbed pager. It fetches the club from the club endpoint and
 * switches between loading, error, offline and content layouts. updateContent drives the screen:
 * it sends the request when none is pending and shows the loading layout until the club arrives.
 * onResponseDone passes the tagged response to ClubResponseHandler, which stores the club and
 * calls updateContent again to build the pager. The club and both flags are kept in the
 * saved-state bundle, so a recreated activity requests again only when the restored flags are
 * false. An optional "showSection" extra picks the tab to open once the pager exists.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import app.club.ClubFragment;
import app.club.ClubSection;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.ReadingClub;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

public class ReadingClubActivity extends Activity implements
        ClubFragment.ClubHost {
    private static final String readingClubPath = AppUrls.apiBaseUrl + "/Club/Club";

    ViewPager viewPager;
    SectionPagerAdapter pagerAdapter;
    TabPagerIndicator tabIndicator;
    ReadingClub readingClub;
    /**
     * Set once the club request has been sent. The error and offline views clear it, so the next
     * updateContent sends a new request.
     */
    boolean readingClubRequested;
    /**
     * Becomes true only in ClubResponseHandler.onResponse. It chooses between the loading layout
     * and the pager layout.
     */
    boolean readingClubReceived;
    /**
     * Tab requested through the intent. It is applied once after the pager is built and then
     * cleared; it is not saved, so a recreated activity does not jump again.
     */
    ClubSection pendingSection;

    @Override
    public ReadingClub getClub() {
        return readingClub;
    }

    @Override
    public void selectTab(ClubSection section) {
        // Page positions follow ClubSection.values(), because the adapter builds page N from
        // values()[N], so a section's ordinal is its page index.
        viewPager.setCurrentItem(section.ordinal(), true);
    }

    @Override
    public boolean allowsBackNavigation() {
        // pagerAdapter stays null until the club has been received. While loading or showing an
        // error, the default back behaviour applies.
        if (pagerAdapter != null) {
            ClubFragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            if (fragment != null && fragment.hasExtraTab())
                return true;
        }
        return super.allowsBackNavigation();
    }

    @Override
    public void onResponseDone(Response response) {
        // Only responses whose timeout equals the reload tag are handled here; any other response
        // gets just the superclass handling.
        super.onResponseDone(response);

        // 230 marks the reading club request sent by reloadClub()
        if (response.getRequestTimeout() == 230)
            new ClubResponseHandler(response).handle();
    }

    /**
     * Retry failures swap in the error layout, and offline or partial results swap in the offline
     * layout. Both clear the request flags so the retry button can request again.
     */
    private class ClubResponseHandler extends SimpleActivity.ResponseHandler {
        public ClubResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            showErrorView();
        }

        @Override
        protected void onOffline() {
            super.onOffline();
            showOfflineView();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showOfflineView();
        }

        @Override
        protected void onResponse(ResponseObject data) {
            readingClub = data.getReadingClub();
            // Set before updateContent so that it takes the branch that builds the pager instead
            // of showing the loading layout.
            readingClubReceived = true;
            updateContent();
        }
    }

    @Override
    public void setClub(ReadingClub club) {
        readingClub = club;
        // Refreshes only the pages that are currently instantiated; the adapter stores null for
        // destroyed pages, and those are skipped.
        for (ClubSection section : ClubSection.values()) {
            ClubFragment fragment = pagerAdapter.getFragmentAt(section.ordinal());
            if (fragment != null)
                fragment.refresh();
        }
    }

    @Override
    public void reloadClub() {
        Request request = new Request(readingClubPath);
        // The timeout value 230 also acts as the tag that onResponseDone matches to recognise this
        // request.
        request.setTimeout(230);
        makeRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is restored first so that the restored flags decide whether updateContent sends a
        // request.
        restoreState(savedInstanceState);
        updateContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("readingClub", readingClub);
        outState.putBoolean("readingClubRequested", readingClubRequested);
        outState.putBoolean("readingClubReceived", readingClubReceived);
    }

    private void retryLoad() {
        updateContent();
    }

    private void setupPager() {
        viewPager = (ViewPager)findViewById(R.id.pager);
        pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With N sections, N-1 offscreen pages keep every page alive, so getFragmentAt can find
        // each section's fragment for setClub.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);

        tabIndicator = (TabPagerIndicator)findViewById(R.id.pagerIndicator);
        tabIndicator.setViewPager(viewPager);
    }

    private void restoreState(Bundle state) {
        // A saved state takes priority, and the intent's section is then ignored.
        if (state != null) {
            readingClub = state.getParcelable("readingClub");
            readingClubRequested = state.getBoolean("readingClubRequested");
            readingClubReceived = state.getBoolean("readingClubReceived");
            return;
        }

        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null)
            return;

        Bundle args = intent.getExtras();
        if (!args.containsKey("showSection"))
            return;
        int tabIndex = args.getInt("showSection");
        // Out-of-range indexes such as -1 or the section count are dropped, and the pager then
        // opens on its first page.
        if (tabIndex < 0 || tabIndex >= ClubSection.values().length)
            return;
        pendingSection = ClubSection.values()[tabIndex];
    }

    private void retryFromError() {
        updateContent();
    }

    private void showErrorView() {
        readingClubRequested = false;
        readingClubReceived = false;
        setContentView(R.layout.activity_club_error);
        View retryBtn = findViewById(R.id.retry_button);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    private void showOfflineView() {
        readingClubRequested = false;
        readingClubReceived = false;
        setContentView(R.layout.activity_club_offline);
        View tryAgainBtn = findViewById(R.id.retry_button);
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryFromError();
            }
        });
    }

    private void updateContent() {
        // The request is sent at most once until showErrorView or showOfflineView clears the flag.
        if (!readingClubRequested) {
            reloadClub();
            readingClubRequested = true;
        }

        if (!readingClubReceived) {
            setContentView(R.layout.activity_club_loading);
        } else {
            setContentView(R.layout.activity_club);
            setupPager();

            if (pendingSection != null) {
                // Posted to the pager's queue so the jump runs after the current setup finishes.
                // false switches pages without animation.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(pendingSection.ordinal(), false);
                        pendingSection = null;
                    }
                });
            }
        }
    }

    private class SectionPagerAdapter extends FragmentStatePagerAdapter implements
            PagerAdapterInterface {
        /**
         * Live fragments keyed by page position. destroyItem sets an entry to null, so lookups
         * return null for pages that are not alive.
         */
        private SparseArray fragments = new SparseArray();

        public SectionPagerAdapter(FragmentManager fm) {
            // Behaviour flag 1 lets only the current page's fragment reach the resumed state.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            return ClubSection.values()[position].createFragment();
        }

        public ClubFragment getFragmentAt(int index) {
            return (ClubFragment)fragments.get(index);
        }

        @Override
        public ClubFragment instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored by the FragmentManager rather than a
            // new one; either way it is recorded for getFragmentAt.
            ClubFragment fragment = (ClubFragment)super.instantiateItem(container, position);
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
            return ClubSection.values().length;
        }

        @Override
        public View getIndicatorView(ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(
                    R.layout.tab_pager_indicator_tab_view, viewGroup, false);
            TextView title = (TextView)view.findViewById(R.id.title);
            // Tab titles may depend on the loaded club, which getTitle receives through getClub.
            title.setText(ClubSection.values()[i].getTitle(getClub()));
            return view;
        }
    }

    public static void start(android.app.Activity activity) {
        Intent intent = new Intent(activity, ReadingClubActivity.class);
        activity.startActivity(intent);
    }

    public static void startWithSection(android.app.Activity activity, ClubSection section) {
        Intent intent = new Intent(activity, ReadingClubActivity.class);
        // The ordinal travels as an int, and restoreState checks it against the section count.
        intent.putExtra("showSection", section.ordinal());
        activity.startActivity(intent);
    }
}
