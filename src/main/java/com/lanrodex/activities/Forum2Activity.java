/*
 * Shows the forum as a tabbed pager with one tab per ForumSection, inside a two-pane layout whose
 * second pane holds a topic detail fragment. On creation it requests the forum preview once, using
 * tag 415, and shows a loader. When ForumLoadHandler stores the Forum2, it calls showContent
 * again, which inflates the real layout, builds the tabs and wires up the pager. Tab fragments
 * read the forum and the per-topic status through the ForumHost methods. Adding a topic opens
 * Forum2AddTopicActivity with request code 44, and every tab reloads on RESULT_OK. forum, both
 * request flags and topicStatus survive recreation, while showTopic is read only from the launch
 * intent.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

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
import com.lanrodex.booxylibrary.entities.Forum2;
import com.lanrodex.booxylibrary.entities.Topic;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.TwoPaneLayout;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.forum2.Forum2TopicDetailFragment;

import dashboard2.DashboardSection;

import forum.BaseForumFragment;
import forum.ForumSection;
import forum.TopicForumFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class Forum2Activity extends Activity implements BaseForumFragment.ForumHost, ViewPager.OnPageChangeListener, Forum2TopicDetailFragment.TopicUpdateListener {
    private static final String FORUM_PREVIEW_URL = AppUrls.apiBaseUrl + "/Forum/ForumPreview";
    private TabPagerIndicator tabIndicator;
    private ImageView addTopicButton;
    ViewPager viewPager;
    /**
     * Holds the ForumSection values in enum order, so a tab's position equals its section's
     * ordinal; updateAddButton, onTopicChanged and onTopicsChanged depend on this.
     */
    ArrayList tabs = new ArrayList();
    TopicPagerAdapter pagerAdapter;
    /**
     * Maps topic id to a Boolean that isTopicVisible returns; it is saved as a Serializable in the
     * instance Bundle.
     */
    HashMap topicStatus = new HashMap();
    private Forum2 forum;
    /**
     * Set while a load is pending so showContent does not request twice; the failure paths of
     * ForumLoadHandler clear it so the retry button can request again.
     */
    private boolean requested;
    /**
     * Switches showContent from the loader layout to the forum layout.
     */
    private boolean received;
    TwoPaneLayout twoPaneLayout;
    Forum2TopicDetailFragment topicDetailFragment;
    /**
     * Id of a topic to open once content is shown; 0 means none, and it is reset to 0 after the
     * topic is opened.
     */
    private int showTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        showContent();
    }

    private void restoreState(Bundle savedInstanceState) {
        // On a fresh start only showTopic is read; after recreation the saved values are used
        // instead and showTopic stays 0, so the topic is not opened again.
        if(savedInstanceState == null) {
            if(getIntent() != null && getIntent().getExtras() != null){
                if(getIntent().getExtras().containsKey("showTopic")){
                    showTopic = getIntent().getExtras().getInt("showTopic");
                }
            }
            return;
        }

        forum = savedInstanceState.getParcelable("forum2");
        requested = savedInstanceState.getBoolean("requested");
        received = savedInstanceState.getBoolean("received");
        topicStatus = (HashMap) savedInstanceState.getSerializable("topicStatusNew");
    }

    private void showContent() {
        // showContent runs again from onResponse and from the retry button, so the flag decides
        // whether a new request goes out.
        if(!requested){
            requestForum();
            requested = true;
        }

        if(!received){
            setContentView(R.layout.loader_with_text);
        } else{
            // Rebuilds the whole layout each time content is shown, so tabs and views are set up
            // again.
            setContentView(R.layout.forum2_activity);
            buildTabs();
            initViews();

            if(showTopic > 0){
                // Posted to the layout's queue so that switching panes and loading the topic
                // happen after the views just set up are in place.
                twoPaneLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        Topic topic = new Topic();
                        topic.setId(showTopic);

                        // Marks the opened topic as not visible before the current tab's list is
                        // refreshed, so the list reflects it.
                        topicStatus.put(topic.getId(), false);

                        twoPaneLayout.showPaneTwoNoAnimation();
                        topicDetailFragment.reloadTopic(topic);

                        showTopic = 0;
                        pagerAdapter.getFragment(viewPager.getCurrentItem()).refreshList();
                    }
                });
            }
        }
    }

    private void initViews() {
        twoPaneLayout = (TwoPaneLayout) findViewById(R.id.flipper);
        topicDetailFragment = (Forum2TopicDetailFragment) getSupportFragmentManager().findFragmentById(R.id.topicDetailFragment);
        topicDetailFragment.setListener(this);
        addTopicButton = (ImageView) findViewById(R.id.addTopicButton);
        addTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = viewPager.getCurrentItem();

                // Only TopicForumFragment tabs carry a section alias; taps on any other tab type
                // do nothing.
                BaseForumFragment fragment = (BaseForumFragment) pagerAdapter.getFragment(index);

                if(fragment instanceof TopicForumFragment){
                    String alias = ((TopicForumFragment) fragment).getTopicsAlias();
                    // 44 is the request code that onActivityResult checks.
                    Forum2AddTopicActivity.launchForResult(Forum2Activity.this, alias, 44);
                }
            }
        });

        tabIndicator = (TabPagerIndicator) findViewById(R.id.tabPagerIndicator);
        viewPager = (ViewPager) findViewById(R.id.topicPagerView);
        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        // Keeps every page alive, for example 3 tabs give a limit of 2, so the adapter's map holds
        // all fragments for the reload loops; buildTabs must fill tabs before this line.
        viewPager.setOffscreenPageLimit(tabs.size() - 1);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        updateAddButton();
    }

    private void updateAddButton() {
        int index = viewPager.getCurrentItem();
        // Uses the pager position as the ForumSection ordinal, which holds because buildTabs adds
        // the sections in enum order.
        ForumSection section = ForumSection.values()[index];

        int vis = View.VISIBLE;
        // The overview tab has no add button because no section alias goes with it.
        if(section == ForumSection.overview){
            vis = View.GONE;
        }

        addTopicButton.setVisibility(vis);
    }

    private void buildTabs() {
        // Clearing first avoids duplicate tabs when showContent builds the content again.
        tabs.clear();

        for (ForumSection section : ForumSection.values()) {
            tabs.add(section);
        }
    }

    private void refreshTabs(){
        // Positions whose fragment has not been created, or has been destroyed, are null in the
        // adapter's map and are skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseForumFragment fr = (BaseForumFragment) pagerAdapter.getFragment(i);
            if (fr != null) {
                fr.reload();
            }
        }
    }

    public static void launch(SimpleActivity activity) {
        activity.startActivity(new Intent(activity, Forum2Activity.class));
    }

    public static void launchShowingTopic(SimpleActivity activity, int topicId){
        Intent intent = new Intent(activity, Forum2Activity.class);
        intent.putExtra("showTopic", topicId);
        activity.startActivity(intent);
    }

    private void requestForum() {
        Request request = new Request(FORUM_PREVIEW_URL);
        // 415 tags the request so that onResponseDone can recognise its reply.
        request.setTimeout(415);
        makeRequest(request);
    }

    @Override
    public void onResponseDone(Response response) {
        if (response.getRequest().getTimeout() == 415) {
            new ForumLoadHandler(response).process();
        }
    }

    @Override
    public boolean isTopicVisible(Topic topic) {
        // The first time a topic id is seen its isNewPost flag is cached, and later calls return
        // the cached value. For example, topic 7 with a new post returns true until it is opened
        // and onTopicClicked stores false.
        if(topicStatus.containsKey(topic.getId())){
            return (boolean) topicStatus.get(topic.getId());
        } else {
            topicStatus.put(topic.getId(), topic.isNewPost());
            return topic.isNewPost();
        }
    }

    @Override
    public Forum2 getForum() {
        return forum;
    }

    @Override
    public boolean allowsBackNavigation() {
        // When the detail pane is open, back returns to the list pane instead of leaving.
        if(twoPaneLayout != null && twoPaneLayout.isPaneTwoShown()){
            twoPaneLayout.showPaneOne();
            return true;
        }

        return super.allowsBackNavigation();
    }

    @Override
    public void onTopicClicked(BaseForumFragment fragment, Topic topic) {
        // Opening a topic stores false for it, so isTopicVisible reports it as not visible from
        // then on.
        topicStatus.put(topic.getId(), false);
        twoPaneLayout.showPaneTwo();
        topicDetailFragment.reloadTopic(topic);
    }

    @Override
    protected DashboardSection getMainMenuItem() {
        return DashboardSection.forum2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-topic result with RESULT_OK reloads the tabs; cancel or any other result
        // code is ignored.
        if(requestCode == 44){
            if(resultCode == RESULT_OK){
                refreshTabs();
            }
        }
    }

    private class TopicPagerAdapter extends FragmentStatePagerAdapter implements PagerAdapterInterface {
        /**
         * Maps pager position to fragment. getItem and instantiateItem fill it and destroyItem
         * empties a slot, so getFragment returns null for pages not currently created.
         */
        private SparseArray fragments = new SparseArray();

        public TopicPagerAdapter(FragmentManager fm) {
            // 1 is FragmentStatePagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
            // selected page's fragment is resumed.
            super(fm, 1);
        }

        @Override
        public BaseForumFragment getItem(int pos) {
            BaseForumFragment fragment = ((ForumSection) tabs.get(pos)).createFragment();
            fragments.put(pos, fragment);
            return fragment;
        }

        public BaseForumFragment getFragment(int position) {
            return (BaseForumFragment) fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.put(position, null);
            super.destroyItem(container, position, object);
        }

        @Override
        public BaseForumFragment instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment restored from saved state without calling
            // getItem, so the map is filled here as well.
            BaseForumFragment fragment = (BaseForumFragment) super.instantiateItem(container, position);

            fragments.put(position, fragment);

            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public View getIndicatorView(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.simple_title_element, container, false);
            TextView textView = (TextView) view.findViewById(R.id.sectionNameTextView);
            // The tab label is the section's description string resource.
            textView.setText(((ForumSection)tabs.get(position)).getDescriptionRes());
            return view;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Changing tabs updates the add button and refreshes the newly selected tab's list.
        updateAddButton();

        BaseForumFragment fr = (BaseForumFragment) pagerAdapter.getFragment(position);
        if (fr != null) {
            fr.refreshList();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class ForumLoadHandler extends SimpleActivity.ResponseHandler {
        public ForumLoadHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // A failed load clears requested and shows a retry layout; its button calls
            // showContent, which sends a new request while received is still false.
            requested = false;
            setContentView(R.layout.forum_retry_loading);
            findViewById(R.id.retry).setOnClickListener(retryListener);
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
            requested = false;
            setContentView(R.layout.forum_retry_loading_2);
            findViewById(R.id.retry).setOnClickListener(retryListener);
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            requested = false;
            setContentView(R.layout.forum_retry_loading_2);
            findViewById(R.id.retry).setOnClickListener(retryListener);
        }

        @Override
        protected void onResponse(ResponseObject object) {
            // received must be set before showContent runs so that it inflates the forum layout
            // instead of the loader.
            received = true;
            forum = object.getForum2();
            showContent();
        }

        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("forum2", forum);
        outState.putBoolean("requested", requested);
        outState.putBoolean("received", received);
        outState.putSerializable("topicStatusNew", topicStatus);
    }

    @Override
    public void onTopicChanged(Topic topic) {
        for (ForumSection s : ForumSection.values()) {
            // Reaches each section's fragment by its ordinal, which equals its pager position.
            BaseForumFragment fr = (BaseForumFragment) pagerAdapter.getFragment(s.ordinal());
            if(fr != null){
                fr.reload();
            }
        }
    }

    @Override
    public void onTopicsChanged(BaseForumFragment topicForumFragment) {
        ForumSection section = topicForumFragment.getSection();
        // A change in any non-overview section reloads only the overview tab; a change reported by
        // the overview itself reloads nothing.
        if (section != ForumSection.overview) {
            BaseForumFragment fr = (BaseForumFragment) pagerAdapter.getFragment(ForumSection.overview.ordinal());
            if (fr != null) {
                fr.reload();
            }
        }
    }
}
