/*
 * Shows one book series and its list of books, loaded from the server by series id. updateViews
 * drives the screen through two flags: requested makes sure only one request goes out until
 * something resets it, and loaded chooses between a progress layout and the content layout. When a
 * response arrives, the inner handler either fills the shared items list and booklist map, then
 * calls updateViews again to build the header, status and list, or clears both flags and shows an
 * error layout whose button starts over through updateViews.
 */
package com.lanrodex.fragments.BookSeries;

import app.api.AppUrls;
import app.api.BaseFragment;
import app.api.ScaffoldFragment;

import app.adapters.BookSeriesAdapter;

import app.db.helper.BooklistHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BookSeries;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class BookSeriesFragment
          extends ScaffoldFragment
          implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, BookSeriesAdapter.BooklistSource {

    /**
     * requestSeries appends the series id to this prefix, so id 42 gives the prefix followed by
     * "42".
     */
    private static final String SERIES_URL_PREFIX =
            AppUrls.apiBaseUrl + "/Book/GetSeries/";

    private BookSeries bookSeries;
    private ListView listView;
    private View scrollToTopView;

    BookSeriesAdapter adapter;
    /**
     * The adapter is built over this same list, and handleResponse clears and refills it in place
     * before the adapter is rebuilt.
     */
    ArrayList items = new ArrayList<>();

    /**
     * Set once a request is sent so repeated updateViews calls do not send it again. setBook and
     * the handler's error overrides clear it.
     */
    protected boolean requested;
    /**
     * Only handleResponse sets this, so the content layout is never built before the series data
     * and items are in place.
     */
    protected boolean loaded;

    /**
     * Map returned to the adapter through getBooklistsByBook. It stays null until a response has
     * been handled.
     */
    private SparseArray savedStates;

    // Accessors used by the response handler
    static BookSeries getBookSeries(com.lanrodex.fragments.BookSeries.BookSeriesFragment bookSeriesFragment) {
        return bookSeriesFragment.bookSeries;
    }

    static void setSavedStates(com.lanrodex.fragments.BookSeries.BookSeriesFragment bookSeriesFragment, SparseArray sparseArray) {
        bookSeriesFragment.savedStates = sparseArray;
    }

    /**
     * Because this only calls updateViews, a retry button sends a new request only when the flags
     * were cleared first, as the error overrides do.
     */
    static void reloadSeries(com.lanrodex.fragments.BookSeries.BookSeriesFragment bookSeriesFragment) {
        bookSeriesFragment.updateViews();
    }

    static void setBookSeries(com.lanrodex.fragments.BookSeries.BookSeriesFragment bookSeriesFragment, BookSeries bookSeries) {
        bookSeriesFragment.bookSeries = bookSeries;
    }

    private void requestSeries() {
        // Needs a non-null bookSeries, which updateViews checks before calling this.
        executeRequest(new Request(SERIES_URL_PREFIX + String.valueOf(bookSeries.getId())));
    }

    private void restoreState(Bundle savedState) {
    }

    private void updateViews() {
        // With no series there is no id to request, so the current layout is left unchanged.
        if (bookSeries == null) return;

        if (!requested) {
            requestSeries();
            requested = true;
        }

        // While not loaded, each call shows the progress layout again, including the call made
        // right after the request is sent.
        if (!loaded) {
            setContentLayout(R.layout.b_book_series_progress);
        } else {
            // The content layout is inflated again on every loaded call, so the list view, the
            // scroll-to-top view and the adapter are all recreated each time.
            setContentLayout(R.layout.b_book_series);

            scrollToTopView = findViewInContent(R.id.bbs_scroll_to_top);

            TextView header = (com.lanrodex.booxylibrary.ui.widget.TextView) findViewInContent(R.id.bbs_book_series_header);
            TextView status = (com.lanrodex.booxylibrary.ui.widget.TextView) findViewInContent(R.id.bbs_book_series_status);

            // Replaces the {name} placeholder in the string resource with the series name.
            header.setText(TextUtils.replace(getText(R.string.books_series_preview_name), new String[]{"{name}"},
                    new CharSequence[]{bookSeries.getName()}));

            // Status codes 1 to 4 each map to their own label, and any other value shows the
            // unknown label.
            switch (bookSeries.getStatus()) {
                case 1:
                    status.setText(getString(R.string.book_series_status_finished));
                    break;
                case 2:
                    status.setText(getString(R.string.book_series_status_open));
                    break;
                case 3:
                    status.setText(getString(R.string.book_series_status_closed));
                    break;
                case 4:
                    status.setText(getString(R.string.book_series_status_not_translated));
                    break;
                default:
                    status.setText(getString(R.string.book_series_status_unknown));
                    break;
            }
            listView = (ListView) findViewInContent(R.id.bbs_book_series_listview);

            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(this);

            // Passing this as the BooklistSource lets the adapter read the booklist map from
            // getBooklistsByBook.
            adapter = new BookSeriesAdapter(getActivityInstance(), items, this);

            listView.setAdapter(adapter);
        }
    }

    @Override
    public void markViewCreated(Bundle savedState) {
        // The superclass runs first, then updateViews, which may send the first request once a
        // series has been set.
        super.markViewCreated(savedState);
        restoreState(savedState);
        updateViews();
    }

    /**
     * Clearing both flags makes updateViews send a fresh request for the new series and show
     * progress until it answers.
     */
    public void setBook(BookSeries bookSeries) {
        this.bookSeries = bookSeries;

        requested = false;
        loaded = false;

        updateViews();
    }

    @Override
    public void onRequestResult(Response response) {
        // A new handler wraps each response, and its process call dispatches to the overrides
        // below.
        new SeriesResponseCallback(response).process();
    }

    @Override
    public SparseArray getBooklistsByBook() {
        return savedStates;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookActivity.Companion.start(getActivityInstance(), adapter.getItem(position).getBook());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button is shown only while the first visible row is partly scrolled off. For
        // example, a top of -30 px shows it, and a top of 0 or an empty list hides it.
        if (listView.getChildCount() > 0) {
            View first = listView.getChildAt(0);
            if (first.getTop() != 0) {
                scrollToTopView.setVisibility(View.VISIBLE);
            } else {
                scrollToTopView.setVisibility(View.GONE);
            }
        } else {
            scrollToTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    class SeriesResponseCallback extends BaseFragment.BaseResponseHandler {

        public SeriesResponseCallback(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // Clearing both flags means the retry click goes through updateViews to requestSeries
            // and shows the progress layout again.
            requested = false;
            loaded = false;

            setContentLayout(R.layout.b_master_connection_error);

            findViewInContent(R.id.bmce_retry_connection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadSeries(com.lanrodex.fragments.BookSeries.BookSeriesFragment.this);
                }
            });
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();
            requested = false;
            loaded = false;

            // The not-found layout is looked up for the same retry button id as the
            // connection-error layout.
            setContentLayout(R.layout.b_not_found_fragment);

            findViewInContent(R.id.bmce_retry_connection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadSeries(com.lanrodex.fragments.BookSeries.BookSeriesFragment.this);
                }
            });
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            // The series returned by the server replaces the current one. If it is null, items
            // stay empty and the updateViews call below returns at its null check, leaving the
            // layout as it is.
            setBookSeries(com.lanrodex.fragments.BookSeries.BookSeriesFragment.this, responseObject.getBookSeries());
            items.clear();
            if (com.lanrodex.fragments.BookSeries.BookSeriesFragment.getBookSeries(com.lanrodex.fragments.BookSeries.BookSeriesFragment.this) != null
                    && com.lanrodex.fragments.BookSeries.BookSeriesFragment.getBookSeries(com.lanrodex.fragments.BookSeries.BookSeriesFragment.this).getItems() != null) {
                items.addAll(com.lanrodex.fragments.BookSeries.BookSeriesFragment.getBookSeries(com.lanrodex.fragments.BookSeries.BookSeriesFragment.this).getItems());
            }
            // The booklist map is loaded before the views are rebuilt so the new adapter can read
            // it.
            setSavedStates(com.lanrodex.fragments.BookSeries.BookSeriesFragment.this, BooklistHelper.getBookToBooklistsMap(getContext()));
            // loaded is set before the reload so the content layout is chosen. requested stays
            // true, so no second request is sent.
            loaded = true;
            reloadSeries(com.lanrodex.fragments.BookSeries.BookSeriesFragment.this);
        }
    }

}
