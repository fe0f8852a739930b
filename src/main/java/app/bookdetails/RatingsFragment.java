/*
 * Shows a book's ratings as a paged list, with two headers: the user's own rating, which can be
 * added, updated or deleted, and the per-star statistics. onResponseDone tells requests apart by
 * the timeout value set on them (1000 to 1004, or 0) and sends each to its own inner handler
 * class. The stats request brings the first page of ratings, and later pages come from GetRatings
 * with a page parameter when the list is scrolled near its end. Paging state and the user's rating
 * are saved in onSaveInstanceState and read back by restoreState before setupViews builds the
 * views.
 */
package app.bookdetails;

import app.adapters.RatingsAdapter;
import app.api.AppUrls;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lanrodex.R;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Rating;
import com.lanrodex.booxylibrary.entities.RatingStats;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.entities.info.RatingsInfo;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.ConfirmDialog;
import com.lanrodex.ui.widget.EditableRatingBar;

import java.util.ArrayList;

import kotlin.Unit;

public class RatingsFragment extends BaseFragment implements AbsListView.OnScrollListener, EditableRatingBar.OnRatingChangeListener {
	/**
	 * Shown while a request about the user's own rating is pending.
	 */
	private View myRatingPrompt;
	View loginButton;

	View deleteButton;
	EditableRatingBar ratingBar;
	private Rating myRating;

	private View ratingHeaderView;

	/**
	 * Set when the HasRating handler finishes and cleared by a successful add, so createHeaderView
	 * and AddRatingHandler know whether the user's rating is known.
	 */
	private boolean myRatingReceived;

	/**
	 * Keeps requestMyRating from sending HasRating more than once until it is reset.
	 */
	private boolean requestedMyRating;

	private RatingsAdapter adapter;
	/**
	 * The same list object is handed to the adapter in setupViews.
	 */
	private ArrayList ratings = new ArrayList();
	/**
	 * True from the moment a page request is sent until appendRatings or a try-again tap clears
	 * it.
	 */
	private boolean loadingMore;
	private boolean allRatingsLoaded = false;
	/**
	 * Counts the pages received so far; 0 means the next load is the stats request.
	 */
	private int page = 0;
	private int totalRatingsCount;
	private RatingStats ratingStats;

	private ListView listView;
	private View statsView;

	private TextView star0Text;
	private ProgressBar star0Progress;
	private TextView star1Text;
	private ProgressBar star1Progress;
	private TextView star2Text;
	private ProgressBar star2Progress;
	private TextView star3Text;
	private ProgressBar star3Progress;
	private TextView star4Text;
	private ProgressBar star4Progress;
	private TextView star5Text;
	private ProgressBar star5Progress;

	private View footerView;

	// Lets the delete confirmation show the progress prompt.
	View getMyRatingPrompt() {
		return myRatingPrompt;
	}

	private void loadMore() {
		// Blocks overlapping page requests and any request after the last page.
		if (isAllRatingsLoaded() || loadingMore) return;
		loadingMore = true;
		// The first page arrives together with the rating stats.
		if (page == 0) {
			requestRatingStats();
		} else {
			Request request = createRatingsRequest();

			request.setMethod(1);
			request.putParam("page", String.valueOf(page));
			request.setCacheable(true);
			sendRequest(request);
		}
	}

	private void addRating(int value) {
		String url = AppUrls.apiBaseUrl + "/BookItems/AddRating/" + getBook().getId();
		Request request = new Request(url);
		// 1001 is the tag that onResponseDone routes to AddRatingHandler.
		request.setTimeout(1001);
		request.setMethod(1);
		request.putParam("rating", String.valueOf(value));
		sendRequest(request);
	}

	private void requestMyRating() {
		// After the first call, the request goes out again only once AddRatingHandler clears the
		// flag.
		if (requestedMyRating) return;
		String url = AppUrls.apiBaseUrl + "/BookItems/HasRating/" + getBook().getId();
		Request request = new Request(url);
		request.setTimeout(1000);
		sendRequest(request);
		requestedMyRating = true;
	}

