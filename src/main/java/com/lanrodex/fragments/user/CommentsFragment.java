/*
 * Shows the user's comments and ratings as a list that loads page by page from the server as the
 * user scrolls. A footer row shows progress, and on a failure it shows an error or no-connection
 * panel with a retry button. Each successful page appends to the shared list, advances the page
 * counter and compares the count with the server total. The footer is removed once everything is
 * loaded. The list, totals and page number survive configuration changes through the
 * saved-instance bundle.
 */
package com.lanrodex.fragments.user;

import app.api.AppUrls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.BookCommentRating;
import com.lanrodex.booxylibrary.entities.Comment;
import com.lanrodex.booxylibrary.entities.info.BooksCommentsRatingsInfo;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

import app.evvirix.BaseListFragment;

import app.adapters.CommentsAdapter;

public class CommentsFragment extends BaseListFragment implements AbsListView.OnScrollListener,
		CommentsAdapter.CommentActionListener {
	private CommentsAdapter adapter;
	private ListView listView;
	private View footerView;
	/**
	 * Server total from the last successful page; compared with comments.size() to decide
	 * allLoaded.
	 */
	private int totalCount;
	/**
	 * True from sending a page request until its success, or until a retry button is pressed.
	 */
	private boolean loadingMore;

	private ArrayList<BookCommentRating> comments = new ArrayList<>();
	private boolean allLoaded = false;
	/**
	 * Zero-based number of the next page to request; advanced only on success.
	 */
	private int page = 0;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		restoreState(savedInstanceState);
		initViews();
	}

	private View createFooterView() {
		// The footer stays in the list until all comments load, and also holds the error and
		// no-connection panels.
		View v = getLayoutInflater().inflate(R.layout.list_item_loading, null);
		((TextView) v.findViewById(R.id.textView)).setText(R.string.loading);
		return v;
	}

	private Request createRequest() {
		return new Request(getCommentsUrl());
	}

	private String getCommentsUrl() {
		return AppUrls.apiBaseUrl + "/User/GetComments/"
				+ String.valueOf(getUser().getId());
	}

	private void initViews() {
		setContentLayout(R.layout.fragment_comments);
		listView = (ListView) findView(R.id.listView);
		adapter = new CommentsAdapter(getActivityInstance(), comments, this);
		footerView = createFooterView();
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	private boolean isAllLoaded() {
		return allLoaded;
	}

	private void loadMore() {
		// Blocks a second request while one is pending, and any request once the total is reached.
		if (isAllLoaded() || loadingMore) return;
		loadingMore = true;
		Request request = createRequest();
		request.setMethod(1);
		request.putParam("page", String.valueOf(page));
		sendRequest(request);
	}

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) return;
		allLoaded = savedInstanceState.getBoolean("isAllCommentsLoaded");
		// Replaces the default list, so the adapter built in initViews shows the restored items.
		comments = savedInstanceState.getParcelableArrayList("items");
		totalCount = savedInstanceState.getInt("totalCommentsCount");
		page = savedInstanceState.getInt("page");
	}

	@Override
	public boolean isScrolledToTop() {
		return HeaderScrollView.isViewScrolledToTop(listView);
	}

	@Override
	public void handleResponse(Response response) {
		// A fresh handler per reply dispatches to onSuccess, onError, onInvalidResponse or
		// onNoConnection.
		new CommentsResponseHandler(response).handle();
	}

	class CommentsResponseHandler extends app.api.BaseFragment.BaseResponseHandler {

		public CommentsResponseHandler(Response response) {
			super(response);
		}

		private void showErrorLayout() {
			View errorLayout = footerView.findViewById(
					R.id.inErrorLayout);
			errorLayout.setVisibility(View.VISIBLE);
			errorLayout.findViewById(R.id.buttonRetry).
					setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							footerView.findViewById(R.id.inErrorLayout).setVisibility(View.GONE);
							// Pressing retry only hides the panel and clears the flag; the request
							// itself goes out on the next onScroll call.
							loadingMore = false;
						}
					});
		}

		@Override
		protected void onNoConnection() {
			super.onNoConnection();
			View errorLayout = footerView.findViewById(R.id.inNoConnectionLayout);
			errorLayout.setVisibility(View.VISIBLE);
			errorLayout.findViewById(R.id.buttonRetry).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					footerView.findViewById(R.id.inNoConnectionLayout).setVisibility(View.GONE);
					loadingMore = false;
				}
			});
		}

		@Override
		protected void onError() {
			super.onError();
			showErrorLayout();
		}

		@Override
		protected void onInvalidResponse() {
			super.onInvalidResponse();
			showErrorLayout();
		}

		@Override
		protected void onSuccess(ResponseObject object) {
			BooksCommentsRatingsInfo info = (BooksCommentsRatingsInfo) object.getInfo();
			totalCount = info.getData().getTotalCommentsCount();
			ArrayList<BookCommentRating> bookCommentRatings = object.getBooksCommentsRatings();
			// Example: total 25 with 10 per page: after pages 0, 1 and 2 the count reaches 25, so
			// allLoaded becomes true and page becomes 3.
			comments.addAll(bookCommentRatings);
			// Loading counts as finished once the count reaches the server total, also when the
			// total drops between pages.
			allLoaded = comments.size() >= totalCount;
			page++;
			if (adapter != null) adapter.notifyDataSetChanged();
			updateFooter();
			loadingMore = false;
		}
	}

	public void updateFooter() {
		// The count check avoids removing a footer that is already gone, for example when onResume
		// runs after all items are loaded.
		if (isAllLoaded() && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// reload the comments from the first page
		if (requestCode == 564
				&& resultCode == Activity.RESULT_OK) {
			comments.clear();
			adapter.notifyDataSetChanged();
			allLoaded = false;
			// Cleared before loadMore so a pending page from the old list does not block the
			// reload.
			loadingMore = false;
			page = 0;
			loadMore();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateFooter();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isAllCommentsLoaded", allLoaded);
		// Written but not read back in restoreState, so a restored fragment starts with
		// loadingMore false.
		outState.putBoolean("loadingMore", loadingMore);
		outState.putParcelableArrayList("items", comments);
		outState.putInt("totalCommentsCount", totalCount);
		outState.putInt("page", page);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer. With 20 items, 10 visible from position 7: 17 > 16,
		// so the next page is requested. With only the footer shown, 0 + 1 > 0.8, which requests
		// the first page.
		if (firstVisibleItem + visibleItemCount > totalItemCount * 0.8) {
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onCommentEdit(Comment comment) {
		UserReportDialog.Companion.startForComment(requireActivity(), comment);
	}

	@Override
	public void onCommentDelete(Comment comment) {
		UserBlockDialog.Companion.startForComment(requireActivity(), comment);
	}

	@Override
	public void onBookClick(Book book) {
		BookActivity.Companion.start(requireActivity(), book);
	}
}
