/*
 * Shows a paged list of books for one language in a ListView, with native ads mixed in by the
 * adapter; subclasses supply only the request URL and the title text. onCreate picks the language,
 * starts loading ads and builds the views. Scrolling near the bottom calls loadNextPage, and
 * BooksResponseHandler then appends the books, advances page and sets endReached. The loading flag
 * keeps at most one page request in flight, and languageChanged lets a spinner change made during
 * a request drop that response and restart from page 0. The books and nativeAds lists are shared
 * with the adapter through the data source getters.
 */
package com.lanrodex.activities;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.BookWrapper;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.info.ExtendedBooksInfo;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

import app.adapters.BookListAdapter;
import app.adapters.LanguageAdapter;
import app.api.AdLoader;
import app.files.AppUtils;

public abstract class BooksActivity extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BookListAdapter.BookListDataSource {

    private int booksCount;
    /**
     * True from sending a page request until its response is handled or a retry button is pressed;
     * loadNextPage returns early while it is set.
     */
    private boolean loading;
    /**
     * Set when the language changes while a request is in flight, so onResponseDone drops that
     * response instead of appending books in the old language.
     */
    private boolean languageChanged;

    Spinner languageSpinner;
    private TextView languageLabel;

    private View scrollTopButton;
    private ListView listView;
    View emptyView;
    private View footerView;
    private BookListAdapter adapter;

    private Language language;
    /**
     * Becomes true once a page comes back with no books; this stops further page requests and
     * hides the footer.
     */
    private boolean endReached = false;
    /**
     * Zero-based index of the next page to request; reset to 0 on a language change and
     * incremented after every handled response.
     */
    private int page = 0;
    /**
     * Live list read by the adapter through getBooks, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList books = new ArrayList();
    /**
     * Holds loaded ads, at most two, which the adapter reads through getNativeAds; onDestroy
     * destroys each one.
     */
    private ArrayList nativeAds = new ArrayList();

    /**
     * @return url of the books list
     */
    protected abstract String getRequestUrl();

    /**
     * @return text shown in front of the language selection label
     */
    protected abstract CharSequence getTitleText();

    private Request createRequest() {
        return new Request(getRequestUrl());
    }

    /**
     * Joins the title and the instruction text, replaces the {lang} token with the readable
     * language name, then colors and underlines that name with the theme accent.
     */
    private void updateLanguageLabel() {
        CharSequence languageInstructions = TextUtils.concat(getTitleText(), getText(R.string.text_change_language));
        String language = this.language.getLanguageReadable(getContext());
        CharSequence text = TextUtils.replace(languageInstructions, new String[] {"{lang}"}, new String[] {language});
        SpannableString spannableString = new SpannableString(text);

        // The span position is found by searching the finished text, because prepending the title
        // shifts the token and the name's length differs from that of {lang}; only the first
        // occurrence gets the span.
        int index = text.toString().indexOf(language);

        spannableString.setSpan(new ForegroundColorSpan(AppUtils.resolveThemeAttr(this, R.attr.colorAccent)),
                index, index + language.length(), 0);
        spannableString.setSpan(new UnderlineSpan(), index, index + language.length(), 0);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(spannableString);
        languageLabel.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * While more pages may exist the footer shows the scroll hint; once the end is reached it is
     * hidden, but only if it was added to the list.
     */
    private void updateFooter() {
        if (isEndReached()) {
            if (listView.getFooterViewsCount() > 0) {
                footerView.setVisibility(View.GONE);
            }
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isEndReached() {
        return endReached;
    }

    private void onNativeAdLoaded(NativeAd nativeAd) {
        // An ad that arrives while the activity is finishing, destroyed or being recreated is
        // released at once and not stored, since onDestroy's cleanup may already have run.
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }
        nativeAds.add(nativeAd);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Loads ads one after another until two are held: onCreate requests the first, its arrival
        // requests a second, and the second arrival ends the chain.
        if (nativeAds.size() < 2) loadNativeAd();
    }

    private void loadNextPage() {
        // Returns early after an empty page or while a request is running, which also absorbs the
        // many onScroll calls made near the bottom.
        if (isEndReached() || loading) return;
        // Showing the list and hiding the empty label undoes the empty state left by a previous
        // language that had no books.
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        updateFooter();
        // Set before sending, so repeated scroll events cannot request the same page twice.
        loading = true;

        Request request = createRequest();
        request.setMethod(1);
        request.putParam("lang", language.getServerParamValue());
        request.putParam("page", String.valueOf(page));
        makeRequest(request);
    }

    private void setupLanguageSpinner() {
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions map directly to Language ordinals, which matches how initViews
                // selects the restored language by its ordinal.
                Language language = Language.values()[position];
                BooksActivity.this.language = language;
                // Resets paging and empties the shared list before requesting, so the adapter
                // never mixes books of two languages.
                page = 0;
                endReached = false;
                books.clear();
                adapter.notifyDataSetChanged();
                updateLanguageLabel();
                // If an older request is still running, loadNextPage below returns early; the flag
                // makes onResponseDone drop that response and request page 0 instead.
                if (loading) languageChanged = true;
                loadNextPage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadNativeAd() {
        // Each ad that loads is passed to onNativeAdLoaded.
        AdLoader.INSTANCE.loadNativeAd(this, "ca-app-pub-0000000000000000/0000000000",
                this::onNativeAdLoaded);
    }

    private void initViews() {
        languageLabel = findViewById(R.id.text_select_language);
        languageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label opens the spinner's dropdown, so the label serves as the
                // visible language control.
                languageSpinner.performClick();
            }
        });

        scrollTopButton = findViewById(R.id.button_up);
        listView = findViewById(R.id.list_books);
        emptyView = findViewById(R.id.empty_books_list_label);
        adapter = new BookListAdapter(this, this);
        footerView = createFooterView();

        // Added before setAdapter, which older ListView versions require for footers.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        updateFooter();

        if (isEndReached() && (books == null || books.size() == 0)) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        languageSpinner = findViewById(R.id.spinner_language);
        LanguageAdapter languageSpinnerAdapter = new LanguageAdapter(this, false);
        languageSpinner.setAdapter(languageSpinnerAdapter);
        // Preselects the restored language; setupLanguageSpinner attaches the selection listener
        // only after this.
        int spinnerIndex = language.ordinal();
        languageSpinner.setSelection(spinnerIndex);
        languageSpinner.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        setupLanguageSpinner();
    }

