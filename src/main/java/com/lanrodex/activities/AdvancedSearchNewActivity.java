/*
 * Runs an advanced book search that combines name text, category, publisher, tag and language into
 * one request and lists the books returned. onCreate restores filters from saved state or intent
 * extras, builds the views and requests the category and publisher lists. The picker dialogs and
 * the tag screen write their choices back into fields that buildSearchRequest and updateSummary
 * read. Both kinds of network reply come back through onResponseDone, which tells them apart by
 * timeout and passes each to one of two handler classes. Native ads and a book-to-booklist map
 * load alongside and are returned by getNativeAds and getBooklistsByBook, the callbacks this
 * activity is passed to the adapter for.
 */
package com.lanrodex.activities;

import app.adapters.BookResultsAdapter;
import app.adapters.LanguageAdapter;
import search.ui.NativeAdProvider;
import app.api.AdLoader;
import app.api.AppUrls;
import app.db.helper.BooklistHelper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.CategoriesPublishers;
import com.lanrodex.booxylibrary.entities.Category;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.Tag;
import com.lanrodex.booxylibrary.ui.animations.ExpandCollapseAnimation;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.dialog.CategoryPickerDialog;
import com.lanrodex.ui.dialog.PublisherPickerDialog;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AdvancedSearchNewActivity extends Activity
		implements View.OnClickListener, AdapterView.OnItemClickListener, BookResultsAdapter.BookAdapterCallback, NativeAdProvider {

	/**
	 * Current filters, where null means the filter is not set. language is set in onCreate before
	 * anything reads it.
	 */
	private Category category;
	private Publisher publisher;
	private Language language;
	private Tag tag;

	private View progressView;
	private View emptyView;
	private View filtersPanel;
	private View expandedIcon;
	private View collapsedIcon;

	private TextView summaryView;
	private ListView resultsList;

	private EditText searchInput;
	private Button categoryButton;
	private Button publisherButton;
	private Button tagButton;
	private Spinner languageSpinner;

	/**
	 * requestedCategories stops loadCategoriesIfNeeded from sending the lists request twice, and
	 * categoriesLoaded is set once the lists arrive.
	 */
	private boolean requestedCategories;
	private boolean categoriesLoaded;
	/**
	 * Backing list of the results adapter, which search replies clear and refill in place.
	 * readState may replace it from intent extras, which only shows because initViews builds the
	 * adapter after readState.
	 */
	private ArrayList searchResults = new ArrayList<>();
	private BookResultsAdapter resultsAdapter;
	private CategoriesPublishers categoriesPublishers;
	private CategoryPickerDialog categoryPickerDialog;
	private PublisherPickerDialog publisherPickerDialog;
	/**
	 * One-shot query from the launching intent, which onCreate copies into the input and then
	 * clears.
	 */
	private String searchQuery;
	/**
	 * Book-to-booklists map, empty until LoadSparseArrayTask replaces it.
	 */
	private SparseArray sparseData = new SparseArray<>();
	/**
	 * Native ads currently held, which onNativeAdLoaded keeps loading until there are two and
	 * onDestroy destroys.
	 */
	private ArrayList nativeAds = new ArrayList<>();

	/**
	 * Launches with no extras, so the screen opens with the input focused and no filters set.
	 */
	public static final void start(final Activity activity) {
		activity.startActivity(new Intent(activity, AdvancedSearchNewActivity.class));
	}

	/**
	 * Every absent filter is sent as an empty string rather than left out, so a category with id
	 * 42 and no publisher gives category "42" and publisher "". The name is sent trimmed. The
	 * timeout of 0 is what onResponseDone uses to send the reply to SearchResultsResponseHandler.
	 */
	private Request buildSearchRequest() {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(AppUrls.apiBaseUrl);
		urlBuilder.append("/Search/AdvSearchBooks");
		String url = urlBuilder.toString();
		final Request request = new Request(url);
		request.setMethod(1);
		request.setTimeout(0);
		EditText input = this.searchInput;
		request.putParam("name", input.getText().toString().trim());
		Category selectedCategory = this.category;
		String value;
		if (selectedCategory == null) {
			value = "";
		} else {
			value = String.valueOf(selectedCategory.getId());
		}

		request.putParam("category", value);
		Publisher selectedPublisher = this.publisher;
		if (selectedPublisher == null) {
			value = "";
		} else {
			value = String.valueOf(selectedPublisher.getId());
		}

		request.putParam("publisher", value);
		Tag selectedTag = this.tag;
		if (selectedTag == null) {
			value = "";
		} else {
			value = String.valueOf(selectedTag.getId());
		}

		request.putParam("tag", value);
		Language selectedLanguage = this.language;
		request.putParam("lang", selectedLanguage.name());
		return request;
	}

	/**
	 * Puts the names of filters restored by readState on their buttons, after setting up the
	 * language spinner.
	 */
	private void setupFilters() {
		// setupLanguageSpinner sets language to the user's language, replacing any value readState
		// restored.
		this.setupLanguageSpinner();
		Category selectedCategory = this.category;
		if (selectedCategory != null) {
			Button button = this.categoryButton;
			button.setText(selectedCategory.getName());
		}

		Publisher selectedPublisher = this.publisher;
		if (selectedPublisher != null) {
			Button button = this.publisherButton;
			button.setText(selectedPublisher.getName());
		}

		Tag selectedTag = this.tag;
		if (selectedTag != null) {
			Button button = this.tagButton;
			button.setText(selectedTag.getName());
		}

	}

	/**
	 * Runs only while the panel is visible, using a 100 ms animation. The icons are swapped only
	 * when the animation ends, so they match the final state.
	 */
	private void collapseFilters() {
		View panel = this.filtersPanel;
		if (panel.getVisibility() == 0) {
			this.hideKeyboard();
			ExpandCollapseAnimation.collapse(this.filtersPanel, 100, new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					updateFilterIcons();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}

	}

	/**
	 * Skips the request when saved state already restored the lists or one was already sent from
	 * here.
	 */
	private void loadCategoriesIfNeeded() {
		if (this.categoriesPublishers == null && !this.requestedCategories) {
			this.loadCategoriesPublishers();
			this.requestedCategories = true;
		}

	}

	/**
	 * Reuses the dialog fragment the FragmentManager restored under this tag, so after recreation
	 * the listener is attached to the instance being shown. Otherwise a new dialog is created,
	 * which is only added once it is shown.
	 */
	private void setupCategoryPicker() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag("CategoryPickerDialog");
		this.categoryPickerDialog = (CategoryPickerDialog) fragment;
		if (fragment == null) {
			this.categoryPickerDialog = new CategoryPickerDialog();
		}

		CategoryPickerDialog dialog = this.categoryPickerDialog;
		dialog.setCategoryPickerDialogListener(new CategoryPickerDialog.CategoryPickerDialogListener() {
			@Override
			public void onCategoryPick(Category picked) {
				AdvancedSearchNewActivity.this.category = picked;
				// A null pick clears both the category and the button text.
				if (picked != null) {
					AdvancedSearchNewActivity.this.categoryButton.setText(picked.getName());
				} else {
					AdvancedSearchNewActivity.this.categoryButton.setText("");
				}

			}
		});
	}

	/**
	 * Selects the user's language by its enum ordinal, so adapter positions must follow
	 * Language.values() order, and onItemSelected maps positions back the same way.
	 */
	private void setupLanguageSpinner() {
		Spinner spinner = (Spinner) this.findViewById(R.id.spinner2);
		this.languageSpinner = spinner;
		LanguageAdapter adapter = new LanguageAdapter(this, true);
		adapter.setCompact(true);
		spinner.setAdapter(adapter);
		Spinner selectionSpinner = this.languageSpinner;
		this.language = Language.getUserLang(this.getApplicationContext());
		selectionSpinner.setSelection(Language.getUserLang(this.getContext()).ordinal());
		// the listener is attached after the initial selection so that it does not fire for it
		selectionSpinner.post(new Runnable() {
			@Override
			public void run() {
				AdvancedSearchNewActivity.this.languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView parent, View view, int position, long id) {
						AdvancedSearchNewActivity.this.language = Language.values()[position];
						// Each later language change reloads the category and publisher lists for
						// that language, and earlier picks are kept.
						loadCategoriesPublishers();
					}

					@Override
					public void onNothingSelected(AdapterView parent) {
					}
				});
			}
		});
	}

	private void setupPublisherPicker() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag("PublisherPickerDialog");
		this.publisherPickerDialog = (PublisherPickerDialog) fragment;
		if (fragment == null) {
			this.publisherPickerDialog = new PublisherPickerDialog();
		}

		PublisherPickerDialog dialog = this.publisherPickerDialog;
		dialog.setPublisherPickerDialogListener(new PublisherPickerDialog.PublisherPickerDialogListener() {
			@Override
			public void onPublisherPick(Publisher picked) {
				AdvancedSearchNewActivity.this.publisher = picked;
				if (picked != null) {
					AdvancedSearchNewActivity.this.publisherButton.setText(picked.getName());
				} else {
					AdvancedSearchNewActivity.this.publisherButton.setText("");
				}

			}
		});
	}

	/**
	 * 0 is View.VISIBLE and 8 is View.GONE, so the expanded icon shows while the panel is visible
	 * and the collapsed icon otherwise.
	 */
	private void updateFilterIcons() {
		View panel = this.filtersPanel;
		if (panel.getVisibility() == 0) {
			this.collapsedIcon.setVisibility(8);
			this.expandedIcon.setVisibility(0);
		} else {
			this.collapsedIcon.setVisibility(0);
			this.expandedIcon.setVisibility(8);
		}

	}

	/**
	 * buttonBack and buttonFilters both route to onClick, which toggles the panel. The adapter is
	 * created here around searchResults, so readState must have run first for intent-supplied
	 * results to appear.
	 */
	private void initViews() {
		this.progressView = this.findViewById(R.id.progressView);
		View backButton = this.findViewById(R.id.buttonBack);
		backButton.setOnClickListener(this);
		TextView summary = (TextView) this.findViewById(R.id.textViewAdvSearch);
		this.summaryView = summary;
		EditText input = (EditText) this.findViewById(R.id.editTextBookName);
		input.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(android.widget.TextView view, int actionId, KeyEvent event) {
				boolean handled;
				// 3 is the IME search action
				if (actionId == 3) {
					handled = true;
					search();
				} else {
					handled = false;
				}

				return handled;
			}
		});
		this.searchInput = input;
		Button button = (Button) this.findViewById(R.id.buttonPickCategory);
		button.setOnClickListener(this);
		this.categoryButton = button;
		Spinner spinner = (Spinner) this.findViewById(R.id.spinner2);
		this.languageSpinner = spinner;
		button = (Button) this.findViewById(R.id.button2);
		button.setOnClickListener(this);
		this.publisherButton = button;
		button = (Button) this.findViewById(R.id.buttonSearchTag);
		button.setOnClickListener(this);
		this.tagButton = button;
		this.findViewById(R.id.buttonSearch).setOnClickListener(this);
		this.emptyView = this.findViewById(R.id.searchFragmentView);
		this.resultsList = (ListView) this.findViewById(R.id.listView);
		BookResultsAdapter adapter = new BookResultsAdapter(this, this.searchResults, this, this);
		this.resultsAdapter = adapter;
		ListView list = this.resultsList;
		list.setAdapter(adapter);
		list = this.resultsList;
		list.setOnItemClickListener(this);
		this.filtersPanel = this.findViewById(R.id.filtersPanel);
		final View filtersButton = this.findViewById(R.id.buttonFilters);
		filtersButton.setOnClickListener(this);
		this.collapsedIcon = this.findViewById(R.id.iconFiltersCollapsed);
		this.expandedIcon = this.findViewById(R.id.iconFilterExpanded);
	}

	/**
	 * Joins every set filter in a fixed order (name, category, publisher, tag) with ", ", each
	 * template's placeholder replaced by the value. For example, name "dune" plus a category gives
	 * the filters_active text, a space, the name text, ", " and the category text.
	 */
	private void updateSummary() {
		if (!hasEnoughFilters()) {
			TextView summaryView = this.summaryView;
			summaryView.setText(R.string.search_adv_no_filters);
		} else {
			CharSequence nameFilter;
			// The untrimmed length is checked here, while hasEnoughFilters checks the trimmed one.
			if (this.searchInput.getText().toString().length() >= 3) {
				final CharSequence template = this.getText(R.string.search_adv_book_name);
				String[] placeholders = new String[]{"{book_name}"};
				String[] values = new String[]{this.searchInput.getText().toString()};
				nameFilter = TextUtils.replace(template, placeholders, values);
			} else {
				nameFilter = null;
			}

			CharSequence categoryFilter;
			if (this.category != null) {
				Category selectedCategory = this.category;
				categoryFilter = TextUtils.replace(this.getText(R.string.search_adv_category), new String[]{"{category}"}, new String[]{selectedCategory.getName()});
			} else {
				categoryFilter = null;
			}

			CharSequence publisherFilter;
			if (this.publisher != null) {
				Publisher selectedPublisher = this.publisher;
				publisherFilter = TextUtils.replace(this.getText(R.string.search_adv_publisher), new String[]{"{publisher}"}, new String[]{selectedPublisher.getName()});
			} else {
				publisherFilter = null;
			}

			CharSequence tagFilter;
			if (this.tag != null) {
				Tag selectedTag = this.tag;
				tagFilter = TextUtils.replace(this.getText(R.string.search_adv_tag), new String[]{"{tag}"}, new String[]{selectedTag.getName()});
			} else {
				tagFilter = null;
			}

			CharSequence summaryText = TextUtils.concat("");
			// set once any filter text has been appended, so later ones get a separator
			boolean hasPrevious;
			if (nameFilter != null) {
				summaryText = TextUtils.concat(summaryText, nameFilter);
				hasPrevious = true;
			} else {
				hasPrevious = false;
			}

			if (categoryFilter != null) {
				if (hasPrevious) {
					summaryText = TextUtils.concat(summaryText, ", ");
				}

				summaryText = TextUtils.concat(summaryText, categoryFilter);
				hasPrevious = true;
			}

			if (publisherFilter != null) {
				if (hasPrevious) {
					summaryText = TextUtils.concat(summaryText, ", ");
				}

				summaryText = TextUtils.concat(summaryText, publisherFilter);
				hasPrevious = true;
			}

			if (tagFilter != null) {
				if (hasPrevious) {
					summaryText = TextUtils.concat(summaryText, ", ");
				}

				summaryText = TextUtils.concat(summaryText, tagFilter);
			}

			summaryText = TextUtils.concat(this.getText(R.string.filters_active), " ", summaryText);
			TextView summary = this.summaryView;
			summary.setText(summaryText);
		}

	}

	/**
	 * The trimmed name must be at least 3 characters, so "ab " fails and "abc" passes. Otherwise
	 * any one of category, publisher or tag is enough, and language alone never counts.
	 */
	private boolean hasEnoughFilters() {
		if (this.searchInput.getText().toString().trim().length() >= 3) {
			return true;
		}
		if (this.category != null) {
			return true;
		}
		if (this.publisher != null) {
			return true;
		}
		return this.tag != null;
	}

	/**
	 * Keeps an ad only while the activity is live; otherwise it is destroyed at once. Each kept ad
	 * refreshes the list and, while fewer than two are held, starts the next load, so onCreate's
	 * single call leads to two ads loaded in sequence.
	 */
	private void onNativeAdLoaded(android.app.Activity activity, NativeAd ad) {
		if (!activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
			nativeAds.add(ad);
			if (resultsAdapter != null) {
				resultsAdapter.notifyDataSetChanged();
			}

			// keep loading until two ads are available
			if (nativeAds.size() < 2) {
				loadNativeAd(activity);
			}
		} else {
			ad.destroy();
		}
	}

	/**
	 * With too few filters it shows an error and sends nothing. Otherwise it shows only the
	 * progress view until SearchResultsResponseHandler.onComplete switches to the list or the
	 * empty view.
	 */
	private void search() {
		if (!hasEnoughFilters()) {
			showErrorDialog(R.string.lbl_search, R.string.search_adv_insufficient_filters);
		} else {
			this.collapseFilters();
			this.updateSummary();
			this.makeRequest(this.buildSearchRequest());
			View view = this.progressView;
			view.setVisibility(0);
			view = this.resultsList;
			view.setVisibility(8);
			view = this.emptyView;
			view.setVisibility(8);
		}

	}

	private void loadNativeAd(android.app.Activity activity) {
		AdvancedSearchNewActivity thisActivity = this;
		// Each loaded ad is handed to onNativeAdLoaded together with the activity it was requested
		// for.
		AdLoader.INSTANCE.loadNativeAd(activity, "ca-app-pub-0000000000000000/0000000000", ad -> thisActivity.onNativeAdLoaded(activity, ad));
	}

	/**
	 * The timeout of 100 routes the reply to CategoriesPublishersResponseHandler, whose onComplete
	 * hides the extra panel shown here.
	 */
	private void loadCategoriesPublishers() {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(AppUrls.apiBaseUrl);
		urlBuilder.append("/Search/CategoriesPublishers");
		String url = urlBuilder.toString();
		Request request = new Request(url);
		request.setMethod(1);
		request.setTimeout(100);
		Language selectedLanguage = this.language;
		request.putParam("lang", selectedLanguage.name());
		this.makeRequest(request);
		super.showExtraPanel();
	}

	/**
	 * Saved state takes priority over intent extras. Saved state restores the lists, category,
	 * publisher and language, but not the tag or results. The intent can supply a query text and a
	 * result list, and the first result's language when it has one.
	 */
	private void readState(Bundle bundle) {
		if (bundle != null) {
			this.categoriesPublishers = (CategoriesPublishers) bundle.getParcelable("categoriesPublishers");
			this.category = (Category) bundle.getParcelable("category");
			this.publisher = (Publisher) bundle.getParcelable("publisher");
			// valueOf needs "lang" to be present, and onSaveInstanceState always writes it.
			Language savedLanguage = Language.valueOf(bundle.getString("lang"));
			this.language = savedLanguage;
		} else if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			if (this.getIntent().getExtras().containsKey("search")) {
				this.searchQuery = this.getIntent().getExtras().getString("search");
			}

			if (this.getIntent().getExtras().containsKey("searchResults")) {
				searchResults = this.getIntent().getExtras().getParcelableArrayList("searchResults");
				if (searchResults.size() > 0 && ((Book) searchResults.get(0)).getLanguage() != null) {
					language = ((Book) searchResults.get(0)).getLanguage();
				}
			}
		}

	}

	/**
	 * Runs only while the panel is hidden, and focuses the name input before expanding.
	 */
	private void expandFilters() {
		View panel = this.filtersPanel;
		if (panel.getVisibility() != 0) {
			this.searchInput.focus();
			ExpandCollapseAnimation.expand(this.filtersPanel, 100, new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					updateFilterIcons();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}

	}

	@Override
	public void onResponseDone(Response response) {
		SimpleActivity.ResponseHandler handler;
		// the categories/publishers request is the one sent with 100
		if (response.getRequest().getTimeout() == 100) {
			handler = new AdvancedSearchNewActivity.CategoriesPublishersResponseHandler(response);
		} else {
			handler = new AdvancedSearchNewActivity.SearchResultsResponseHandler(response);
		}

		handler.process();
	}

	@Override
	public List getNativeAds() {
		return nativeAds;
	}

	@Override
	public SparseArray getBooklistsByBook() {
		return this.sparseData;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5554 is the tag picker request
		if (requestCode == 5554) {
			// -1 is Activity.RESULT_OK, and any other result, including cancel, clears the tag.
			if (resultCode == -1) {
				this.tag = (Tag) data.getParcelableExtra("tag");
			} else {
				this.tag = null;
			}

			Tag selectedTag = this.tag;
			if (selectedTag != null) {
				Button button = this.tagButton;
				button.setText(selectedTag.getName());
			} else {
				Button button = this.tagButton;
				button.setText("");
			}
		}

	}

	/**
	 * The category and publisher buttons do nothing until the lists have loaded. The tag picker is
	 * a separate activity whose result comes back through onActivityResult.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Empty when no category is chosen.
		ArrayList<Category> selected;
		if (id == R.id.buttonSearch) {
			this.search();
		} else if (id == R.id.buttonPickCategory) {
			// The dialog takes a list, though this screen holds at most one category.
			selected = new ArrayList<>();
			if (this.category != null) selected.add(this.category);
			if (this.categoriesPublishers != null) {
				CategoryPickerDialog dialog = this.categoryPickerDialog;
				dialog.setCategories(this.categoriesPublishers.getCategories(), selected);
				FragmentManager fragmentManager = this.getSupportFragmentManager();
				dialog.show(fragmentManager);
			}
		} else if (id == R.id.button2) {
			if (this.categoriesPublishers != null) {
				PublisherPickerDialog dialog = this.publisherPickerDialog;
				// The current publisher, possibly null, is passed as the preselection.
				dialog.setPublishers(this.categoriesPublishers.getPublishers(), this.publisher);
				FragmentManager fragmentManager = this.getSupportFragmentManager();
				dialog.show(fragmentManager);
			}
		} else if (id == R.id.buttonSearchTag) {
			SearchTagDialogActivity.start(this, this.language, 5554);
		} else if (id == R.id.buttonFilters || id == R.id.buttonBack) {
			View panel = this.filtersPanel;
			if (panel.getVisibility() != 0) {
				this.expandFilters();
			} else {
				this.collapseFilters();
			}
		}

	}

	/**
	 * language is set before readState so saved state can override it and loadCategoriesIfNeeded
	 * has a value to send. initViews needs setContentView first, and the filter and picker setup
	 * need the views. A query from the intent only fills the input, and no search runs until the
	 * user starts one.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		language = Language.getUserLang(this.getApplicationContext());
		(new LoadSparseArrayTask()).execute(new Void[0]);
		this.readState(bundle);
		this.loadCategoriesIfNeeded();
		this.setContentView(R.layout.fragment_search_new);
		this.initViews();
		this.setupFilters();
		this.setupCategoryPicker();
		this.setupPublisherPicker();
		this.updateFilterIcons();
		if (this.searchQuery != null) {
			EditText input = this.searchInput;
			input.setText(this.searchQuery);
			this.collapseFilters();
			this.hideKeyboard();
			this.searchQuery = null;
		} else {
			this.searchInput.focus();
		}

		this.updateSummary();
		loadNativeAd(this);
	}

	@Override
	protected void onDestroy() {
		// Releases every ad held, including any not yet shown.
		nativeAds.forEach((Consumer<? super NativeAd>) NativeAd::destroy);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The clicked position is used directly as an index into searchResults.
		BookActivity.Companion.start(this, (Book) this.searchResults.get(position));
	}

	/**
	 * The tag and the results are not written here, so recreation restores only the lists,
	 * category, publisher and language.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("categoriesPublishers", this.categoriesPublishers);
		outState.putParcelable("category", this.category);
		outState.putParcelable("publisher", this.publisher);
		Language selectedLanguage = this.language;
		outState.putString("lang", selectedLanguage.name());
	}

	private class CategoriesPublishersResponseHandler extends SimpleActivity.ResponseHandler {
		public CategoriesPublishersResponseHandler(Response response) {
			super(response);
		}

		@Override
		protected void onError() {
			super.onError();
			// After a failed load the lists stay null, so the picker buttons keep doing nothing.
			AdvancedSearchNewActivity.this.showErrorDialogWithFinish(R.string.lbl_search, R.string.msg_categories_load_fail, true);
		}

		@Override
		protected void onComplete() {
			super.onComplete();
			AdvancedSearchNewActivity.this.hideExtraPanel();
		}

		@Override
		protected void onResponse(ResponseObject responseObject) {
			// The stored lists are what the picker buttons need and what onSaveInstanceState
			// saves.
			AdvancedSearchNewActivity.this.categoriesPublishers = responseObject.getCategoriesPublishers();
			AdvancedSearchNewActivity.this.categoriesLoaded = true;
		}
	}

	/**
	 * Replaces sparseData off the main thread. Until this finishes, getBooklistsByBook returns the
	 * empty initial array.
	 */
	private class LoadSparseArrayTask extends AsyncTask {
		protected Void loadSparseArray(Void... voids) {
			AdvancedSearchNewActivity.this.sparseData = BooklistHelper.getBookToBooklistsMap(AdvancedSearchNewActivity.this.getContext());
			return null;
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			return loadSparseArray((Void[]) objects);
		}
	}

	private class SearchResultsResponseHandler extends SimpleActivity.ResponseHandler {
		public SearchResultsResponseHandler(Response response) {
			super(response);
		}

		@Override
		protected void onError() {
			super.onError();
		}

		@Override
		protected void onComplete() {
			super.onComplete();
			// Whether the list or the empty view shows depends on searchResults after onResponse
			// has run.
			AdvancedSearchNewActivity.this.progressView.setVisibility(8);
			if (AdvancedSearchNewActivity.this.searchResults.size() == 0) {
				AdvancedSearchNewActivity.this.resultsList.setVisibility(8);
				AdvancedSearchNewActivity.this.emptyView.setVisibility(0);
			} else {
				AdvancedSearchNewActivity.this.resultsList.setVisibility(0);
				AdvancedSearchNewActivity.this.emptyView.setVisibility(8);
			}

		}

		@Override
		protected void onResponse(ResponseObject responseObject) {
			// Old results are cleared first, and notifyDataSetChanged runs only when books were
			// returned.
			AdvancedSearchNewActivity.this.searchResults.clear();
			if (responseObject.getSearchResults() != null && responseObject.getSearchResults().getBooks() != null) {
				AdvancedSearchNewActivity.this.searchResults.addAll(responseObject.getSearchResults().getBooks());
				AdvancedSearchNewActivity.this.resultsAdapter.notifyDataSetChanged();
			}

		}
	}
}
