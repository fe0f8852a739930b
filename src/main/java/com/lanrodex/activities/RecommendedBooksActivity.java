/*
 * Fetches the recommended books once and shows them in a grid with as many columns as fit the
 * screen width. loadContent is the single entry point: it sends the request while requested is
 * false, shows the extra panel until a response is received, and then builds the grid.
 * BooksResponseHandler stores the books or swaps in an error or offline layout with a retry
 * button. When login is required, the auto-login dialog is started with request code 65000: a
 * successful login reloads, and any other result launches StartActivity. The books and both flags
 * are kept in the saved-state bundle.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import app.files.AppUtils;
import app.storage.ImageLoader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class RecommendedBooksActivity extends Activity {
    private static final String recommendedBooksPath = AppUrls.apiBaseUrl + "/Book/RecommendedBooks";

    /**
     * requested marks a sent request and received marks stored books; both are reset before any
     * fresh request.
     */
    private boolean requested, received;
    private int columnCount;
    private ArrayList books = new ArrayList<>();

    // Number of grid columns that fit the screen width, at least one
    private int computeColumnCount() {
        // Cached after the first call; 0 means not computed yet.
        if (columnCount != 0)
            return columnCount;

        float minWidth = AppUtils.pxToDp(getResources().getDimension(R.dimen.list_item_book_min_width), getContext());
        // Integer division in dp: a 360 dp wide screen with a 150 dp minimum item width gives 360
        // / 150 = 2 columns.
        columnCount = AppUtils.pxToDp(AppUtils.getScreenWidth(getContext()), getContext()) / (int)minWidth;
        // A screen narrower than one item gives 0, which is raised to a single column.
        if (columnCount == 0)
            columnCount = 1;
        return columnCount;
    }

    private void loadContent() {
        if (!requested) {
            requestBooks();
            requested = true;
        }

        if (!received) {
            // No books yet, so the extra panel is shown in place of the grid.
            showExtraPanel();
        } else {
            hideExtraPanel();
            showBooks();
        }
    }

    private class BooksResponseHandler extends SimpleActivity.ResponseHandler {
        public BooksResponseHandler(Response response) {
            super(response);
        }

        /**
         * Clears both flags so the retry button's loadContent sends a new request.
         */
        private void showOfflineView() {
            requested = false;
            received = false;
            setContentView(R.layout.activity_club_offline);
            View tryAgainBtn = findViewById(R.id.retry_button);
            tryAgainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadContent();
                }
            });
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            hideExtraPanel();
            setContentView(R.layout.activity_club_error);
            View retryBtn = findViewById(R.id.retry_button);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flags are cleared only when the button is pressed, so the failed request is
                    // not resent automatically.
                    requested = false;
                    received = false;
                    loadContent();
                }
            });
        }

        @Override
        protected void onLoginRequired() {
            // The result comes back through onActivityResult with code 65000.
            AutoLoginDialogActivity.startForResult(RecommendedBooksActivity.this, 65000);
        }

        @Override
        protected void onOffline() {
            super.onOffline();
            showOfflineView();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            showOfflineView();
        }

        @Override
        protected void onResponse(ResponseObject data) {
            // received is set before loadContent so it builds the grid; requested is still true,
            // so no second request is sent.
            received = true;
            books = data.getBooks();
            loadContent();
        }
    }

    private void showBooks() {
        setContentView(R.layout.activity_recommended_books);

        View whyLayout = findViewById(R.id.why_layout);
        whyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendedBooksStateDialogActivity.start(RecommendedBooksActivity.this);
            }
        });

        RecyclerView recyclerView = (com.lanrodex.booxylibrary.ui.widget.RecyclerView)findViewById(R.id.recycler_view);
        // computeColumnCount caches its value, so rebuilding the grid keeps the same column count.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), computeColumnCount()));
        recyclerView.setAdapter(new BooksAdapter());

        final View scrollTopButton = findViewById(R.id.scroll_top_button);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A vertical scroll offset of zero means the list is at the top, so the button is
                // hidden there.
                scrollTopButton.setVisibility(recyclerView.computeVerticalScrollOffset() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void requestBooks() {
        Request request = new Request(recommendedBooksPath);
        makeRequest(request);
    }

    private void restoreState(Bundle state) {
        if (state == null)
            return;

        // The restored list can be null; getItemCount treats null as zero items.
        books = state.getParcelableArrayList("books");
        requested = state.getBoolean("requested");
        received = state.getBoolean("received");
    }

    private class BooksAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBook((BookViewHolder)holder, position);
        }

        private void bindBook(BookViewHolder holder, int position) {
            // Reads the activity's current list, which each response replaces. showBooks creates a
            // new adapter each time it runs.
            final Book book = (Book)books.get(position);
            holder.rating.setText(book.getRatingWithPercentSign());
            ImageLoader.loadBookImage(book, holder.cover);
            holder.title.setText(book.getName());

            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookActivity.Companion.start(RecommendedBooksActivity.this, book);
                }
            });
        }

        @Override
        public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BookViewHolder(getLayoutInflater().inflate(R.layout.list_item_recommended_book, parent, false));
        }

        @Override
        public int getItemCount() {
            return books != null ? books.size() : 0;
        }

        class BookViewHolder extends RecyclerView.ViewHolder {
            View rowView;
            ImageView cover;
            TextView title;
            TextView rating;

            public BookViewHolder(View itemView) {
                super(itemView);
                rowView = itemView;
                cover = (ImageView)itemView.findViewById(R.id.cover);
                title = (TextView)itemView.findViewById(R.id.title);
                rating = (TextView)itemView.findViewById(R.id.rating);
            }
        }
    }

    @Override
    public void onResponseDone(Response response) {
        // Every response goes to the handler without a tag check; requestBooks is the only request
        // this activity sends.
        new BooksResponseHandler(response).handle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        loadContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("books", books);
        outState.putBoolean("requested", requested);
        outState.putBoolean("received", received);
    }

    public static void start(android.app.Activity activity) {
        Intent intent = new Intent(activity, RecommendedBooksActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 65000:
                // After a successful login both flags are reset and the books are requested again.
                // A cancelled or failed login hands off to StartActivity.
                if (resultCode == RESULT_OK) {
                    requested = false;
                    received = false;
                    loadContent();
                } else
                    StartActivity.launch(this, true);
                break;
        }
    }
}
