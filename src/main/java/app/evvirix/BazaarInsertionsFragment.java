/*
 * Shows the bazaar insertions of the user returned by getUser() in a paged list, fetching one page
 * at a time as the user scrolls toward the end. onScroll calls loadMore, which builds a request
 * for the current page and sends it. The response goes through BazaarInsertionsCallback, which
 * appends the items, records the server total and the all-loaded flag, advances the page and
 * refreshes the adapter. The loadingMore flag allows one pending request at a time and is cleared
 * on success or when the footer's notice or error panel is dismissed. Paging state goes into the
 * instance Bundle, so a recreated fragment resumes where it stopped.
 */
package app.evvirix;

import app.api.AppUrls;
import app.api.BaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.activities.BazaarInsertionDetailActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.entities.info.BazaarInsertionsInfo;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

import app.adapters.InsertionAdapter;

public class BazaarInsertionsFragment extends BaseListFragment implements InsertionAdapter.InsertionSource,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Items accumulated across all pages, read by the adapter through getInsertions. New pages are
	 * appended in place, so the adapter always sees the same list. Only restoreState replaces the
	 * list, and it runs before the adapter is created.
	 */
	private ArrayList insertions = new ArrayList();
	private boolean isAllLoaded = false;
	private boolean loadingMore;
	private int totalCount;
	private View loadingFooter;
	private ListView listView;
	private InsertionAdapter adapter;
	/**
	 * Page index sent with the next request; it starts at 0 and goes up by one after each handled
	 * response.
	 */
	private int page = 0;
	View emptyView;

	/**
	 * Handles the result of one page request. While the notice or error panel is showing,
	 * loadingMore stays true, so scrolling cannot fire repeat requests.
	 */
	class BazaarInsertionsCallback extends BaseFragment.BaseResponseHandler {
		public BazaarInsertionsCallback(Response response) {
			super(response);
		}
		/**
		 * Shows the footer's notice panel; tapping OK hides it and clears loadingMore so the next
		 * scroll can request again.
		 */
		private void showNotice() {
			View view = loadingFooter.findViewById(R.id.noticeLayout);
			view.setVisibility(View.VISIBLE);
			view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadingFooter.findViewById(R.id.noticeLayout).setVisibility(View.GONE);
					loadingMore = false;
				}
			});
		}
		/**
		 * Shows the footer's error panel instead; dismissing it only re-enables paging, and the
		 * next scroll past the threshold sends the request again.
		 */
		@Override
		protected void onRetry() {
			super.onRetry();
			View view = loadingFooter.findViewById(R.id.errorLayout);
			view.setVisibility(View.VISIBLE);
			view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingFooter.findViewById(R.id.errorLayout).setVisibility(View.GONE);
					loadingMore = false;
				}
			});
		}
		@Override
		protected void onSuccess2() {
			super.onSuccess2();
			showNotice();
		}
		@Override
		protected void onPartialSuccess() {
			super.onPartialSuccess();
			showNotice();
		}
		@Override
		protected void handleResponse(ResponseObject responseObject) {
			BazaarInsertionsInfo info = (BazaarInsertionsInfo) responseObject.getInfo();
			// With a total of 25 and pages of 10, 10 and 5 items, the list reaches 25 after the
			// third response and paging stops.
			totalCount = info.getData().getTotalBazaarInsertionsCount();
			ArrayList<BazaarInsertion> newInsertions = responseObject.getBazaarInsertions();
			insertions.addAll(newInsertions);
			// The list is complete once its size reaches the server total or a page comes back
			// empty, so a page that repeats items and overshoots the total does not keep paging going.
			isAllLoaded = newInsertions.isEmpty() || insertions.size() >= totalCount;
			// The page advances even after an empty page; isAllLoaded is then true, so no further
			// request uses it.
			page = page + 1;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Removes the footer only once everything is loaded; until then it stays as the
			// loading row.
			removeLoadingFooter();
			loadingMore = false;
			// The empty view appears only when no items exist at all after a response.
			if (insertions.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * The request carries the current page as the "page" parameter, so the value of page at call
	 * time decides which slice comes back.
	 */
	private Request buildRequest() {
		String urlMask = AppUrls.apiBaseUrl + "/Bazaar/GetByUser/";
		String userId = String.valueOf(getUser().getId());
		String url = urlMask + userId;
		Request request = new Request(url);
		request.setMethod(1);
		request.putParam("page", String.valueOf(page));
		return request;
	}
	private boolean isAllLoaded() {
		return isAllLoaded;
	}
	private void loadMore() {
		// loadingMore is set before sending, so scroll callbacks arriving before the response are
		// ignored.
		if (!isAllLoaded() && !loadingMore) {
			loadingMore = true;
			Request request = buildRequest();
			sendRequest(request);
			emptyView.setVisibility(View.GONE);
			removeLoadingFooter();
		}
	}
	/**
	 * Runs before initViews, so the adapter and empty view built there reflect the restored list;
	 * with no Bundle the field defaults stay.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		isAllLoaded = savedInstanceState.getBoolean("isAllLoaded");
		loadingMore = savedInstanceState.getBoolean("loadingMore");
		insertions = savedInstanceState.getParcelableArrayList("insertions");
		totalCount = savedInstanceState.getInt("totalCount");
		page = savedInstanceState.getInt("page");
	}
	private void initViews() {
		setContentLayout(R.layout.list_fragment);
		emptyView = findView(R.id.empty_view);
		listView = (ListView) findView(R.id.list);
		adapter = new InsertionAdapter(getActivityInstance(), this);
		adapter.setShowType(true);
		listView.addFooterView(createLoadingFooter());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		// For a fresh fragment isAllLoaded is false, so the empty view stays hidden until the
		// first response decides it.
		if (isAllLoaded && insertions.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onViewReady(Bundle savedInstanceState) {
		super.onViewReady(savedInstanceState);
		restoreState(savedInstanceState);
		initViews();
	}

	@Override
	public ArrayList getInsertions() {
		return insertions;
	}
	@Override
	public boolean isListScrolledToTop() {
		return HeaderScrollView.isViewScrolledToTop(listView);
	}
	public View createLoadingFooter() {
		// The footer is inflated once and reused, so removeLoadingFooter removes the same instance
		// that was added.
		if (loadingFooter == null) {
			loadingFooter = getLayoutInflater().inflate(R.layout.more_layout, listView, false);
			TextView moreText = (TextView) loadingFooter.findViewById(R.id.more_view);
			moreText.setText(R.string.insertions_footer_text);
		}
		return loadingFooter;
	}
	@Override
	public void onResponse(Response response) {
		final BazaarInsertionsCallback callback = new BazaarInsertionsCallback(response);
		callback.process();
	}
	public void removeLoadingFooter() {
		// The footer count check keeps the removal from running a second time once the footer is
		// gone.
		if (isAllLoaded() && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadingFooter);
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long rowId) {
		// Positions at or beyond the item count belong to the footer row, which has no insertion.
		if (position >= insertions.size()) {
			return;
		}
		BazaarInsertion insertion = (BazaarInsertion) insertions.get(position);
		BazaarInsertionDetailActivity.launch(this, insertion);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isAllLoaded", isAllLoaded);
		outState.putBoolean("loadingMore", loadingMore);
		outState.putParcelableArrayList("insertions", insertions);
		outState.putInt("totalCount", totalCount);
		outState.putInt("page", page);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Request the next page once the visible part passes 80% of the list
		if (firstVisibleItem + visibleItemCount > (totalItemCount * 0.8)) {
			// With 20 rows, the threshold is 16; showing rows from 10 with 7 visible gives 17 and
			// calls loadMore, whose guards drop the calls that follow.
			loadMore();
		}
	}
}
