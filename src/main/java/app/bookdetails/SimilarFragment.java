/*
 * Lists books similar to the current one as tappable tiles in a flow layout, each with cover,
 * name, rating and icons for the user's booklists that contain the book. updateView sends the
 * request once and shows progress until SimilarLoader stores the result. It then shows either an
 * empty layout or the tiles, both with a button for adding a similar book. Signed-out users go
 * through a login dialog first, and a successful return from adding resets the flags and fetches
 * the list again. The list and flags are saved and restored across instance state.
 */
package app.bookdetails;

import app.api.AppUrls;

import app.db.helper.BooklistHelper;

import app.storage.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.activities.AddSimilarBookActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class SimilarFragment extends BaseFragment {

    private static final String SIMILAR_URL = AppUrls.apiBaseUrl + "/BookItems/GetSimilar/{id}";

    private ArrayList similarBooks;
    private boolean requested;
    private boolean received;
    private ScrollView scrollView;

    /**
     * Booklists come from the booklist map keyed by book id. With no entry the whole icon row is
     * hidden; otherwise the first two booklists get icons and any others are counted in the more
     * text. For example, five booklists show two icons and "+3".
     */
    private View createSimilarItem(final Book book, ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.row_book, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookActivity.Companion.openBook(getActivityInstance(), book);
            }
        });

        ImageView coverView = (ImageView) view.findViewById(R.id.icon);
        TextView nameView = (com.lanrodex.booxylibrary.ui.widget.TextView) view.findViewById(R.id.name);
        TextView ratingView = (com.lanrodex.booxylibrary.ui.widget.TextView) view.findViewById(R.id.rating);

        ratingView.setText(book.getRatingWithPercentSign());
        ImageLoader.loadBookImage(book, coverView);
        nameView.setText(book.getName());

        ImageView icon1 = (ImageView) view.findViewById(R.id.booklistIcon1);
        ImageView icon2 = (ImageView) view.findViewById(R.id.booklistIcon2);
        com.lanrodex.booxylibrary.ui.widget.TextView moreText = (com.lanrodex.booxylibrary.ui.widget.TextView) view.findViewById(R.id.moreText);

        ArrayList<Booklist> bookBooklists = (ArrayList<Booklist>) getBooklistMap().get(book.getId());

        if (bookBooklists == null) {
            view.findViewById(R.id.booklistIcons).setVisibility(View.GONE);
        } else {
            if (bookBooklists.size() >= 1) {
                icon1.setVisibility(View.VISIBLE);
                icon1.setImageResource(BooklistHelper.getBooklistIcon(bookBooklists.get(0)));
            } else {
                icon1.setVisibility(View.GONE);
            }

            if (bookBooklists.size() >= 2) {
                icon2.setVisibility(View.VISIBLE);
                icon2.setImageResource(BooklistHelper.getBooklistIcon(bookBooklists.get(1)));
            } else {
                icon2.setVisibility(View.GONE);
            }

            if (bookBooklists.size() >= 3) {
                moreText.setVisibility(View.VISIBLE);
                moreText.setText("+" + String.valueOf(bookBooklists.size() - 2));
            } else {
                moreText.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Callers must have set the similar layout first so the container exists, and similarBooks
     * must be non-null.
     */
    private void addSimilarItems() {
        FlowLayout flow = (FlowLayout) findView(R.id.container);
        for (Object item : similarBooks) {
            Book book = (Book) item;
            flow.addView(createSimilarItem(book, flow));
        }
    }

    private void requestSimilar() {
        String url = SIMILAR_URL.replace("{id}", String.valueOf(getBook().getId()));
        Request request = new Request(url);
        // This timeout value also marks the request: onResponse handles only responses whose
        // request carries the same value.
        request.setTimeout(453);
        sendRequest(request);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        similarBooks = savedInstanceState.getParcelableArrayList("books");
        requested = savedInstanceState.getBoolean("requested");
        received = savedInstanceState.getBoolean("received");
    }

    /**
     * Each call with received true inflates the layout anew, so tiles from an earlier call are not
     * duplicated.
     */
    private void updateView() {
        if (!requested) {
            requestSimilar();
            requested = true;
        }

        if (!received) {
            setContentLayout(R.layout.pb_rounded);
        } else {
            setContentLayout(R.layout.similar);

            scrollView = (ScrollView) findView(R.id.scrollView);

            // Relies on the loader having stored a non-null list. An empty list shows the empty
            // layout with its own add button instead of tiles.
            if (similarBooks.size() == 0) {
                findView(R.id.emptyLayout).setVisibility(View.VISIBLE);

                findView(R.id.emptyAdd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getApp().isSignedIn()) {
                            // Request code 456 is matched in onActivityResult to reload the list
                            // after a book was added.
                            AddSimilarBookActivity.startForResult(SimilarFragment.this, getBook(),
                                    456);
                        } else {
                            // Signed-out users get the login dialog, which is handed the
                            // add-similar intent to launch with the same request code.
                            LoginDialogActivity.launchWithIntentForResult(SimilarFragment.this, AddSimilarBookActivity
                                            .createIntent(SimilarFragment.this, getBook()),
                                    456);
                        }
                    }
                });
            } else {
                findView(R.id.similarAdd).setVisibility(View.VISIBLE);
                findView(R.id.similarAdd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getApp().isSignedIn()) {
                            AddSimilarBookActivity.startForResult(SimilarFragment.this, getBook(),
                                    456);
                        } else {
                            LoginDialogActivity.launchWithIntentForResult(SimilarFragment.this, AddSimilarBookActivity
                                            .createIntent(SimilarFragment.this, getBook()),
                                    456);
                        }
                    }
                });
                addSimilarItems();
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        restoreState(savedInstanceState);
        updateView();
    }

    @Override
    public boolean isScrolledToTop() {
        // Reports the top when the scroll view does not exist yet, for example while the progress
        // layout is shown.
        return scrollView == null || scrollView.getScrollY() == 0;
    }

    @Override
    public void onResponse(Response response) {
        if (response.getRequest().getTimeout() == 453) {
            new SimilarLoader(response).execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing both flags makes updateView send a new request and show progress until the
        // updated list arrives.
        if (requestCode == 456 && resultCode == Activity.RESULT_OK) {
            requested = false;
            received = false;
            updateView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the list and flags lets a recreated fragment show the list without fetching it
        // again.
        outState.putParcelableArrayList("books", similarBooks);
        outState.putBoolean("requested", requested);
        outState.putBoolean("received", received);
    }

    private class SimilarLoader extends app.api.BaseFragment.BaseResponseHandler {
        public SimilarLoader(Response response) {
            super(response);
        }

        @Override
        protected void handleResponse(ResponseObject data) {
            similarBooks = data.getBooks();
            // Setting received before calling updateView switches the screen from progress to the
            // result layout.
            received = true;
            updateView();
        }
    }
}