	private void requestRatingStats() {
		String url = AppUrls.apiBaseUrl + "/BookItems/GetRatingsStats/" + getBook().getId();
		Request request = new Request(url);
		request.setTimeout(1004);
		sendRequest(request);
	}

	private void updateRating(int value) {
		// Updates use the rating's own id, while add and delete use the book id.
		String url = AppUrls.apiBaseUrl + "/BookItems/UpdateRating/" + myRating.getId();
		Request request = new Request(url);
		request.setTimeout(1002);
		request.setMethod(1);
		request.putParam("rating", String.valueOf(value));
		sendRequest(request);
		// The local value changes as soon as the request is sent, before any response.
		myRating.setValue(value);
	}

	private void resetRatings() {
		// Loading again from page 0 sends the stats request, so the stats and the list both
		// refresh.
		ratings.clear();
		adapter.notifyDataSetChanged();
		allRatingsLoaded = false;
		loadingMore = false;
		page = 0;
		loadMore();
	}

	@Override
	protected void onCreateContent(Bundle state) {
		super.onCreateContent(state);
		// Must run before setupViews, because the adapter takes the restored list and
		// createHeaderView reads the restored myRating and myRatingReceived.
		restoreState(state);
		setupViews();
	}



	private void restoreState(Bundle state) {
		if (state == null) return;
		allRatingsLoaded = state.getBoolean("isAllRatingsLoaded");
		loadingMore = state.getBoolean("loadingMore");
		// Replaces the list reference, which setupViews then hands to the adapter.
		ratings = state.getParcelableArrayList("ratings");
		totalRatingsCount = state.getInt("totalRatingsCount");
		page = state.getInt("page");
		requestedMyRating = state.getBoolean("myRatingRequested");
		myRatingReceived = state.getBoolean("myRatingReceived");
		myRating = state.getParcelable("myRating");
	}

	private void updateStatsView() {
		// With no stats yet, for example right after creation, the stats header stays hidden.
		if (ratingStats == null) {
			statsView.setVisibility(View.GONE);
			return;
		}

		statsView.setVisibility(View.VISIBLE);

		// For a percent of 40 and a count of 12 this gives "40% (12x)".
		String text = String.format("%d%% (%dx)", ratingStats.getR0Percent(), ratingStats.getR0Num());

		star0Text.setText(text);
		star0Progress.setProgress(ratingStats.getR0Percent());

		text = String.format("%d%% (%dx)", ratingStats.getR1Percent(), ratingStats.getR1Num());
		star1Text.setText(text);
		star1Progress.setProgress(ratingStats.getR1Percent());

		text = String.format("%d%% (%dx)", ratingStats.getR2Percent(), ratingStats.getR2Num());
		star2Text.setText(text);
		star2Progress.setProgress(ratingStats.getR2Percent());

		text = String.format("%d%% (%dx)", ratingStats.getR3Percent(), ratingStats.getR3Num());
		star3Text.setText(text);
		star3Progress.setProgress(ratingStats.getR3Percent());

		text = String.format("%d%% (%dx)", ratingStats.getR4Percent(), ratingStats.getR4Num());
		star4Text.setText(text);
		star4Progress.setProgress(ratingStats.getR4Percent());

		text = String.format("%d%% (%dx)", ratingStats.getR5Percent(), ratingStats.getR5Num());
		star5Text.setText(text);
		star5Progress.setProgress(ratingStats.getR5Percent());


	}

	private View createFooterView() {
		View ret = getLayoutInflater().inflate(R.layout.common_footer_item, null);

		TextView button = ret.findViewById(R.id.common_item_title);
		button.setText(R.string.common_listView_footerMore);

		return ret;
	}

