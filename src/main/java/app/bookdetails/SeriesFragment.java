/*
 * Shows the series a book belongs to: a header with the series name and status, followed by a list
 * of the series' books. On creation it restores its flags and data, then updateView sends the
 * series request once and shows a progress layout. When the response arrives, SeriesLoader stores
 * the items and calls updateView again to build the list. On either error kind both flags are
 * reset and a retry button re-runs updateView, which sends a new request; tapping a list row opens
 * that book.
 */
package app.bookdetails;

import app.api.AppUrls;

import app.ui.binding.LinearTextPairBinding;

import app.adapters.BookSeriesAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.BookSeries;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

/**
 * Book series screen.
 */
public class SeriesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The series id is appended directly after the trailing slash; for example, id 42 gives this
     * base followed by 42.
     */
    private static final String SERIES_URL = AppUrls.apiBaseUrl + "/Book/GetSeries/";

    /**
     * requested stops updateView from sending a second request, and received chooses the list
     * layout over the progress layout.
     */
    protected BookSeries bookSeries;
    protected boolean requested;
    protected boolean received;

    private ListView listView;

    /**
     * The adapter is built on this list. handleResponse refills it in place when it exists, rather
     * than replacing it.
     */
    ArrayList seriesItems = new ArrayList<>();
    BookSeriesAdapter seriesAdapter;

    private void requestSeries() {
        sendRequest(new Request(getRequestUrl()));
    }

    /**
     * With no bundle the fields keep their initial values, so updateView makes a fresh request.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        requested = savedInstanceState.getBoolean("requested");
        received = savedInstanceState.getBoolean("received");
        bookSeries = savedInstanceState.getParcelable("bookSeries");
        seriesItems = savedInstanceState.getParcelableArrayList("items");
    }

    /**
     * Runs on creation, after each response and from the retry buttons. Each call with received
     * true inflates a fresh layout, header and adapter.
     */
    private void updateView() {
        if (!requested) {
            requestSeries();
            requested = true;
        }

        if (!received) {
            setContentLayout(R.layout.pb_rounded);
        } else {
            setContentLayout(R.layout.series);

            listView = (ListView) findView(R.id.listView);

            LinearTextPairBinding headerBinding = LinearTextPairBinding.inflate(getLayoutInflater(),
                    listView, false);

            // The empty defaults keep the header rendering when the series or its name is missing;
            // both the name and the status stay blank then.
            String bookSeriesName = "", seriesType = "";

            if (bookSeries != null && bookSeries.getName() != null) {
                bookSeriesName = bookSeries.getName();
                // Status codes 1 to 4 map to their own labels; any other value, including 0, shows
                // the "none" label.
                switch (bookSeries.getStatus()) {
                    case 1:
                        seriesType = getString(R.string.series_status_continuous);
                        break;
                    case 2:
                        seriesType = getString(R.string.series_status_finished);
                        break;
                    case 3:
                        seriesType = getString(R.string.series_status_looking_for);
                        break;
                    case 4:
                        seriesType = getString(R.string.series_status_sequel);
                        break;
                    default:
                        seriesType = getString(R.string.series_status_none);
                        break;
                }
            }

            // TextUtils.replace keeps any styling in the template text while putting the series
            // name in place of {name}.
            CharSequence seriesTitle = TextUtils.replace(getText(R.string.series_name_template),
                    new String[]{"{name}"}, new CharSequence[]{bookSeriesName});

            headerBinding.secondText.setText(seriesTitle);
            headerBinding.firstText.setText(seriesType);

            // The header takes list position 0, which is why onItemClick skips that position and
            // shifts the others by one.
            listView.addHeaderView(headerBinding.getRoot());
            listView.setOnItemClickListener(this);

            seriesAdapter = new BookSeriesAdapter(getActivityInstance(), seriesItems,
                    SeriesFragment.this::getBooklistMap);
            listView.setAdapter(seriesAdapter);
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
        return HeaderScrollView.isViewScrolledToTop(listView);
    }

    /**
     * Returns an empty URL when there is no book info. Otherwise it relies on the info's data
     * being loaded, which isTabAvailable already requires for the series tab.
     */
    protected String getRequestUrl() {
        if (getBookInfo() == null)
            return "";
        return SERIES_URL + String.valueOf(getBookInfo().getData().getSeriesId());
    }

    @Override
    public void onResponse(Response response) {
        new SeriesLoader(response).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0)
            return; // header clicked

        // List position 1 is adapter item 0, hence the minus one.
        Book book = seriesAdapter.getItem(position - 1).getBook();
        BookActivity.Companion.openBook(getActivityInstance(), book);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    class SeriesLoader extends app.api.BaseFragment.BaseResponseHandler {
        public SeriesLoader(Response response) {
            super(response);
        }

        @Override
        protected void onError() {
            super.onError();
            // Clearing both flags makes the retry's updateView send a new request instead of
            // showing stale state.
            requested = received = false;
            setContentLayout(R.layout.error);
            findView(R.id.tryAgain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateView();
                }
            });
        }

        @Override
        protected void onNetworkError() {
            super.onNetworkError();
            requested = received = false;
            setContentLayout(R.layout.network_error);
            findView(R.id.tryAgain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateView();
                }
            });
        }

        @Override
        protected void handleResponse(ResponseObject data) {
            bookSeries = data.getBookSeries();
            // A null list, as a restored bundle yields when the key is absent, is recreated. An
            // existing one is cleared and refilled so the adapter built on it sees the new items.
            if (seriesItems == null)
                seriesItems = new ArrayList<>();
            else
                seriesItems.clear();
            if (bookSeries != null && bookSeries.getItems() != null)
                seriesItems.addAll(bookSeries.getItems());
            // Setting received before calling updateView switches the screen from the progress
            // layout to the list.
            received = true;
            updateView();
        }
    }
}
