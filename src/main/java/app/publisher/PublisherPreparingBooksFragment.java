/*
 * Shows the books a publisher is preparing as one list with no paging. A fresh fragment sends a
 * single request for them from restoreState, while a recreated one takes the list from the saved
 * state bundle instead. BooksResponseCallback appends the reply to books and refreshes the
 * adapter, and tapping a row opens that book's screen.
 */
package app.publisher;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

import app.adapters.BookAdapter;

public class PublisherPreparingBooksFragment extends PublisherBaseFragment {
    private ListView listView;
    private BookAdapter booksAdapter;

    /**
     * Backing list handed to BookAdapter. restoreState may replace it, which is why it runs before
     * setupViews.
     */
    private ArrayList books = new ArrayList();

    private Request createRequest() {
        String url = buildUrl();
        Request request = new Request(url);

        return request;
    }

    private String buildUrl() {
        String url = AppUrls.apiBaseUrl + "/Publisher/GetPreparing/" + String.valueOf(getPublisher().getId());
        return url;
    }

    private void setupViews() {
        setContentLayout(R.layout.books);

        View emptyView = findViewInContent(R.id.content_empty_view);

        listView = (ListView)findViewInContent(R.id.books_list);
        // ListView shows this view whenever the adapter has no rows, including before the response
        // arrives.
        listView.setEmptyView(emptyView);

        booksAdapter = new BookAdapter(getActivityInstance(), books, new BookAdapter.Callback() {
            @Override
            public SparseArray getBookListsById() {
                // no booklist marks and no ads in publisher books
                return null;
            }

            @Override
            public ArrayList getNativeAds() {
                return new ArrayList();
            }
        });
        listView.setAdapter(booksAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added, so the list position indexes books directly.
                Book book = (Book)books.get(position);
                BookActivity.Companion.start(getActivityInstance(), book);
            }
        });
    }

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);

        // restoreState must come first so the adapter wraps the restored list rather than the
        // initial empty one.
        restoreState(savedInstanceState);

        setupViews();
    }

    @Override
    public boolean isScrolledToTop() {
        return HeaderScrollView.isViewScrolledToTop(listView);
    }

    @Override
    public void onResponseDone(Response response) {
        new BooksResponseCallback(response).execute();
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            // Fetched only when there is no saved state, so recreation does not refetch.
            Request request = createRequest();
            sendRequest(request);
        } else {
            books = savedInstanceState.getParcelableArrayList("books");
        }
    }

    class BooksResponseCallback extends BaseResponseHandler {
        public BooksResponseCallback(Response response) {
            super(response);
        }

        @Override
        protected void handleResponse(ResponseObject responseObject) {
            // Appends rather than replaces; a fresh fragment sends just one request.
            books.addAll(responseObject.getBooks());

            booksAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("books", books);
    }
}
