/*
 * Shows one publisher's profile: a header, a tab pager of sections and a followers panel. The
 * publisher comes from saved state or the launching intent. loadContent then sends the request,
 * shows a waiting panel, a retry screen or the full layout, depending on the requested, received
 * and connectionError flags, which onSaveInstanceState keeps across recreation. The load reply
 * fills publisher and info; buildSections picks the tabs that have items, and SectionsAdapter
 * creates one fragment per tab. Follow and unfollow update the header at once and send a request,
 * and a partial failure of that request flips the change back.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.publisher.PublisherBaseFragment;
import app.publisher.PublisherFollowersFragment;
import app.publisher.PublisherNewsFragment;
import app.publisher.PublisherTab;
import app.ui.base.BaseDataFragment;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.info.PublisherInfo;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.ViewPager;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

import details.PublisherCallback;
import details.PublisherDetailPresenter;

public class PublisherActivity extends Activity implements PublisherCallback, HeaderScrollView.HeaderScrollViewContentCallback, TabPagerIndicator.OnTabReselectedListener {

    /**
     * buildUrl appends the publisher id, so id 7 gives this prefix followed by "7".
     */
    private static final String PUBLISHER_BY_ID_URL = AppUrls.apiBaseUrl + "/Publisher/GetById/";

    /**
     * Read only from intent extras on first creation and cleared by applyPendingNavigation once
     * used. They are not saved in the instance state, so a recreated activity does not apply them
     * again.
     */
    private PublisherTab pendingSection;
    private Article pendingArticle;

    private Publisher publisher;
    private PublisherInfo info;

    /**
     * Owns the header and summary views that setupHeaderViews inflates. It calls back into this
     * activity through PublisherCallback, and onDestroy releases its views.
     */
    private PublisherDetailPresenter headerController = new PublisherDetailPresenter(this);

    private HeaderScrollView headerScrollView;
    private ViewPager viewPager;
    private SectionsAdapter pagerAdapter;
    private TabPagerIndicator tabIndicator;

    /**
     * requested means the load request has gone out; received means a reply carrying info arrived;
     * connectionError makes loadContent show the retry screen instead.
     */
    private boolean requested;
    private boolean received;
    private boolean connectionError;

    private PublisherFollowersFragment followersFragment;
    private View followersView;
    /**
     * Saved across recreation, so loadContent reopens the followers panel after rebuilding the
     * layout.
     */
    private boolean followersVisible;
    /**
     * -1 means no page to restore. onContentReady records the current page before a reload, and
     * LoadResponseHandler.onFinished moves the rebuilt pager back to it.
     */
    private int savedPage = -1;

    /**
     * Makes the first tab selection collapse the header to its maximum scroll just once.
     */
    private boolean scrolledToMax;

    /**
     * Wraps the id and name in a minimal Publisher. onCreate uses the name as the title until the
     * full data arrives, and the id builds the load URL.
     */
    public static final void start(android.app.Activity activity, int id, String name) {
        Publisher publisher = new Publisher();
        publisher.setId(id);
        publisher.setName(name);
        start(activity, publisher);
    }

    public static final void start(android.app.Activity activity, Publisher publisher ){
        Intent intent = new Intent(activity, PublisherActivity.class);
        intent.putExtra("publisher", publisher );
        activity.startActivity(intent);
    }
    /**
     * Starts publisher activity showing required section
     *
     * @param from start from
     * @param publisher related publisher
     * @param section section to show
     * @param article article to show in case of news section
     */
    public static void startWithSection(android.app.Activity from, Publisher publisher, PublisherTab section, Article article) {
        Intent intent = new Intent(from, PublisherActivity.class );
        intent.putExtra("publisher", publisher);
        // Stored by enum name; readState turns it back with PublisherTab.valueOf, so the string
        // has to match a constant.
        intent.putExtra("showSection", section.name());
        intent.putExtra("showArticle", article);
        from.startActivity(intent);
    }

    /**
     * PublisherTab values in PublisherTab.values() order, keeping only those that have items.
     * Pager positions, tab indicators and applyPendingNavigation all index into this list.
     */
    private ArrayList sections = new ArrayList();


    private class SectionsAdapter extends FragmentStatePagerAdapter implements PagerAdapterInterface {

        /**
         * Maps a pager position to its live fragment, so the activity can reach the current page
         * for back handling, scroll checks and the pending article.
         */
        private SparseArray fragments = new SparseArray();

        public SectionsAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public PublisherBaseFragment getItem(int position) {
            return PublisherTab.createFragment((PublisherTab) sections.get(position), publisher, info);
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public View getIndicatorView(ViewGroup pager, int position) {
            PublisherTab section = (PublisherTab) sections.get(position);
            View indicator = getLayoutInflater().inflate(R.layout.indicator_tab, pager, false);
            ImageView icon = (ImageView) indicator.findViewById(R.id.iv_icon);
            icon.setImageResource(getIconRes(position));
            TextView title = (TextView) indicator.findViewById(R.id.tv_title);
            title.setText(getResources().getText(section.getTitleRes()));
            TextView count = (TextView) indicator.findViewById(R.id.tv_count);
            // A count of -1 leaves the label empty; a count of 12 shows "(12)".
            if (PublisherTab.getCount(section, info) != -1) {
                count.setText("(" + String.valueOf(PublisherTab.getCount(section, info)) + ")");
            }
            return indicator;
        }

        public int getIconRes(int position) {
            return ((PublisherTab) sections.get(position)).getIconRes();
        }


        public PublisherBaseFragment getFragment(int position) {
            return (PublisherBaseFragment) fragments.get(position);
        }

        @Override
        public PublisherBaseFragment instantiateItem(ViewGroup container, int position) {
            // super may hand back a fragment the manager restored instead of a new one; either way
            // it is recorded for getFragment.
            PublisherBaseFragment fragment = (PublisherBaseFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stored as null rather than removed, so getFragment returns null for a destroyed page
            // and callers must check for it.
            fragments.put(position, null);
            super.destroyItem(container, position, object);
        }

    }

    /**
     * Saved state wins over the intent. Pending section and article are read only from the intent,
     * so they apply only on first creation. onCreate needs publisher to come from one of the two
     * sources.
     */
    private void readState(Bundle state) {
        if (state != null) {
            publisher = state.getParcelable("publisher");
            info = state.getParcelable("info");
            requested = state.getBoolean("requested");
            received = state.getBoolean("received");
            connectionError = state.getBoolean("connectionError");
            followersVisible = state.getBoolean("followersVisible");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("publisher")) {
                publisher = getIntent().getExtras().getParcelable("publisher");
            }
            if(getIntent().getExtras().containsKey("showSection")) {
                pendingSection = PublisherTab.valueOf(getIntent().getExtras().getString("showSection"));
            }
            if(getIntent().getExtras().containsKey("showArticle")) {
                pendingArticle = getIntent().getExtras().getParcelable("showArticle");
            }
        }
    }

    /**
     * Depends on info, so it is only called after a reply carrying info has been received.
     */
    private void buildSections() {
        sections.clear();
        for (PublisherTab section : PublisherTab.values()) {
            if (PublisherTab.hasItems(section, info)) {
                sections.add(section);
            }
        }
    }

    private void setupPager() {
        pagerAdapter = new SectionsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps every other page alive next to the current one; for 4 sections the limit is 3.
        // That keeps the news fragment in the adapter's map when applyPendingNavigation looks for
        // it.
        viewPager.setOffscreenPageLimit(sections.size()-1);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnTabReselectedListener(this);
    }

    @Override
    public void onResponseDone(Response response) {
        // 20 = follow request, 21 = unfollow request
        switch (response.getRequest().getTimeout()) {
            case 20:
            case 21:
                new FollowResponseHandler(response).process();
                break;
            default:
                new LoadResponseHandler(response).process();
                break;
        }
    }

    /**
     * Must run after setContentView(activity_publisher), because every lookup here targets that
     * layout.
     */
    private void findViews(){
        viewPager = (ViewPager) findViewById(R.id.vp_tabs_content);
        tabIndicator = (TabPagerIndicator) findViewById(R.id.tpi_tabs_indicator);
        followersView = findViewById(R.id.fl_setting_fragment);
        setupHeaderViews();
        headerScrollView = (HeaderScrollView) findViewById(R.id.hsv_header_scroll_view);
        headerScrollView.setDisableAdjustOpacity(true);
        headerScrollView.setHeaderScrollViewContentCallback(this);
    }

    private void setupHeaderViews(){
        ViewGroup container = (ViewGroup) findViewById(R.id.ll_header_container);
        headerController.createPublisherView(getLayoutInflater(), container);
        container = (ViewGroup) findViewById(R.id.ll_publisher_details_container);
        headerController.createPublisherSummaryView(getLayoutInflater(), container);
    }

    /**
     * Applies navigation after all sections are preloaded
     */
    private void applyPendingNavigation() {
        if(pendingSection != null) {
            final int index = sections.indexOf(pendingSection);
            // Posted so that the jump happens after the freshly set adapter has laid out its
            // pages; it is not animated.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(index, false);
                }
            });
            pendingSection = null;
        }
        // The news fragment is looked up after the pager has laid out its pages; if it does not
        // exist then, the article is dropped.
        if(pendingArticle != null) {
            final Article article = pendingArticle;
            final int newsIndex = sections.indexOf(PublisherTab.news);
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    PublisherNewsFragment fragment = (PublisherNewsFragment) pagerAdapter.getFragment(newsIndex);
                    if(fragment != null) {
                        fragment.setSelectedArticle(article);
                    }
                }
            });
            pendingArticle = null;
        }
    }

    @Override
    public boolean allowsBackNavigation() {
        // Both are null until a reply has been received and the layout built, and then the press
        // is left to the superclass.
        if (pagerAdapter != null && viewPager != null) {
            PublisherBaseFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            // A fragment that handles back itself consumes the press. A missing fragment does
            // not consume it.
            if (fragment != null && fragment.handleBackPressed()) {
                return true;
            }
        }
        return super.allowsBackNavigation();
    }

    /**
     * Also called by the retry button. It records the page so the reload can return to it, shows
     * the waiting panel and sends a new load request.
     */
    @Override
    protected void onContentReady() {
        super.onContentReady();
        if (viewPager != null) {
            savedPage = viewPager.getCurrentItem();
        }
        showExtraPanel();
        makeRequest(new Request(buildUrl()));
    }

    @Override
    public boolean isScrolledToTop() {
        // When the followers panel is showing, its list decides. Otherwise the current page
        // decides, and a page with no live fragment counts as scrolled to top.
        if(followersView.getVisibility() == View.VISIBLE) {
            return followersFragment.isListScrolledToTop();
        }
        int currentPage = viewPager.getCurrentItem();
        PublisherBaseFragment fragment = pagerAdapter.getFragment(currentPage);
        return fragment == null || fragment.isScrolledToTop();
    }

    @Override
    public void onUnfollow() {
        unfollowPublisher();
        publisher.setFollowers(publisher.getFollowers() - 1);
        publisher.setIsFollowed(false);
        headerController.updateFollowState();
    }

    @Override
    public void onFollow() {
        // A guest gets the login dialog, and no request or count change happens.
        if(!getApp().isLoggedIn()) {
            LoginDialogActivity.launch(this);
        } else {
            followPublisher();
            publisher.setFollowers(publisher.getFollowers() + 1);
            publisher.setIsFollowed(true);
            headerController.updateFollowState();
        }
    }

    private void followPublisher() {
        String url = AppUrls.apiBaseUrl + "/Publisher/Follow/"+String.valueOf(publisher.getId());
        Request request = new Request(url);
        // onResponseDone and FollowResponseHandler read this value back to tell a follow from an
        // unfollow.
        request.setTimeout(20);
        makeRequest(request);
    }

    private void unfollowPublisher() {
        String url = AppUrls.apiBaseUrl + "/Publisher/DeleteFollow/"+String.valueOf(publisher.getId());
        Request request = new Request(url);
        request.setTimeout(21);
        makeRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readState(savedInstanceState);
        // The title is the name carried in from the intent or saved state, before the load reply
        // replaces publisher.
        setTitle(publisher.getName());
        loadContent();
    }

    private void showConnectionError(){
        setContentView(R.layout.activity_connection_error);
        View retry = findViewById(R.id.btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onContentReady has already sent the request, so requested is set to true to keep
                // loadContent from sending a second one; received is false, so the waiting panel
                // shows.
                onContentReady();
                requested = true;
                received = false;
                connectionError = false;
                loadContent();
            }
        });
    }

    /**
     * Called from onCreate and after each load reply. It checks in order: an error shows the retry
     * screen; a missing request is sent; an unanswered request shows the waiting panel; a received
     * reply builds the full layout, tabs and pager, reopens the followers panel if it was open,
     * then applies any pending navigation.
     */
    private void loadContent() {
        if(connectionError) {
            showConnectionError();
            return;
        }
        if(!requested) {
            Request request = new Request(buildUrl());
            makeRequest(request);
            requested = true;
        }
        if(requested && !received) {
            showExtraPanel();
        }
        if(received) {
            hideExtraPanel();
            setContentView(R.layout.activity_publisher);
            findViews();
            buildSections();
            setupPager();
            if(followersVisible) {
                showFollowers();
            }

            applyPendingNavigation();
        }
    }

    @Override
    protected void onDestroy() {
        headerController.destroyView();
        super.onDestroy();
    }

    private BaseDataFragment showFollowersFragment(){
        // Looked up by tag first, so a fragment the manager already holds, for example after
        // recreation, is reused instead of added twice.
        followersFragment = (PublisherFollowersFragment)getSupportFragmentManager().findFragmentByTag("BookFollowersFragment");
        if(followersFragment == null) {
            followersFragment = new PublisherFollowersFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_setting_fragment, followersFragment, "BookFollowersFragment");
            transaction.commit();
        }
        // Set on both new and reused fragments, so the panel always shows the current publisher.
        followersFragment.setPublisher(publisher);
        return followersFragment;
    }

    @Override
    public void onTabSelected(int position) {
        viewPager.setVisibility(View.VISIBLE);
        followersView.setVisibility(View.GONE);
        followersVisible = false;
        headerController.setFollowSelected(false);
        if(!scrolledToMax) {
            headerScrollView.scrollToMax();
            scrolledToMax = true;
        }
    }

    @Override
    public void showFollowers() {
        tabIndicator.setCurrentItem(-1);
        // Switches from the pager to the followers panel. The flag is kept in the saved state, so
        // the panel reappears after recreation.
        viewPager.setVisibility(View.GONE);
        followersView.setVisibility(View.VISIBLE);
        followersVisible = true;
        headerController.setFollowSelected(true);
        showFollowersFragment();
    }

    private String buildUrl(){
        return PUBLISHER_BY_ID_URL + publisher.getId();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pending navigation and savedPage are not saved, so they do not survive recreation.
        outState.putParcelable("publisher", publisher);
        outState.putParcelable("info", info);
        outState.putBoolean("requested", requested);
        outState.putBoolean("received", received);
        outState.putBoolean("connectionError", connectionError);
        outState.putBoolean("followersVisible", followersVisible);
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public Publisher getPublisher() {
        return publisher;
    }

    /**
     * Handles replies to follow and unfollow requests. A normal reply needs no action, because the
     * header was already updated when the request was sent.
     */
    private class FollowResponseHandler extends SimpleActivity.ResponseHandler {

        public FollowResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject data) {
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            // Reverts the early update: with 10 followers, a follow had raised the count to 11;
            // here the flag flips back and 11 - 1 gives 10 again.
            boolean followed = publisher.isFollowed();
            publisher.setIsFollowed(!followed);
            if(getResponse().getRequest().getTimeout() == 20) {
                publisher.setFollowers(publisher.getFollowers() - 1);
            } else {
                publisher.setFollowers(publisher.getFollowers() + 1);
            }
            headerController.updateFollowState();
        }
    }

    class LoadResponseHandler extends SimpleActivity.ResponseHandler {

        public LoadResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onResponse(ResponseObject data) {
            // Replaces the minimal publisher from the intent with the server's full copy.
            publisher = data.getPublisher();
            info = (PublisherInfo) data.getInfo();
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // Marks the error so the loadContent call in onFinished shows the retry screen.
            connectionError = true;
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Only a reply with the publisher's info builds the tabs; any other outcome shows the
            // retry screen.
            received = info != null;
            if (!received) connectionError = true;
            loadContent();

            // Runs after loadContent has rebuilt the pager, so the page recorded in onContentReady
            // is restored on the new adapter, and then cleared.
            if(savedPage != -1) {
                viewPager.setCurrentItem(savedPage, false);
                savedPage = -1;
            }
        }
    }
}
