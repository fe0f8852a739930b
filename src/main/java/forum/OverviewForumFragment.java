/*
 * Shows the forum's recent topics as two switchable lists, all and followed, and pages each one
 * separately against its own endpoint. The host's forum stores both lists under the aliases 'all'
 * and 'followed'. getTopics picks one by showFollowed, which the filter header toggles and shared
 * preferences remember for logged-in users. Scrolling near the end calls loadNextPage, which
 * requests the shown list and tags the request by its timeout value, so onResponse can route the
 * reply to FollowedResponse or AllResponse. Those handlers append topics and update the per-list
 * flags and footers.
 */
package forum;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;
import app.storage.RecentHistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.Forum2Activity;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Topic;
import com.lanrodex.booxylibrary.entities.info.TopicsInfo;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

/**
 * Registers itself on the ListView for scrolling and item clicks, and is passed to TopicsAdapter
 * as its listener.
 */
public class OverviewForumFragment extends BaseForumFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        TopicsAdapter.Listener
{

    /**
     * Both endpoints hang off the API base URL; the page number goes as a request parameter, not
     * in the path.
     */
    private static final String ALL_URL = AppUrls.apiBaseUrl + "/Forum/ForumDetail/all";
    private static final String FOLLOWED_URL = AppUrls.apiBaseUrl + "/Forum/ForumDetail/followed";

    private ListView listView;
    private View emptyView;
    private TopicsAdapter adapter;
    /**
     * Both pages start at 0, so the first request for either list sends page 1: page 0 comes with
     * the forum. reload() clears the lists and starts at -1, so it asks for page 0.
     */
    private int followedPage;
    private int page;
    /**
     * Per-list end flags. While a request is out, loadNextPage sets the shown list's flag, and the
     * response handler clears it again.
     */
    private boolean endReachedAll;
    private boolean followedEndReached;
    /**
     * This is the loading footer added to the list, not the fragment's content root;
     * updateEmptyState and updateLoadingFooter toggle it.
     */
    private View contentView;
    private View loginPrompt;
    private View headerView;

    /**
     * Per-list loading flags. The response handlers set them to true once the list holds the
     * server's total topic count, which stops further paging and hides the loading footer.
     */
    private boolean loadingAll = false;
    private boolean loadingFollowed = false;
    /**
     * Records which list the latest response belonged to; the retry footers read it at the moment
     * they are shown.
     */
    private boolean lastResponseFollowed;

    /**
     * Which list is shown. It is package-private, saved in the instance state and, for logged-in
     * users, kept in shared preferences.
     */
    boolean showFollowed;
    private NativeAd nativeAd = null;


