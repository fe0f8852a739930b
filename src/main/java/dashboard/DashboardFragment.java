/*
 * Shows one dashboard feed as a paged ListView. Each subclass picks a DashboardType, and scrolling
 * near the end calls loadNextPage, which posts a page request tagged with timeout 100 and
 * remembers it as pendingRequest. onResponse hands only that request's response to
 * ItemsResponseHandler, which appends items, advances page, sets allLoaded on a short batch and
 * clears loadingMore. For signed-in users on types that need sign-in, a radio header switches
 * between all and following; changeShowingType resets paging and flags the filter change for the
 * next request. Native ads are loaded from attach onward and exposed, with the items, to
 * DashboardAdapter through the listener getters.
 */
package dashboard;

import app.api.AppUrls;
import app.api.AdLoader;
import app.api.ScaffoldFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.DashboardFilter;
import com.lanrodex.booxylibrary.entities.DashboardItem;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import model.Action;

/**
 * The adapter reads items and nativeAds back through getItems and getNativeAd, so changes to
 * either list reach the screen only after notifyDataSetChanged.
 */
public abstract class DashboardFragment extends ScaffoldFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, DashboardAdapter.DashboardListener {

    /**
     * The signed-in and signed-out endpoints; loadNextPage picks one for each request and appends
     * the type key to it.
     */
    private static final String dataUrl = AppUrls.apiBaseUrl + "/Dashboard/GetData/";
    private static final String unauthorizedDataUrl = AppUrls.apiBaseUrl + "/Dashboard/GetDataUnauthorized/";

    protected DashboardAdapter adapter;
    /**
     * All items loaded so far across pages; cleared by changeShowingType and saved and restored
     * together with the page number.
     */
    protected ArrayList items = new ArrayList<>();
    protected ListView listView;
    /**
     * Set once a batch shorter than 10 arrives; it blocks further page requests and lets
     * removeFooterIfDone drop the loading footer.
     */
    private boolean allLoaded = false;
    /**
     * Zero-based index of the next page to request, incremented after each successful batch.
     */
    private int page = 0;
    private View footerView;
    private View emptyView;
    /**
     * Guards loadNextPage so only one page request is in flight at a time; cleared when a request
     * completes or the showing type changes.
     */
    private boolean loadingMore;
    /**
     * The page request currently in flight; responses to any other page request are ignored.
     */
    private Request pendingRequest;
    /**
     * Set by changeShowingType so the next page request carries the new showing type; cleared as
     * soon as that request is built.
     */
    private boolean filterUpdated = false;
    protected DashboardFilter filter;

