/*
 * Shows an author's discussion as a paged list, with a header for starting a new discussion and a
 * footer loader. setupList inflates the layout and connects the adapter, header, footer and this
 * scroll listener. Scrolling near the end calls loadNextPage, which sends a page request tagged by
 * its timeout value, and onResponseDone routes matching responses to DiscussionResponseHandler.
 * The handler appends the items, advances the page, records whether the server total has been
 * reached and then removes the footer. The loading flag allows one page request in flight at a
 * time, and a successful result from the new-discussion screen resets the list and reloads it from
 * page zero.
 */
package app.author;

import app.api.AppUrls;
import app.api.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import app.adapters.DiscussionAdapter;

public class MyDiscussionFragment
        extends AuthorTabFragment
        implements AbsListView.OnScrollListener, DiscussionAdapter.DiscussionListener {


    /**
     * Handles the response to one page request. On failure it shows a footer banner whose reload
     * button clears loading, so the next scroll can ask for the same page again.
     */
    class DiscussionResponseHandler extends BaseFragment.BaseResponseHandler {

        public DiscussionResponseHandler(Response response) {
            super(response);
        }
        private void showBanner(){
            View loaderContainer = footerView.findViewById(R.id.loaderContainer);
            loaderContainer.setVisibility(View.VISIBLE);
            loaderContainer.findViewById(R.id.reloadButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View loaderContainer = footerView.findViewById(R.id.loaderContainer);
                    loaderContainer.setVisibility(View.GONE);
                    loading = false;
                }
            });
        }

        @Override
        protected void onError() {
            super.onError();
            // Errors use their own error container, while connection and request failures show the
            // loader container through showBanner.
            View loaderContainer = footerView.findViewById(R.id.errorContainer);
            loaderContainer.setVisibility(View.VISIBLE);
            loaderContainer.findViewById(R.id.reloadButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View loaderContainer = footerView.findViewById(R.id.errorContainer);
                    loaderContainer.setVisibility(View.GONE);
                    loading = false;
                }
            });
        }

        @Override
        protected void onConnectionFailed() {
            super.onConnectionFailed();
            showBanner();
        }

        @Override
        protected void onRequestFailed() {
            super.onRequestFailed();
            showBanner();
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            DiscussionInfo discussionInfo = (DiscussionInfo) responseObject.getInfo();
            totalCount = discussionInfo.getData().getTotalDiscussionCount();
            ArrayList<DiscussionItem> items = responseObject.getDiscussion();
            discussions.addAll(items);
            // Paging ends once the count collected reaches the server total, also when the total
            // drops between pages.
            allLoaded = discussions.size()>=totalCount;
            // The page number advances only after a page has been added, so a failed request is
            // repeated with the same page number.
            page++;
            // The adapter is null until setupList has run.
            if (adapter!=null) adapter.notifyDataSetChanged();

            removeFooterIfAllLoaded();
            // Cleared only after the items and footer are updated, so the next scroll event can
            // request another page.
            loading = false;
            showDiscussionContent();
        }
    }

    EditText newDiscussionInput;
    private int totalCount;
    View contentView;
    View loadingView;
    private View headerView;
    private View footerView;
    private ListView listView;
    /**
     * Passed to the adapter in setupList, and each change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList discussions = new ArrayList<>();
    private DiscussionAdapter adapter;

    /**
     * Restored from and saved to the state bundle. When true, the header starts with its loading
     * view shown instead of its content.
     */
    private boolean myDiscussionRequested;
    private boolean allLoaded = false;
    /**
     * Zero-based page number sent as the "page" parameter of the next request.
     */
    private int page = 0;
    /**
     * True while a page request is in flight, and after a failure until the banner's reload button
     * is pressed.
     */
    private boolean loading;

    private View createFooterView() {
        View footer = getLayoutInflater().inflate(R.layout.layout_loader, null);
        TextView tv = (TextView) footer.findViewById(R.id.loadLabel);
        tv.setText(R.string.load_comments);
        return footer;
    }

    private View createHeaderView(){
        View headerView = getLayoutInflater().inflate(R.layout.layout_discussion_header, null);
        loadingView = headerView.findViewById(R.id.loadingView);
        contentView = headerView.findViewById(R.id.headerContent);;
        newDiscussionInput = (EditText) headerView.findViewById(R.id.newMessage);
        newDiscussionInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getApp().isLoggedIn()){
                    // Request code 1003 lets onActivityResult reset the list after a discussion is
                    // posted. When logged out, the same screen is reached through the login dialog
                    // with the same code.
                    MyDiscussionActivity.startForAuthor(MyDiscussionFragment.this, getAuthor(), 1003);
                }else{
                    Activity activityInstance = getActivityInstance();
                    Intent intent = MyDiscussionActivity.createAuthorIntent(MyDiscussionFragment.this, getAuthor());
                    LoginDialogActivity.launchWithIntentForResult(activityInstance, intent, 1003);
                }
            }
        });
        if (!myDiscussionRequested){
            newDiscussionInput.setText("");
            showDiscussionContent();
        }else{
            showDiscussionLoading();
        }
        return headerView;
    }

    private Request createDiscussionRequest(){
        Request rq = new Request(buildDiscussionUrl());
        return rq;
    }

    private String buildDiscussionUrl() {
        return AppUrls.apiBaseUrl + "/AuthorItems/GetDiscussion/"+String.valueOf(getAuthor().getId());
    }

    private void showDiscussionContent() {
        // Does nothing before the header exists. The views are swapped only while the loading view
        // is visible, so repeated calls change nothing.
        if (loadingView == null || contentView ==null) return;
        if (isLoadingShown()){
            loadingView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }
    }
    private void setupList(){
        setContentLayout(R.layout.fragment_author_followers);
        listView = (ListView) findViewInContent(R.id.authorsListView);
        adapter = new DiscussionAdapter(getActivityInstance(), discussions);
        adapter.setListener(this);
        footerView = createFooterView();
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        listView.addFooterView(footerView);
        headerView = createHeaderView();
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

    }
    private boolean isAllLoaded() {
        return allLoaded;
    }
    private boolean isContentShown() {
        return contentView.getVisibility()==View.VISIBLE;
    }
    private boolean isLoadingShown() {
        return loadingView.getVisibility()==View.VISIBLE;
    }
    private void loadNextPage() {
        if (!isAllLoaded() && !loading) {
            loading = true;
            Request rq = createDiscussionRequest();
            // The timeout value 1002 also acts as the tag that onResponseDone checks to choose the
            // discussion handler.
            rq.setTimeout(1002);
            rq.setMethod(1);
            rq.putParam("page", String.valueOf(page));
            sendRequest(rq);
        }
    }
    private void resetList() {
        // This empties the list, notifies the adapter and puts back a footer that was removed;
        // loading is left as it was.
        discussions.removeAll(discussions);
        page = 0;
        clearAllLoaded();
        if (adapter!=null) adapter.notifyDataSetChanged();
        if (listView!=null && footerView!=null && listView.getFooterViewsCount()==0){
            listView.addFooterView(footerView);
        }
        // Skipped before setupList has created the list. In that case the first page is loaded by
        // onScroll once the list is laid out.
        if (listView!=null) loadNextPage();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState ==null) return;
        myDiscussionRequested = savedInstanceState.getBoolean("myDiscussionItemRequested");
    }

    private void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }
    //Sets allLoaded to false.
    private void clearAllLoaded(){
        setAllLoaded(false);
    }
    private void showDiscussionLoading() {
        if (loadingView == null || contentView ==null) return;
        if (isContentShown()){
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void markViewCreated(Bundle savedInstanceState){
        super.markViewCreated(savedInstanceState);
        restoreState(savedInstanceState);
        setupList();
    }
    @Override
    public boolean isScrolledToTop() {
        return HeaderScrollView.isViewScrolledToTop(listView);
    }
    @Override
    public void onUserClick(User user){
        UserActivity.startUserProfile(getActivityInstance(), user);
    }

    @Override
    public void onResponseDone(Response response) {
        // Responses are told apart by the timeout set in loadNextPage, and any other value is
        // ignored.
        int timeout = response.getRequest().getTimeout();
        switch (timeout){
            case 1002:{
                new DiscussionResponseHandler(response).process();
            }break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode==1003 && resultCode== Activity.RESULT_OK){
            resetList();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // Checked again on each resume so that a fully loaded list shows no footer.
        removeFooterIfAllLoaded();
    }
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("myDiscussionItemRequested", myDiscussionRequested);
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // The arguments are the first visible position, the visible count and the total count
        // including the header and footer. With 10 rows visible from position 7 out of 20, 17 > 16
        // asks for the next page. An empty list with both header and footer visible gives 2 > 1.6,
        // which loads the first page.
        if (i+i1 > i2 * 0.8){
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    public void removeFooterIfAllLoaded() {
        // The count check stops the footer from being removed twice, and resetList adds it back
        // when a reload starts.
        if (isAllLoaded() && listView.getFooterViewsCount()>0){
            listView.removeFooterView(footerView);
        }
    }

    @Override
    public void onItemPrimaryAction(DiscussionItem item) {
        // The primary action opens the report dialog for the item, and the secondary action below
        // opens the block dialog.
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
