/*
 * Shows a publisher's discussion as a paged list, with a header that opens a new-discussion screen
 * (after login if needed) and a footer that stays until every page has arrived. Scrolling near the
 * end calls loadNextPage, which posts the publisher's discussion URL with the current page index.
 * onResponseDone hands the matching reply to DiscussionResponseCallback, which appends the items,
 * advances page, recomputes allLoaded and drops the footer. The list, counters and flags go into
 * the saved state bundle and are restored before setupViews, so the adapter wraps the restored
 * list. A successful new-discussion result empties the list and resets paging.
 */
package app.publisher;

import app.adapters.DiscussionAdapter;
import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.MyDiscussionActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.DiscussionItem;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.entities.info.DiscussionInfo;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.user.UserBlockDialog;
import com.lanrodex.fragments.user.UserReportDialog;

import java.util.ArrayList;

public class PublisherDiscussionFragment
        extends PublisherBaseFragment
        implements AbsListView.OnScrollListener, DiscussionAdapter.DiscussionListener {

    EditText newDiscussionInput;
    View newDiscussionView;
    View loginPromptView;

    private View headerView;
    private View footerView;
    private ListView listView;
    private DiscussionListAdapter adapter;
    /**
     * Backing list shared with the adapter, which keeps this exact instance. It is appended to and
     * emptied in place. Only restoreState replaces it, and that runs before the adapter is built.
     */
    private ArrayList discussions = new ArrayList();
    /**
     * True from sending a page request until its response is handled, so repeated scroll callbacks
     * do not send duplicate requests.
     */
    private boolean loadingMore;
    private int totalCount;
    private boolean allLoaded = false;
    /**
     * Zero-based index of the next page to request, incremented once per handled response.
     */
    private int page = 0;
    /**
     * Only set from saved state here. When true, the header tries to switch to the login prompt
     * instead of the input.
     */
    private boolean myDiscussionRequested;

    /**
     * Added below the list and removed by removeLoadingFooter once allLoaded is true.
     */
    private View createFooterView() {
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_loading_footer, null);
        TextView tv = (TextView)footerView.findViewById(R.id.item_loading_footer_textview);
        tv.setText(R.string.all_discussion_loaded);

        return footerView;
    }

    private View createHeaderView() {
        Activity activity = getActivityInstance();
        View headerView = LayoutInflater.from(activity).inflate(R.layout.user_content_discussion_top, null);

        loginPromptView = headerView.findViewById(R.id.user_content_discussion_top_login_required);
        newDiscussionView = headerView.findViewById(R.id.user_content_discussion_top_new);
        newDiscussionInput = (EditText)headerView.findViewById(R.id.user_content_discussion_top_new_text);
        // The input works as a button. A logged-in user goes straight to the new-discussion
        // screen; others get the login dialog, which carries the same intent so that screen can
        // follow. onActivityResult checks code 1003 for both paths.
        newDiscussionInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1003: request code for a new discussion item
                if(getApp().isLoggedIn()) {
                    MyDiscussionActivity.startForPublisher(PublisherDiscussionFragment.this, getPublisher(), 1003);
                } else {
                    Activity activity = getActivityInstance();
                    Intent data = MyDiscussionActivity.createPublisherIntent(PublisherDiscussionFragment.this, getPublisher());
                    LoginDialogActivity.launchWithIntentForResult(activity, data, 1003);
                }
            }
        });

        // showNewDiscussionView and showLoginPrompt each act only while the other view is visible,
        // so the outcome depends on the visibility set in the inflated layout.
        if(!myDiscussionRequested) {
            newDiscussionInput.setText("");
            showNewDiscussionView();
        } else {
            showLoginPrompt();
        }

        return headerView;
    }

    private Request createRequest() {
        String url = buildUrl();
        Request request = new Request(url);

        return request;
    }

    private String buildUrl() {
        // For publisher id 42 this gives apiBaseUrl + "/Publisher/GetDiscussion/42"; getPublisher
        // must already be set.
        String url = AppUrls.apiBaseUrl + "/Publisher/GetDiscussion/" + String.valueOf(getPublisher().getId());
        return url;
    }

    private void showNewDiscussionView() {
        // Skips when the header has not been built or the input is already showing, so calling
        // this after every page changes nothing the second time.
        if(loginPromptView == null
                || newDiscussionView == null
                || !isLoginPromptVisible())
            return;

        loginPromptView.setVisibility(View.INVISIBLE);
        newDiscussionView.setVisibility(View.VISIBLE);
    }

    private void setupViews() {
        setContentLayout(R.layout.user_content_discussion);

        listView = (ListView)findViewInContent(R.id.user_content_discussion_list);
        adapter = new DiscussionListAdapter(getActivityInstance(), discussions);
        adapter.setListener(this);

        // Footer and header are both added before setAdapter, which older ListView versions
        // require. The header then occupies position 0 in the list.
        footerView = createFooterView();
        listView.addFooterView(footerView);

        headerView = createHeaderView();
        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    private boolean isAllLoaded() {
        return allLoaded;
    }

    /**
     * Reports two view types, but getItemViewType answers 0 for every position, so getView hands
     * each row to DiscussionAdapter.
     */
    private class DiscussionListAdapter extends DiscussionAdapter {
        public DiscussionListAdapter(Context context, ArrayList discussions) {
            super(context, discussions);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            if(viewType == 1)
                return null;
            else
                return super.getView(position, convertView, parent);
        }
    }

    private boolean isNewDiscussionVisible() {
        return newDiscussionView.getVisibility() == View.VISIBLE;
    }

    private boolean isLoginPromptVisible() {
        return loginPromptView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);

        // restoreState must run before setupViews because it replaces the discussions list, and
        // the adapter created in setupViews keeps whichever list exists at that moment.
        restoreState(savedInstanceState);

        setupViews();
    }

    @Override
    public boolean isScrolledToTop() {
        // The host page uses this to decide whether its collapsing header may expand.
        return HeaderScrollView.isViewScrolledToTop(listView);
    }

    @Override
    public void onUserClick(User user) {
        Activity activity = getActivityInstance();
        UserActivity.startUserProfile(activity, user);
    }

    class DiscussionResponseCallback extends BaseResponseHandler {
        public DiscussionResponseCallback(Response response) {
            super(response);
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            DiscussionInfo info = (DiscussionInfo)responseObject.getInfo();
            int totalDiscussionCount = totalCount;
            // The server total is refreshed with every page, so the completion check below uses
            // the latest count.
            totalCount = info.getData().getTotalDiscussionCount();

            ArrayList discussion = responseObject.getDiscussion();
            discussions.addAll(discussion);
            // The list is complete once the item count reaches the server total or a page comes
            // back empty. Example: total 25, pages of 10, so 10, 20, then 25 marks it loaded.
            allLoaded = discussion.isEmpty() || discussions.size() >= totalCount;
            page++;

            if(adapter != null)
                adapter.notifyDataSetChanged();

            removeLoadingFooter();

            loadingMore = false;

            // After a page arrives, the header switches to the input if the login prompt is
            // showing.
            showNewDiscussionView();
        }
    }

    @Override
    public void onResponseDone(Response response) {
        // Only replies whose request carries the timeout value 1002, set in loadNextPage, are
        // handled; that value serves to identify discussion page requests.
        int timeout = response.getRequest().getTimeout();
        if(timeout == 1002)
            new DiscussionResponseCallback(response).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 1003 resets the list; cancelled logins or screens
        // leave it unchanged.
        if(requestCode == 1003 && resultCode == Activity.RESULT_OK)
            reload();
    }

    private void reload() {
        // removeAll on the list itself empties it in place, keeping the adapter's reference valid.
        // With page at 0 and allLoaded cleared, loadNextPage can start over on the next scroll
        // callback. The footer is re-added if removeLoadingFooter had taken it off.
        discussions.removeAll(discussions);
        page = 0;
        clearAllLoaded();
        if(adapter != null)
            adapter.notifyDataSetChanged();
        if(listView != null && listView.getFooterViewsCount() == 0)
            listView.addFooterView(footerView);
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState == null)
            return;

        // Keys must match those written in onSaveInstanceState.
        allLoaded = savedInstanceState.getBoolean("isAllDiscussionLoaded");
        loadingMore = savedInstanceState.getBoolean("loadingMoreDiscussion");
        discussions = savedInstanceState.getParcelableArrayList("discussion");
        totalCount = savedInstanceState.getInt("totalDiscussionCount");
        page = savedInstanceState.getInt("page");
        myDiscussionRequested = savedInstanceState.getBoolean("myDiscussionItemRequested");
    }

    private void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On return, drops the footer if everything had already loaded, for example after
        // recreation restored allLoaded as true.
        removeLoadingFooter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isAllDiscussionLoaded", allLoaded);
        outState.putBoolean("loadingMoreDiscussion", loadingMore);
        outState.putParcelableArrayList("discussion", discussions);
        outState.putInt("totalDiscussionCount", totalCount);
        outState.putInt("page", page);
        outState.putBoolean("myDiscussionItemRequested", myDiscussionRequested);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row passes 80% of all rows, header and footer included.
        // Example: 20 items plus header and footer gives 22 rows and a threshold of 17.6; first
        // row 10 with 8 visible gives 18, so a load starts.
        if(firstVisibleItem + visibleItemCount > totalItemCount * 0.8)
            loadNextPage();
    }

    private void loadNextPage() {
        if(isAllLoaded() || loadingMore)
            return;

        // Set before sending so that scroll callbacks arriving while the request is in flight
        // return early.
        loadingMore = true;

        Request request = createRequest();
        request.setTimeout(1002);
        request.setMethod(1);
        // Example: after two handled pages, page is 2, so the third request sends page=2.
        request.putParam("page", String.valueOf(page));

        sendRequest(request);
    }

    public void removeLoadingFooter() {
        // Removes the footer only once all pages are in. The footer count check prevents a second
        // removal, and listView must already exist.
        if(isAllLoaded() && listView.getFooterViewsCount() > 0)
            listView.removeFooterView(footerView);
    }

    private void clearAllLoaded() {
        setAllLoaded(false);
    }

    private void showLoginPrompt() {
        if(loginPromptView == null
                || newDiscussionView == null
                || !isNewDiscussionVisible())
            return;

        loginPromptView.setVisibility(View.VISIBLE);
        newDiscussionView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemPrimaryAction(DiscussionItem item) {
        // The primary item action opens the report dialog for that discussion item; the secondary
        // one below opens the block dialog.
        UserReportDialog.Companion.startForDiscussion(requireActivity(), item);
    }

    @Override
    public boolean canShowActions(DiscussionItem item) {
        return false;
    }

    @Override
    public void onItemSecondaryAction(DiscussionItem item) {
        UserBlockDialog.Companion.startForDiscussion(requireActivity(), item);
    }
}
