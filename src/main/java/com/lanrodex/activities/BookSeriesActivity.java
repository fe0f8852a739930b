/*
 * Lists book series fetched from the server for one language, with a search header that narrows
 * the list, and a two-pane layout whose second pane shows the tapped series in a fragment.
 * onCreate restores the language and selection, builds the views, then starts the request through
 * loadSeriesIfNeeded. The requested and loaded flags gate that call so it sends at most one
 * request until an error or a language change resets them. The response handler stores the full
 * list in allSeries and a display copy in filteredSeries. The adapter, the SeriesFilter and the
 * text watcher all read and rewrite those two lists.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.files.AppUtils;
import app.adapters.LanguageAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.app.utils.Utils;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BookSeries;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.TwoPaneLayout;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.BookSeries.BookSeriesFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class BookSeriesActivity extends Activity implements AdapterView.OnItemClickListener,
        TextWatcher {

    /**
     * Sent with method 1 and a lang parameter in requestSeries, so changing the language means
     * sending a new request.
     */
    private static final String allSeriesUrl = AppUrls.apiBaseUrl + "/Book/GetAllSeries";

    TwoPaneLayout paneLayout;
    ListView seriesList;
    BookSeriesAdapter adapter;
    Spinner languageSpinner;
    /**
     * Set once a request has been sent. Cleared by the error handlers and by a language change so
     * that loadSeriesIfNeeded sends again.
     */
    boolean requested;
    /**
     * True only after a successful response. While false, loadSeriesIfNeeded keeps the loading
     * view visible.
     */
    boolean loaded;
    /**
     * Full server result for the current language. It stays null until the first response arrives,
     * and every filter run reads from it.
     */
    ArrayList allSeries;
    /**
     * Rows the adapter shows. It is rebuilt from allSeries on each filter result and is null until
     * the first response arrives.
     */
    ArrayList filteredSeries;
    TextView languageLabel;
    BookSeriesFragment seriesFragment;

    private View scrollToTopButton;
    private View loadingView;
    private EditText searchInput;
    private View noResultsView;
    private BookSeries selectedSeries;

    private Language language;

    private void initViews() {
        paneLayout = (TwoPaneLayout) findViewById(R.id.pane_layout);
        noResultsView = findViewById(R.id.no_results_view);
        scrollToTopButton = findViewById(R.id.scroll_to_top_btn);

        seriesList = (ListView)findViewById(R.id.series_list);
        // The header sits at adapter position 0, so every series row is shifted by one;
        // onItemClick undoes that shift.
        seriesList.addHeaderView(createSearchHeader());
        seriesList.setOnItemClickListener(this);
        adapter = new BookSeriesAdapter(BookSeriesActivity.this);
        seriesList.setAdapter(adapter);
        seriesList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollstate) {

            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The button shows whenever the first visible row's top edge is not at 0, meaning
                // the list is scrolled away from its start.
                if (seriesList.getChildCount() > 0 && seriesList.getChildAt(0).getTop() != 0) {
                    getScrollToTopButton(BookSeriesActivity.this).setVisibility(View.VISIBLE);
                } else {
                    getScrollToTopButton(BookSeriesActivity.this).setVisibility(View.GONE);
                }

            }
        });

        loadingView = findViewById(R.id.loading);

        seriesFragment = (BookSeriesFragment) getSupportFragmentManager().findFragmentById(R.id.series_pane);
        // selectedSeries is already set here because restoreState runs before initViews, so a
        // restored selection reaches the fragment.
        if (selectedSeries != null) {
            seriesFragment.setBook(selectedSeries);
        }

        languageLabel = (TextView) findViewById(R.id.language_label);
        languageLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection listener is attached only when the label is tapped, and the
                // spinner is opened right after.
                setupLanguageSpinner();
                languageSpinner.performClick();
            }
        });

        languageSpinner = (Spinner) findViewById(R.id.language_spinner);
        LanguageAdapter langAdapter = new LanguageAdapter(this, false);
        languageSpinner.setAdapter(langAdapter);
        // Uses language, so restoreState must run before initViews or this dereferences null.
        languageSpinner.setSelection(language.ordinal());
        languageSpinner.post(new Runnable() {

            @Override
            public void run() {
            }
        });
        updateLanguageLabel();
    }

    private View createSearchHeader() {
        View view = getLayoutInflater()
                .inflate(R.layout.layout_buddies_search_header, seriesList, false);

        searchInput = (EditText) view.findViewById(R.id.search_input);
        searchInput.addTextChangedListener(this);

        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Queries shorter than two characters skip the Filter and copy allSeries back into
        // filteredSeries on the calling thread. They also hide the no-results view, because
        // publishResults never runs for them.
        if (charSequence.length() < 2) {
            if (filteredSeries != null && allSeries != null) {
                filteredSeries.clear();
                filteredSeries.addAll(allSeries);
                adapter.notifyDataSetChanged();
            }
            noResultsView.setVisibility(View.GONE);
        } else {
            // Filter runs performFiltering off the UI thread and then calls publishResults on it.
            adapter.getFilter().filter(charSequence);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void updateLanguageLabel() {
        CharSequence text = getText(R.string.series_language_label);
        String lang = language.getLanguageReadable(getContext());
        // Replaces the {lang} placeholder with the readable language name.
        text = TextUtils.replace(text, new String[] {"{lang}"}, new String[] {lang});
        SpannableString spanText = new SpannableString(text);
        // The span covers the first occurrence of the name. For a template "Language: {lang}" with
        // "English", start is 10 and end is 17.
        int start = text.toString().indexOf(lang), end = start + lang.length();
        spanText.setSpan(new ForegroundColorSpan(AppUtils.resolveThemeAttr(this, R.attr.underlineTextColor)),
                start, end, 0);
        spanText.setSpan(new UnderlineSpan(), start, end, 0);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spanText);
        languageLabel.setText(builder, android.widget.TextView.BufferType.SPANNABLE);
    }

    private void setupLanguageSpinner() {
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Spinner positions match Language ordinals, the same mapping initViews uses with
                // setSelection(language.ordinal()).
                Language lang = Language.values()[position];
                language = lang;
                // Resets both flags and empties both lists before reloading, so rows from the old
                // language never show under the new one.
                requested = false;
                loaded = false;
                if (allSeries != null) {
                    allSeries.clear();
                }
                if (filteredSeries != null) {
                    filteredSeries.clear();
                }
                adapter.notifyDataSetChanged();
                noResultsView.setVisibility(View.GONE);
                updateLanguageLabel();
                loadSeriesIfNeeded();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void requestSeries() {
        Request req = new Request(allSeriesUrl);
        req.setMethod(1);
        req.putParam("lang", language.getServerParamValue());
        makeRequest(req);
    }

    /**
     * With no saved state, the language comes from the user's setting. Otherwise the selection and
     * language come back under the keys that onSaveInstanceState writes.
     */
    private void restoreState(Bundle state) {
        if (null == state) {
            language = Language.getUserLang(getContext());
        } else {
            selectedSeries = state.getParcelable("selectedSeries");
            language = Language.valueOf(state.getString("language"));
        }
    }

    private void selectSeries(BookSeries series) {
        this.selectedSeries = series;
        seriesFragment.setBook(series);
        // A null series returns to the list pane. allowsBackNavigation uses this to close the
        // detail pane.
        if (selectedSeries != null) {
            paneLayout.showPaneTwo();
        } else {
            paneLayout.showPaneOne();
        }
    }

    private void loadSeriesIfNeeded() {
        // Sends the request once, then only shows or hides the loading view. The response handler
        // calls this again after setting loaded, which hides the loading view and refreshes the
        // label.
        if (!requested) {
            requestSeries();
            requested = true;
        }
        if (!loaded) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            updateLanguageLabel();
        }
    }

    public static void launch(Activity caller) {
        Intent intent = new Intent(caller, BookSeriesActivity.class);
        caller.startActivity(intent);
    }

    @Override
    public boolean allowsBackNavigation() {
        // While the detail pane is open, back closes it and returns true instead of deferring to
        // the superclass.
        if (paneLayout != null && paneLayout.isPaneTwoShown()) {
            selectSeries(null);
            return true;
        } else {
            return super.allowsBackNavigation();
        }
    }

    @Override
    public void onResponseDone(Response response) {
        new SeriesResponseHandler(response).process();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        setContentView(R.layout.activity_series);

        initViews();
        loadSeriesIfNeeded();

        // Restoring the query runs through onTextChanged just like typing does.
        if (savedInstanceState != null && searchInput != null) {
            searchInput.setText(savedInstanceState.getString("input"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position 0 is the search header
        if (position != 0 && position <= filteredSeries.size()) {
            hideKeyboard();
            // Subtracts the header row. Tapping position 3, for example, selects filteredSeries
            // index 2.
            selectSeries((BookSeries) filteredSeries.get(position - 1));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("selectedSeries", selectedSeries);
        outState.putString("language", language.name());
        // The query is saved under "input", the key onCreate reads back.
        outState.putString("input", searchInput.getText().toString());
    }

    private class BookSeriesAdapter extends BaseImageAdapter implements Filterable {

        SeriesFilter seriesFilter;

        public BookSeriesAdapter(Context context) {
            super(context);
        }

        @Override
        public BookSeries getItem(int position) {
            // Indexes filteredSeries directly, so positions here exclude the header that the
            // ListView adds.
            return (BookSeries) filteredSeries.get(position);
        }

        @Override
        public int getCount() {
            return filteredSeries == null ? 0 : filteredSeries.size();
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Row views are recycled, and the holder kept in the tag avoids repeated findViewById
            // lookups.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_book_series,
                        parent, false);

                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.series_photo);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.countView = (TextView) convertView.findViewById(R.id.count);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BookSeries series = getItem(position);
            String coverUrl = AppUtils.bookCoverUrl(series.getPhotoId());
            // Passes the URL previously bound to this recycled row, then records the new one in
            // the holder.
            loadImage(coverUrl, holder.cover, holder.coverId);
            holder.coverId = coverUrl;
            holder.titleView.setText(series.getName());
            // The word text comes from the books_text array for this count and fills {books},
            // while the number fills {count}.
            String booksReadable = AppUtils.getStringArrayItem(getContext(),
                    R.array.books_text, series.getBooksCount());

            CharSequence text = BookSeriesActivity.this.getText(R.string.series_count_books);
            text = TextUtils.replace(text, new String[] {"{count}", "{books}"},
                            new String[] {String.valueOf(series.getBooksCount()), booksReadable});
            holder.countView.setText(text);

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Created lazily and then reused, so every query goes through one Filter instance.
            if (seriesFilter == null) {
                seriesFilter = new SeriesFilter();
            }
            return seriesFilter;
        }
    }

    private static class ViewHolder {
        TextView titleView;
        TextView countView;
        ImageView cover;
        /**
         * Cover URL last bound to this row, passed to loadImage on the next bind.
         */
        String coverId;
    }

    private class SeriesFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence keyword) {

            FilterResults results = new FilterResults();

            ArrayList values = new ArrayList();

            // Short keywords return the whole list, the same rule onTextChanged applies.
            if (keyword.length() < 2) {
                values.addAll(allSeries);
            } else {
                // The name and the keyword both go through removeAccents before the contains
                // check, so matching ignores those accent differences.
                keyword = Utils.removeAccents(keyword.toString());
                Iterator it = allSeries.iterator();
                BookSeries series;
                while (it.hasNext()) {
                    series = (BookSeries) it.next();
                    if (Utils.removeAccents(series.getName()).contains(keyword)) {
                        values.add(series);
                    }
                }
            }

            results.values = values;
            results.count = values.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence keyword, FilterResults results) {
            // Nothing has loaded yet, so there is no list to update.
            if (filteredSeries == null) {
                return;
            }

            filteredSeries.clear();
            if (results != null && results.values != null) {
                filteredSeries.addAll((Collection) results.values);
            }
            adapter.notifyDataSetChanged();

            // The empty-results view is shown only here, so it reflects the last filter run, not
            // the unfiltered list.
            if (filteredSeries == null || filteredSeries.size() == 0) {
                getNoResultsView(BookSeriesActivity.this).setVisibility(View.VISIBLE);
            } else {
                getNoResultsView(BookSeriesActivity.this).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the outcome of the series request into UI changes. Every error path clears both flags
     * and offers a retry button that calls loadSeriesIfNeeded again.
     */
    private class SeriesResponseHandler extends SimpleActivity.ResponseHandler {

        public SeriesResponseHandler(Response response) {
            super(response);
        }

        /**
         * Used for connection errors and failures. It shows a different pane from the one server
         * errors use.
         */
        private void showErrorPane() {
            requested = false;
            loaded = false;

            final View errorPane = findViewById(R.id.error_pane);
            errorPane.setVisibility(View.VISIBLE);

            errorPane.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    errorPane.setVisibility(View.GONE);
                    loadSeriesIfNeeded();
                }
            });
        }

        @Override
        protected void onServerError() {
            super.onServerError();
            requested = false;
            loaded = false;

            final View errorPane = findViewById(R.id.server_error_pane);
            errorPane.setVisibility(View.VISIBLE);
            errorPane.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    errorPane.setVisibility(View.GONE);
                    loadSeriesIfNeeded();
                }
            });
        }

        @Override
        protected void onRequestFinished() {
            super.onRequestFinished();
            // Hides the spinner whatever the outcome was. On success, onResponse also hides it
            // through loadSeriesIfNeeded.
            getLoadingView(BookSeriesActivity.this).setVisibility(View.GONE);
         }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            showErrorPane();
        }

        @Override
        protected void onFailure() {
            super.onFailure();
            showErrorPane();
        }

        @Override
        protected void onResponse(ResponseObject data) {
            // Clearing the query first resets any filter from the previous language before the new
            // data replaces the lists.
            getSearchInput(BookSeriesActivity.this).setText("");
            allSeries = data.getBookSerieses();
            // The display list is a separate copy, so filtering can clear it without touching
            // allSeries.
            filteredSeries = new ArrayList(allSeries);
            adapter.notifyDataSetChanged();
            loaded = true;
            loadSeriesIfNeeded();
        }
    }

    /**
     * Static accessors let the inner classes reach private views through the activity instance.
     */
    static View getNoResultsView(BookSeriesActivity activity) {
        return activity.noResultsView;
    }

    static View getScrollToTopButton(BookSeriesActivity activity) {
        return activity.scrollToTopButton;
    }

    static EditText getSearchInput(BookSeriesActivity activity) {
        return activity.searchInput;
    }

    static View getLoadingView(BookSeriesActivity activity) {
        return activity.loadingView;
    }
}
