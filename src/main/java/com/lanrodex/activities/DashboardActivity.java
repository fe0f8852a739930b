/*
 * Shows the dashboard as a tabbed pager whose tabs come from the sections a DashboardFilter
 * allows. A logged-in user's filter is fetched from the GetFilter endpoint, while a guest gets a
 * locally built default filter and no request is sent. updateContent is the central step: it sends
 * the request once and shows a loading layout until the filter arrives. Once the filter is there,
 * it binds the views, derives the sections and attaches the pager, and it also checks whether to
 * ask for a store review. The response handler stores the filter and calls updateContent again;
 * settings changes and re-login reset the flags and run it afresh, and the flags, filter and
 * section names survive recreation through the saved-state bundle.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import logging.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.DashboardFilter;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import dashboard.DashboardFragment;
import dashboard.DashboardType;

import dashboard2.DashboardSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class DashboardActivity extends com.lanrodex.app.Activity
{
    /**
     * Creates one DashboardFragment per section, passing the current filter. Behavior 1 is
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed.
     */
    private class DashboardPagerAdapter extends FragmentStatePagerAdapter
        implements PagerAdapterInterface
    {

        /**
         * Maps positions to their live fragments: instantiateItem fills a slot and destroyItem
         * clears it.
         */
        private SparseArray fragments;

        public DashboardFragment getItem(int i)
        {
            return ((DashboardType)getSections(DashboardActivity.this).get(i)).createFragment(getFilter(DashboardActivity.this));
        }

        public void destroyItem(ViewGroup viewgroup, int i, Object obj)
        {
            fragments.put(i, null);
            super.destroyItem(viewgroup, i, obj);
        }

        public int getCount()
        {
            return getSections(DashboardActivity.this).size();
        }

        /**
         * Builds each tab label for the TabPagerIndicator from that section's subtitle resource.
         */
        public View getIndicatorView(ViewGroup viewgroup, int i)
        {
            View view = DashboardActivity.this.getLayoutInflater().inflate(2131559279, viewgroup, false);
            ((TextView)view.findViewById(2131364402)).setText(((DashboardType)getSections(DashboardActivity.this).get(i)).getSubtitleResId());
            return view;
        }

        public DashboardFragment instantiateItem(ViewGroup viewgroup, int i)
        {
            DashboardFragment dashboardfragment = (DashboardFragment)super.instantiateItem(viewgroup, i);
            fragments.put(i, dashboardfragment);
            return dashboardfragment;
        }

        public DashboardPagerAdapter(FragmentManager fragmentmanager)
        {
            super(fragmentmanager, 1);
            fragments = new SparseArray();
        }
    }


    /**
     * Built in the static initializer from AppUrls.apiBaseUrl plus the filter path.
     */
    private static final String DASHBOARD_FILTER_URL;
    private DashboardFilter filter;
    private boolean filterReceived;
    private boolean filterRequested;
    /**
     * Ordered DashboardType values whose order and size set the pager's pages and tabs; they are
     * restored from saved names or derived from the filter in loadSections.
     */
    private ArrayList sections;
    View settingsButton;
    private TabPagerIndicator tabIndicator;
    DashboardPagerAdapter pagerAdapter;
    ViewPager viewPager;

    public DashboardActivity()
    {
        sections = new ArrayList();
    }

    /**
     * These static accessors let the inner pager adapter and response handler read and set the
     * activity's private state.
     */
    static DashboardFilter getFilter(DashboardActivity dashboardactivity)
    {
        return dashboardactivity.filter;
    }

    static ArrayList getSections(DashboardActivity dashboardactivity)
    {
        return dashboardactivity.sections;
    }

    static void refresh(DashboardActivity dashboardactivity)
    {
        dashboardactivity.updateContent();
    }

    static void setFilter(DashboardActivity dashboardactivity, DashboardFilter dashboardfilter)
    {
        dashboardactivity.filter = dashboardfilter;
    }

    static void setFilterReceived(DashboardActivity dashboardactivity, boolean flag)
    {
        dashboardactivity.filterReceived = flag;
    }

    static void setFilterRequested(DashboardActivity dashboardactivity, boolean flag)
    {
        dashboardactivity.filterRequested = flag;
    }

    /**
     * Sets every category to all except user activities, which is notShown; it is used for guests,
     * who get no filter from the server.
     */
    private void createDefaultFilter()
    {
        DashboardFilter dashboardfilter = new DashboardFilter();
        com.lanrodex.booxylibrary.entities.DashboardFilter.DashboardShowingType dashboardshowingtype = com.lanrodex.booxylibrary.entities.DashboardFilter.DashboardShowingType.all;
        dashboardfilter.setArticles(dashboardshowingtype);
        dashboardfilter.setNewest_books(dashboardshowingtype);
        dashboardfilter.setForum(dashboardshowingtype);
        dashboardfilter.setBooks_comments(dashboardshowingtype);
        dashboardfilter.setBooks_discussions(dashboardshowingtype);
        dashboardfilter.setAuthors_comments(dashboardshowingtype);
        dashboardfilter.setAuthors_discussions(dashboardshowingtype);
        dashboardfilter.setPublishers(dashboardshowingtype);
        dashboardfilter.setExternalBlogs(dashboardshowingtype);
        dashboardfilter.setUsers_activities(com.lanrodex.booxylibrary.entities.DashboardFilter.DashboardShowingType.notShown);
        filter = dashboardfilter;
    }

    private void initViews()
    {
        settingsButton = findViewById(2131364183);
        settingsButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                DashboardSettingsDialogActivity.launch(DashboardActivity.this, getFilter(DashboardActivity.this), 456);
            }
        });
        // 0 and 8 are View.VISIBLE and View.GONE, so guests, whose filter is the fixed default,
        // see no settings button.
        settingsButton.setVisibility(getApp().isLoggedIn() ? 0 : 8);
        tabIndicator = (TabPagerIndicator)findViewById(2131362966);
        viewPager = (ViewPager)findViewById(2131363854);
    }

    private static void logReviewComplete(Task task)
    {
        Logger.info("Dash", (new StringBuilder()).append("Review flow complete success: ").append(task.isSuccessful()).toString());
    }

    /**
     * Runs when requestReviewFlow finishes. Only a successful task carries the ReviewInfo needed
     * to start the flow, and a failure is just logged.
     */
    private void launchReview(ReviewManager reviewmanager, Task task)
    {
        if (task.isSuccessful())
        {
            reviewmanager.launchReviewFlow(this, (ReviewInfo)task.getResult()).addOnCompleteListener(task1 -> logReviewComplete(task1));
        } else
        {
            Logger.warn("Dash", "Review request failed");
        }
    }

    private void loadSections()
    {
        sections = DashboardType.getFilteredTypes(getContext(), filter);
    }

    // Asks for a store review once the account is older than 14 days.
    private void maybeRequestReview()
    {
        if (!getApp().isLoggedIn())
        {
            return;
        }
        // Worked example: reviewDelay is 14 × 86400 = 1,209,600 seconds, so a registration time of
        // 1,000 passes once now exceeds 1,210,600. A registration time of zero or less never
        // triggers a review.
        int registrationTime = getApp().getSession().getAppUser().getRegisterTime();
        int now = (int)(System.currentTimeMillis() / 1000L);
        int reviewDelay = (int)TimeUnit.DAYS.toSeconds(14L);
        if (registrationTime > 0 && registrationTime + reviewDelay < now)
        {
            Logger.debug("Dash", "Try review");
            ReviewManager reviewmanager = ReviewManagerFactory.create(this);
            // The request is asynchronous, and launchReview runs on completion with the same
            // manager.
            reviewmanager.requestReviewFlow().addOnCompleteListener(task -> launchReview(reviewmanager, task));
        }
    }

    /**
     * Timeout 100 is also the value onResponseDone checks, so a response goes to
     * DashboardResponseHandler only when its request carries it. Marking filterRequested here
     * stops updateContent from sending the request again.
     */
    private void requestFilter()
    {
        Request request = new Request(DASHBOARD_FILTER_URL);
        request.setTimeout(100);
        request.setMethod(1);
        makeRequest(request);
        filterRequested = true;
    }

    /**
     * Rebuilds the sections with valueOf from the enum names written by onSaveInstanceState, then
     * reads the flags and the filter under the same keys that method writes.
     */
    private void restoreState(Bundle bundle)
    {
        if (bundle == null)
        {
            return;
        }
        ArrayList<String> sectionNames = bundle.getStringArrayList("sections");
        for (int i = 0; i < sectionNames.size(); i++)
        {
            sections.add(DashboardType.valueOf(sectionNames.get(i)));
        }

        filterRequested = bundle.getBoolean("filterRequested");
        filterReceived = bundle.getBoolean("filterREceived");
        filter = (DashboardFilter)bundle.getParcelable("filter");
    }

    public static final void start(android.app.Activity activity)
    {
        activity.startActivity(new Intent(activity, DashboardActivity.class));
    }

    /**
     * A guest always gets the default filter rebuilt and marked as received, so the pager shows
     * without any request.
     */
    private void updateContent()
    {
        if (getApp().isLoggedIn())
        {
            if (!filterRequested)
            {
                requestFilter();
            }
        } else
        {
            createDefaultFilter();
            filterReceived = true;
        }
        // The loading layout stays until the filter arrives, and the response handler then calls
        // this method again through refresh.
        if (!filterReceived)
        {
            setContentView(2131559026);
        } else
        {
            setContentView(2131558853);
            initViews();
            // Sections are derived only when the list is empty, so a restored list is reused,
            // while a settings change clears it and forces a fresh derivation.
            if (sections.size() == 0)
            {
                loadSections();
            }
            setupPager();
        }
        // Runs on every pass, including the loading pass.
        maybeRequestReview();
    }

    @Override
    protected DashboardSection getMainMenuItem()
    {
        return DashboardSection.dashboard;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 456 is the settings dialog's code. On RESULT_OK the flags and sections are reset, the
        // old pager is detached, and updateContent fetches the filter again and builds a new
        // pager. 65000 is the auto-login code: success sends the request again, and anything else
        // launches the start screen.
        if (requestCode == 456)
        {
            if (resultCode == -1)
            {
                filterReceived = false;
                filterRequested = false;
                sections.clear();
                pagerAdapter.notifyDataSetChanged();
                tabIndicator.notifyDataSetChanged();
                viewPager.setAdapter(null);
                updateContent();
            }
        } else if (requestCode == 65000)
        {
            if (resultCode == -1)
            {
                filterReceived = false;
                filterRequested = false;
                updateContent();
            } else
            {
                StartActivity.launch(this, true);
            }
        } else
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        restoreState(bundle);
        updateContent();
    }

    @Override
    public void onResponseDone(Response response)
    {
        // Only requestFilter sets timeout 100, so any other response reaching this method is
        // ignored.
        if (response.getRequest().getTimeout() == 100)
        {
            (new DashboardResponseHandler(response)).process();
        }
    }

    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        ArrayList arraylist = new ArrayList();
        // Stores each section as its enum name, so restoreState can rebuild it with valueOf.
        for (Iterator iterator = sections.iterator(); iterator.hasNext(); arraylist.add(((DashboardType)iterator.next()).name())) { }
        bundle.putStringArrayList("sections", arraylist);
        bundle.putBoolean("filterRequested", filterRequested);
        bundle.putBoolean("filterREceived", filterReceived);
        bundle.putParcelable("filter", filter);
    }

    /**
     * Creates a fresh adapter on each content build, and binds the indicator only after the pager
     * has its adapter.
     */
    private void setupPager()
    {
        pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
    }

    static 
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(AppUrls.apiBaseUrl);
        stringbuilder.append("/Dashboard/GetFilter");
        DASHBOARD_FILTER_URL = stringbuilder.toString();
    }

