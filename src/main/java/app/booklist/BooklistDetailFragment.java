/*
 * Shows the books of one booklist, with sorting, multi-selection and, for booklist id 3, a
 * borrowed-only filter. The subclasses chosen by createFor supply the layout, the recycler view,
 * the adapter and the display items built from the raw books. Books reach the books field by three
 * paths: the host's BooklistDataListener cache, a server request whose response comes back through
 * onSyncResponse into BooklistSyncCallback, and the local database through BooklistLoadTask. Each
 * path ends the same way: it rebuilds displayItems, refreshes the adapter, and updates the
 * buttons, the selection action bar and the empty view. refreshBooklist runs on every resume and
 * chooses among these paths. The selection lives in selectedItems, which the adapter reads through
 * the BooklistCallback methods and BooklistRemoveListener reads directly.
 */
package app.booklist;

import app.api.AppUrls;
import app.api.BaseFragment;
import app.api.ScaffoldFragment;

import app.bazaar.SelectActionDialog;

import app.bookdetails.EditMyBookDialog;

import app.db.helper.BooklistHelper;
import app.db.helper.BorrowHelper;

import app.files.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrodex.R;
import com.lanrodex.activities.AddBookScanActivity;
import com.lanrodex.activities.AddBooksToBooklistsActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.BorrowBookActivity;
import com.lanrodex.activities.EditBazaarInsertionActivity;
import com.lanrodex.activities.ShareBooklistDialogActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.BooksInBooklists;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.ui.adapters.BooklistDetailAdapter;
import com.lanrodex.ui.adapters.BooklistDetailAdapterItem;
import com.lanrodex.ui.dialog.BooklistSortDialog;
import com.lanrodex.ui.dialog.ConfirmDialog;
import com.lanrodex.ui.widget.AlphabetIndexFastScroll.IndexFastScrollRecyclerView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class BooklistDetailFragment extends ScaffoldFragment implements BooklistSortDialog.BooklistSortDialogListener, BooklistDetailAdapter.BooklistCallback {

    /**
     * requestBooks appends the booklist id to this prefix.
     */
    private static final String BOOKS_URL = AppUrls.apiBaseUrl + "/Booklist/GetBooksFromBooklist/";

    /**
     * True while the multi-select toolbar is active; updateButtons forces it back to false
     * whenever books is null or empty.
     */
    protected boolean selectionMode;
    /**
     * Set while a server reload is pending; BooklistSyncCallback.onFinished keeps the progress
     * indicator up until handleResponse clears it.
     */
    protected boolean needsReload;
    /**
     * Only honoured for booklist id 3; the background load resets it when no borrowed books are
     * found.
     */
    protected boolean borrowedOnly;
    private BooklistDataListener dataListener;

    protected Booklist booklist;
    protected BooklistSortDialog.Sort sort = BooklistSortDialog.Sort.bookname;
    /**
     * Raw books from whichever source last delivered them; null until the first load, and
     * refreshBooklist uses that null to decide to fetch.
     */
    private ArrayList books;
    /**
     * Items the subclass builds from books; items whose getBook() is null are treated as headers
     * and skipped by the selection methods.
     */
    private ArrayList<BooklistDetailAdapterItem> displayItems;

    /**
     * Membership is tested with contains, so it relies on the item class's equals.
     */
    private ArrayList<BooklistDetailAdapterItem> selectedItems = new ArrayList<>();

    protected BooklistSortDialog sortDialog;
    /**
     * This same instance is handed to borrowedAdapter, so it is refilled in place rather than
     * replaced.
     */
    private ArrayList borrowedBooks = new ArrayList();

    protected BooklistDetailAdapter adapter;

    protected View emptyView;

    protected View toggleContainer;
    protected View borrowedOnButton;
    protected View borrowedOffButton;
    protected View shareButton;
    protected View sortButton;
    protected View selectButton;
    protected View selectAllButton;
    protected View invertSelectionButton;
    protected View listContainer;

    private View borrowedSection;
    private RecyclerView recyclerView;
    private BooklistBooksAdapter borrowedAdapter;

    /**
     * Reads the saved display mode to pick the grid or list subclass; the caller still has to
     * supply the "booklist" argument that markViewCreated reads.
     */
    public static BooklistDetailFragment createFor(Context context) {
        if (BooklistSettings.getInstance(context).getDisplayMode() == BooklistSettings.DisplayMode.grid) {
            return new BooklistGridFragment();
        } else {
            return new BooklistListFragment();
        }
    }

    // Gives BooklistRemoveListener access to the current selection
    static ArrayList<BooklistDetailAdapterItem> getSelectedItems(BooklistDetailFragment fragment) {
        // Returns the field itself rather than a copy, so callers see and affect the live
        // selection.
        return fragment.selectedItems;
    }

    protected abstract int getLayoutResId();

    protected abstract androidx.recyclerview.widget.RecyclerView getRecyclerView();

    protected abstract void initLayout();

    protected abstract BooklistDetailAdapter createAdapter();

    /**
     * The items it returns may include headers, which the selection code recognises by a null
     * book.
     */
    protected abstract java.util.ArrayList buildDisplayItems(java.util.ArrayList books);

    /**
     * Hook run before the sort dialog and layout are set up; it does nothing by default.
     */
    protected void onPreInit(Bundle savedInstanceState) {
    }

    private void onAddBookScanClick(View v) {
        AddBookScanActivity.Companion.startWithBooklist(getActivityInstance(), this.booklist);
    }

    private void onBorrowedBookClick(View view, int position, Book book) {
        BookActivity.Companion.start(getActivityInstance(), book);
    }

    /**
     * Switches the filter on, updates the toggle buttons and reloads from the local database.
     */
    private void onShowBorrowedClick(View v) {
        this.borrowedOnly = true;
        updateButtons();
        loadBooks();
    }

    private void onHideBorrowedClick(View v) {
        this.borrowedOnly = false;
        updateButtons();
        loadBooks();
    }

    private void onShareClick(View v) {
        ShareBooklistDialogActivity.launch(getActivityInstance(), booklist);
    }

    private void onSortClick(View v) {
        // The isAdded guard keeps a second tap from showing the dialog twice.
        if (!sortDialog.isAdded()) {
            sortDialog.setCurrentSort(sort);
            sortDialog.show(getChildFragmentManager());
        }
    }

    private void onSelectToggleClick(View v) {
        if (selectionMode) {
            clearSelection();
        } else {
            enableSelection();
        }
    }

    private void onSelectAllClick(View v) {
        selectAllBooks();
    }

    private void onInvertSelectionClick(View v) {
        invertSelection();
    }

    /**
     * The order matters: the sort dialog exists before the layout, views are bound before
     * setupSelectionActions and updateButtons touch them, and the adapter is created after
     * initLayout. The booklist argument is read last, so the updateButtons call here sees a null
     * booklist and hides the borrowed toggle until refreshBooklist runs on resume.
     */
    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);
        onPreInit(savedInstanceState);
        setupSortDialog();
        setContentLayout(getLayoutResId());
        initLayout();
        bindViews();
        setupSelectionActions();
        updateButtons();
        adapter = createAdapter();
        // A pending reload shows the progress indicator as soon as the view exists.
        if (needsReload) {
            showProgress();
        }

        booklist = getArguments().getParcelable("booklist");
    }

    private void bindViews() {
        listContainer = findViewInContent(R.id.listContainer);
        toggleContainer = findViewInContent(R.id.toggleContainer);
        borrowedOnButton = findViewInContent(R.id.borrowedOn);
        borrowedOnButton.setOnClickListener(v -> onShowBorrowedClick(v));
        borrowedOffButton = findViewInContent(R.id.borrowedOff);
        borrowedOffButton.setOnClickListener(v -> onHideBorrowedClick(v));
        shareButton = findViewInContent(R.id.shareButton);
        shareButton.setOnClickListener(v -> onShareClick(v));
        sortButton = findViewInContent(R.id.sortButton);
        sortButton.setOnClickListener(v -> onSortClick(v));
        selectButton = findViewInContent(R.id.selectButton);
        selectButton.setOnClickListener(v -> onSelectToggleClick(v));
        selectAllButton = findViewInContent(R.id.selectAllButton);
        selectAllButton.setOnClickListener(v -> onSelectAllClick(v));
        invertSelectionButton = findViewInContent(R.id.invertSelectionButton);
        invertSelectionButton.setOnClickListener(v -> onInvertSelectionClick(v));
        emptyView = findViewInContent(R.id.empty_view);
        // The borrowed section's views are looked up inside the empty view, so they appear only
        // when the empty view is shown.
        setupBorrowedSection(emptyView);
    }

    private void updateEmptyView() {
        // Needs books to be set; it is null before the first load.
        if (books.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when either booklist is null, so a missing stored copy counts as a change.
     * Otherwise it compares last-change timestamps in milliseconds and adopts the new booklist
     * only when they differ; stored 1000 against cached 1000 gives false and keeps the old object.
     */
    private boolean updateBooklistIfChanged(Booklist newBooklist) {
        boolean displayChanged = true;
        if (this.booklist != null && newBooklist != null) {
            displayChanged = this.booklist.getLastChangeTimestamp().getTime() != newBooklist.getLastChangeTimestamp().getTime();
            if (displayChanged) {
                this.booklist = newBooklist;
            }
        }
        return displayChanged;
    }

    public void refreshBooklist() {
        // Skips all work while detached or before the booklist argument is known.
        if (getActivityInstance() == null) {
            return;
        }
        if (booklist == null) {
            return;
        }

        boolean sortChanged = false;
        // The persisted sort order wins over the field; a difference sets sortChanged, so cached
        // books ordered under the old sort are not reused.
        BooklistSortDialog.Sort newSort = BooklistSettings.getInstance(requireContext()).getSortOrder();
        if (newSort != this.sort) {
            this.sort = newSort;
            sortChanged = true;
        }
        Booklist storedBooklist = BooklistHelper.getBooklistOrNull(requireContext(), booklist.getId());
        boolean displayChanged = updateBooklistIfChanged(storedBooklist);

        // The host's cache is used only for the first load and only under name sort.
        if (books == null && sort == BooklistSortDialog.Sort.bookname && dataListener != null) {
            this.books = dataListener.getBooksOf(this.booklist);
        }
        // Nothing cached fetches from the server; borrowed-only reloads from the database; an
        // unchanged list and sort rebuild from the cache without a request; anything else
        // refetches. For example, cached books, equal timestamps and a sort still at bookname
        // rebuild displayItems, hide the progress indicator and clear needsReload.
        if (books == null) {
            requestBooks();
            // The empty view is hidden while the fetch runs so it does not show before results
            // arrive.
            emptyView.setVisibility(View.GONE);
        } else if (borrowedOnly) {
            loadBooks();
        } else if (!displayChanged && !sortChanged) {
            this.displayItems = buildDisplayItems(books);
            adapter.refresh();
            hideProgress();
            needsReload = false;
            updateEmptyView();
        } else {
            requestBooks();
        }
        // This matches updateButtons, which shows the borrowed toggle only under name sort.
        if (booklist.getId() == 3 && sort != BooklistSortDialog.Sort.bookname) {
            borrowedOnly = false;
        }
        updateButtons();
        updateActionBar();
        updateIndexBarLayout();
    }

    /**
     * Matches by myBooksId rather than equals, so an item rebuilt after an edit takes the place of
     * the stale one. The loop breaks right after changing the list, which avoids a
     * ConcurrentModificationException from the for-each iterator, and only the first match is
     * replaced.
     */
    public void replaceSelectedItem(BooklistDetailAdapterItem item) {
        for (BooklistDetailAdapterItem selected: selectedItems) {
            if (item.getBook().getMyBooksId() == selected.getBook().getMyBooksId()) {
                selectedItems.remove(selected);
                selectedItems.add(item);
                break;
            }
        }
    }

    /**
     * Leaves multi-select; updateActionBar then hides the selection action bar because
     * selectionMode is now false.
     */
    protected void clearSelection() {
        selectedItems.clear();
        selectionMode = false;
        selectButton.setSelected(false);
        adapter.setMultiSelect(false);
        updateButtons();
        updateActionBar();
        shareButton.setVisibility(View.VISIBLE);
    }

    protected void enableSelection() {
        selectionMode = true;
        selectButton.setSelected(true);
        adapter.setMultiSelect(true);
        updateButtons();
        updateActionBar();
        shareButton.setVisibility(View.GONE);
    }

    /**
     * Works as a toggle. If any book item is unselected, every unselected book item is added and
     * the method returns; only when all of them are already selected is the selection cleared. For
     * example, three books with one selected become three selected, and a second call empties the
     * selection.
     */
    protected void selectAllBooks() {
        for (BooklistDetailAdapterItem item: displayItems) {
            if (item.getBook() != null) {
                if (!isItemSelected(item)) {
                    for (BooklistDetailAdapterItem child: displayItems) {
                        if (child.getBook() != null) {
                            if (!isItemSelected(child)) {
                                selectedItems.add(child);
                            }
                        }
                    }
                    adapter.refresh();
                    updateActionBar();
                    return;
                }
            }
        }

        selectedItems.clear();
        adapter.refresh();
        updateActionBar();
    }

    /**
     * Flips the membership of each book item and skips headers; books A, B and C with A selected
     * end with B and C selected.
     */
    protected void invertSelection() {
        for (BooklistDetailAdapterItem item: displayItems) {
            if (item.getBook() != null) {
                if (isItemSelected(item)) {
                    selectedItems.remove(item);
                } else {
                    selectedItems.add(item);
                }
            }
        }
        adapter.refresh();
        updateActionBar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host activity implements it; otherwise dataListener
        // stays null.
        if (context instanceof BooklistDataListener) {
            dataListener = (BooklistDataListener) context;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 is the request code the add and remove launches use; a successful result clears the
        // selection.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            clearSelection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBooklist();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("booklist", booklist);
    }

    @Override
    public void onSortSelect(BooklistSortDialog.Sort sort) {
        this.sort = sort;
        this.borrowedOnly = false;
        needsReload = true;
        BooklistSettings.getInstance(requireContext()).setSortOrder(sort);
        showProgress();
        requestBooks();
        updateIndexBarLayout();
        getRecyclerView().scrollToPosition(0);
    }

    /**
     * Name, author and genre groupings show the alphabet index bar, which gets 24dp of right
     * padding on both the list and its container. Other groupings hide the bar and use the normal
     * scrollbar instead.
     */
    private void updateIndexBarLayout() {
        if (getGroupBy() == BooklistDetailAdapter.GroupBy.Other) {
            ((IndexFastScrollRecyclerView) getRecyclerView()).setIndexBarVisibility(false);
            getRecyclerView().setPadding(0, getRecyclerView().getPaddingTop(), 0, 0);
            getRecyclerView().setVerticalScrollBarEnabled(true);
            listContainer.setPadding(0, 0, 0, 0);
        } else {
            ((IndexFastScrollRecyclerView) getRecyclerView()).setIndexBarVisibility(true);
            int padding = AppUtils.dpToPx(getContext(), 24.0F);
            getRecyclerView().setPadding(0, getRecyclerView().getPaddingTop(), padding, 0);
            getRecyclerView().setVerticalScrollBarEnabled(false);
            listContainer.setPadding(0, 0, padding, 0);
        }
    }

    protected void setupSortDialog() {
        sortDialog = (BooklistSortDialog) getChildFragmentManager().findFragmentByTag("booklistSortDialog");
        if (sortDialog == null) {
            sortDialog = new BooklistSortDialog();
        }
        sortDialog.setBooklistSortDialogListener(this);
    }

    protected void updateButtons() {
        // This can run before books is set, and then selection mode is forced off.
        selectionMode = (books != null && !books.isEmpty()) && selectionMode;

        if (selectionMode) {
            sortButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);
            invertSelectionButton.setVisibility(View.VISIBLE);
        } else {
            sortButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            invertSelectionButton.setVisibility(View.GONE);
        }

        selectButton.setSelected(selectionMode);

        // Booklist 3 offers the borrowed-only filter
        if (booklist != null && booklist.getId() == 3 && sort == BooklistSortDialog.Sort.bookname && !selectionMode && BorrowHelper.hasBorrows(getContext())) {
            // The toggle shows only when all four conditions hold, and the button shown is the one
            // that switches to the other state.
            toggleContainer.setVisibility(View.VISIBLE);
            if (borrowedOnly) {
                borrowedOffButton.setVisibility(View.VISIBLE);
                borrowedOnButton.setVisibility(View.GONE);
            } else {
                borrowedOffButton.setVisibility(View.GONE);
                borrowedOnButton.setVisibility(View.VISIBLE);
            }
        } else {
            toggleContainer.setVisibility(View.GONE);
        }

    }

    public Integer getBooklistId() {
        // -1 is returned when no booklist is known yet.
        if (booklist == null) {
            return -1;
        }
        return booklist.getId();
    }

    @Override
    public BooklistSortDialog.Sort getSort() {
        return sort;
    }

    @Override
    public BooklistDetailAdapter.GroupBy getGroupBy() {
        // Time, rating and any other value group as Other, which also hides the index bar.
        switch (sort) {
            case bookname:
                return BooklistDetailAdapter.GroupBy.Name;
            case authors:
                return BooklistDetailAdapter.GroupBy.Author;
            case kinds:
                return BooklistDetailAdapter.GroupBy.Genre;
            case time:
            case rating:
            default:
                return BooklistDetailAdapter.GroupBy.Other;
        }
    }

    @Override
    public List getBooklistsFor(Book book) {
        return dataListener.getBooklistsFor(book);
    }

    public void onSyncResponse(Response response) {
        // Only requests sent with timeout 0, as requestBooks sends them, are handled here; other
        // responses are ignored.
        if (response.getRequest().getTimeout() == 0) {
            new BooklistSyncCallback(response).handle();
        }
    }

    @Override
    public ArrayList getItems() {
        return displayItems;
    }

    private void requestBooks() {
        // Does nothing when logged out or before the booklist is known, and then the progress
        // state is left untouched.
        if (!getApp().isLoggedIn()) {
            return;
        }
        if (booklist == null) {
            return;
        }

        showProgress();
        needsReload = true;
        Request request = new Request(BOOKS_URL + booklist.getId());
        request.setMethod(1);
        request.setTimeout(0);
        // The server receives the sort enum's name as "order" and the account's user id as "user".
        request.putParam("order", sort.name());
        request.putParam("user", String.valueOf(getApp().getSession().getAccount().getUserId()));
        sendRequest(request);
    }

    public void loadBooks() {
        // Queries the local database off the main thread; the results come back through
        // onPostExecute.
        new BooklistLoadTask().execute(new Void[0]);
    }

    private class BooklistSyncCallback extends BaseFragment.BaseResponseHandler {

        public BooklistSyncCallback(Response response) {
            super(response);
        }

        @Override
        protected void onRetry() {
            // Falls back to the local database. Author and genre sorts are reset to name first,
            // which also makes getGroupBy return Name for the fallback list.
            super.onRetry();
            if (sort == BooklistSortDialog.Sort.authors || sort == BooklistSortDialog.Sort.kinds) {
                sort = BooklistSortDialog.Sort.bookname;
            }
            loadBooks();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Progress stays visible while needsReload is still true.
            if (!needsReload) {
                hideProgress();
            }
        }

        @Override
        protected void handleResponse(ResponseObject data) {
            // displayItems is built from the response before books is assigned, and needsReload is
            // cleared last.
            displayItems = buildDisplayItems(data.getBooks());
            books = data.getBooks();
            adapter.refresh();
            updateButtons();
            updateActionBar();
            updateEmptyView();
            needsReload = false;
        }

    }

    private void onAddToBooklistClick(View view) {
        // Collects the book ids of the selected items, not their myBooksId; the result comes back
        // to onActivityResult with code 66.
        ArrayList<Integer> ids = new ArrayList<>();
        for (BooklistDetailAdapterItem item: selectedItems) {
            ids.add(item.getBook().getId());
        }
        AddBooksToBooklistsActivity.launchFromFragment(this, ids, 66);
    }

    private void onRemoveSelectedClick(View view) {
        ConfirmDialog dialog = new ConfirmDialog();
        // The "{booklist}" placeholder in the message is replaced with the booklist's name.
        dialog.setMessage(getString(R.string.bl_remove_selected_books).replace("{booklist}", booklist.getName()));
        dialog.setConfirmDialogListener(new BooklistRemoveListener(this));
        dialog.show(getChildFragmentManager());
    }

    private class BooklistLoadTask extends AsyncTask {

        /**
         * Joins the booklist link table to books for this booklist and returns each Book with the
         * link's per-copy fields copied onto it. Time sort orders by the link's my_books_time,
         * newest first; rating sort orders by book rating, highest first; name, author and genre
         * sorts all order by name with localized collation. On SQLException the trace is printed
         * and the list is returned as built so far.
         */
        private ArrayList loadAllBooks() {
            ArrayList result = new ArrayList();
            try {
                Dao<BooksInBooklists, Integer> booksInBooklistsDao = getApp().getSession().getDatabaseHelper().getBooksInBooklistsDao();
                Dao<Book, Integer> bookDao = getApp().getSession().getDatabaseHelper().getBookDao();
                QueryBuilder<BooksInBooklists, Integer> booklistQueryBuilder = booksInBooklistsDao.queryBuilder();
                booklistQueryBuilder.where().eq("booklist_id", booklist.getId());
                QueryBuilder<Book, Integer> booksQueryBuilder = bookDao.queryBuilder();
                switch (sort) {
                    case bookname:
                    case authors:
                    case kinds:
                        booksQueryBuilder.orderByRaw("name COLLATE LOCALIZED");
                        break;
                    case time:
                        booklistQueryBuilder.orderBy("my_books_time", false);
                        break;
                    case rating:
                        booksQueryBuilder.orderBy("rating", false);
                        break;
                }
                // Only the _id column is selected from books, which is all the join needs.
                booksQueryBuilder.selectColumns("_id");
                booklistQueryBuilder.join("book_id", "_id", booksQueryBuilder);
                List<BooksInBooklists> matches = booklistQueryBuilder.query();
                for (BooksInBooklists match: matches) {
                    Book b = match.getBook();
                    // Links whose book is missing are skipped.
                    if (b == null) {
                        continue;
                    }
                    b.setMyBooksId(match.getMyBooksId());
                    b.setMyBooksTime(match.getMyBooksTime());
                    b.setBooklist(booklist.getId());
                    b.setReadingProgress(match.getReadingProgress());
                    b.setBorrow(match.getBorrow());
                    b.setMyBooksRelease(match.getRelease());
                    result.add(b);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * The same join, restricted to links with a non-null borrow and always ordered by name;
         * reading progress and release are not copied here.
         */
        private ArrayList loadBorrowedBooks() {
            ArrayList result = new ArrayList();
            try {
                Dao<BooksInBooklists, Integer> booksInBooklistsDao = getApp().getSession().getDatabaseHelper().getBooksInBooklistsDao();
                Dao<Book, Integer> bookDao = getApp().getSession().getDatabaseHelper().getBookDao();
                QueryBuilder<BooksInBooklists, Integer> booklistQueryBuilder = booksInBooklistsDao.queryBuilder();
                booklistQueryBuilder.where().eq("booklist_id", booklist.getId())
                        .and().isNotNull("borrow");
                QueryBuilder<Book, Integer> booksQueryBuilder = bookDao.queryBuilder();
                booksQueryBuilder.orderByRaw("name COLLATE LOCALIZED");
                booksQueryBuilder.selectColumns("_id");
                booklistQueryBuilder.join("book_id", "_id", booksQueryBuilder);
                List<BooksInBooklists> matches = booklistQueryBuilder.query();
                for (BooksInBooklists match: matches) {
                    Book b = match.getBook();
                    if (b == null) {
                        continue;
                    }
                    b.setMyBooksId(match.getMyBooksId());
                    b.setMyBooksTime(match.getMyBooksTime());
                    b.setBooklist(booklist.getId());
                    b.setBorrow(match.getBorrow());
                    result.add(b);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on a background thread. Borrowed-only loading applies only to booklist 3; an empty
         * borrowed result falls back to the full list and clears borrowedOnly so the toggle
         * matches what is shown.
         */
        protected ArrayList doLoadInBackground(Void... params) {
            ArrayList books = null;

            if (borrowedOnly && booklist.getId() == 3) {
                books = loadBorrowedBooks();
            }
            if (books == null || books.isEmpty()) {
                borrowedOnly = false;
                books = loadAllBooks();
            }
            return books;
        }

        protected void onBooksLoaded(ArrayList result) {
            super.onPostExecute(result);
            // Progress is hidden before the null check, so a null result does not leave it
            // showing.
            hideProgress();

            if (result == null) {
                return;
            }

            books = result;
            displayItems = buildDisplayItems(books);
            adapter.refresh();
            updateButtons();
            updateActionBar();
            updateEmptyView();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask overrides only cast and forward to the typed methods above.
            return doLoadInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onBooksLoaded((ArrayList) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

    }

    protected void setupSelectionActions() {
        // The action bar view is inflated without a parent and handed to the scaffold through
        // setContent; updateActionBar keeps it hidden until something is selected.
        final View content = getLayoutInflater().inflate(R.layout.booklist_actions, null);
        setContent(content);
        content.findViewById(R.id.addBooklistBtn).setOnClickListener(v -> onAddToBooklistClick(v));
        content.findViewById(R.id.removeBooklistBtn).setOnClickListener(v -> onRemoveSelectedClick(v));
        updateActionBar();
    }

    @Override
    public boolean isItemSelected(BooklistDetailAdapterItem item) {
        return selectedItems.contains(item);
    }

    @Override
    public void onItemClick(BooklistDetailAdapterItem item) {
        // The callback passed to the dialog shows a toast, tells the host that data changed and
        // refreshes the list; it returns null as its Unit.
        new EditMyBookDialog(item.getBook(), null, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Toast.makeInfoText(requireContext(), R.string.msg_book_edited).show();
                dataListener.onDataChanged();
                refreshBooklist();
                return null;
            }
        }).show(getChildFragmentManager());
    }

    @Override
    public void onItemLongClick(BooklistDetailAdapterItem item) {
        // Toggles the item in or out of the selection without switching selectionMode on.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }

        adapter.refresh();
        updateActionBar();
    }

    @Override
    public Integer getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public void onPositionChanged(int position) {
        BooklistDetailAdapterItem item = adapter.getItem(position);
        // Header rows are ignored; in selection mode a tap toggles the item, and otherwise it
        // opens the book.
        if (item.isHeader()) {
            return;
        }
        if (selectionMode) {
            onItemLongClick(item);
        } else {
            BookActivity.Companion.start(getActivityInstance(), adapter.getItem(position).getBook());
        }
    }

    protected void showBazaarSelectDialog(Book book) {
        SelectActionDialog dialog = (SelectActionDialog) getChildFragmentManager().findFragmentByTag("BazaarSelectActionDialog");
        if (dialog == null) {
            dialog = new SelectActionDialog();
        }
        // The same listener is set again on a reused dialog. The primary action opens a new offer
        // for the book, the secondary one a demand.
        dialog.show(getChildFragmentManager());
        dialog.setActionListener(new SelectActionDialog.ActionListener() {
            @Override
            public void onPrimaryActionSelected() {
                EditBazaarInsertionActivity.startForBook(getActivityInstance(), BazaarInsertion.Type.offer, book, 0);
            }

            @Override
            public void onSecondaryActionSelected() {
                EditBazaarInsertionActivity.startForBook(getActivityInstance(), BazaarInsertion.Type.demand, book, 0);
            }
        });
    }

    protected void startBorrowBook(Book book) {
        BorrowBookActivity.launchFromFragment(this, book, 0);
    }

    protected void startBorrowBookFromDetail(Book book) {
        BorrowBookActivity.launchFromFragment(this, book, 0);
    }

    private void updateActionBar() {
        // The selection action bar shows only in selection mode with at least one item selected.
        if (selectionMode && selectedItems.size() > 0) {
            showContent();
        } else {
            hideContent();
        }
    }

    public interface BooklistDataListener {
        public void onDataChanged();
        /**
         * refreshBooklist uses this as a cache for the first load under name sort.
         */
        public ArrayList getBooksOf(Booklist booklist);
        public List getBooklistsFor(Book book);
    }

    /**
     * Adds the manual-add button and a horizontal strip of borrowed books inside the given view.
     * The strip's adapter is bound to the borrowedBooks field, so later refreshes only need to
     * refill that list.
     */
    protected void setupBorrowedSection(View view) {
        View addBookManuallyButton = (Button) view.findViewById(R.id.addBookManually);
        addBookManuallyButton.setVisibility(View.VISIBLE);
        addBookManuallyButton.setOnClickListener(v -> onAddBookScanClick(v));
        borrowedSection = view.findViewById(R.id.borrowedSection);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        borrowedAdapter = new BooklistBooksAdapter(getContext(), (view1, position, book) -> onBorrowedBookClick(view1, position, book), borrowedBooks);
        recyclerView.setAdapter(borrowedAdapter);
        refreshBorrowedSection();
    }

    /** The user's copies whose booklist entry has a borrow, from the local database. */
    private ArrayList<Book> getBorrowedBooks() {
        ArrayList<Book> books = new ArrayList<>();
        try {
            // There is no booklist filter here, so borrows from all of the user's booklists are
            // collected.
            for (BooksInBooklists entry : getApp().getSession().getDbHelper().getBooksInBooklistsDao()
                    .queryBuilder().where().isNotNull(BooksInBooklists.KEY_BORROW).query()) {
                if (entry.getBook() != null) {
                    entry.getBook().setBorrow(entry.getBorrow());
                    books.add(entry.getBook());
                }
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return books;
    }

    private void refreshBorrowedSection() {
        // Hides the section when logged out. Otherwise it refills borrowedBooks in place, keeping
        // the instance the adapter holds, and notifies the adapter before setting the visibility.
        if (!getApp().isLoggedIn() || getBorrowedBooks() == null) {
            borrowedSection.setVisibility(View.GONE);
        } else {
            borrowedBooks.clear();
            borrowedBooks.addAll(getBorrowedBooks());
            borrowedAdapter.notifyDataSetChanged();
            borrowedSection.setVisibility(View.GONE);
        }
    }
}
