/*
 * Shows one article as an HTML page in a WebView. A caller passes an article to updateArticle, and
 * showContent then requests the full record from one of three endpoints. The response handler
 * keeps the body in a separate field and sets contentLoaded, after which showContent fills an
 * asset HTML template (news or review) and loads it with the asset folder as its base URL. The
 * requested and contentLoaded flags let showContent be called repeatedly while sending the request
 * only once per article; updateArticle clears both. Taps on links go either to a YouTube player
 * activity or to an external app.
 */
package app.articles;

import app.api.AppUrls;
import app.api.BaseFragment;
import app.api.ScaffoldFragment;
import app.files.AppUtils;
import app.files.DateFormatter;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrodex.R;
import com.lanrodex.activities.YouTubePlayerDialogActivity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.entities.ResponseObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleDetailFragment extends ScaffoldFragment
{
	protected WebView webView;
	/**
	 * Set by updateArticle, by state restore or by the response; while it is null, showContent
	 * only shows the loading layout.
	 */
	private Article article;
	/**
	 * Body of the fetched article, kept here rather than in the article. It is not saved with
	 * instance state, so a recreated fragment starts with requested false and fetches it again.
	 */
	private String content;
	/**
	 * True once requestArticle has sent the request for the current article.
	 */
	private boolean requested;
	/**
	 * True once the response handler has finished; only then does showContent build the WebView.
	 */
	private boolean contentLoaded;

	private final static String newsUrl = AppUrls.apiBaseUrl + "/Article/GetNewsById/";
	private final static String reviewUrl = AppUrls.apiBaseUrl + "/Article/GetReviewById/";
	private final static String publisherNewsUrl = AppUrls.apiBaseUrl + "/Publisher/GetNewsDetail/";

	private String buildContentHtml()
	{
		// Reviews get the review template with book and rating; every other type gets the news
		// template.
		if (article.getType() == Article.Type.review)
			return buildReviewHtml();
		else
			return buildNewsHtml();
	}

	private CharSequence buildRatingHtml()
	{
		StringBuilder ratingBuilder = new StringBuilder();

		String fullStarUri = Uri.parse("file:///android_asset/articles/rating_bar_small_full.png").toString();
		String emptyStarUri = Uri.parse("file:///android_asset/articles/rating_bar_small_empty.png").toString();

		// Always draws ten 25px stars: rating full ones, then the rest empty. For example, rating
		// 7 gives 7 full and 3 empty, while a rating above 10 gives only full stars, more than ten
		// of them.
		for (int i = 0; i < article.getRating(); i++)
			ratingBuilder.append("<img style=\"width:25px;height:25px;\" src=\"").append(fullStarUri).append("\" />");

		for (int i = article.getRating(); i < 10; i++)
			ratingBuilder.append("<img style=\"width:25px;height:25px;\" src=\"").append(emptyStarUri).append("\" />");

		return ratingBuilder.toString();
	}

	private String buildNewsHtml()
	{
		String html = AppUtils.readAssetFile(getContext().getAssets(), "articles/article_news.html");
		// String.replace substitutes every occurrence of each placeholder in the template.
		html = html.replace("{ArticleTitle}", article.getTitle());

		// Articles without a photo get an empty {image} placeholder instead of a URL.
		if (article.hasPhoto())
			html = html.replace("{image}", AppUtils.articleImageUrl(article));
		else
			html = html.replace("{image}", "");

		html = html.replace("{Time}", DateFormatter.formatDate(article.getTime(), DateFormatter.defaultFormat));
		html = html.replace("{Content}", content);

		// Runs after {Content} is filled in, because the tags come from the article body.
		if (html.contains("[youtube]"))
			html = replaceYouTubeTags(html);
		
		return html;
	}

	private String buildReviewHtml()
	{
		String html = AppUtils.readAssetFile(getContext().getAssets(), "articles/article_review.html");

		html = html.replace("{ArticleTitle}", article.getTitle());
		html = html.replace("{Author}", article.getAuthor());
		html = html.replace("{ReviewOfBookText}", getString(R.string.review_of_book));
		html = html.replace("{bookId}", String.valueOf(article.getBook().getId()));
		html = html.replace("{BookName}", article.getBook().getName());
		html = html.replace("{image}", AppUtils.articleImageUrl(article));
		html = html.replace("{Time}", DateFormatter.formatDate(article.getTime(), DateFormatter.defaultFormat));
		html = html.replace("{Content}", content);
		html = html.replace("{RatingTitle}", getString(R.string.rating));
		html = html.replace("{Rating}", buildRatingHtml());

		return html;
	}

	private String youtubeThumbnailUrl(String id)
	{
		return "https://img.youtube.com/vi/" + id + "/0.jpg";
	}

	// Replaces the first [youtube]id[/youtube] tag with a clickable thumbnail
	private String replaceYouTubeTags(String html)
	{
		// The non-greedy group stops at the first closing tag, so for [youtube]a1[/youtube] x
		// [youtube]b2[/youtube] the captured id is a1.
		Matcher matcher = Pattern.compile("\\[youtube\\](.*?)\\[/youtube\\]").matcher(html);

		if (!matcher.find())
			return html;

		String videoId = matcher.group(1);

		if (videoId == null)
			return html;

		String playButtonImageUri = Uri.parse("file:///android_asset/articles/button_play.png").toString();

		StringBuilder sb = new StringBuilder();
		sb.append("<div style=\"position: relative;\">\n");
		sb.append("  <a href=\"YouTubePlayer/watch?v=");
		sb.append(videoId);
		sb.append("\" style=\"display: block;\">");
		sb.append("\n  <div>");
		sb.append("\n    <img src=\"");
		sb.append(playButtonImageUri);
		sb.append("\" style=\"margin: auto; position: absolute;");
		sb.append(" top: 0; left: 0; bottom: 0; right: 0;\" />");
		sb.append("\n  </div>");
		sb.append("\n  <img style=\"width:100%; display:block;\"");
		sb.append(" src=\"");
		sb.append(youtubeThumbnailUrl(videoId));
		sb.append("\"/></a>");
		sb.append("\n</div>");
		sb.append("\n<br />\n");

		// Replaces every tag that carries this same id; tags with other ids are left as text.
		return html.replace("[youtube]" + videoId + "[/youtube]", sb.toString());
	}

	/**
	 * Handles the article response. onFinished marks the content as loaded and redraws, and
	 * onRetry drops the current article so showContent falls back to the loading layout.
	 */
	private class ArticleResponseTask extends BaseFragment.BaseResponseHandler
	{
		public ArticleResponseTask(Response response)
		{
			super(response);
		}

		@Override
		protected void onFinished()
		{
			super.onFinished();
			// Set before showContent so that call builds the page instead of the loading layout.
			contentLoaded = true;

			// The page is only built while an activity exists to create the WebView.
			if (getActivityInstance() != null)
				showContent();
		}

		@Override
		protected void onRetry()
		{
			super.onRetry();
			article = null;
		}

		@Override
		protected void handleResponse(ResponseObject result)
		{
			Article parsedArticle = result.getArticle();

			// Moves the fetched body into content and gives the new article the previous article's
			// body, or an empty string, so the fetched body lives only in content.
			content = parsedArticle.getContent();
			parsedArticle.setContent(article != null ? article.getContent() : "");
			article = parsedArticle;
		}
	}

	@Override
	public void markViewCreated(Bundle savedInstanceState)
	{
		super.markViewCreated(savedInstanceState);

		// Restore runs before showContent so a recreated fragment requests the saved article.
		restoreArticle(savedInstanceState);
		showContent();
	}

	public boolean isAtTop()
	{
		// Having no WebView yet counts as being scrolled to the top.
		return (webView == null) || (webView.getScrollY() == 0);
	}

	private void requestArticle()
	{
		String url;
		
		// Example: an article with no parent type, isReview true and id 42 requests reviewUrl +
		// 42. An article with any parent type uses the publisher news endpoint whatever isReview
		// says.
		if (article.getParentType() == null)
			url = article.isReview() ? reviewUrl + article.getId() : newsUrl + article.getId();
		else
			url = publisherNewsUrl + article.getId();

		sendRequest(new Request(url));
		requested = true;
	}

	private void restoreArticle(Bundle inState)
	{
		if (inState == null)
			return;

		Article restored = (Article) inState.getParcelable("article");
		
		// A saved article replaces the current one only when none is set or the two are equal, so
		// an article passed to updateArticle before restore is kept.
		if (article == null || article.equals(restored))
			article = restored;
	};

	@Override
	public void showContent()
	{
		if (article == null)
		{
			setContentLayout(R.layout.content_loading);
			return;
		}

		// The first call for an article sends the request; later calls only redraw.
		if (!requested)
			requestArticle();

		if (contentLoaded)
		{
			if (article == null)
			{
				hideProgress();
				onContentHidden();
			}
			else
			{
				hideProgress();
				// A new WebView is created on each draw, with the activity as context, and
				// replaces the content view.
				webView = new WebView(getActivityInstance());
				configureWebView();
				setContentView(webView);
				webView.loadDataWithBaseURL("file:///android_asset/", buildContentHtml(), "text/html", "charset=UTF-8", "");
				Log.i("Test", "ArticleDetailFragment show content article #" + article.getId() + " date: " + DateFormatter.formatDate(article.getTime(), DateFormatter.defaultFormat));
			}
		}
		else
		{
			setContentLayout(R.layout.content_loading);
		}
	}

	private void onContentHidden()
	{}

	private void configureWebView()
	{
		WebSettings webSettings = webView.getSettings();

		// uiMode is masked down to its night bits. Darkening is turned on only in night mode:
		// through the platform setting on API 33 and later, otherwise through the androidx
		// FORCE_DARK feature when the WebView supports it.
		int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        
		if (nightMode == Configuration.UI_MODE_NIGHT_YES)
		{
			if (Build.VERSION.SDK_INT >= 33)
			{
				webSettings.setAlgorithmicDarkeningAllowed(true);
			}
			else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK))
			{
				WebSettingsCompat.setForceDark(webSettings, 2);
			}
		}
		
		setupWebViewClient();
	}

	private void setupWebViewClient()
	{
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.startsWith("file:///android_asset/YouTubePlayer"))
				{
					YouTubePlayerDialogActivity.launch(getActivityInstance(), url);
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	
					// Other links open only if some app can handle them; otherwise the tap is
					// ignored. Returning true keeps the WebView from navigating in either case.
					if (intent.resolveActivityInfo(App.getAppContext().getPackageManager(), 0) != null)
						startActivity(intent);
				}

				return true;
			}
		});
	}

	@Override
	public void onResponse(Response response)
	{
		new ArticleResponseTask(response).process();
	}

	public void updateArticle(Article a)
	{
		// If the same article is already loaded, nothing happens, which avoids a second request
		// and redraw.
		if (article != null && article.equals(a) && contentLoaded)
			return;

		article = a;
		// Both flags are reset so showContent requests the new article. If the fragment is not
		// added yet, markViewCreated shows it later.
		requested = false;
		contentLoaded = false;

		if (isAdded())
			showContent();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// the body is not kept in the saved state
		if (article != null)
			article.setContent("");

		// The article, without its body, is stored under the key that restoreArticle reads back.
		outState.putParcelable("article", article);
	}
}