    /**
     * The retry rolls back the page of the list whose request failed, which need not be the list
     * currently shown.
     */
    private void addFollowedRetryFooter(){
        // The footerRetry view inside the loading footer. The list is captured when the footer is
        // shown, so a later response for the other list cannot change which page is rolled back.
        View footerRetry = contentView.findViewById(R.id.footerRetry);
        footerRetry.setVisibility(View.VISIBLE);
        final boolean followed = lastResponseFollowed;
        footerRetry.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.findViewById(R.id.footerRetry).setVisibility(View.GONE);
                // Stepping the page back and clearing the end flag lets loadNextPage pass its
                // gate, and buildRequest increments back to the same page. For example, a failed
                // page 3 becomes 2, and page 3 is sent again.
                if(followed) {
                    followedPage--;
                    followedEndReached = false;
                }else{
                    page--;
                    endReachedAll = false;
                }

                loadNextPage();
            }
        });
    }

    /**
     * Same rollback as addFollowedRetryFooter, but it shows and binds the footerError view. The
     * response handlers reach it from onRetry through updateFooterVisibility.
     */
    private void addAllRetryFooter(){
        View footerRetry = contentView.findViewById(R.id.footerError);
        footerRetry.setVisibility(View.VISIBLE);
        final boolean followed = lastResponseFollowed;
        footerRetry.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentView.findViewById(R.id.footerError).setVisibility(View.GONE);
                if(followed) {
                    followedPage--;
                    followedEndReached = false;
                }else{
                    page--;
                    endReachedAll = false;
                }

                loadNextPage();
            }
        });
    }

    private View createLoadingFooter(){
        // Inflated with the ListView as parent so its layout params apply, but not attached;
        // setupList attaches it with addFooterView.
        View footer = getLayoutInflater().inflate(R.layout.v2_forum_footer, listView, false);
        TextView footerText = footer.findViewById(R.id.footerText);
        footerText.setText(R.string.forum_loading);
        return footer;
    }

    /**
     * Builds the All/Followed radio header. It checks the matching button once from showFollowed,
     * so it must be built after showFollowed is settled; only the click listeners change the
     * choice later.
     */
    private View createFilterHeader(){
        final View filterView = getLayoutInflater().inflate(R.layout.v2_forum_filter, listView, false);

        RadioButton showAll = (RadioButton) filterView.findViewById(R.id.all);
        RadioButton showFollowedB = (RadioButton) filterView.findViewById(R.id.followed);

        if(showFollowed){
            showFollowedB.setChecked(true);
        }else{
            showAll.setChecked(true);
        }

        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowFollowed(false);
            }
        });

        showFollowedB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setShowFollowed(true);
            }
        });

        return filterView;
    }

    @Override
    public boolean isTopicAllowed(Topic topic) {
        // Delegates filtering to the host, so it relies on being attached.
        return getForumHost().isTopicVisible(topic);
    }

    public void updateLoadingFooter() {
        // Does nothing until setupList has added the footer. After that, it hides the footer while
        // the shown list's loading flag is set, which the handlers set once all topics are in.
        if(listView.getFooterViewsCount() == 0 ) return;

        if(isLoadingCurrent()){
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a request for the shown list only and advances only that list's page counter before
     * the request is sent. The timeout value tags the list: 522 for followed, 521 for all.
     */
    private Request buildRequest(){
        if(showFollowed) {
            Request followedRequest = new Request(FOLLOWED_URL);
            followedRequest.setMethod(1);
            followedRequest.setTimeout(522);

            followedPage++;
            followedRequest.putParam("page", String.valueOf(followedPage));

            return followedRequest;
        }else{
            Request allRequest = new Request(ALL_URL);
            allRequest.setMethod(1);
            allRequest.setTimeout(521);

            page++;
            allRequest.putParam("page", String.valueOf(page));

            return allRequest;
        }
    }

    /**
     * The footer and header are added before setAdapter. The header then sits at position 0, which
     * onItemClick relies on.
     */
    private void setupList(){
        listView = (ListView) findViewInContent(R.id.list);
        listView.setFooterDividersEnabled(false);
        emptyView = findViewInContent(R.id.empty);
        loginPrompt = findViewInContent(R.id.loginPrompt);
        findViewInContent(R.id.pleaseLogin).setOnClickListener(loginClickListener);
        listView.setOnItemClickListener(this);

        contentView = createLoadingFooter();
        listView.addFooterView(contentView);

        headerView = createFilterHeader();
        listView.addHeaderView(headerView);

        adapter = new TopicsAdapter(getActivityInstance(), this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    /**
     * Hides all three views, then shows exactly one. The login prompt shows when followed is
     * chosen while logged out, the empty view when the shown list has no topics, and otherwise the
     * footer, which updateLoadingFooter may hide again.
     */
    private void updateEmptyState(){
        loginPrompt.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);

        if(showFollowed && !getApp().isLoggedIn()) {
            loginPrompt.setVisibility(View.VISIBLE);
        }else if(getTopics().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }else{
            contentView.setVisibility(View.VISIBLE);
            updateLoadingFooter();
        }
    }

    @Override
    protected void markViewCreated(Bundle savedInstance) {
        super.markViewCreated(savedInstance);
        // restoreState runs before the preference check and initialize, because the header built
        // in initialize reads showFollowed.
        restoreState(savedInstance);

        // Runs only on a fresh start while logged in. Followed becomes the default when the user
        // never stored a choice and the forum already has followed topics; otherwise the stored
        // choice is used, with false if none. A restored bundle value is kept as is.
        if(savedInstance == null && getApp().isLoggedIn()){
            //check if current user ever set followed/non-followed preference
            if(!RecentHistory.getPreferences().contains(PREFERENCES_SHOW_FOLLOWED) &&
                    getForumHost().getForum().getTopicsByAlias("followed").size() > 0){
                showFollowed = true;
            }else{
                showFollowed = RecentHistory.getPreferences().getBoolean(PREFERENCES_SHOW_FOLLOWED, false);
            }
        }

        initialize();
    }

    /**
     * Each list keeps separate state, so switching the filter leaves the other list's paging
     * untouched.
     */
    private boolean isLoadingCurrent(){
        if(showFollowed){
            return loadingFollowed;
        }else{
            return loadingAll;
        }
    }

    private boolean isEndReachedCurrent(){
        if(showFollowed){
            return followedEndReached;
        }else{
            return endReachedAll;
        }
    }

    /**
     * Writes the shown list's end-reached flag and returns the value passed in. loadNextPage sets
     * it to true so that no second request goes out until a handler resets it to false.
     */
    private boolean setRequestInFlight(boolean requestInFlight){
        if(showFollowed){
            followedEndReached = requestInFlight;
        }else{
            endReachedAll = requestInFlight;
        }

        return requestInFlight;
    }

    /**
     * Sends at most one request at a time per list, and none once the flags block it. Scrolling,
     * reload and the retry buttons all call it.
     */
    private void loadNextPage() {
        if(!isLoadingCurrent() && !isEndReachedCurrent()){
            setRequestInFlight(true);
            sendRequest(buildRequest());
        }
    }

    @Override
    public ArrayList getTopics() {
        if(showFollowed) {
            return getForumHost().getForum().getTopicsByAlias("followed");
        }else{
            return getForumHost().getForum().getTopicsByAlias("all");
        }
    }

    @Override
    public ForumSection getSection() {
        return ForumSection.overview;
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void reload() {
        followedEndReached = false;
        loadingFollowed = false;
        followedPage = -1;
        getForumHost().getForum().getTopicsByAlias("followed").clear();
        endReachedAll = false;
        loadingAll = false;
        page = -1;
        getForumHost().getForum().getTopicsByAlias("all").clear();
        adapter.notifyDataSetChanged();
        updateLoadingFooter();
        loadNextPage();
    }

    @Override
    public void onResponse(Response response) {
        // The tag is recorded before processing, so retry footers bound during processing roll
        // back the right list. Responses with any other timeout value are ignored.
        lastResponseFollowed = response.getRequest().getTimeout() == 522;
        if(response.getRequest().getTimeout() == 522) {
            //followed
            new FollowedResponse(response).process();
        } else if(response.getRequest().getTimeout() == 521){
            //all
            new AllResponse(response).process();
        }
    }

    @Override
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 733 is the request code the login prompt launches with. On RESULT_OK, a logged-in user
        // gets followed saved as the default. The forum activity is then relaunched and this one
        // finished, so every view rebuilds with the new session.
        switch (requestCode){
            case 733 :
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if(getApp().isLoggedIn()){
                            SharedPreferences.Editor preferences = RecentHistory.getPreferences().edit();
                            preferences.putBoolean(PREFERENCES_SHOW_FOLLOWED, true);
                            preferences.commit();
                        }

                        //user has just logged in, reload view via activity
                        Forum2Activity.launch(getActivityInstance());
                        getActivity().finish();
                        break;
                }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // Releases the held native ad, if any, before the fragment goes away.
        if(nativeAd != null){
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the filter header, and positions past the topic count belong to the
        // footer. For example, with 3 topics, positions 1 to 3 map to topics 0 to 2 and position 4
        // is ignored.
        if (i == 0) {
            return;
        }else if(i > getTopics().size()){
            return;
        }

        //due to the forum header this item's index needs to be adjusted
        i -= 1;

        // The host is null once the fragment is detached.
        if (getForumHost() != null) {
            Topic topic = adapter.getItem(i);
            topic.setNewPost(false);

            //try to preserve scroll position

            int index = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            int top = v.getTop();

            adapter.notifyDataSetChanged();

            listView.setSelectionFromTop(index, top);

            // The host is told only after the list's position is restored.
            getForumHost().onTopicClicked(this, topic);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the filter choice is saved; page counters and flags are not.
        outState.putBoolean("showFollowed", showFollowed);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        // Loads once the last visible position passes 80% of all rows, header and footer included.
        // For example, 5 + 4 = 9, which is more than 8 when there are 10 rows.
        if (firstVisible + visibleCount > (totalCount * 0.8)) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    protected void setShowFollowed(boolean showFollowed){
        // The choice is stored only for logged-in users.
        if(getApp().isLoggedIn()){
            SharedPreferences.Editor preferences = RecentHistory.getPreferences().edit();
            preferences.putBoolean(PREFERENCES_SHOW_FOLLOWED, showFollowed);
            preferences.commit();
        }

        // Changing the flag switches getTopics to the other list. So the adapter is notified, the
        // list scrolls to the top, and the footer and empty views follow the new list.
        this.showFollowed = showFollowed;
        adapter.notifyDataSetChanged();
        listView.setSelection(0);

        updateLoadingFooter();
        updateEmptyState();
    }

    private void restoreState(Bundle savedInstance){
        // With no bundle, showFollowed keeps its field value until markViewCreated decides it.
        if(savedInstance == null){
            return;
        }

        showFollowed = savedInstance.getBoolean("showFollowed");
    }

    private void initialize() {
        // The layout must be set before setupList, which finds its views inside that content.
        setContentLayout(R.layout.v2_overview_forum_fragment);
        setupList();
        updateEmptyState();
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses request code 733, which onActivityResult handles.
            LoginDialogActivity.launchForResult(OverviewForumFragment.this, 733);
        }
    };

    /**
     * Shared-preferences key under which the filter choice is stored.
     */
    private static final String PREFERENCES_SHOW_FOLLOWED =  "Forum2OverviewShowFollowed";

    /**
     * Static accessors the inner response handlers use. Each reads or writes one field or calls
     * one private method: updateFooterVisibility binds the footerError retry footer, and
     * showRetryFooter binds the footerRetry one.
     */
    static void setFollowedLoading(OverviewForumFragment fragment, boolean isLoading){
        fragment.loadingFollowed = isLoading;
    }

    static void updateFooterVisibility(OverviewForumFragment fragment){
        fragment.addAllRetryFooter();
    }

    static void setEndReachedAll(OverviewForumFragment fragment, boolean endReached){
        fragment.endReachedAll = endReached;
    }

    static void setPage(OverviewForumFragment fragment, int page){
        fragment.page = page;
    }

    static void requestNextPage(OverviewForumFragment fragment){
        fragment.loadNextPage();
    }

    static void showRetryFooter(OverviewForumFragment fragment){
        fragment.addFollowedRetryFooter();
    }

    static void setFollowedEndReached(OverviewForumFragment fragment, boolean endReached){
        fragment.followedEndReached = endReached;
    }

    static void setLoadingAll(OverviewForumFragment fragment, boolean loading){
        fragment.loadingAll = loading;
    }

    static void setFollowedPage(OverviewForumFragment fragment, int page){
        fragment.followedPage = page;
    }

    static int pageOf(OverviewForumFragment fragment){
        return fragment.page;
    }

    static int followedPageOf(OverviewForumFragment fragment){
        return fragment.followedPage;
    }

    static TopicsAdapter adapterOf(OverviewForumFragment fragment){
        return fragment.adapter;
    }

    static View contentOf(OverviewForumFragment fragment){
        return fragment.contentView;
    }



    /**
     * Handler for followed-list replies; handleResponse appends the page and updates that list's
     * flags.
     */
    private class FollowedResponse extends BaseResponseHandler {

        public FollowedResponse(Response response) {
            super(response);
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
            showRetryFooter(OverviewForumFragment.this);
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showRetryFooter(OverviewForumFragment.this);
        }

        @Override
        protected void onRetry() {
            // Shows the footerError retry button, which rolls back the page of the list tagged in
            // onResponse.
            super.onRetry();

            updateFooterVisibility(OverviewForumFragment.this);
        }

        @Override
        protected void handleResponse(ResponseObject r) {
            // Appends to the host forum's followed list before the adapter is refreshed.
            getForumHost().getForum().getTopicsByAlias("followed").addAll(r.getTopics());
            adapterOf(OverviewForumFragment.this).notifyDataSetChanged();

            // The cast expects the response info to be TopicsInfo, which carries the server's
            // total topic count.
            TopicsInfo topicsInfo = (TopicsInfo) getInfo();

            // Marks the list complete once it holds at least the total. For example, 40 topics of
            // 40 sets the flag, which stops loadNextPage and hides the loading footer.
            setFollowedLoading(OverviewForumFragment.this,
                    getForumHost().getForum().getTopicsByAlias("followed").size() >= topicsInfo.getData().getTotalTopicsCount());
            // These refresh the footer and the empty, login or footer view for whichever list is
            // shown now, which may differ from the one that answered.
            updateLoadingFooter();
            updateEmptyState();
            // Clears the flag set when the request went out, which reopens loadNextPage unless the
            // list is complete.
            setFollowedEndReached(OverviewForumFragment.this, false);
        }
    }

    /**
     * Same flow as FollowedResponse, applied to the 'all' list and its flags.
     */
    private class AllResponse extends BaseResponseHandler {

        public AllResponse(Response response) {
            super(response);
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
            showRetryFooter(OverviewForumFragment.this);
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showRetryFooter(OverviewForumFragment.this);
        }

        @Override
        protected void onRetry() {
            super.onRetry();

            updateFooterVisibility(OverviewForumFragment.this);
        }

        @Override
        protected void handleResponse(ResponseObject r) {
            getForumHost().getForum().getTopicsByAlias("all").addAll(r.getTopics());
            adapterOf(OverviewForumFragment.this).notifyDataSetChanged();

            TopicsInfo topicsInfo = (TopicsInfo) getInfo();

            // Same completeness rule for the 'all' list: loadingAll is set once its size reaches
            // the server's total count.
            setLoadingAll(OverviewForumFragment.this,
                    getForumHost().getForum().getTopicsByAlias("all").size() >= topicsInfo.getData().getTotalTopicsCount());
            updateLoadingFooter();
            updateEmptyState();
            // Clears the all list's end flag that was set when its request went out.
            setEndReachedAll(OverviewForumFragment.this, false);
        }
    }
}
