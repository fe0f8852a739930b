/*
 * Shows a dialog where the user searches for a book and links it as similar to the book passed in
 * the launching intent. Typing three or more characters makes BookFilter fetch candidates on the
 * filter's worker thread, and publishResults copies them into the shared results list that
 * SearchAdapter reads. Picking a candidate stores it in suggestBook and shows its cover panel. The
 * positive button then sends the link request, and onResponseDone routes that reply to
 * SubmitResponseHandler by the request's timeout value. Both books are kept across recreation
 * through the saved instance state.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.api.ScaffoldFragment;
import app.storage.LibraryCore;
import app.storage.ImageLoader;
import http.HttpRequest;
import parser.ResponseParser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.R;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.AutoCompleteTextView;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class AddSimilarBookActivity extends DialogActivity
{
    /**
     * Endpoint for submitting the pair, built once from the API base URL when the class loads.
     */
    private static final String addSimilarUrl = AppUrls.apiBaseUrl + "/BookItems/AddSimilar/";

    /**
     * Book the similar entry is added for. It comes from the "book" extra or from saved state, and
     * both network requests read its id, so it must be set before either runs.
     */
    Book book;
    /**
     * Candidate picked from the dropdown. It stays null until the user picks one, and while it is
     * null submission is refused.
     */
    Book suggestBook;

    View suggestPanel;
    ImageView suggestImage;
    AutoCompleteTextView searchInput;
    /**
     * Raw list shared by BookFilter, which replaces its contents in publishResults, and
     * SearchAdapter, which reads it by position. It only ever holds Book objects.
     */
    private ArrayList results = new ArrayList<>();
    private SearchAdapter adapter;
    /**
     * Spinner made visible when a network search starts and hidden again once results are
     * published.
     */
    private View progressView;

    /**
     * Packs the target book under the key "book", the same key restoreState reads back on first
     * launch.
     */
    public static Intent createIntent(ScaffoldFragment fragment, Book forBook)
    {
        Intent intent = new Intent(fragment.getContext(), AddSimilarBookActivity.class);
        intent.putExtra("book", forBook);
        return intent;
    }

    /**
     * Builds the same intent as createIntent but launches it from the fragment, so the fragment
     * receives the result code set in SubmitResponseHandler.
     */
    public static void startForResult(ScaffoldFragment fragment, Book forBook, int requestCode)
    {
        Intent intent = new Intent(fragment.getContext(), AddSimilarBookActivity.class);
        intent.putExtra("book", forBook);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void setupBottomButtons()
    {
        showButtonBar();

        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setText(2131951754);
        getPositiveButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With nothing picked, an error dialog is shown instead of sending a request
                // without a similar book id.
                if (suggestBook == null)
                {
                    showErrorDialog(2131952937, 2131951758);
                    return;
                }
                sendSimilarRequest();
                hideKeyboard();
            }
        });

        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(2131952750);
        getNegativeButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideKeyboard();
                finish();
            }
        });
    }

    /**
     * Must run after setContentView because it looks up views, and before updateSuggestView, which
     * reads suggestPanel.
     */
    private void setupSearch()
    {
        searchInput = (AutoCompleteTextView) findViewById(R.id.enter_search_text);
        searchInput.focus();
        adapter = new SearchAdapter();
        searchInput.setAdapter(adapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int i, long l)
            {
                // The clicked position indexes the same results list the dropdown rows were built
                // from.
                suggestBook = adapter.getItem(i);
                updateSuggestView();
            }
        });

        this.suggestPanel = findViewById(R.id.suggested_book_panel);
        this.suggestImage = (ImageView) findViewById(R.id.suggested_book_image);
        progressView = findViewById(R.id.search_progress_bar);
    }

    /**
     * Sends both ids as parameters. The timeout 1235 is the value onResponseDone checks to
     * recognise this reply, so the two must change together.
     */
    private void sendSimilarRequest()
    {
        Request request = new Request(addSimilarUrl);
        request.setMethod(1);
        request.setTimeout(1235);
        request.putParam("book", String.valueOf(book.getId()));
        request.putParam("similar_book", String.valueOf(suggestBook.getId()));

        makeRequest(request);
        // The loading state stays until SubmitResponseHandler.onFinish hides it.
        showLoading();
    }

    private void updateSuggestView()
    {
        if (suggestBook == null)
        {
            // INVISIBLE rather than GONE keeps the panel's space in the layout, so the dialog does
            // not change size when a book is later picked.
            suggestPanel.setVisibility(View.INVISIBLE);
            return;
        }
        suggestPanel.setVisibility(View.VISIBLE);
        ImageLoader.loadBookImage(suggestBook, this.suggestImage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Resize mode keeps the dialog above the soft keyboard, and the hidden state stops the
        // keyboard from opening by itself on start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                   | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setDialogSize(true);
        // Restoring runs before setupSearch and updateSuggestView, so a recreated dialog shows the
        // previously picked suggestion again.
        restoreState(savedInstanceState);

        setTitle(2131951662);
        setContentView(2131558452);
        setupSearch();
        setupBottomButtons();
        updateSuggestView();
    }

    /**
     * Saved state takes precedence over the intent. After recreation both books come from the
     * bundle, while on first launch only book is set and suggestBook stays null.
     */
    private void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            book = savedInstanceState.getParcelable("book");
            suggestBook = savedInstanceState.getParcelable("suggestBook");
        }
        else if (getIntent() != null && getIntent().getExtras() != null)
        {
            book = getIntent().getExtras().getParcelable("book");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("book", book);
        outState.putParcelable("suggestBook", suggestBook);
    }

    @Override
    public void onResponseDone(Response response)
    {
        // Only the submission reply is handled here, because BookFilter runs its own HttpRequest
        // instead of calling makeRequest.
        if (response.getRequest().getTimeout() == 1235)
        {
            new SubmitResponseHandler(response).process();
        }
    }

    /**
     * Reuses row views through ViewHolder tags and returns a fresh BookFilter each time the
     * autocomplete field asks for one.
     */
    private class SearchAdapter extends BaseImageAdapter implements Filterable
    {
        public SearchAdapter()
        {
            super(AddSimilarBookActivity.this);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            // A new row is inflated and its child views looked up once. Recycled rows carry their
            // holder in the tag, so findViewById is not repeated.
            if (view == null) {
                view = inflater.inflate(2131558450, viewGroup, false);
                holder = new ViewHolder();
                fillViewHolder(holder, view);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            bindBook(holder, getItem(position));

            return view;
        }

        private void bindBook(ViewHolder holder, Book book)
        {
            holder.titleView.setText(book.getName());
            holder.authorView.setText(book.getAuthorsAsString());
            loadImage(book, holder.coverView);
        }

        private void fillViewHolder(ViewHolder holder, View view)
        {
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.authorView = (TextView) view.findViewById(R.id.author);
            holder.coverView = (ImageView) view.findViewById(R.id.cover);
        }

        @Override
        public Book getItem(int i)
        {
            return (Book) results.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return ((Book) results.get(i)).getId();
        }

        @Override
        public int getCount()
        {
            // A null list counts as empty rather than throwing.
            return results == null ? 0 : results.size();
        }

        @Override
        public Filter getFilter()
        {
            return new BookFilter();
        }
    }

    static class ViewHolder
    {
        TextView titleView;
        TextView authorView;
        ImageView coverView;
    }

    private class BookFilter extends Filter
    {
        @Override
        public CharSequence convertResultToString(Object resultValue)
        {
            // The autocomplete field writes this string, the book's name, into the input when an
            // entry is chosen.
            return ((Book) (resultValue)).getName();
        }

        // Runs on a worker thread, so the request is executed synchronously here.
        @Override
        protected FilterResults performFiltering(CharSequence charSequence)
        {
            FilterResults result = new FilterResults();
            ArrayList books = new ArrayList();
            result.values = books;
            // A null query or one shorter than three characters skips the network and publishes an
            // empty list, which clears the dropdown. For example "ab" gives no request, while
            // "abc" sends one.
            if (charSequence != null
                    && charSequence.length() >= 3)
            {
                // Views may only be touched on the UI thread, so making the spinner visible is
                // posted there from this worker thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressView.setVisibility(View.VISIBLE);
                    }
                });
                Request request = new Request(AppUrls.apiBaseUrl + "/BookItems/SimilarBooksWhisper/");
                request.setMethod(1);
                request.putParam("name", charSequence.toString());
                request.putParam("book", String.valueOf(book.getId()));
                // The value 4545 is never compared anywhere, because the reply is read directly
                // below rather than through onResponseDone.
                request.setTimeout(4545);
                HttpRequest httpRequest = HttpRequest.create(request.getUrl(),
                        request.getMethod());
                // The session id from the local database manager is attached by hand, because this
                // request does not go through makeRequest.
                httpRequest.setSessionId(LibraryCore.getInstance().getDbManager()
                        .getSessionId());
                httpRequest.setParams(request.getParams());
                httpRequest.setArrayParams(request.getArrayParams());
                httpRequest.execute();
                String response = httpRequest.getResponseBody();
                // A null body returns the empty result. publishResults still clears the list and
                // hides the spinner.
                if (response == null)
                    return result;
                ResponseParser parser = new ResponseParser(response);
                // A reply with no parsed result, or with no books list, leaves books empty and the
                // count at 0.
                if (parser.getResult() != null
                        && ((ResponseObject) parser.getResult()).getBooks() != null)
                    books.addAll(((ResponseObject) parser.getResult()).getBooks());
                result.count = books.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults)
        {
            if (filterResults == null) return;

            ArrayList<Book> resultBooks = (ArrayList<Book>) filterResults.values;
            // Clearing and refilling keeps the same list object that the adapter reads by
            // position.
            results.clear();
            results.addAll(resultBooks);
            // Invalidating makes the dropdown rebuild every row from the new list contents.
            adapter.notifyDataSetInvalidated();
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the submission reply. Every outcome hides the loading state in onFinish; success
     * closes the dialog, while failure and error keep it open for another try.
     */
    private class SubmitResponseHandler extends SimpleActivity.ResponseHandler
    {
        public SubmitResponseHandler(Response response)
        {
            super(response);
        }

        @Override
        protected void onFinish()
        {
            super.onFinish();
            hideLoading();
        }

        @Override
        protected void onResponse(ResponseObject responseObject)
        {
            // RESULT_OK tells the launching fragment the link was stored before the dialog closes.
            setResult(RESULT_OK);
            Toast.makeInfoText(getContext(),
                               2131951759).show();
            finish();
        }

        @Override
        protected void onFailure()
        {
            // Failure and error show different messages, but neither closes the dialog.
            super.onFailure();
            showErrorDialog(2131952937,
                            2131951755);
        }

        @Override
        protected void onError()
        {
            super.onError();
            showErrorDialog(2131952937,
                            2131952911);
        }
    }
}
