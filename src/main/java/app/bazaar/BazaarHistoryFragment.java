/*
 * Shows the user's bazaar insertion history as a list that loads one page at a time. Scrolling
 * near the bottom calls loadMore, which posts a request for the current page, and the inner
 * handler appends the returned insertions, advances the page, and records whether the server total
 * has been reached. The loadingMore flag keeps one request in flight, and only a handled response
 * or a retry click clears it. The list, paging counters and flags are saved and restored only
 * while the fragment is visible to the user.
 */
package app.bazaar;

import app.api.AppUrls;
import app.api.BaseFragment;
import app.adapters.InsertionAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.BazaarInsertionDetailActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.entities.info.BazaarInsertionsInfo;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class BazaarHistoryFragment extends HostFragment implements InsertionAdapter.InsertionSource, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Holds the absolute endpoint for the paged history request.
     */
    private static final String HISTORY_URL = AppUrls.apiBaseUrl + "/Bazaar/GetMyHistory";
    BaseImageAdapter adapter;
    /**
     * Backing list that the adapter reads through getInsertions, so replacing or appending here
     * changes what the list shows.
     */
    ArrayList insertions = new ArrayList();
    ListView listView;
    View loadingView;
    private boolean allLoaded = false;
    private View footerView;
    private boolean loadingMore;
    private int page = 0;
    private int totalCount;

    /**
     * The timeout value 4545 also tags the request, since onResponseDone handles only responses
     * whose request carries it.
     */
    private Request createHistoryRequest() {
        Request request = new Request(HISTORY_URL);
        request.setTimeout(4545);
        request.setMethod(1);
        // Sends the zero-based page counter, which handleResponse advances after each page is
        // added.
        request.putParam("page", String.valueOf(this.page));
        return request;
    }

    private void initViews() {
        this.listView = (ListView) findViewInContent(R.id.listView);
        this.listView.setOnItemClickListener(this);
        this.loadingView = findViewInContent(R.id.loadingView);
        // The footer is added before setAdapter, and always here, even when restored state says
        // everything is loaded; onResume removes it in that case.
        this.listView.addFooterView(createFooterView());
        this.adapter = new InsertionAdapter(getActivity(), this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(this);
    }

    private boolean isAllLoaded() {
        return this.allLoaded;
    }

    private void loadMore() {
        // Skips the call when the last page is in or a request is still pending, so fast scrolling
        // never sends duplicate page requests.
        if (!isAllLoaded() && !this.loadingMore) {
            this.loadingMore = true;
            sendRequest(createHistoryRequest());
            // GONE hides the empty-state view while a page is being fetched.
            this.loadingView.setVisibility(8);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        // Without saved state, or when the fragment was not visible at save time, the field
        // defaults stay, so loading restarts from page 0.
        if (savedInstanceState == null || !getUserVisibleHint()) {
            return;
        }
        this.allLoaded = savedInstanceState.getBoolean("isAllLoaded");
        this.loadingMore = savedInstanceState.getBoolean("loadingMore");
        this.insertions = savedInstanceState.getParcelableArrayList("insertions");
        this.totalCount = savedInstanceState.getInt("totalCount");
        this.page = savedInstanceState.getInt("page");
    }

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);
        // Restores before initViews so the adapter built there reads the restored list rather than
        // an empty one.
        restoreState(savedInstanceState);
        setContentLayout(R.layout.fragment_bazaar_list);
        initViews();
    }

    @Override
    public ArrayList getInsertions() {
        return this.insertions;
    }

    public View createFooterView() {
        // Inflates once and reuses the same view, so the reference held for later removal matches
        // what was added.
        if (this.footerView == null) {
            this.footerView = getLayoutInflater().inflate(R.layout.view_load_more, this.listView, false);
            ((TextView) this.footerView.findViewById(R.id.textView)).setText(R.string.loadMoreNotice);
        }
        return this.footerView;
    }

    public void removeFooterIfAllLoaded() {
        // Checking the footer count avoids removing a footer that is already gone.
        if (isAllLoaded() && this.listView.getFooterViewsCount() > 0) {
            this.listView.removeFooterView(this.footerView);
        }
    }

    @Override
    public void onResponseDone(Response response) {
        // Other responses delivered to this fragment are ignored.
        if (response.getRequest().getTimeout() == 4545) {
            new HistoryResponseHandler(response).process();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The footer row sits past the end of the list data
        if (position >= this.insertions.size()) {
            return;
        }
        BazaarInsertionDetailActivity.launch(this, (BazaarInsertion) this.insertions.get(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers state restored with allLoaded set, where initViews has just added the footer
        // again.
        removeFooterIfAllLoaded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves nothing when not visible, matching the check in restoreState.
        if (!getUserVisibleHint()) {
            return;
        }
        outState.putBoolean("isAllLoaded", this.allLoaded);
        outState.putBoolean("loadingMore", this.loadingMore);
        outState.putParcelableArrayList("insertions", this.insertions);
        outState.putInt("totalCount", this.totalCount);
        outState.putInt("page", this.page);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer row; with 19 insertions plus the footer, 10 first and
        // 7 visible gives 17 > 16, so a page loads. An empty list still counts 1 row, so any
        // scroll callback with the footer showing gives 1 > 0.8 and asks for the first page.
        if (firstVisibleItem + visibleItemCount > totalItemCount * 0.8) {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Turns server responses into list updates or footer banners for this fragment.
     */
    private class HistoryResponseHandler extends BaseFragment.BaseResponseHandler {
        public HistoryResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            View retryBanner = footerView.findViewById(R.id.retryBanner);
            retryBanner.setVisibility(0);
            // Clicking hides the banner and clears loadingMore, so the next scroll sends the same
            // page again because page was not advanced.
            retryBanner.findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	footerView.findViewById(R.id.retryBanner).setVisibility(View.GONE);
                    loadingMore = false;
                }
            });
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            // A partial success shows the same error banner as a full error and leaves page
            // unchanged.
            showErrorBanner();
        }

        @Override
        protected void onError() {
            super.onError();
            showErrorBanner();
        }

        private void showErrorBanner() {
            View globalErrorView = footerView.findViewById(R.id.globalErrorView);
            globalErrorView.setVisibility(0);
            // As with the retry banner, clearing loadingMore lets the next scroll callback request
            // the page again.
            globalErrorView.findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	footerView.findViewById(R.id.globalErrorView).setVisibility(8);
                    loadingMore = false;
                }
            });
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            // The server total is read on every page, so a later page can raise or lower it.
            totalCount = ((BazaarInsertionsInfo) responseObject.getInfo()).getData().getTotalBazaarInsertionsCount();
            ArrayList<BazaarInsertion> newInsertions = responseObject.getBazaarInsertions();
            insertions.addAll(newInsertions);
            // The end of the list is reached once the loaded count reaches the total, including
            // when the total shrinks between pages.
            allLoaded = insertions.size() >= totalCount;
            // Advanced only on success, so failed pages are requested again.
            page++;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            removeFooterIfAllLoaded();
            // Cleared last, after the footer check, which lets the next scroll fetch the following
            // page.
            loadingMore = false;
            // An empty result after the first page shows the empty-state view that loadMore hid.
            if (insertions.size() == 0) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
