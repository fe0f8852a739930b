/*
 * Lists the books for one tag, with a header that switches between two sort orders. onCreate
 * restores the tag and calls refreshContent, which sends the request and shows a loading layout;
 * BooksByTagResponseHandler appends the result, sets loaded and calls refreshContent again, which
 * then inflates the content layout and builds the adapter. requestStarted and loaded track this
 * cycle, and each error callback clears both and shows an error layout whose retry button starts
 * it again. A sort change clears the shared books list and requests again, reusing the adapter
 * already built.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Tag;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;
import java.util.List;

import app.adapters.BookAdapter;

public class BooksByTagActivity extends Activity {

    /**
     * Set by restoreTag from saved state or the launching intent; supplies the name shown in the
     * title and the id used in the request path.
     */
    private Tag tag;
    /**
     * Stays null until the first response creates it; the adapter is built only after that, around
     * this same list object.
     */
    private ArrayList books;
    private static final String URL_BOOKS_BY_TAG = AppUrls.apiBaseUrl + "/Tag/GetBooksByTag/";

    /**
     * Keeps refreshContent from sending a second request until an error callback clears it.
     */
    private boolean requestStarted;
    /**
     * Chooses between the loading layout and the content layout in refreshContent.
     */
    private boolean loaded;
    ListView listView;
    BookAdapter adapter;
    private View headerView;
    /**
     * False selects the first option; true sends order=rating.
     */
    private boolean orderByRating;
    TextView firstOption;
    TextView secondOption;

    /**
     * Acts only when leaving rating order, so tapping the option already active does nothing; the
     * extra panel shown here is hidden again in onFinished.
     */
    private View.OnClickListener firstOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (orderByRating) {
                orderByRating = false;
                updateSortTabs();
                books.clear();
                adapter.notifyDataSetChanged();
                requestBooks();
                showExtraPanel();
            }
        }
    };

    /**
     * Mirrors the first listener for switching to rating order.
     */
    private View.OnClickListener secondOptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!orderByRating) {
                orderByRating = true;
                updateSortTabs();
                books.clear();
                adapter.notifyDataSetChanged();
                requestBooks();
                showExtraPanel();
            }
        }
    };

    private void initViews() {
        TextView labelTop = findViewById(R.id.text_label);
        // The {tag} token in the title string is replaced by the tag's name.
        labelTop.setText(getString(R.string.text_best_of_tag).replace("{tag}", tag.getName()));
        listView = findViewById(R.id.list_books);
        // The callback hands the adapter an empty ad list, so this screen shows no ads.
        adapter = new BookAdapter(this, books, new BookAdapter.Callback() {
            @Override
            public List getNativeAds() {
                return new ArrayList();
            }

            @Override
            public SparseArray getBookListsById() {
                return null;
            }
        });
        headerView = createHeaderView();
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the sort header, so row i maps to books index i - 1; tapping
                // position 3 opens books.get(2).
                if (i > 0) {
                    BookActivity.Companion.open(BooksByTagActivity.this, (Book) books.get(i - 1));
                }
            }
        });
    }

    private View createHeaderView() {
        LayoutInflater inf = getLayoutInflater();
        // Inflated against listView for its layout params; addHeaderView attaches it.
        View child = inf.inflate(R.layout.layout_list_books_by_tag_header, listView, false);
        firstOption = ((TextView) child.findViewById(R.id.option_best_rated));
        firstOption.setOnClickListener(firstOptionListener);
        secondOption = ((TextView) child.findViewById(R.id.option_by_language));
        secondOption.setOnClickListener(secondOptionListener);
        // Called here because updateSortTabs needs both option views, which exist only after this
        // inflation.
        updateSortTabs();
        return child;
    }

    private void updateSortTabs() {
        // The option matching the current order takes the accent color and the other the primary
        // text color, and both labels switch between their active and inactive strings.
        firstOption.setTextColor(ContextCompat.getColor(this, !orderByRating ? R.color.colorAccent : R.color.colorTextPrimary));
        secondOption.setTextColor(ContextCompat.getColor(this, orderByRating ? R.color.colorAccent : R.color.colorTextPrimary));
        if (orderByRating) {
            firstOption.setText(R.string.option_by_language_inactive);
            secondOption.setText(R.string.option_by_language_active);
        } else {
            firstOption.setText(R.string.option_best_rated_active);
            secondOption.setText(R.string.option_best_rated_inactive);
        }
    }

    /**
     * Null means the content layout has not been built; refreshContent clears adapter whenever it
     * shows the loading layout.
     */
    private boolean isAdapterInitialized() {
        return adapter != null;
    }

    private void requestBooks() {
        Request request = new Request(URL_BOOKS_BY_TAG + tag.getId());
        // The tag id is the last path segment, and order is rating only in rating mode.
        request.appendQueryParam("order", orderByRating ? "rating" : "");
        makeRequest(request);
    }

    public static void start(android.app.Activity activity, Tag tag) {
        Intent intent = new Intent(activity, BooksByTagActivity.class);
        // Stored under the key that restoreTag reads.
        intent.putExtra("tag", tag);
        activity.startActivity(intent);
    }

    private void restoreTag(Bundle savInstState) {
        // Saved state takes precedence over the intent; with neither, tag is left unchanged.
        if (savInstState != null) {
            tag = savInstState.getParcelable("tag");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            tag = getIntent().getExtras().getParcelable("tag");
        }
    }

    private class BooksByTagResponseHandler extends SimpleActivity.ResponseHandler {
        public BooksByTagResponseHandler(Response response) {
            super(response);
        }

        /**
         * Clears both flags so the retry button's refreshContent sends a new request, then
         * replaces the whole screen with the network error layout.
         */
        private void showEmptyState() {
            requestStarted = false;
            loaded = false;
            setContentView(R.layout.conn_network_layout);
            findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshContent();
                }
            });
        }

        @Override
        protected void onRetry() {
            // Same reset as showEmptyState, but with the loading error layout.
            super.onRetry();
            requestStarted = false;
            loaded = false;
            setContentView(R.layout.conn_loading_error_layout);
            findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshContent();
                }
            });
        }

        @Override
        protected void onFinished() {
            // Hides the panel that a sort change shows while it waits.
            super.onFinished();
            hideExtraPanel();
        }

        @Override
        protected void onNoConnection() {
            super.onNoConnection();
            showEmptyState();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showEmptyState();
        }

        @Override
        protected void onResponse(ResponseObject responseObject) {
            // Created lazily on the first response; later responses, such as after a sort change,
            // append to the same list the adapter holds.
            if (books == null) {
                books = new ArrayList<>();
            }
            books.addAll(responseObject.getBooks());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // With loaded set and requestStarted still true, refreshContent sends nothing and only
            // builds the content if the adapter does not exist yet.
            loaded = true;
            refreshContent();
        }
    }

    @Override
    public void onResponseDone(Response response) {
        new BooksByTagResponseHandler(response).process();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreTag(savedInstanceState);
        refreshContent();
    }

    /**
     * Sends the request at most once per attempt, then shows the loading layout until the response
     * arrives. The content layout is inflated again after the loading layout has replaced it, and
     * later calls only update the data.
     */
    private void refreshContent() {
        if (!requestStarted) {
            requestStarted = true;
            requestBooks();
        }
        if (!loaded) {
            setContentView(R.layout.layout_loading);
            adapter = null;
        } else {
            if (!isAdapterInitialized()) {
                setContentView(R.layout.activity_books_by_tag);
                initViews();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tag is saved, so a recreated screen requests its books again in the first sort
        // order.
        outState.putParcelable("tag", tag);
    }
}
