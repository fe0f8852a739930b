/*
 * Lets the user search by name, showing recent searches and recently viewed entities while the
 * phrase is short and tabbed results once a search returns. Text edits go through the TextWatcher
 * into a main-thread Handler, which runs performSearch after a 500 ms pause when auto search is
 * on; otherwise a button or the keyboard action starts the search. performSearch sends a request,
 * and the answer comes back through onResponseDone into SearchResponseHandler, which stores
 * searchResults. The pager adapter and the result fragments read that shared field, the fragments
 * through the callback getters. updateViewState picks the visible panel from the searching flag,
 * the phrase length and the results, and a background task fills booklistsById so book rows can
 * show booklist icons.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.CommentStorage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.db.helper.BooklistHelper;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.BasicEntity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.SearchResults;

import search.ui.SearchResultsFragment;
import search.ui.SearchTab;

import app.storage.ImageLoader;
import app.storage.RecentHistory;

import java.util.ArrayList;

/**
 * Acts as the pager's page listener, so paging hides the keyboard, and as the result fragments'
 * callback, handing them the current results and the booklist map.
 */
public class SearchActivity extends Activity implements ViewPager.OnPageChangeListener, SearchResultsFragment.SearchResultsCallback {

    /**
     * Delay in milliseconds before a queued auto search runs; each keystroke removes the pending
     * message first, so the search fires only after typing pauses this long.
     */
    private static final int SEARCH_DELAY = 500;
    /**
     * Phrases shorter than this never auto search and leave the recent-items panel visible;
     * updateViewState and the restore path use the same value as a literal 3.
     */
    private static final int MIN_SEARCH_TEXT_LENGTH = 3;
    /**
     * Endpoint for name searches; buildSearchRequest adds the phrase and the per-tab flags as
     * parameters.
     */
    private static final String SEARCH_URL_PREFIX = AppUrls.apiBaseUrl + "/Search/FindByName/";