    /**
     * Native ads kept for the adapter; loading stops chaining once two are held, and every kept ad
     * is destroyed in onDestroy.
     */
    private ArrayList nativeAds = new ArrayList<>();
    /**
     * Set in onDestroy so that ads finishing their load afterwards are destroyed instead of kept.
     */
    private boolean destroyed;

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        // State is restored before the views are built, so the filter is already set when
        // initViews creates the filter header and checks its radio.
        super.markViewCreated(savedInstanceState);
        restoreState(savedInstanceState);
        initViews();
    }

    protected abstract DashboardType getDashboardType();

    private View createFooterView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_view_footer, null);
        TextView text = view.findViewById(R.id.contentText);
        text.setText(R.string.loading_more);
        return view;
    }

    private View createFilterHeader() {
        // Checking the radio that matches the current showing type reads filter, so setFilter or
        // restored state must have supplied it.
        View header = getLayoutInflater().inflate(R.layout.dashboard_filter_header, listView, false);
        RadioButton randomBooksRadio = header.findViewById(R.id.topRadio);
        randomBooksRadio.setText(getDashboardType().getAltTitleResId());
        RadioButton followingBooksRadio = header.findViewById(R.id.bottomRadio);
        followingBooksRadio.setText(getDashboardType().getAltSubtitleResId());
        if (DashboardType.getShowingType(getDashboardType(), filter) == DashboardFilter.DashboardShowingType.following) {
            followingBooksRadio.setChecked(true);
        } else {
            randomBooksRadio.setChecked(true);
        }
        // Each radio switches the showing type and clears the list; the following page request
        // then carries the new filter.
        randomBooksRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShowingType(DashboardFilter.DashboardShowingType.all);
            }
        });
        followingBooksRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShowingType(DashboardFilter.DashboardShowingType.following);
            }
        });
        return header;
    }

    private boolean isFilterable() {
        // Only types that need sign-in have a per-user filter that can be switched.
        return getDashboardType().isRequiresAuth();
    }

    private void initViews() {
        setContentLayout(R.layout.dashboard_fragment);
        // The swipe-refresh view serves as the empty-state view, shown when a finished load leaves
        // no items.
        emptyView = findViewInContent(R.id.swipeRefresh);
        listView = findViewInContent(R.id.list);
        listView.setSelector(R.drawable.selector_transparent);
        listView.setOnItemClickListener(this);
        footerView = createFooterView();
        // Header and footer are added before setAdapter, which older ListView versions require.
        if (getApp().isSignedIn() && isFilterable()) {
            View header = createFilterHeader();
            listView.addHeaderView(header);
        }
        listView.addFooterView(footerView);
        adapter = new DashboardAdapter(getActivityInstance(), this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    private boolean isAllLoaded() {
        return allLoaded;
    }

    @Override
    public void onResponse(Response response) {
        // Page requests are marked with a timeout of 100 in loadNextPage; responses to other
        // requests, or to a page request that is no longer current, are ignored here.
        if (response.getRequest().getTimeout() == 100 && response.getRequest() == pendingRequest) {
            new ItemsResponseHandler(response).process();
        }
    }

    protected void changeShowingType(DashboardFilter.DashboardShowingType showingType) {
        // Resets paging and drops the in-flight request, so onResponse ignores its late response;
        // clearing loadingMore lets loadNextPage start page 0 at once.
        page = 0;
        allLoaded = false;
        pendingRequest = null;
        loadingMore = false;
        items.clear();
        adapter.notifyDataSetChanged();
        filterUpdated = true;
        // Writes the choice into the shared filter; loadNextPage reads it back to send its
        // ordinal.
        DashboardType.setShowingType(filter, getDashboardType(), showingType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Starts the chain of native ad loads; onNativeAdLoaded requests another until two are
        // held.
        Activity activity = (Activity) context;
        loadNativeAd(activity);
    }

    public void setFilter(DashboardFilter filter) {
        this.filter = filter;
    }

    private class ItemsResponseHandler extends app.api.BaseFragment.BaseResponseHandler {

        public ItemsResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onSuccess(ResponseObject responseObject) {
            // A null list counts as an empty batch, which ends paging.
            ArrayList<DashboardItem> items = responseObject.getDashboardItems();
            if (items == null) {
                items = new ArrayList<>();
            }
            DashboardFragment.this.items.addAll(items);
            // A short batch, for example 7 items, sets allLoaded, which stops loadNextPage and
            // lets the footer be removed.
            if (items.size() < 10) {
                allLoaded = true;
            }
            page++;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            removeFooterIfDone();
            loadingMore = false;
            // The empty view appears only when nothing has loaded at all; loadNextPage hides it
            // again on a filter change.
            if (DashboardFragment.this.items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onFailure() {
            super.onFailure();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Clears the in-flight guard here as well, so another page request can start.
            loadingMore = false;
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With the filter header present (signed-in users only), position 0 is the header and item
        // indices are shifted by one.
        if (listView.getHeaderViewsCount() > 0) {
            if (position == 0) {
                return;
            }
            int itemIndex = position - 1;
            // Positions past the loaded items, such as the footer, are ignored.
            if (itemIndex >= items.size()) {

                return;
            }
        } else {
            if (position >= items.size()) {
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops the footer if everything finished loading while the fragment was away, or if the
        // fragment was restored as fully loaded.
        removeFooterIfDone();
    }

    public void removeFooterIfDone() {
        // The count check avoids removing a footer that is already gone.
        if (isAllLoaded() && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page once 80% of the list has been reached
        if (firstVisibleItem + visibleItemCount > totalItemCount * 0.8) {
            // With 20 items and a footer (total 21), this fires once first + visible exceeds 16.8,
            // for example 10 + 7. With only the footer showing, 0 + 1 > 0.8 holds, so an empty
            // list also requests a page here; this is the only caller of loadNextPage.
            loadNextPage();
        }
    }

    private void onNativeAdLoaded(Activity activity, NativeAd nativeAd) {
        // An ad that arrives while the fragment or activity is going away is destroyed rather than
        // kept, since nothing would release it later.
        if (destroyed || activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }
        nativeAds.add(nativeAd);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Chains another load until two ads are held.
        if (nativeAds.size() < 2) {
            loadNativeAd(activity);
        }
    }

    private void loadNextPage() {
        // Allows one request at a time, and none once everything has loaded.
        if (isAllLoaded() || loadingMore) {
            return;
        }
        loadingMore = true;
        String link = getApp().isSignedIn() ? dataUrl : unauthorizedDataUrl;
        link += getDashboardType().getKey();
        Request request = new Request(link);
        // Timeout 100 tags this as a page request for onResponse.
        request.setTimeout(100);
        request.setMethod(1);
        request.putParam("page", String.valueOf(page));
        if (filterUpdated) {
            // Sends the showing type's ordinal once, then clears the flag so later pages of the
            // same feed omit it.
            request.putParam("update_filter", String.valueOf(DashboardType.getShowingType(getDashboardType(), this.filter).ordinal()));
            request.putParam("is_update_filter", "1");
            filterUpdated = false;
            emptyView.setVisibility(View.GONE);
        }
        // Remembered so that onResponse can discard responses to superseded requests.
        pendingRequest = request;
        sendRequest(request);
    }

    private void loadNativeAd(Activity activity) {
        AdLoader.INSTANCE.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000000", nativeAd -> onNativeAdLoaded(activity, nativeAd));
    }

    private void restoreState(Bundle savedInstanceState) {
        // On a fresh start there is nothing to restore, and filter comes from setFilter.
        if (savedInstanceState == null) {
            return;
        }
        filter = savedInstanceState.getParcelable("info");
        // List state is restored only for a user-visible fragment, matching what
        // onSaveInstanceState wrote under the same keys.
        if (getUserVisibleHint()) {
            allLoaded = savedInstanceState.getBoolean("isAllLoaded");
            items = savedInstanceState.getParcelableArrayList("items");
            page = savedInstanceState.getInt("page");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The filter is always saved; items, page and allLoaded are saved only for the visible
        // fragment.
        outState.putParcelable("info", filter);
        if (getUserVisibleHint()) {
            outState.putBoolean("isAllLoaded", allLoaded);
            outState.putParcelableArrayList("items", items);
            outState.putInt("page", page);
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set first so that ad callbacks arriving afterwards destroy their ad; then
        // every kept ad is released.
        destroyed = true;
        nativeAds.forEach((Consumer<NativeAd>) NativeAd::destroy);
        super.onDestroy();
    }

    /**
     * Left empty here; subclasses such as PublishersFragment override the callbacks their feed
     * needs.
     */
    @Override
    public void toggleFollow(DashboardItem item) {
    }

    @Override
    public void onItemExpand(DashboardItem item) {
    }

    @Override
    public void openItem(DashboardItem item) {
    }

    @Override
    public void openMainItem(int position) {

    }

    @Override
    public void openPublisher(Publisher publisher) {

    }

    @Override
    public void openPublisherArticle(Publisher publisher, Article article) {
    }

    /**
     * Book, user and author items open their activity directly from any dashboard type.
     */
    @Override
    public void openBook(Book book) {
        BookActivity.Companion.start(requireActivity(), book);
    }

    @Override
    public void openUserProfile(User user) {
        UserActivity.startUserProfile(requireActivity(), user);
    }

    @Override
    public void openUserActivity(User user) {
        UserActivity.startUserProfileTab(requireActivity(), user, Action.achievements);
    }

    @Override
    public void openAuthor(Author author) {
        AuthorActivity.start(requireActivity(), author);
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public List getNativeAd() {
        return nativeAds;
    }
}
