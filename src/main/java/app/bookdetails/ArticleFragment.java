/*
 * Loads one article from the API and shows it once it arrives. loadContent runs on creation and
 * again from ArticleHandler: the first run sends the request and shows loading, and the run after
 * the response inflates the layout and binds the article. The requested and received flags,
 * together with the article, go through the saved instance state. After a restore the request is
 * not sent twice, and an article that has already arrived is shown at once.
 */
package app.bookdetails;

import app.api.AppUrls;
import app.files.DateFormatter;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.activities.ArticleShowActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.entities.ResponseObject;

public class ArticleFragment extends BaseFragment {
	/**
	 * The review id is appended by buildReviewUrl.
	 */
	private static final String reviewUrl = AppUrls.apiBaseUrl + "/Article/GetReviewById/";

	private ScrollView scrollView;
	private Article article;
	/**
	 * Set right after the request is sent, so loadContent sends it at most once.
	 */
	private boolean requested;
	/**
	 * Set only by ArticleHandler once the article is stored.
	 */
	private boolean received;

	private void bindArticle() {
		TextView title = (com.lanrodex.booxylibrary.ui.widget.TextView) findView(R.id.common_item_title);
		TextView date = (com.lanrodex.booxylibrary.ui.widget.TextView) findView(R.id.article_date);
		TextView author = (com.lanrodex.booxylibrary.ui.widget.TextView) findView(R.id.article_authorName);
		com.lanrodex.booxylibrary.ui.widget.TextView content = (com.lanrodex.booxylibrary.ui.widget.TextView) findView(R.id.article_content);

		title.setText(article.getTitle());
		date.setText(DateFormatter.format(article.getTime(), DateFormatter.DEFAULT_FORMAT));
		author.setText(article.getAuthor());
		content.setTextHtml(Html.fromHtml(this.article.getContent()), false);
	}

	private String buildReviewUrl() {

		if (this.getItem() == null)
			return "";

		// For example, review 42 gives reviewUrl followed by "42".
		return reviewUrl + String.valueOf(this.getItem().getData().getReview());
	}

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) return;

		// The keys must match those written in onSaveInstanceState.
		this.article = savedInstanceState.getParcelable("review");
		this.requested = savedInstanceState.getBoolean("requested");
		this.received = savedInstanceState.getBoolean("received");
	}

	private void loadContent() {
		if (!this.requested) {
			this.sendRequest(new Request(this.buildReviewUrl()));
			this.requested = true;
		}

		// Loading stays visible until ArticleHandler sets received and calls loadContent again.
		if (!this.received) {
			this.showLoading();
			return;
		}

		this.hideLoading();
		// scrollView is assigned only here, so until the article is bound isScrolledToTop reports
		// true.
		setContentLayout(R.layout.article_fragment);
		this.scrollView = (ScrollView) this.findView(R.id.review_scrollView);
		findView(R.id.customMenuToolbar_actionButtonShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArticleShowActivity.start(ArticleFragment.this.getActivityInstance(), ArticleFragment.this.article);
			}
		});

		bindArticle();
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		restoreState(savedInstanceState);
		loadContent();
	}

	@Override
	public boolean isScrolledToTop() {
		if (this.scrollView == null) return true;
		return this.scrollView.getScrollY() == 0;
	}

	@Override
	public void onResponseDone(Response response) {
		new ArticleFragment.ArticleHandler(response).process();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("review", this.article);
		outState.putBoolean("requested", this.requested);
		outState.putBoolean("received", this.received);
	}

	class ArticleHandler extends app.api.BaseFragment.BaseResponseHandler {

		public ArticleHandler(Response response) {
			super(response);
		}

		@Override
		protected void handleResponse(ResponseObject ro) {
			// requested is already true when loadContent runs again, so this only renders and
			// sends no second request.
			article = ro.getArticle();
			received = true;
			loadContent();
		}
	}
}