	private View createHeaderView() {
		View ret = getLayoutInflater().inflate(R.layout.ratings_header_item, null);

		myRatingPrompt = ret.findViewById(R.id.ratings_header_myRatingPrompt);
		View contentPanel = ret.findViewById(R.id.ratings_header_panelContent);
		loginButton = ret.findViewById(R.id.ratings_header_btnLogin);

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!RatingsFragment.this.getApp().isLoggedIn()) {
					LoginDialogActivity.launch(RatingsFragment.this.getActivityInstance());
				}
			}
		});


		deleteButton = ret.findViewById(R.id.ratings_header_delete);
		deleteButton.setOnClickListener((v)->{
			showDeleteConfirm(v);
		});


		ratingBar = ret.findViewById(R.id.ratings_header_ratingBar);
		ratingBar.setOnRatingChangeListener(this);

		// The content panel shows when the user's rating is already known or nobody is logged in;
		// otherwise the prompt shows until HasRatingHandler finishes.
		if (myRatingReceived || !getApp().isLoggedIn()) {
			if (myRating != null) {
				// The listener is detached while the value is set in code, so that setting it
				// fires no onRatingChange and sends no add or update request.
				ratingBar.setOnRatingChangeListener(null);
				ratingBar.setValue(myRating.getValue());
				ratingBar.setOnRatingChangeListener(this);
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.INVISIBLE);
			}

			myRatingPrompt.setVisibility(View.INVISIBLE);
			contentPanel.setVisibility(View.VISIBLE);
		} else {
			myRatingPrompt.setVisibility(View.VISIBLE);
			contentPanel.setVisibility(View.INVISIBLE);
		}

		return ret;
	}

	private Request createRatingsRequest() {
		return new Request(ratingsUrl());
	}

	private View createStatsView() {
		// Inflating against listView without attaching gives the view list-item layout params.
		statsView = getLayoutInflater().inflate(R.layout.ratings_stats, listView, false);
		star0Progress = statsView.findViewById(R.id.ratings_stats_progress0);
		star0Text = statsView.findViewById(R.id.ratings_stats_text0);

		star1Progress = statsView.findViewById(R.id.ratings_stats_progress1);
		star1Text = statsView.findViewById(R.id.ratings_stats_text1);

		star2Progress = statsView.findViewById(R.id.ratings_stats_progress2);
		star2Text = statsView.findViewById(R.id.ratings_stats_text2);

		star3Progress = statsView.findViewById(R.id.ratings_stats_progress3);
		star3Text = statsView.findViewById(R.id.ratings_stats_text3);

		star4Progress = statsView.findViewById(R.id.ratings_stats_progress4);
		star4Text = statsView.findViewById(R.id.ratings_stats_text4);

		star5Progress = statsView.findViewById(R.id.ratings_stats_progress5);
		star5Text = statsView.findViewById(R.id.ratings_stats_text5);

		return statsView;
	}

	private String ratingsUrl() {
		return AppUrls.apiBaseUrl + "/BookItems/GetRatings/" + String.valueOf(getBook().getId());
	}


	private void setupViews() {
		setContentLayout(R.layout.ratings_fragment);
		listView = (ListView) findView(R.id.ratings_listView);

		// openUser is passed as the click callback, and its Unit return type fits a Kotlin
		// function type.
		adapter = new RatingsAdapter(getActivityInstance(), ratings, this::openUser);
		footerView = createFooterView();
		listView.addFooterView(footerView);

		if (getApp().isLoggedIn()) {
			requestMyRating();
		}

		ratingHeaderView = createHeaderView();
		// Both headers and the footer are added before setAdapter, which ListView on older Android
		// versions requires.
		listView.addHeaderView(ratingHeaderView);
		listView.addHeaderView(createStatsView());
		updateStatsView();

		listView.setAdapter(adapter);
		// Apart from resetRatings, loadMore is called only from onScroll, so paging is driven by
		// scroll reports.
		listView.setOnScrollListener(this);
	}


	private boolean isAllRatingsLoaded() {
		return allRatingsLoaded;
	}

	private void showDeleteConfirm(View view) {
		ConfirmDialog dlg = new ConfirmDialog();
		dlg.setMessage(getString(R.string.rating_deleteMessage));
		dlg.setConfirmDialogListener(new DeleteConfirmListener(this));
		dlg.show(this.getChildFragmentManager());
	}

	private Unit openUser(User user) {
		UserActivity.startUserProfile(this.requireActivity(), user);
		return null;
	}

	protected void deleteRating() {
		String url = AppUrls.apiBaseUrl + "/BookItems/DelRating/" + getBook().getId();
		Request request = new Request(url);
		request.setTimeout(1003);
		sendRequest(request);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	public void removeFooterIfDone() {
		// The footer-count check keeps the footer from being removed twice.
		if (isAllRatingsLoaded() && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
	}

	@Override
	public boolean isScrolledToTop() {
		return HeaderScrollView.isViewScrolledToTop(listView);
	}

	@Override
	public void onResponseDone(Response response) {
		// The value set with setTimeout tells which request this response answers.
		int timeout = response.getRequest().getTimeout();

		// Each tag goes to exactly one handler.
		if (timeout == 1000) new HasRatingHandler(response).process();
		if (timeout == 1001) new AddRatingHandler(response).process();
		if (timeout == 1002) new UpdateRatingHandler(response).process();
		if (timeout == 1003) new DeleteRatingHandler(response).process();

		if (timeout == 1004) new RatingStatsHandler(response).process();

		// loadMore's page requests call no setTimeout and are handled in this branch when their
		// timeout is 0.
		if (timeout == 0) new RatingsListHandler(response).process();
	}

	@Override
	public void onRatingChange(int value) {
		// A logged-out user gets the login dialog, and no request is sent.
		if (!getApp().isLoggedIn()) {
			LoginDialogActivity.launch(getActivityInstance());
			return;
		}

		// With no known rating of the user's, a new one is added; otherwise the known rating is
		// updated by its id.
		if (myRating == null)
			addRating(value);
		else
			updateRating(value);

		// The prompt stays shown until the add or update handler finishes. The update handler
		// hides it in onFinished; the add handler hides it when the add fails and otherwise leaves
		// that to the following HasRating response.
		this.myRatingPrompt.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer views. For example, with 100 items, 75 as
		// the first visible and 6 visible, 81 > 80, so the next page loads.
		if (firstVisibleItem + visibleItemCount > totalItemCount * 0.8) {
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {  }

	@Override
	public void onResume() {
		super.onResume();
		removeFooterIfDone();

		if (getApp().isLoggedIn()) {
			// Covers a login that happened while away, for example through the login dialog: the
			// user's rating is requested and the prompt is shown.
			if (myRating == null && !requestedMyRating) {
				this.requestMyRating();
				ratingHeaderView.findViewById(R.id.ratings_header_myRatingPrompt).setVisibility(View.VISIBLE);
			}
			loginButton.setVisibility(View.GONE);
		} else {
			// After a logout, the bar is cleared and the login button comes back.
			ratingBar.clearValue();
			loginButton.setVisibility(View.VISIBLE);
		}

		ratingBar.setEnabled(getApp().isLoggedIn());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isAllRatingsLoaded", allRatingsLoaded);
		outState.putBoolean("loadingMore", loadingMore);
		// Restored by restoreState under the same keys.
		outState.putParcelableArrayList("ratings", ratings);
		outState.putInt("totalRatingsCount", totalRatingsCount);
		outState.putInt("page", page);
		outState.putBoolean("myRatingRequested", requestedMyRating);
		outState.putBoolean("myRatingReceived", myRatingReceived);
		outState.putParcelable("myRating", myRating);
	}

	class DeleteRatingHandler extends app.api.BaseFragment.BaseResponseHandler {
		public DeleteRatingHandler(Response response) {
			super(response);
		}

		@Override
		protected void onRetry() {
			super.onRetry();
			Toast.makeWarningText(RatingsFragment.this.getContext(), R.string.generic_errorServer).show();
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			// HasRatingHandler.onRetry may already have removed the header and set it to null.
			if (ratingHeaderView != null)
				ratingHeaderView.findViewById(R.id.ratings_header_myRatingPrompt).setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPartialSuccess() {
			super.onPartialSuccess();
		}

		@Override
		protected void handleResponse(ResponseObject ro) {
			// The list and stats reload first, and then the local rating is dropped so the next
			// rating change adds a new one.
			resetRatings();
			ratingBar.clearValue();
			myRating = null;
			deleteButton.setVisibility(View.INVISIBLE);
		}
	}

	class UpdateRatingHandler extends app.api.BaseFragment.BaseResponseHandler {
		public UpdateRatingHandler(Response response) {
			super(response);
		}

		@Override
		protected void onRetry() {
			super.onRetry();

			Toast.makeWarningText(RatingsFragment.this.getContext(), R.string.generic_errorServer).show();
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			if (ratingHeaderView != null)
				ratingHeaderView.findViewById(R.id.ratings_header_myRatingPrompt).setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPartialSuccess() {
			super.onPartialSuccess();
			Toast.makeWarningText(RatingsFragment.this.getContext(), R.string.generic_errorDataIncomplete).show();
		}

		@Override
		protected void handleResponse(ResponseObject ro) {
			Toast.makeInfoText(RatingsFragment.this.getContext(), R.string.rating_myRatingUpdated).show();
			// Reloads the list and stats so they include the changed value.
			resetRatings();
		}
	}

	class AddRatingHandler extends app.api.BaseFragment.BaseResponseHandler {
		public AddRatingHandler(Response response) {
			super(response);
		}

		@Override
		protected void onRetry() {
			super.onRetry();
			Toast.makeWarningText(RatingsFragment.this.getContext(), R.string.generic_errorServer).show();
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			// A successful add clears myRatingReceived and leaves the prompt to HasRating.
			if (myRatingReceived && ratingHeaderView != null)
				ratingHeaderView.findViewById(R.id.ratings_header_myRatingPrompt).setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPartialSuccess() {
			super.onPartialSuccess();
			Toast.makeWarningText(RatingsFragment.this.getContext(), R.string.generic_errorDataIncomplete).show();
		}

		@Override
		protected void handleResponse(ResponseObject ro) {

			Toast.makeInfoText(RatingsFragment.this.getContext(), R.string.rating_myRatingUpdated).show();
			// Both flags are cleared so that requestMyRating sends HasRating again, and its
			// handler stores the new rating with the id that later updates need.
			RatingsFragment.this.requestedMyRating = false;
			RatingsFragment.this.myRatingReceived = false;
			deleteButton.setVisibility(View.VISIBLE);

			RatingsFragment.this.requestMyRating();
			resetRatings();
		}
	}

	class HasRatingHandler extends app.api.BaseFragment.BaseResponseHandler {
		public HasRatingHandler(Response response) {
			super(response);
		}

		@Override
		protected void onRetry() {
			super.onRetry();
			// Removes the own-rating header for good; the other handlers check ratingHeaderView
			// for null because of this.
			listView.removeHeaderView(ratingHeaderView);
			ratingHeaderView = null;
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			// createHeaderView reads this to show the content panel instead of the prompt.
			myRatingReceived = true;

			if (ratingHeaderView == null) return;

			View prompt = ratingHeaderView.findViewById(R.id.ratings_header_myRatingPrompt);
			View content = ratingHeaderView.findViewById(R.id.ratings_header_panelContent);

			prompt.setVisibility(View.INVISIBLE);
			content.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPartialSuccess() {
			super.onPartialSuccess();
		}

		@Override
		protected void handleResponse(ResponseObject ro) {
			RatingsFragment.this.myRating = ro.getRating();

			// Looked up from the header view; this local variable hides the field of the same
			// name.
			EditableRatingBar ratingBar = ratingHeaderView.findViewById(R.id.ratings_header_ratingBar);

			// The listener is detached so that setting the value does not send an update request.
			ratingBar.setOnRatingChangeListener(null);
			ratingBar.setValue(myRating.getValue());
			ratingBar.setOnRatingChangeListener(RatingsFragment.this);

			deleteButton.setVisibility(View.VISIBLE);
		}
	}


	class RatingsListHandler extends app.api.BaseFragment.BaseResponseHandler {
		public RatingsListHandler(Response response) {
			super(response);
		}

		private void showBannerView() {
			// The try-again button only hides the banner and clears loadingMore, and the next
			// onScroll asks for the page again.
			View bannerView = footerView.findViewById(R.id.common_listView_itemError);
			bannerView.setVisibility(View.VISIBLE);
			View btn = bannerView.findViewById(R.id.common_listView_itemError_btnTryAgain);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					footerView.findViewById(R.id.common_listView_itemError).setVisibility(View.GONE);
					loadingMore = false;
				}
			});
		}

		@Override
		protected void onRetry() {
			super.onRetry();
			// Tapping the button inside the progress view hides it and clears loadingMore, so
			// scrolling can send the request again.
			View progressView = footerView.findViewById(R.id.common_footer_progress);
			progressView.setVisibility(View.VISIBLE);

			View btn = progressView.findViewById(R.id.common_listView_itemError_btnTryAgain);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					footerView.findViewById(R.id.common_footer_progress).setVisibility(View.GONE);
					loadingMore = false;
				}
			});
		}

		@Override
		protected void onFailure() {
			super.onFailure();
			showBannerView();
		}

		@Override
		protected void onPartialSuccess() {
			super.onPartialSuccess();
			showBannerView();
		}

		@Override
		protected void handleResponse(ResponseObject ro) {
			this.updateTotalCount((RatingsInfo) ro.getInfo());
			this.appendRatings(ro.getRatings());
		}

		void updateTotalCount(RatingsInfo info) {
			RatingsFragment.this.totalRatingsCount = info.getData().getTotalRatingsCount();
		}

		void appendRatings(ArrayList ratings) {
			if (RatingsFragment.this.ratings == null)
				RatingsFragment.this.ratings = new ArrayList();

			RatingsFragment.this.ratings.addAll(ratings);
			// Paging stops once the list size reaches the server total or a page comes back empty,
			// so a total that shrinks between pages, or duplicate ratings, do not keep it going.
			RatingsFragment.this.allRatingsLoaded = ratings.isEmpty() || RatingsFragment.this.ratings.size() >= RatingsFragment.this.totalRatingsCount;
			// For example, the stats response moves page from 0 to 1, so the next loadMore asks
			// for page 1.
			RatingsFragment.this.page = RatingsFragment.this.page + 1;

			if (RatingsFragment.this.adapter != null)
				RatingsFragment.this.adapter.notifyDataSetChanged();

			RatingsFragment.this.removeFooterIfDone();
			// Cleared last, so a loadMore can only start after the list and footer have been
			// updated.
			RatingsFragment.this.loadingMore = false;
		}
	}

	/**
	 * Inherits the failure banner, retry handling and appendRatings from the list handler, because
	 * the first page of ratings comes inside the stats response.
	 */
	class RatingStatsHandler extends RatingsListHandler {
		public RatingStatsHandler(Response response) {
			super(response);
		}

		@Override
		protected void handleResponse(ResponseObject ro) {
			updateTotalCount((RatingsInfo) ro.getInfo());

			RatingStats stats = ro.getRatingStats();
			RatingsFragment.this.ratingStats = stats;

			updateStatsView();
			// These are the first-page ratings; they also advance page to 1.
			appendRatings(stats.getRatings());
		}
	}
}
