/*
 * Pages the comments of the current book into a list whose header holds an add button and two sort
 * tabs, and whose footer holds the loading, retry, error and empty views. Scrolling near the end
 * calls loadNextPage, which sends one request at a time and records it in pageRequest.
 * onResponseDone drops any other response, and the handler appends the comments, advances the page
 * and updates endReached. Changing the sort order or returning from the comment editor clears
 * everything through reloadComments. Up to two native ads are loaded from attach onward and handed
 * to the adapter through getNativeAds.
 */
package app.bookdetails;

import app.adapters.CommentsAdapter2;
import app.api.AdLoader;
import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.lanrodex.R;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.MyCommentActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Comment;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.entities.info.CommentsInfo;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.user.UserBlockDialog;
import com.lanrodex.fragments.user.UserReportDialog;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

public class CommentsFragment extends BaseFragment implements AbsListView.OnScrollListener,
		CommentsAdapter2.CommentsListener {

	private ListView listView;
	private CommentsAdapter2 adapter;
	private ArrayList<Comment> comments = new ArrayList<>();
	private View footerView;
	private View headerView;
	/**
	 * True while a page request is in flight, which stops onScroll from sending duplicates.
	 */
	private boolean loading;
	/**
	 * Zero-based index of the next page to request; it grows only on a handled response.
	 */
	private int page = 0;
	private int totalCount;
	private ArrayList<NativeAd> nativeAds = new ArrayList<>();
	/**
	 * Checked by ad callbacks that arrive after onDestroy.
	 */
	private boolean destroyed;
	private boolean endReached = false;
	/**
	 * The last page request sent. Responses to earlier requests (sent before a reload) are dropped.
	 */
	private Request pageRequest;
	private boolean orderByTime;
	TextView sortFirstTab;
	TextView sortSecondTab;

	// ===========================================================
	// Methods
	// ===========================================================

	private View createFooterView() {
		// Inflated against the list for layout parameters but not attached; setupList adds it as a
		// footer.
		final View footer = getLayoutInflater().inflate(R.layout.list_footer_layout, listView, false);
		TextView emptyView = (TextView)footer.findViewById(R.id.empty_view);
		emptyView.setText(R.string.no_comments);
		return footer;
	}

	private View createHeaderView() {
		final View header = getLayoutInflater().inflate(R.layout.comments_header_layout, listView, false);
		header.findViewById(R.id.add_info_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getApp().isLoggedIn()) {
					// 564 is the request code onActivityResult checks to reload after a comment is
					// saved.
					MyCommentActivity.startForBook(CommentsFragment.this, getBook(), 564);
				} else {
					Intent intent = MyCommentActivity.createBookIntent(getContext(), getBook());
					LoginDialogActivity.launchWithIntent(getActivityInstance(), intent);
				}
			}
		});
		sortFirstTab = (TextView)header.findViewById(R.id.sort_first_tab);
		sortFirstTab.setOnClickListener(firstSortListener);
		sortSecondTab = (TextView)header.findViewById(R.id.sort_second_tab);
		sortSecondTab.setOnClickListener(secondSortListener);
		// The tabs must be assigned before this call, since updateSortTabs reads both.
		updateSortTabs();
		return header;
	}

	private Request createRequest() {
		Request request = new Request(getCommentsUrl());
		return request;
	}

	private String getCommentsUrl() {
		return AppUrls.apiBaseUrl + "/BookItems/GetComments/" + String.valueOf(getBook().getId());
	}

	private void setupList() {
		setContentView(R.layout.list_view_laoyout);
		listView = (ListView)findViewById(R.id.list_view);
		listView.setFooterDividersEnabled(false);

		adapter = new CommentsAdapter2(getActivityInstance(), this);
		footerView = createFooterView();
		headerView = createHeaderView();

		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	private void updateSortTabs() {
		// The tab for the current order gets the highlighted colour and its selected label; the
		// other gets the plain ones.
		sortFirstTab.setTextColor(ContextCompat.getColor(getActivityInstance(), !orderByTime ? R.color.sort_tab_color_highlighted : R.color.sort_tab_color));
		sortSecondTab.setTextColor(ContextCompat.getColor(getActivityInstance(), orderByTime ? R.color.sort_tab_color_highlighted : R.color.sort_tab_color));

		if (orderByTime) {
			sortFirstTab.setText(R.string.sort_popular);

			sortSecondTab.setText(R.string.sort_recent_selected);
		} else {
			sortFirstTab.setText(R.string.sort_popular_selected);
			sortSecondTab.setText(R.string.sort_recent);
		}
	}

	private boolean isEndReached() {
		return endReached;
	}

	private void addNativeAd(Activity activity, NativeAd nativeAd) {
		// An ad that arrives after the fragment or activity is gone, or while the activity is
		// being recreated, is destroyed rather than kept, because it would never be shown.
		if (destroyed || activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
			nativeAd.destroy();
			return;
		}
		nativeAds.add(nativeAd);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// After the first ad arrives another is requested, and loading stops once two are held.
		if (nativeAds.size() < 2) {
			loadNativeAd(activity);
		}
	}

	private void loadNextPage() {
		// No request goes out while one is pending or after the last page.
		if (isEndReached() || loading) {
			return;
		}
		loading = true;
		Request request = createRequest();
		request.setMethod(1);
		// Recent-first sets order to "time"; popular sends an empty order value.
		request.putParam("order", orderByTime ? "time" : "");
		request.putParam("page", String.valueOf(page));
		request.setCacheable(true);
		// Recorded before sending so that onResponseDone can match the response to this request.
		pageRequest = request;
		sendRequest(request);
	}

	class CommentsResponseHandler extends BaseResponseHandler {

		public CommentsResponseHandler(Response response) {
			super(response);
		}

		private void showErrorView() {
			// On failure the footer shows the error view, and its retry button hides it again and
			// clears loading. Because page was not advanced, the next scroll past the threshold
			// asks for the same page again.
			View errorView = footerView.findViewById(R.id.error_view);
			errorView.setVisibility(View.VISIBLE);
			errorView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					footerView.findViewById(R.id.error_view).setVisibility(View.GONE);
					loading = false;
				}
			});
			loading = false;
		}

		@Override
		protected void onRetry() {
			// Same pattern as showErrorView, but with the footer's retry view.
			super.onRetry();
			View retryView = footerView.findViewById(R.id.retry_view);
			retryView.setVisibility(View.VISIBLE);
			retryView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					footerView.findViewById(R.id.retry_view).setVisibility(View.GONE);
					loading = false;
				}
			});
			loading = false;
		}

		@Override
		protected void onError() {
			super.onError();
			showErrorView();
		}

		@Override
		protected void onPartialSuccess() {
			super.onPartialSuccess();
			showErrorView();
		}

		@Override
		protected void handleResponse(ResponseObject responseObject) {
			CommentsInfo info = (CommentsInfo)responseObject.getInfo();
			// The server total read here decides when paging stops.
			totalCount = info.getData().getTotalCommentsCount();

			ArrayList<Comment> newComments = responseObject.getComments();
			if (comments == null) {
				comments = new ArrayList<>();
			}
			// Pages are appended, so the list grows across requests until reloadComments clears
			// it.
			comments.addAll(newComments);

			// The end is taken to be reached once the loaded count reaches the server's total or a
			// page comes back empty, so a total that changes between pages does not keep paging going.
			endReached = newComments.isEmpty() || comments.size() >= totalCount;
			// Advanced only here, so a failed page is requested again with the same index.
			page++;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// The shared state is already updated; only the view work below is skipped once the
			// fragment is detached.
			if (isDetached()) {
				return;
			}
			refreshVisibility();
			updateSortTabs();
			loading = false;
		}
	}

	private View.OnClickListener firstSortListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only a real change of order reloads; tapping the active tab does nothing.
			if (orderByTime) {
				orderByTime = false;
				updateSortTabs();
				reloadComments();
			}
		}
	};

	private View.OnClickListener secondSortListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!orderByTime) {
				orderByTime = true;
				updateSortTabs();
				reloadComments();
			}
		}
	};

	private void reloadComments() {
		// Everything is reset first so that loadNextPage sends page 0 at once, even if an older
		// request is still in flight. Its response is then dropped because pageRequest now points
		// to the new one.
		comments.clear();
		endReached = false;
		loading = false;
		page = 0;
		adapter.notifyDataSetChanged();
		loadNextPage();
		refreshVisibility();
	}

	private void loadNativeAd(Activity activity) {
		// The loaded ad comes back through addNativeAd, which decides whether to keep it and
		// whether to load another.
		AdLoader.INSTANCE
				.loadNativeAd(
						activity,
						"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
						nativeAd -> addNativeAd(
								activity,
								nativeAd
						)
				);
	}

	private void readArguments(Bundle savedInstanceState) {
		// Without this argument the order defaults to popular, since orderByTime starts false.
		if (getArguments() != null && getArguments().containsKey("comments_order_time")) {
			orderByTime = getArguments().getBoolean("comments_order_time", false);
		}
	}

	// ===========================================================
	// Interface Implementations
	// ===========================================================

	@Override
	protected void onContentCreated(Bundle savedInstanceState) {
		super.onContentCreated(savedInstanceState);
		readArguments(savedInstanceState);
		setupList();
	}

	@Override
	public boolean isScrolledToTop() {
		return HeaderScrollView.isViewScrolledToTop(listView);
	}

	@Override
	public void onUserClicked(User user) {
		UserActivity.startUserProfile(getActivityInstance(), user);
	}

	@Override
	public void onResponseDone(Response response) {
		// Only the latest page request is handled; replies to requests replaced by reloadComments
		// are ignored.
		if (!response.getRequest().equals(pageRequest)) {
			return;
		}
		new CommentsResponseHandler(response).process();
	}

	@Override
	public void onDeleteComment(Comment comment) {
		UserBlockDialog.Companion.startForComment(requireActivity(), comment);
	}

	@Override
	public void onReportComment(Comment comment) {
		UserReportDialog.Companion.startForComment(requireActivity(), comment);
	}

	@Override
	public ArrayList<Comment> getComments() {
		return comments;
	}

	@Override
	public ArrayList getNativeAds() {
		return nativeAds;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the comment editor's result is handled here, and only a successful one reloads the
		// list.
		switch (requestCode) {
			case 564:
				if (resultCode == Activity.RESULT_OK) {
					reloadComments();
				}
				break;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Ads start loading at attach, before the list exists, which is why addNativeAd checks the
		// adapter for null.
		loadNativeAd((Activity)context);
	}

	@Override
	public void onDestroy() {
		// Set first so that ads arriving later are destroyed by addNativeAd instead of being added
		// to the list.
		destroyed = true;
		nativeAds.forEach(NativeAd::destroy);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshVisibility();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The counts include the header and footer rows, so with 20 rows the next page is
		// requested once the first visible index plus the visible count passes 16.
		if (firstVisibleItem + visibleItemCount > totalItemCount * 0.8) {
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void refreshVisibility() {
		if (footerView != null) {
			// The footer holds the loading, error and empty views, and it is hidden once every
			// comment has been loaded, unless there are none.
			if (isEndReached() && comments != null && comments.size() > 0) {
				footerView.setVisibility(View.GONE);
			} else {
				footerView.setVisibility(View.VISIBLE);
			}
		}
		if (headerView != null) {
			// With no comments, the divider under the header is hidden so that the header runs
			// straight into the footer.
			if (comments == null || comments.size() == 0) {
				listView.setHeaderDividersEnabled(false);
				headerView.findViewById(R.id.comment_divider).setVisibility(View.GONE);
			} else {
				listView.setHeaderDividersEnabled(true);
				headerView.findViewById(R.id.comment_divider).setVisibility(View.VISIBLE);
			}
		}
	}
}