    private EditText searchEditText;
    private View listContainer;
    private View shortQueryView;
    private View recentSearchesView;
    private ViewGroup recentSearchesContainer;
    private View clearRecentSearchesButton;
    /**
     * Raw list of search strings from RecentHistory, cast when rows are built and kept so
     * updateViewState can test it for emptiness.
     */
    private ArrayList recentSearches;
    /**
     * Raw list of BasicEntity items from RecentHistory; its emptiness decides whether the recently
     * viewed section or its placeholder is shown.
     */
    private ArrayList recentEntities;
    private View recentEntitiesView;
    private ViewGroup recentEntitiesContainer;
    private View clearRecentEntitiesButton;
    private View noRecentEntitiesView;
    private View noResultsView;
    private TextView noResultsText;
    private Button addBookButton;
    private View resultsView;
    private com.lanrodex.booxylibrary.ui.widget.ViewPager viewPager;
    private TabPagerIndicator tabIndicator;
    private View progressView;
    private View noRecentSearchesView;
    /**
     * Null until the first response arrives; while null the adapter reports zero pages and
     * updateViewState treats it as no results.
     */
    private SearchResults searchResults;
    /**
     * True from performSearch until a response is handled, and kept across recreation through the
     * saved state, so the progress panel can come back after a rotation.
     */
    private boolean searching;
    /**
     * Book id to list of Booklist; starts empty, so book rows hide their icons until
     * LoadBooklistsTask replaces the whole map.
     */
    private SparseArray booklistsById = new SparseArray<>();
    private ResultsPagerAdapter pagerAdapter;


    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Auto search runs only when the app supports it and the setting is on; otherwise the
            // watcher only switches back to the recent-items panel for short text.
            if(getApp().isAutoSearchSupported() && CommentStorage.isAutoSearchEnabled()) {
                if(s.length() < MIN_SEARCH_TEXT_LENGTH) {
                    // Removing a pending message 100 cancels a queued search, so a phrase cut
                    // below three characters never triggers a request.
                    handler.removeMessages(100);
                    if(s.length() == 0) {
                        handler.removeMessages(100);
                        handler.sendMessageDelayed(handler.obtainMessage(102, null), SEARCH_DELAY);
                    }
                    // Clearing the flag here lets updateViewState show the recent-items panel even
                    // if a request is still outstanding.
                    searching = false;
                    updateViewState();
                } else {
                    handler.removeMessages(100);
                    // Replaces any queued search with one for the current text; typing "abc" and
                    // then "abcd" within 500 ms runs only one search, and performSearch reads the
                    // field, not the message payload.
                    handler.sendMessageDelayed(handler.obtainMessage(100, s.toString()), SEARCH_DELAY);
                }
            } else if(s.length() < MIN_SEARCH_TEXT_LENGTH) {
                searching = false;
                updateViewState();
            }
        }


        @Override
        public void afterTextChanged(Editable s) {}
    };


    /**
     * Loads the book-to-booklists map off the main thread and then rebuilds the recent rows so
     * book views pick up their icons.
     */
    private class LoadBooklistsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... objects) {
            // Replaces the field with a new map instead of filling the old one, so readers see
            // either the empty starting map or the full result.
            booklistsById = BooklistHelper.getBookToBooklistsMap(getContext());
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after loading; book rows built before the map arrived are
            // rebuilt here with booklist icons.
            refreshRecentItems();
        }
    }


    /**
     * Builds one result fragment per non-empty tab of the current results and keeps the live
     * fragments so new results can be pushed into them.
     */
    class ResultsPagerAdapter extends FragmentStatePagerAdapter implements PagerAdapterInterface {


        /**
         * Position to the live fragment; refreshPagerAdapter reads it to refresh fragments that
         * already exist.
         */
        private SparseArray<SearchResultsFragment> fragmentsByPosition = new SparseArray<>();


        public ResultsPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager, 1);
        }


        @Override
        public SearchResultsFragment getItem(int position) {
            // Makes a new fragment for the tab at this position, built from the current results.
            return SearchTab.getTabAt(searchResults, position).createFragment(searchResults);
        }


        public CharSequence getCountLabel(int position) {
            // Wraps the tab's item count in parentheses; a tab holding 12 items gives "(12)".
            return "(" + SearchTab.countItems(searchResults, SearchTab.getTabAt(searchResults, position)) + ")";
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the cache slot so getCachedFragment returns null for pages the pager has
            // destroyed.
            fragmentsByPosition.put(position, null);
            super.destroyItem(container, position, object);
        }


        public SearchResultsFragment getCachedFragment(int position) {
            return fragmentsByPosition.get(position);
        }


        @Override
        public SearchResultsFragment instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment the manager restored; caching it and calling
            // refreshAdapter makes it show the current results.
            SearchResultsFragment fragment = (SearchResultsFragment) super.instantiateItem(container, position);
            fragmentsByPosition.put(position, fragment);
            fragment.refreshAdapter();
            return fragment;
        }


        @Override
        public int getCount() {
            // Only tabs with results count as pages, and selectTab takes page indexes from the
            // same non-empty tab list.
            return searchResults == null ? 0 : SearchTab.getNonEmptyTabs(searchResults).size();
        }


        @Override
        public View getIndicatorView(ViewGroup parent, int position) {
            // Inflates without attaching, so the indicator adds the view to its parent itself.
            View view = getLayoutInflater().inflate(R.layout.indicator_title_and_count, parent, false);
            ((TextView) view.findViewById(R.id.title)).setText(getPageTitle(position));
            return view;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            final SearchTab tab = SearchTab.getTabAt(searchResults, position);
            // Joins the localized tab title and the count label, so a title "Books" with 12 items
            // reads "Books (12)".
            return getString(tab.getTitleRes()) + " " + getCountLabel(position);
        }


        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager recreate all pages on
            // notifyDataSetChanged, so a new search never leaves old fragments on screen.
            return POSITION_NONE;
        }
    }


    /**
     * Applies a finished search response to the activity, or shows an error dialog matched to the
     * failure.
     */
    class SearchResponseHandler extends SimpleActivity.ResponseHandler {

        public SearchResponseHandler(Response response) {
            super(response);
        }


        @Override
        protected void onResponse(ResponseObject object) {
            // The steps run in order: results are stored before the adapter and panels read them,
            // searching is cleared before updateViewState so the results panel can show, and the
            // tab is chosen last, once the pager knows the new page count.
            searchResults = object.getSearchResults();
            searching = false;
            refreshPagerAdapter();
            refreshRecentItems();
            updateViewState();
            selectTab();
        }


        private void selectTab() {
            // Jumps to a tab only when the response carries a tab hint; otherwise the pager keeps
            // its current page.
            if(searchResults.getShowTab() != null) {
                SearchTab tab = SearchTab.fromResults(searchResults);
                if(tab != null) {
                    int indexOfTab = SearchTab.getNonEmptyTabs(searchResults).indexOf(tab);
                    // indexOf gives -1 when the hinted tab has no results and so no page, in which
                    // case the selection is left alone.
                    if(indexOfTab != -1) {
                        viewPager.setCurrentItem(indexOfTab, false);
                    }
                }
            }
        }


        @Override
        protected void onServerError() {
            super.onServerError();
            showErrorDialog(R.string.error, R.string.server_error);
        }


        @Override
        protected void onRequestFailed() {
            super.onRequestFailed();
            // The "SHORT_NAME" status gets the short-phrase message; any other failed request
            // shows a connection error.
            if(getResponse().getStatusString().equals("SHORT_NAME")) {
                showErrorDialog(R.string.error, R.string.search_phrase_short);
            } else {
                showErrorDialog(R.string.error, R.string.failed_to_connect);
            }
        }
    }


    public static void start(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }


    /**
     * Created while the activity is built on the main thread, so handleMessage and the searches it
     * starts run there too.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 100 starts a search; the text is read again from the field when it
            // runs.
            if(msg.what == 100) {
                performSearch();
            }
        }
    };

    /**
     * Counts rejected short searches; on the fifth, onSearchLimitReached turns auto search on, and
     * later attempts only keep counting.
     */
    int shortQueryCount = 0;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the searching flag before the views exist, so the first updateViewState in
        // onResume uses the saved value.
        restoreState(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        // Starts a new booklist load on every create, including recreation after a rotation.
        new LoadBooklistsTask().execute(new Void[0]);
        // On a fresh start there is nothing to restore; the field gets focus unless the tutorial
        // is on screen.
        if(savedInstanceState == null) {
            if(!isTutorialVisible()) {
                searchEditText.focus();
            }
            return;
        }
        // Deferred through the field's queue; setting the text also fires the watcher, which may
        // queue its own delayed search.
        searchEditText.post(new Runnable() {


            @Override
            public void run() {
                String text = savedInstanceState.getString("searchText");
                searchEditText.setText(text);
                // Re-runs the search for a restored phrase of three or more characters, since
                // results are not saved in the bundle.
                if(text.length() >= 3) {
                    performSearch();
                }
            }
        });
    }


    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            return;
        }
        // Only the flag is restored here; the text comes back in the Runnable posted by onCreate.
        searching = savedInstanceState.getBoolean("searching");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds both recent lists on each resume, so changes to recent history made on other
        // screens appear.
        refreshRecentItems();
        updateViewState();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("searching", searching);
        // Read back by the Runnable posted in onCreate to refill the field and repeat the search.
        outState.putString("searchText", searchEditText.getText().toString());
    }


    /**
     * Finds the views, wires the click handlers and connects the pager, adapter and tab indicator;
     * onCreate calls it right after setting the content view.
     */
    private void initViews() {
        findViewById(R.id.barcode_button).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                hideKeyboard();
                AddBookScanActivity.Companion.start(SearchActivity.this);
            }
        });
        listContainer = findViewById(R.id.list_container);
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                switch(actionId) {
                    // Editor action id 3 runs the search and consumes the event; any other action
                    // returns false so the default handling runs.
                    case 3:
                        performSearch();
                        return true;
                }
                return false;
            }
        });
        // With auto search active the search button is hidden, since 8 is View.GONE; otherwise it
        // starts a search.
        if(getApp().isAutoSearchSupported() && CommentStorage.isAutoSearchEnabled()) {
            findViewById(R.id.search_button).setVisibility(8);
        } else {
            findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    performSearch();
                }
            });
        }
        findViewById(R.id.advanced_search_button).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                AdvancedSearchNewActivity.start(SearchActivity.this);
            }
        });
        shortQueryView = findViewById(R.id.query_too_short_container);
        recentSearchesView = findViewById(R.id.recent_searches_container);
        recentSearchesContainer = (ViewGroup) findViewById(R.id.recent_searches);
        noRecentSearchesView = findViewById(R.id.no_recent_items);
        clearRecentSearchesButton = findViewById(R.id.clear_recent_searches);
        clearRecentSearchesButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Clears the stored searches, then rebuilds the rows and the panel so the
                // placeholder shows at once.
                RecentHistory.clearRecentSearches();
                refreshRecentItems();
                updateViewState();
            }
        });
        recentEntitiesView = findViewById(R.id.recent_entities_container);
        recentEntitiesContainer = (ViewGroup) findViewById(R.id.recent_entities);
        noRecentEntitiesView = findViewById(R.id.no_recent_entities);
        clearRecentEntitiesButton = findViewById(R.id.clear_recent_entities);
        clearRecentEntitiesButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Clears the recently viewed history and rebuilds the list, so the empty-state
                // view appears.
                RecentHistory.clearRecentlyViewed();
                refreshRecentItems();
                updateViewState();
            }
        });
        noResultsView = findViewById(R.id.no_results);
        noResultsText = (TextView) findViewById(R.id.no_results_text);
        addBookButton = (Button) findViewById(R.id.add_book_button);
        addBookButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                EditBookActivity.start(SearchActivity.this);
            }
        });
        resultsView = findViewById(R.id.results_container);
        tabIndicator = (TabPagerIndicator) findViewById(R.id.tab_indicator);
        viewPager = (com.lanrodex.booxylibrary.ui.widget.ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        // The adapter is made here, so refreshPagerAdapter normally takes the notify path instead
        // of making a new one.
        pagerAdapter = new ResultsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound only after the pager has its adapter, so it can read the page
        // titles.
        tabIndicator.setViewPager(viewPager);
        progressView = findViewById(R.id.progress_container);
    }


    /**
     * Chooses one of four panels in priority order: progress while searching, recent items when
     * the text is under three characters, the no-results message, and the results pager. With "ab"
     * typed and no search running, the recent-items panel shows; visibility 0 is VISIBLE and 8 is
     * GONE.
     */
    private void updateViewState() {
        if(searching) {
            listContainer.setVisibility(0);
            progressView.setVisibility(0);
            noResultsView.setVisibility(8);
            shortQueryView.setVisibility(8);
            resultsView.setVisibility(8);
        } else if(searchEditText.getText().toString().length() < 3) {
            listContainer.setVisibility(0);
            progressView.setVisibility(8);
            noResultsView.setVisibility(8);
            shortQueryView.setVisibility(0);
            // With no recently viewed entities, the placeholder replaces the list.
            if(recentEntities == null || recentEntities.size() == 0) {
                recentEntitiesView.setVisibility(8);
                noRecentEntitiesView.setVisibility(0);
                recentEntitiesContainer.setVisibility(8);
            } else {
                recentEntitiesView.setVisibility(0);
                noRecentEntitiesView.setVisibility(8);
                recentEntitiesContainer.setVisibility(0);
            }
            // The recent searches section is hidden entirely when there are none.
            if(recentSearches == null || recentSearches.size() == 0) {
                recentSearchesView.setVisibility(8);
            } else {
                recentSearchesView.setVisibility(0);
            }
            resultsView.setVisibility(8);
        } else if(searchResults == null || !searchResults.hasResults()) {
            listContainer.setVisibility(0);
            progressView.setVisibility(8);
            noResultsView.setVisibility(0);
            // Puts the current text into the {searched_text} placeholder, so searching "tolk"
            // shows a message naming "tolk".
            noResultsText.setText(getString(R.string.search_nothing_found)
                    .replace("{searched_text}", searchEditText.getText().toString()));
            shortQueryView.setVisibility(8);
            resultsView.setVisibility(8);
        } else {
            // The list container is hidden only in this state, where the results pager fills the
            // screen.
            listContainer.setVisibility(8);
            progressView.setVisibility(8);
            noResultsView.setVisibility(8);
            noResultsText.setText(getString(R.string.search_nothing_found)
                    .replace("{searched_text}", searchEditText.getText().toString()));
            shortQueryView.setVisibility(8);
            resultsView.setVisibility(0);
        }
    }


    private void refreshRecentItems() {
        refreshRecentSearches();
        refreshRecentEntities();
    }


    private void refreshRecentSearches() {
        // Returns early if initViews has not yet bound the container.
        if(recentSearchesContainer == null) {
            return;
        }
        // Old rows are removed first, so repeated refreshes never duplicate entries.
        recentSearchesContainer.removeAllViews();
        recentSearches = RecentHistory.getRecentSearches();
        if(recentSearches == null || recentSearches.size() == 0) {
            noRecentSearchesView.setVisibility(0);
            clearRecentSearchesButton.setVisibility(8);
            return;
        }
        noRecentSearchesView.setVisibility(8);
        clearRecentSearchesButton.setVisibility(0);
        // Each row shows a stored phrase, and clicking it runs that search again.
        for(String search : (ArrayList<String>) recentSearches) {
            View view = getLayoutInflater().inflate(R.layout.list_item_recent_search, recentSearchesContainer, false);
            ((TextView) view.findViewById(R.id.text)).setText(search);
            recentSearchesContainer.addView(view);
            bindRecentSearchClick(view, search);
        }
    }


    private void refreshRecentEntities() {
        if(recentEntitiesContainer == null) {
            return;
        }
        recentEntitiesContainer.removeAllViews();
        recentEntities = RecentHistory.getRecentlyViewed();
        if(recentEntities == null || recentEntities.size() == 0) {
            noRecentEntitiesView.setVisibility(0);
            clearRecentEntitiesButton.setVisibility(8);
            return;
        }
        noRecentEntitiesView.setVisibility(8);
        clearRecentEntitiesButton.setVisibility(0);
        for(BasicEntity entity : (ArrayList<BasicEntity>) recentEntities) {
            // A separator goes before every entity except the first, so separators appear only
            // between rows.
            if(recentEntitiesContainer.getChildCount() > 0) {
                recentEntitiesContainer.addView(createSeparatorView(recentEntitiesContainer));
            }
            View entityView = createEntityView(entity, recentEntitiesContainer);
            // createEntityView returns null for types it does not handle; those entities are
            // skipped.
            if(entityView != null) {
                recentEntitiesContainer.addView(entityView);
            }
        }
    }


    /**
     * Makes the pager show new results: it sets a new adapter if none exists, or else notifies the
     * adapter and indicator and refreshes each cached fragment still alive.
     */
    private void refreshPagerAdapter() {
        if(pagerAdapter == null) {
            pagerAdapter = new ResultsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.notifyDataSetChanged();
            return;
        }
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
        // Walks each position up to the new page count and refreshes only the fragments still held
        // in the cache.
        for(int i = 0; i < pagerAdapter.getCount(); i++) {
            SearchResultsFragment fragment = pagerAdapter.getCachedFragment(i);
            if(fragment != null) {
                fragment.refreshAdapter();
            }
        }
    }


    private void performSearch() {
        // The phrase is saved to recent history before the length check, so rejected short phrases
        // are saved as well.
        RecentHistory.addRecentSearch(searchEditText.getText().toString());
        // The length is checked after trimming, so "  ab " counts as short and shows the error
        // dialog.
        if(searchEditText.getText().toString().trim().length() < 3) {
            showErrorDialog(R.string.error, R.string.search_phrase_short);
            shortQueryCount++;
            if(shortQueryCount == 5) {
                onSearchLimitReached();
                return;
            }
            return;
        }
        // The flag and panel are set before the request, so the progress view shows while waiting
        // for the response.
        searching = true;
        updateViewState();
        makeRequest(buildSearchRequest());
    }


    private void onSearchLimitReached() {
        // Turns on the auto search setting, so later typing that passes the watcher's checks
        // searches without the button, and hides the button now.
        CommentStorage.setAutoSearchEnabled(true);
        showInfoToast(R.string.auto_search_activated);
        findViewById(R.id.search_button).setVisibility(8);
    }


    /**
     * Builds the name search request: the raw phrase as "name" plus every SearchTab's preference
     * key set to "1", so every category is requested.
     */
    private Request buildSearchRequest() {
        Request request = new Request(SEARCH_URL_PREFIX);
        request.setMethod(1);
        request.putParam("name", searchEditText.getText().toString());
        for(SearchTab searchTab : SearchTab.values()) {
            request.putParam(searchTab.getPrefKey(), "1");
        }
        return request;
    }


    /**
     * The phrase is captured as final, so each row reruns its own search.
     */
    private void bindRecentSearchClick(View view, final String search) {
        view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                searchEditText.setText(search);
                performSearch();
            }
        });
    }


    private View createSeparatorView(ViewGroup container) {
        return getLayoutInflater().inflate(R.layout.list_item_separator, container, false);
    }


    /**
     * Builds an author row with name, dates, image and rating; a click opens that author.
     */
    private View createAuthorView(Author author, ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.list_item_author, container, false);
        TextView nameView = (TextView) view.findViewById(R.id.author);
        TextView datesView = (TextView) view.findViewById(R.id.dates);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView ratingView = (TextView) view.findViewById(R.id.rating);
        nameView.setText(author.getFullName());
        datesView.setText(author.getBornAndDie());
        ImageLoader.loadAuthorImage(author, imageView);
        ratingView.setText(author.getRatingWithPercentSign());
        view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                AuthorActivity.start(SearchActivity.this, author);
            }
        });
        return view;
    }


    /**
     * Builds a publisher row with image and name; a click opens that publisher.
     */
    private View createPublisherView(Publisher publisher, ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.list_item_publisher, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        ImageLoader.loadPublisherImage(publisher, imageView);
        nameView.setText(publisher.getName());
        view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                PublisherActivity.start(SearchActivity.this, publisher);
            }
        });
        return view;
    }


    /**
     * Builds a user row with nick and image, showing the friend icon only for friends; a click
     * opens the profile.
     */
    private View createUserView(final User user, ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.list_item_user, container, false);
        TextView nickView = (TextView) view.findViewById(R.id.nick);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        View friendIcon = view.findViewById(R.id.friend_icon);
        nickView.setText(user.getNick());
        ImageLoader.loadUserImage(user, imageView);
        if(user.isFriend()) {
            friendIcon.setVisibility(0);
        } else {
            friendIcon.setVisibility(8);
        }
        view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                UserActivity.startUserProfile(SearchActivity.this, user);
            }
        });
        return view;
    }


    /**
     * Builds a book row with cover, title, authors and rating, a language icon for foreign books,
     * and up to two booklist icons with a count of the rest.
     */
    private View createBookView(final Book book, ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.list_item_book, container, false);
        ImageView languageIcon = (ImageView) view.findViewById(R.id.language_icon);
        android.widget.TextView nameView = (android.widget.TextView) view.findViewById(R.id.title);
        android.widget.TextView authorsView = (android.widget.TextView) view.findViewById(R.id.author);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        android.widget.TextView ratingView = (android.widget.TextView) view.findViewById(R.id.rating);
        ImageView icon1 = (ImageView) view.findViewById(R.id.booklist_icon_1);
        ImageView icon2 = (ImageView) view.findViewById(R.id.booklist_icon_2);
        android.widget.TextView moreLabel = (android.widget.TextView) view.findViewById(R.id.more_label);
        // The language flag appears only when the book's language differs from the user's.
        if(book.getLanguage().isUserLang(getContext())) {
            languageIcon.setVisibility(8);
        } else {
            languageIcon.setVisibility(0);
            languageIcon.setImageResource(book.getLanguage().getImageSmall());
        }
        nameView.setText(book.getName());
        authorsView.setText(book.getAuthorsAsString());
        ImageLoader.loadBookImage(book, imageView);
        ratingView.setText(book.getRatingWithPercentSign());
        // Looks up the booklists holding this book; none gives no icons, and with 4 lists the
        // first two get icons and the label shows the remaining 2 in place of {count}.
        ArrayList<Booklist> booklists = (ArrayList) booklistsById.get(book.getId());
        if(booklists == null || booklists.size() < 1) {
            icon1.setVisibility(8);
        } else {
            icon1.setVisibility(0);
            icon1.setImageResource(BooklistHelper.getBooklistIcon(booklists.get(0)));
        }
        if(booklists == null || booklists.size() < 2) {
            icon2.setVisibility(8);
        } else {
            icon2.setVisibility(0);
            icon2.setImageResource(BooklistHelper.getBooklistIcon(booklists.get(1)));
        }
        if(booklists == null || booklists.size() < 3) {
            moreLabel.setVisibility(8);
        } else {
            moreLabel.setVisibility(0);
            moreLabel.setText(getString(R.string.l_more).replace("{count}", String.valueOf(booklists.size() - 2)));
        }
        view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                BookActivity.Companion.start(SearchActivity.this, book);
            }
        });
        return view;
    }


    /**
     * Picks the row builder from the entity's type tag and casts to the matching class; other
     * types give null.
     */
    public View createEntityView(BasicEntity entity, ViewGroup parent) {
        if(entity.getType() == BasicEntity.Type.publisher) {
            return createPublisherView((Publisher) entity, parent);
        } else if(entity.getType() == BasicEntity.Type.user) {
            return createUserView((User) entity, parent);
        } else if(entity.getType() == BasicEntity.Type.author) {
            return createAuthorView((Author) entity, parent);
        } else if(entity.getType() == BasicEntity.Type.book) {
            return createBookView((Book) entity, parent);
        }
        return null;
    }


    @Override
    public void onResponseDone(Response response) {
        // Wraps each finished response in SearchResponseHandler, whose overrides handle success,
        // server errors and failed requests.
        new SearchResponseHandler(response).process();
    }


    @Override
    public SearchResults getSearchResults() {
        // Gives the result fragments the activity's current results through the callback
        // interface.
        return searchResults;
    }


    @Override
    public SparseArray getBooklistsById() {
        // Gives the fragments the same booklist map the recent book rows use for their icons.
        return booklistsById;
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Any paging movement, whether scroll, selection or state change, hides the keyboard.
        hideKeyboard();
    }


    @Override
    public void onPageSelected(int position) {
        hideKeyboard();
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        hideKeyboard();
    }
}
