/*
 * Routes an incoming deep link to the matching screen of the app. onCreate reads the scheme, host
 * and path from the launching intent. resolveTarget maps the path prefix to a UrlTarget and may
 * rewrite the path. openTarget pulls a numeric id out of the path and starts the screen for it.
 * Links with the app's own scheme are routed at once; other links are routed when the start screen
 * returns, and a home screen is started before the target. The activity finishes itself once
 * routing is done.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrodex.R;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenAppFromBrowserActivity extends SimpleActivity {

	/**
	 * Copied from the intent's Uri in onCreate. resolveTarget may rewrite path so that the id
	 * pattern in openTarget matches it, and the browser fallback reuses host and the rewritten
	 * path.
	 */
	private String scheme;
	private String host;
	private String path;

	/**
	 * Set by resolveTarget before any routing; a root path or an unknown prefix gets _nothing.
	 */
	UrlTarget target;
	
	/**
	 * Shared by every id-bearing case of openTarget and never reset there.
	 */
	int itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_app_from_browser);
		// Get intent data
		Intent intent = getIntent();
		// A launch without a link has nothing to route, so the normal start screen opens instead
		// and this activity closes.
		if (intent == null || intent.getData() == null) {
			// nothing in data
			StartActivity.launch(this, false);
			finish();
			return;
		}
		Uri data = intent.getData();
		path = data.getPath();
		host = data.getHost();
		scheme = data.getScheme();

		// Runs before either branch, so the target is already known when handleLink runs now or
		// later from onActivityResult.
		resolveTarget();

		// Only "lanrodex" scheme links are opened at once; any other scheme first goes through the
		// start screen, and routing resumes in onActivityResult.
		if (scheme.equals("lanrodex")) {
			handleLink();
		} else {
			StartActivity.launchForResult(this);
		}

	}

	/**
	 * Which home screen is used depends on login: the one chosen in the user's settings, or
	 * HomeActivity otherwise. finish() comes last, after every screen has been started.
	 */
	private void handleLink() {
		// web links first open the home screen below the target
		if(!scheme.equals("lanrodex")){
			if(getApp().isLoggedIn()) {
				openHomeScreen();
			} else {
				openHome();
			}
		}
		openTarget();
		finish();
	}

	private void openHome() {
		HomeActivity.start(this);
	}

	/**
	 * Paths are matched by prefix in this order, so the first matching branch wins. "/novinky"
	 * (the list) is tested before "/novinka" (a single news item). Both spellings of dashboard,
	 * gift list and publisher map to one target.
	 */
	private void resolveTarget() {
		if (path == null || path.equals("/")) {
			target = UrlTarget._nothing;
			return;
		}
		// find target
		if (path.startsWith("/kniha")) {
			target = UrlTarget.book;
		} else if (path.startsWith("/autor")) {
			target = UrlTarget.author;
		} else if (path.startsWith("/uzivatel")) {
			target = UrlTarget.user;
		} else if (path.startsWith("/nakladatelstvi")) {
			target = UrlTarget.publisher;
			// Example: "/nakladatelstvi-7-name" becomes "publisher-7-name", which the
			// "publisher-(\d+)-" pattern in openTarget reads as id 7.
			path = path.replace("/nakladatelstvi", "publisher");
		} else if (path.startsWith("/vydavatelstvo")) {
			target = UrlTarget.publisher;
			path = path.replace("/vydavatelstvo", "publisher");
		} else if (path.startsWith("/moj-prehlad") || path.startsWith("/muj-prehled")) {
			target = UrlTarget.dashboard;
		} else if (path.startsWith("/stream")) {
			target = UrlTarget.stream;
		} else if (path.startsWith("/forum")) {
			target = UrlTarget.forum;
		} else if (path.startsWith("/tema")) {
			target = UrlTarget.forumTopic;
		} else if (path.startsWith("/moje-knihy")) {
			target = UrlTarget.myBooklists;
		} else if (path.startsWith("/odporucane-knihy")) {
			target = UrlTarget.recommendedBooks;
		} else if (path.startsWith("/priatelia")) {
			target = UrlTarget.myFriends;
		} else if (path.startsWith("/poznamky")) {
			target = UrlTarget.myNotes;
		} else if (path.startsWith("/darcekovy-zoznam") || path.startsWith("/darkovy-seznam")) {
			target = UrlTarget.giftList;
		} else if (path.startsWith("/clanky-recenzie")
				|| path.startsWith("/knizni-novinky")
				|| path.startsWith("/recenzie-knih") || path.startsWith("/novinky")) {
			target = UrlTarget.articles;
		} else if (path.startsWith("/novinka")) {
			target = UrlTarget.showArticleNews;
		} else if (path.startsWith("/recenze")) {
			// String.replace changes every occurrence, so "/recenze-45-title" becomes
			// "/review-45-title" and openTarget reads id 45.
			path = path.replace("recenze", "review");
			target = UrlTarget.showArticleReview;
		} else if (path.startsWith("/recenzia")) {
			path = path.replace("recenzia", "review");
			target = UrlTarget.showArticleReview;
		} else { // nothing found
			target = UrlTarget._nothing;
		}
	}

	/**
	 * The activity class comes from the user's saved home screen setting; handleLink only calls
	 * this for logged-in users.
	 */
	private void openHomeScreen() {
		//open starting screen for logged user
		Class<? extends android.app.Activity> homeScreenClass = getApp().getUserSettings().getHomeScreen().getActivityClass();
		//start intent
		Intent intent = new Intent(this, homeScreenClass );
		startActivity(intent);
	}

	private void openTarget() {
		if(target == null) return;

		switch (target) {
			case book :
				// The id is taken from the digits between "kniha-" and the next dash, so
				// "/kniha-123-title" yields 123. With no match, itemId keeps its previous value,
				// which starts at 0; a word where the id goes is no match.
				Pattern bookPattern = Pattern.compile("kniha-(\\d+)-");
				Matcher bookMatcher = bookPattern.matcher(path);
				if (bookMatcher.find()){
					itemId = Integer.valueOf(bookMatcher.group(1));
				}
				BookActivity.openBookById(this, itemId, "");
			break;
			case author :
				// As with books, the trailing dash is required: "/autor-12" with nothing after the
				// id does not match, and itemId is left as it was.
				Pattern authorPattern = Pattern.compile("autor-(\\d+)-");
				Matcher authorMatcher = authorPattern.matcher(path);
				if (authorMatcher.find()){
					itemId = Integer.valueOf(authorMatcher.group(1));
				}
				Author author = new Author();
				author.setId(itemId);
				AuthorActivity.start(this, author);
			break;
			case user :
				Pattern userPattern = Pattern.compile("uzivatel-(\\d+)-");
				Matcher userMatcher = userPattern.matcher(path);
				if (userMatcher.find()) {
					itemId = Integer.valueOf(userMatcher.group(1));
				}
				User user = new User();
				user.setId(itemId);
				UserActivity.startUserProfile(this, user);
			break;
			case publisher :
				Pattern publisherPattern = Pattern.compile("publisher-(\\d+)-");
				Matcher publisherMatcher = publisherPattern.matcher(path);
				if (publisherMatcher.find()){
					itemId = Integer.valueOf(publisherMatcher.group(1));
				}
				PublisherActivity.start(this, itemId, "");
			break;
			case dashboard :
				DashboardActivity.start(this);
			break;
			case stream :
				StreamActivity.launch(this);
			break;
			case forum :
				Forum2Activity.launch(this);
			break;
			case forumTopic :
				Pattern forumTopicPattern = Pattern.compile("tema-(\\d+)-");
				Matcher forumTopicMatcher = forumTopicPattern.matcher(path);
				if (forumTopicMatcher.find()) {
					itemId = Integer.valueOf(forumTopicMatcher.group(1));
				}
				Forum2Activity.launchShowingTopic(this, itemId);
			break;
			case articles :
				ArticlesActivity.start(this);
			break;
			case showArticleNews :
				Pattern newsPattern = Pattern.compile("novinka-(\\d+)-");
				Matcher newsMatcher = newsPattern.matcher(path);
				if (newsMatcher.find()) {
					itemId = Integer.valueOf(newsMatcher.group(1));
				}
				Article articleNews = new Article();
				articleNews.setId(itemId);
				articleNews.setType(Article.Type.news);


				// The article list is started first, so the single article opens above it and
				// going back leads to the list.
				ArticlesActivity.start(this);
				ArticleShowActivity.start(this, articleNews);

			break;
			case showArticleReview :
				Pattern reviewPattern = Pattern.compile("review-(\\d+)-");
				Matcher reviewMatcher = reviewPattern.matcher(path);
				if (reviewMatcher.find()) {
					itemId = Integer.valueOf(reviewMatcher.group(1));
				}
				Article articleReview = new Article();
				articleReview.setId(itemId);
				articleReview.setType(Article.Type.review);

				// Same order as for news: the list first, then the review above it.
				ArticlesActivity.start(this);
				ArticleShowActivity.start(this, articleReview);

			break;
			case recommendedBooks :
				RecommendedBooksActivity.start(this);
			break;
			case myFriends :
				MyFriendsActivity.Companion.start(this);
			break;
			case myNotes :
				MyNotesActivity.launch(this);
			break;
			case giftList :
				GiftListActivity.start(this);
			break;
			case myBooklists :
				MyBooklistsActivity.launchActivity(this);
			break;
			// Unmatched targets reopen the link in a browser over plain http with the original
			// host and the possibly rewritten path.
			default :
				String urlToLoad = "http://"+host+path;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resumes routing once the start screen launched for non-"lanrodex" links returns, whatever
		// its result code.
		handleLink();
	}

	/**
	 * Nothing in this class sends a request, so there is no response to handle.
	 */
	@Override
	public void onResponseDone(Response response) {

	}

	/**
	 * Screens a link path can resolve to. _nothing marks a path with no in-app screen, and
	 * openTarget sends it to the browser fallback.
	 */
	private enum UrlTarget {

		book, author, user, publisher, dashboard,
		stream, myBooklists, forum, forumTopic, articles,
		showArticleNews, showArticleReview, recommendedBooks,
		myFriends, myNotes, giftList,

		_nothing;
	}
}