/**
 * The error hooks show a layout whose retry button clears filterRequested and calls updateContent,
 * which sends the request again.
 */
private class DashboardResponseHandler extends com.lanrodex.app.SimpleActivity.ResponseHandler
{

    private void showErrorView()
    {
        setContentView(2131559368);
        findViewById(2131364078).setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                setFilterRequested(DashboardActivity.this, false);
                refresh(DashboardActivity.this);
            }
        });
    }

    @Override
    protected void onConnectionError()
    {
        super.onConnectionError();
        setContentView(2131559358);
        findViewById(2131364078).setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                setFilterRequested(DashboardActivity.this, false);
                refresh(DashboardActivity.this);
            }
        });
    }

    @Override
    protected void onLoginRequired()
    {
        AutoLoginDialogActivity.startForResult(DashboardActivity.this, 65000);
    }

    @Override
    protected void onRequestFailed()
    {
        super.onRequestFailed();
        showErrorView();
    }

    @Override
    protected void onResponseError()
    {
        super.onResponseError();
        showErrorView();
    }

    @Override
    protected void onResponse(ResponseObject responseobject)
    {
        // Storing the filter and marking it received before refresh makes updateContent take the
        // pager branch.
        setFilter(DashboardActivity.this, responseobject.getDashboardFilter());
        setFilterReceived(DashboardActivity.this, true);
        refresh(DashboardActivity.this);
    }

    public DashboardResponseHandler(Response response)
    {
        super(response);
    }
}

}
