/*
 * Shows imported books that are not yet paired, fetched from the server and optionally narrowed to
 * one chosen booklist. Loading starts when the view is created. Each request stores a number in
 * its timeout, and onResponse routes on that number to FetchBooksTask or DeleteBookTask. Both
 * handlers change importedBooks and call updateUi, which rebuilds filteredBooks for the adapter,
 * refreshes the header and toggles the empty message. The list header holds a button that opens
 * SelectBooklistDialog and a clear control that removes the filter.
 */
package importbooks;

import app.api.AppUrls;
import app.api.BaseFragment.BaseResponseHandler;
import app.db.helper.BooklistHelper;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.ui.adapters.HeaderFooterAdapter;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.importBooks.ImportedBook;
import com.lanrodex.ui.dialog.SelectBooklistDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class ImportTabFragment extends ImportPageFragment implements SelectBooklistDialog.Listener {

    /**
     * Full server list. It is null until the first successful fetch, and filterBooksByBooklist
     * treats that as no books.
     */
    private ArrayList<ImportedBook> importedBooks;
    /**
     * Rows the adapter reads. The list is refilled in place and never reassigned, so the adapter
     * always sees the current contents.
     */
    private ArrayList<ImportedBook> filteredBooks = new ArrayList<>();

    private RecyclerView recyclerView;

    private Button booklistButton;
    private View clearBooklistContainer;

    private TextView emptyView;
    /**
     * Null means no filter: every book is shown, and each row shows its booklist name.
     */
    private Booklist selectedBooklist = null;

    private static final String importedBooksUrl = AppUrls.apiBaseUrl + "/Booklist/GetImportedNonpairedBooks";
    /**
     * The book id is appended here, and DeleteBookTask later reads it back from the URL's last
     * path segment.
     */
    private static final String deleteBookUrlPrefix = AppUrls.apiBaseUrl + "/Booklist/DeleteImportedBook/";

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        // The layout must be set before initViews, because views are looked up in that content.
        // Only then does the first load start.
        super.markViewCreated(savedInstanceState);
        setContentLayout(R.layout.fragment_books);
        initViews();
        reloadBooks();
    }

    public void reloadBooks(){
        requestImportedBooks();
        // The spinner stays up until FetchBooksTask.onFinish hides it.
        showProgress();
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
        // 235 is set by requestImportedBooks and 237 by deleteImportedBook. Any other value gets
        // only the superclass handling.
        switch (response.getRequestTimeout()) {
            case 235:
                FetchBooksTask task = new FetchBooksTask(response);
                task.handle();
                break;
            case 237:
                DeleteBookTask deleteBookTask = new DeleteBookTask(response);
                deleteBookTask.handle();
                break;
        }

    }

    /**
     * Example: books in booklists 3, 5 and 3 with booklist 3 selected give two rows. With no
     * selection, all three are copied.
     */
    private void filterBooksByBooklist() {
        filteredBooks.clear();
        if (importedBooks == null) return;
        if (selectedBooklist != null) {
            for (ImportedBook importedBook : importedBooks) {
                if (selectedBooklist.getId() == importedBook.getBooklist()) {
                    filteredBooks.add(importedBook);
                }
            }
        } else {
            filteredBooks.addAll(importedBooks);
        }
    }

    /**
     * Header adapter whose data rows come from filteredBooks. Its header view is attached in
     * initViews.
     */
    private class BookAdapter extends HeaderFooterAdapter {


        class BookViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

            TextView titleView;
            TextView authorView;
            TextView booklistView;
            View deleteButton;

            public BookViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.titleText);
                authorView = view.findViewById(R.id.authorText);
                booklistView = view.findViewById(R.id.booklistText);
                deleteButton = view.findViewById(R.id.deleteButton);
            }

        }

        @Override
        public BookViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.item_imported_book, parent, false);
            return new BookViewHolder(itemView);
        }

        @Override
        public int getDataItemCount() {
            return filteredBooks == null ? 0 : filteredBooks.size();
        }

        @Override
        public void onBindDataViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
            bindBook((BookViewHolder) viewHolder, position);
        }

        @Override
        public int getDataItemViewType(int position) {
            // All data rows share one layout, so a single view type is used.
            return 0;
        }

        public void bindBook(BookViewHolder viewHolder, int position) {
            final ImportedBook book = filteredBooks.get(position);
            viewHolder.titleView.setText(book.getName());
            viewHolder.authorView.setText(book.getAuthors());
            // The booklist name is resolved from the book's id on every bind.
            viewHolder.booklistView.setText(BooklistHelper.getBooklistById(getContext(), book.getBooklist()).getName());
            // With a filter active, every row belongs to the booklist already named on the header
            // button, so the per-row label is hidden.
            if (selectedBooklist != null) {
                viewHolder.booklistView.setVisibility(View.GONE);
            } else {
                viewHolder.booklistView.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each bind, so a recycled holder deletes the book it
            // currently shows.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteImportedBook(book.getId());
                    showProgress();
                }
            });
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewInContent(R.id.recyclerView);
        BookAdapter adapter = new BookAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addHorizontalSpace(1, ContextCompat.getColor(getContext(), R.color.importedBooksHeaderColor));
        // createHeaderView inflates against recyclerView for layout params. It also assigns
        // booklistButton and clearBooklistContainer, which updateBooklistHeader uses later.
        adapter.setHeaderView(createHeaderView());
        emptyView = (TextView) findViewInContent(R.id.emptyView);
    }

    private View createHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.header_imported_books, recyclerView, false);
        booklistButton = (Button) headerView.findViewById(R.id.booklistButton);
        booklistButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBooklistDialog();
            }

        });
        clearBooklistContainer = headerView.findViewById(R.id.clearBooklistContainer);
        clearBooklistContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the filter only changes local state. updateUi refilters the list
                // already loaded without a new request.
                selectedBooklist = null;
                clearBooklistContainer.setVisibility(View.GONE);
                updateUi();
            }

        });
        return headerView;
    }

    private void deleteImportedBook(int id) {
        // For id 42 this requests ".../DeleteImportedBook/42". The value 237 set next routes the
        // reply to DeleteBookTask.
        final Request request = new Request(this.deleteBookUrlPrefix + id);
        request.setTimeout(237);

        sendRequest(request);
    }

    private class FetchBooksTask extends BaseResponseHandler {

        public FetchBooksTask(Response response) {
            super(response);
        }

        @Override
        protected void onError() {
            super.onError();
            // The error view sits in the current content. Its button retries the fetch and hides
            // the error view again.
            final View errorView = findViewInContent(R.id.errorView);
            errorView.setVisibility(View.VISIBLE);
            errorView.findViewById(R.id.errorButton).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reloadBooks();
                    errorView.setVisibility(View.GONE);
                }

            });
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            hideProgress();
        }

        @Override
        protected void onNoConnection() {
            super.onNoConnection();
            // Replaces the whole content with the no-connection layout and hides its button, so
            // this screen offers no retry.
            setContentLayout(R.layout.layout_no_internet_connection);
            findViewInContent(R.id.errorButton).setVisibility(View.GONE);
        }

        @Override
        protected void onConnectionFailed() {
            super.onConnectionFailed();
            setContentLayout(R.layout.layout_no_internet_connection);
            findViewInContent(R.id.errorButton).setVisibility(View.GONE);
        }

        @Override
        protected void handleResponse(ResponseObject result) {
            super.handleResponse(result);
            // Replaces the whole list, then redraws it with whatever filter is currently selected.
            importedBooks = result.getImportedBooks();
            updateUi();
        }
    }

    private void requestImportedBooks() {
        final Request request = new Request(this.importedBooksUrl);
        // 235 routes the reply to FetchBooksTask in onResponse.
        request.setTimeout(235);

        sendRequest(request);
    }

    private void updateUi() {
        // Filtering must come first, because both the adapter refresh and the empty check read
        // filteredBooks.
        filterBooksByBooklist();
        updateBooklistHeader();

        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();

            if (filteredBooks.isEmpty()) {
                // The empty message differs depending on whether a booklist filter is active.
                emptyView.setText(selectedBooklist != null ? R.string.emptyImportNonpairedBooksText 
                        : R.string.emptyImportNonpairedBooksTextNoBooklist);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void updateBooklistHeader() {
        if (selectedBooklist != null) {
            booklistButton.setText(selectedBooklist.getName());
            clearBooklistContainer.setVisibility(View.VISIBLE);
        } else {
            booklistButton.setText("");
            clearBooklistContainer.setVisibility(View.GONE);
        }
    }

    private void showBooklistDialog() {
        SelectBooklistDialog dialog = new SelectBooklistDialog();
        dialog.setListener(this);
        dialog.setDefaultBooklistsOnly(true);
        dialog.show(getChildFragmentManager());
    }

    @Override
    public Booklist getSelectedBooklist() {
        return selectedBooklist;
    }

    @Override
    public void onBooklistSelected(Booklist booklist) {
        // Selecting a booklist only refilters the books already loaded and sends no request.
        selectedBooklist = booklist;
        updateUi();
    }

    private class DeleteBookTask extends BaseResponseHandler {

        public DeleteBookTask(Response response) {
            super(response);
        }

        @Override
        protected void onError() {
            super.onError();
            // On failure the local list is left unchanged and only an error is shown.
            showErrorWithResources(R.string.error_common, R.string.error_delete_book);
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            hideProgress();
        }

        @Override
        protected void handleResponse(ResponseObject result) {
            super.handleResponse(result);

            // The deleted book's id is the last segment of the request URL
            final Uri uri = Uri.parse(getResponse().getRequest().getUrl());
            // Example: ".../DeleteImportedBook/42" yields id 42.
            final int id = Integer.parseInt(uri.getLastPathSegment());

            // Only the first matching book is removed, and the loop then stops. If no book
            // matches, for example after a reload replaced the list, nothing changes and the UI is
            // not redrawn.
            for (Iterator<ImportedBook> it = importedBooks.iterator(); it.hasNext(); ) {
                if (it.next().getId() == id) {
                    it.remove();
                    updateUi();
                    break;
                }
            }
        }
    }
}