    private void restoreLanguage(Bundle savedInstanceState) {
        // A fresh start uses the user's language, while a recreated activity reads the enum name
        // written in onSaveInstanceState and turns it back into the same constant.
        if (savedInstanceState == null) {
            language = Language.getUserLang(getContext());
        } else {
            String lang = savedInstanceState.getString("language");
            language = Language.valueOf(lang);
        }
    }

    private View createFooterView() {
        LayoutInflater inflater = getLayoutInflater();
        View view;
        // Inflated against listView for its layout params but not attached; addFooterView attaches
        // it.
        view = inflater.inflate(R.layout.footer_books, listView, false);
        TextView textViewFooter = view.findViewById(R.id.text_label);
        textViewFooter.setText(R.string.footer_continue_to_scroll);
        return view;
    }

    @Override
    public void onResponseDone(Response response) {
        // A response for the previous language is dropped and page 0 of the new one is requested.
        if (languageChanged) {
            languageChanged = false;
            loading = false;
            loadNextPage();
            return;
        }
        new BooksResponseHandler(response).process();
    }

    @Override
    public List getNativeAds() {
        // Returns the live list, so ads that arrive later appear after notifyDataSetChanged.
        return nativeAds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language must be restored before initViews and updateLanguageLabel, which both read
        // it, and setContentView must come before the view lookups in initViews.
        restoreLanguage(savedInstanceState);
        loadNativeAd();
        setContentView(R.layout.activity_books);
        initViews();
        updateLanguageLabel();
        updateFooter();
    }

    @Override
    public void onDestroy() {
        for (Object nativeAd : nativeAds) {
            ((NativeAd)nativeAd).destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position == books.size()) {
            return;
        }
        // The adapter item wraps the book, and the position is used as is because the list has no
        // header.
        Book book = adapter.getItem(position).getBook();
        BookActivity.Companion.open(this, book);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the enum name that restoreLanguage reads back.
        outState.putString("language", language.name());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The scroll-to-top button shows whenever the first visible row's top edge is not at 0,
        // and hides at the exact top or when the list has no rows.
        if (listView.getChildCount() != 0 && listView.getChildAt(0).getTop() != 0) {
            scrollTopButton.setVisibility(View.VISIBLE);
        } else {
            scrollTopButton.setVisibility(View.GONE);
        }
        // Prefetches once the last visible row passes 80% of all rows, footer included; with 21
        // rows, first 10 and 7 visible, 17 > 16.8 and the next page is requested.
        if (firstVisibleItem + visibleItemCount > totalItemCount * 0.80) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public ArrayList getBooks() {
        return books;
    }

    /**
     * Turns a page response into list and footer updates through the callbacks overridden from the
     * shared handler.
     */
    private class BooksResponseHandler extends SimpleActivity.ResponseHandler {
        public BooksResponseHandler(Response response) {
            super(response);
        }

        /**
         * Shows the network error panel inside the footer; its retry button hides the panel and
         * clears loading, so the next scroll near the bottom requests the same page, since page
         * was not advanced.
         */
        private void showOfflineState() {
            View networkError = footerView.findViewById(R.id.network_error_layout);
            networkError.setVisibility(View.VISIBLE);
            View button = networkError.findViewById(R.id.button_retry);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    footerView.findViewById(R.id.network_error_layout).setVisibility(View.GONE);
                    loading = false;
                }
            });
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // The loading error panel behaves like the network one: retry hides it and clears
            // loading, so scrolling requests the page again.
            View loadingErrorLayout = footerView.findViewById(R.id.loading_error_layout);
            loadingErrorLayout.setVisibility(View.VISIBLE);
            loadingErrorLayout.findViewById(R.id.button_retry)
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    footerView.findViewById(R.id.loading_error_layout).setVisibility(View.GONE);
                    loading = false;
                }
            });
        }

        @Override
        protected void onNoConnection() {
            super.onNoConnection();
            showOfflineState();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showOfflineState();
        }

        @Override
        protected void onResponse(ResponseObject responseObject) {
            ExtendedBooksInfo info = (ExtendedBooksInfo) responseObject.getInfo();
            // Appends the page, marks the end when the page is empty, and advances page even for
            // an empty one.
            booksCount = info.getData().getBooksCount();
            ArrayList<BookWrapper> books = responseObject.getExtendedBooks();
            BooksActivity.this.books.addAll(books);
            endReached = books.size() == 0;
            page++;

            if (adapter != null) adapter.notifyDataSetChanged();
            updateFooter();
            // loading is cleared only after the list and footer have been updated.
            loading = false;

            // A language with no books at all shows the empty label in place of the list.
            if (isEndReached() && (BooksActivity.this.books == null || BooksActivity.this.books.size() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
