/*
 * Shows preview lists of several book rankings for one language and opens a full ranking in a
 * second pane. On first start the language comes from the user's setting. One request to the
 * preview endpoint returns ladders, which RankingResponseHandler sorts into five lists by server
 * key. loadIfNeeded drives the flow with two flags: requested prevents duplicate requests, and
 * received chooses between the loading view and the built sections. Picking another language
 * clears both flags and the sections, then loads again. The lists, flags, language and selected
 * type survive recreation through onSaveInstanceState and restoreState.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.BookLadder;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.TwoPaneLayout;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.BookRanking.BookRankingFragment;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.LanguageAdapter;
import app.files.AppUtils;
import app.ranking.RankingAdapter;
import app.ranking.RankingType;

public class BookRankingActivity extends Activity {
	private static final String rankingUrl = AppUrls.apiBaseUrl + "/Ladder/GetPreview";

	private Language language;

	/**
	 * Each list stays null until it is received or restored. A list that is still null after a
	 * response means the server sent no ladder with that key, and its section is skipped.
	 */
	ArrayList topRatedBooks;
	ArrayList favoriteBooks;
	ArrayList mostReadedBooks;
	ArrayList newestBooks;
	ArrayList worstBooks;
	
	/**
	 * The ranking currently shown in the second pane, or null while the first pane is shown. It is
	 * saved by enum name.
	 */
	private RankingType selectedType;

	TextView languageLabel;
	Spinner languageSpinner;

	TwoPaneLayout twoPaneLayout;
	BookRankingFragment rankingFragment;
	ViewGroup container;
	private ScrollView scrollView;
	private View scrollTopButton;
	private View loadingView;
	
	/**
	 * requested means a request has been sent; received means the lists are filled. Language
	 * changes and error handlers reset both, so the next loadIfNeeded sends a fresh request.
	 */
	boolean requested;
	boolean received;

	private void initViews() {
		twoPaneLayout = (TwoPaneLayout) this.findViewById(R.id.two_pane_layout);
		container = (ViewGroup) this.findViewById(R.id.ranking_container);
		scrollTopButton = findViewById(R.id.scroll_top);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// The scroll-to-top button is hidden exactly when the scroll offset is 0 and visible at
		// any other offset.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if (scrollView.getScrollY() == 0) {
					scrollTopButton.setVisibility(View.GONE);
				} else {
					scrollTopButton.setVisibility(View.VISIBLE);
				}
			}
		});
		loadingView = findViewById(R.id.loading_view);
		rankingFragment = (BookRankingFragment) this.getSupportFragmentManager().findFragmentById(R.id.rankingFragment);

		languageLabel = (TextView) findViewById(R.id.ranking_language_label);
		languageLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection listener is attached only on the first label tap. Because of this,
				// the setSelection made during setup cannot trigger a reload.
				setupLanguageListener();
				languageSpinner.performClick();
			}
		});
		languageSpinner = (Spinner) findViewById(R.id.ranking_language_spinner);
		LanguageAdapter adapter = new LanguageAdapter(this, false);
		languageSpinner.setAdapter(adapter);

		// The spinner position is the enum ordinal, and the listener maps it back with
		// Language.values()[position]. Both directions rely on the adapter listing languages in
		// Language's declaration order.
		int selectedPosition = language.ordinal();
		languageSpinner.setSelection(selectedPosition);
		languageSpinner.post(new Runnable() {
			@Override
			public void run() {
			}
		});

		updateLanguageLabel();
	}

	/**
	 * Rebuilds all sections from scratch. Their order is fixed here, whatever order the server
	 * sent the ladders in.
	 */
	private void showRankingLists() {
		container.removeAllViews();

		if (topRatedBooks != null) {
			addRankingSection(RankingType.topRatedBooks, topRatedBooks, container);
		}

		if (favoriteBooks != null) {
			addRankingSection(RankingType.favoriteBooks, favoriteBooks, container);
		}

		if (mostReadedBooks != null) {
			addRankingSection(RankingType.mostReadedBooks, mostReadedBooks, container);
		}

		if (newestBooks != null) {
			addRankingSection(RankingType.newestBooks, newestBooks, container);
		}

		if (worstBooks != null) {
			addRankingSection(RankingType.worstBooks, worstBooks, container);
		}
	}

	/**
	 * Each section gets its own horizontal list. Both the "show more" view and the adapter's
	 * show-more callback open the full ranking of this type in pane two.
	 */
	private void addRankingSection(RankingType type, ArrayList books, ViewGroup container) {
		View section = getLayoutInflater().inflate(R.layout.layout_book_ranking_section, container, false);
		container.addView(section);

		RankingAdapter adapter = new RankingAdapter(this, books, type);
		adapter.setListener(new RankingAdapter.RankingAdapterListener() {

			@Override
			public void onBookClick(Book book) {
				BookActivity.Companion.start(BookRankingActivity.this, book);
			}

			@Override
			public void onShowMoreClick() {
				showRanking(type);
			}
		});

		RecyclerView list = (com.lanrodex.booxylibrary.ui.widget.RecyclerView) section.findViewById(R.id.bookList);
		list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		list.setAdapter(adapter);

		TextView title = (TextView) section.findViewById(R.id.ranking_title);
		title.setText(type.getTitleRes());

		View more = section.findViewById(R.id.show_more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRanking(type);
			}
		});
	}

	/**
	 * Replaces "{lang}" in the template with the readable language name, then colours and
	 * underlines the first occurrence of that name. For example, the template "Ranking in {lang}"
	 * with the name "English" becomes "Ranking in English"; indexOf gives 11, so both spans cover
	 * 11 to 18.
	 */
	private void updateLanguageLabel() {
		CharSequence rankingInLanguage = this.getText(R.string.ranking_in_language);
		String languageName = language.getLanguageReadable(this.getContext());
		rankingInLanguage = TextUtils.replace(rankingInLanguage, new String[] { "{lang}" }, new String[] { languageName });

		SpannableString str1 = new SpannableString(rankingInLanguage);
		int languageNamePosition = rankingInLanguage.toString().indexOf(languageName);
		int languageNameLength = languageName.length();

		str1.setSpan(new ForegroundColorSpan(AppUtils.resolveThemeAttr(this, R.attr.colorPrimary)), languageNamePosition, languageNamePosition + languageNameLength, 0);
		str1.setSpan(new UnderlineSpan(), languageNamePosition, languageNamePosition + languageNameLength, 0);

		SpannableStringBuilder stb = new SpannableStringBuilder();
		stb.append(str1);

		languageLabel.setText(stb, android.widget.TextView.BufferType.SPANNABLE);
	}

	private void setupLanguageListener() {

		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				language = Language.values()[position];
				requested = false;
				received = false;
				updateLanguageLabel();
				container.removeAllViews();
				loadIfNeeded();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

	}

	/**
	 * Only builds and sends the request. The flags are managed by loadIfNeeded, and the response
	 * arrives through onResponseReceived.
	 */
	private void requestRankings() {
		Request req = new Request(rankingUrl);
		req.setMethod(1);
		req.putParam("lang", language.getServerParamValue());
		makeRequest(req);
	}

	/**
	 * On recreation every field is read back under the keys written by onSaveInstanceState. The
	 * language is parsed from the enum name saved there.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			language = Language.getUserLang(this.getContext());
		} else {
			requested = savedInstanceState.getBoolean("requested", requested);
			received = savedInstanceState.getBoolean("received", received);
			topRatedBooks = savedInstanceState.getParcelableArrayList("topRatedBooks");
			favoriteBooks = savedInstanceState.getParcelableArrayList("favoriteBooks");
			mostReadedBooks = savedInstanceState.getParcelableArrayList("mostReadedBooks");
			newestBooks = savedInstanceState.getParcelableArrayList("newestBooks");
			worstBooks = savedInstanceState.getParcelableArrayList("worstBooks");
			String selectedTypeName = savedInstanceState.getString("selectedType");
			if (selectedTypeName != null) {
				selectedType = RankingType.valueOf(selectedTypeName);
			}
			language = Language.valueOf(savedInstanceState.getString("language"));
		}
	}

	/**
	 * Passing null returns to the first pane; allowsBackNavigation uses this.
	 */
	private void showRanking(RankingType type) {
		selectedType = type;
		if (type != null) {
			rankingFragment.changeRanking(type, language);
			twoPaneLayout.showPaneTwo();
		} else {
			twoPaneLayout.showPaneOne();
		}
	}

	/**
	 * Example trace: on the first onCreate, requested is false, so the request is sent, requested
	 * becomes true and the loading view shows. The response then sets received and calls this
	 * again, which sends nothing, hides the loading view and builds the sections.
	 */
	private void loadIfNeeded() {
		if (!requested) {
			requestRankings();
			requested = true;
		}

		if (!received) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);

			updateLanguageLabel();
			showRankingLists();
		}
	}

	public static void start(Activity src) {
		Intent intent = new Intent(src, BookRankingActivity.class);
		src.startActivity(intent);
	}

	@Override
	public boolean allowsBackNavigation() {
		// Back while the full ranking is shown returns to the preview and answers true instead of
		// deferring to the base class.
		if (twoPaneLayout != null) {
			if (this.twoPaneLayout.isPaneTwoShown()) {
				showRanking(null);
				return true;
			}
		}

		return super.allowsBackNavigation();
	}

	private class RankingResponseHandler extends SimpleActivity.ResponseHandler {
		public RankingResponseHandler(Response r) {
			super(r);
		}

		/**
		 * Clearing both flags makes the retry's loadIfNeeded send a new request, rather than only
		 * showing the loading view.
		 */
		private void showErrorView() {
			requested = false;
			received = false;
			final View errorFrame = findViewById(R.id.error_frame);
			errorFrame.setVisibility(View.VISIBLE);
			errorFrame.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					errorFrame.setVisibility(View.GONE);
					loadIfNeeded();
				}
			});
		}

		@Override
		protected void onConnectionError() {
			super.onConnectionError();
			// Resets the flags the same way as showErrorView, but shows a separate frame for
			// connection errors.
			requested = false;
			received = false;
			final View requestErrorframe = findViewById(R.id.request_error_frame);
			requestErrorframe.setVisibility(View.VISIBLE);
			requestErrorframe.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestErrorframe.setVisibility(View.GONE);
					loadIfNeeded();
				}
			});
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			// Hides the loading view on every outcome, including failures that never reach
			// loadIfNeeded.
			loadingView.setVisibility(View.GONE);
		}

		@Override
		protected void onInvalidResponse() {
			super.onInvalidResponse();
			showErrorView();
		}

		@Override
		protected void onFailure() {
			super.onFailure();
			showErrorView();
		}

		@Override
		protected void onResponse(ResponseObject responseObject) {
			// Keyed by the ladder type string from the server, so a later ladder with the same
			// type replaces an earlier one. Any key the server leaves out yields a null list, and
			// its section is skipped.
			HashMap rankings = new HashMap();

			for (BookLadder ladder : responseObject.getBookLadders()) {
				rankings.put(ladder.getType(), ladder.getBooks());
			}

			topRatedBooks = (ArrayList) rankings.get(RankingType.topRatedBooks.getServerKey());
			mostReadedBooks = (ArrayList) rankings.get(RankingType.mostReadedBooks.getServerKey());
			favoriteBooks = (ArrayList) rankings.get(RankingType.favoriteBooks.getServerKey());
			newestBooks = (ArrayList) rankings.get(RankingType.newestBooks.getServerKey());
			worstBooks = (ArrayList) rankings.get(RankingType.worstBooks.getServerKey());

			received = true;
			loadIfNeeded();
		}
	}

	@Override
	public void onResponseReceived(Response r) {
		// This activity sends only one kind of request, so every response goes to the ranking
		// handler.
		new RankingResponseHandler(r).process();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		restoreState(savedInstanceState);

		setContentView(R.layout.layout_book_ranking);
		initViews();

		loadIfNeeded();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("requested", requested);
		outState.putBoolean("received", received);
		outState.putParcelableArrayList("topRatedBooks", topRatedBooks);
		outState.putParcelableArrayList("favoriteBooks", favoriteBooks);
		outState.putParcelableArrayList("mostReadedBooks", mostReadedBooks);
		outState.putParcelableArrayList("newestBooks", newestBooks);
		outState.putParcelableArrayList("worstBooks", worstBooks);
		if (selectedType != null) {
			outState.putString("selectedType", selectedType.name());
		} else {
			// Null is stored explicitly, so restoreState reads null and leaves selectedType unset.
			outState.putString("selectedType", null);
		}
		outState.putString("language", language.name());
	}
}
