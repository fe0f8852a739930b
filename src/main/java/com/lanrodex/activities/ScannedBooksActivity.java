/*
 * Lists the books captured by ISBN scanning, newest first, and lets the user select them to add to
 * booklists, edit or delete. Each reload sends one ISBN search request for every book not yet
 * found. pendingRequests maps each request to its book, so IsbnSearchTask can store the first
 * result, persist it and mark the search done. The selection is kept as ISBNs in checkedIsbns and
 * reaches ScannedBooksAdapter only through the BookSelection callback. After selection changes,
 * updateButtonStates and updateCountText keep the bottom panel and header count in step. Adding to
 * a booklist returns with request code 100, after which the found selected books are deleted from
 * the scanned list.
 */
package com.lanrodex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.api.AppUrls;
import database.DaoProvider;
import app.db.helper.BooklistHelper;
import app.files.AppUtils;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.ScannedBook;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ScannedBooksActivity extends com.lanrodex.app.Activity implements AdapterView.OnItemClickListener {

    /**
     * Built in initLists. Methods that redraw the list check it for null.
     */
    ScannedBooksAdapter adapter;
    /**
     * Scanned books ordered by insertion time, newest first. The adapter and onItemClick index
     * into this list by position.
     */
    ArrayList scannedBooks = new ArrayList();
    /**
     * The selection, held as ISBN strings rather than book objects. This lets it survive reloads
     * of scannedBooks and be saved as a string array.
     */
    ArrayList checkedIsbns = new ArrayList();
    /**
     * Created lazily by getOrCreateDao, which is the only place that reads or assigns it.
     */
    Dao scannedBookDao = null;
    View deleteButton;
    View addToBooklistButton;
    View editButton;
    ListView listView;
    private TextView countView;
    /**
     * Toggled by the select-all button. When false, the next press selects every book; when true,
     * it clears the selection.
     */
    private boolean allSelected = false;
    /**
     * Maps each search Request in flight to the ScannedBook it looks up. IsbnSearchTask.onFinished
     * removes the entry.
     */
    private HashMap pendingRequests = new HashMap();

    /**
     * Bridges the adapter to this activity. getBooks and isChecked read the current fields on
     * every call, so the adapter always sees whatever lists the fields hold.
     */
    private ScannedBooksActivity.BookSelection selectionCallback = new ScannedBooksActivity.BookSelection() {
        @Override
        public ArrayList getBooks() {
            return ScannedBooksActivity.this.scannedBooks;
        }

        @Override
        public boolean isChecked(ScannedBook book) {
            return ScannedBooksActivity.this.checkedIsbns.contains(book.getIsbn());
        }

        // A checkbox toggle adds or removes the ISBN, then updates the count, calls the hook and
        // recomputes the buttons, in that order.
        @Override
        public void setChecked(ScannedBook book, boolean checked) {
            if (checked) {
                ScannedBooksActivity.this.checkedIsbns.add(book.getIsbn());
            } else {
                ScannedBooksActivity.this.checkedIsbns.remove(book.getIsbn());
            }

            ScannedBooksActivity.this.updateCountText();
            ScannedBooksActivity.this.onBookCheckChanged(book, checked);
            ScannedBooksActivity.this.updateButtonStates();
        }
    };

    /**
     * Drops the selection, reloads books from the DAO, which also starts new searches for unfound
     * ones, and refreshes the adapter, buttons and count.
     */
    private void clearBooks() {
        this.scannedBooks.clear();
        this.checkedIsbns.clear();
        this.reloadScannedBooks();
        this.notifyDataSetChanged();
    }

    /**
     * The ISBN is the last URL segment. IsbnSearchTask.resolveBook relies on the URL containing it
     * when the request is missing from pendingRequests.
     */
    private Request createSearchRequest(ScannedBook book) {
        String isbn13 = book.getIsbn();
        String url = AppUrls.apiBaseUrl + "/Search/FindByISBNExtended/" + isbn13;
        com.lanrodex.booxylibrary.connection.Request request = new com.lanrodex.booxylibrary.connection.Request(url);
        return request;
    }

    private Dao getOrCreateDao() {
        if (this.scannedBookDao == null) {
            DaoProvider provider = DaoProvider.getInstance(getContext());
            this.scannedBookDao = provider.getScannedBookDao();
        }

        return this.scannedBookDao;
    }

    /**
     * Records the request before sending it so the response can be matched to this book. The book
     * is then written with createOrUpdate; a database error is only printed.
     */
    private void lookupAndSave(ScannedBook book) {
        com.lanrodex.booxylibrary.connection.Request request = this.createSearchRequest(book);
        this.pendingRequests.put(request, book);
        this.makeRequest(request);

        try {
            this.getOrCreateDao().createOrUpdate(book);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every scanned book ordered by insertionTime descending, so the newest comes first. It
     * then starts a lookup for each book whose isBookFound is false, so every reload sends a fresh
     * search for each book still unfound.
     */
    private void reloadScannedBooks() {
        this.scannedBooks.clear();

        try {
            QueryBuilder builder = this.getOrCreateDao().queryBuilder();
            builder.orderBy("insertionTime", false);
            this.scannedBooks.addAll(builder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Iterator iterator = this.scannedBooks.iterator();

        // The outer loop runs once: when the iterator is exhausted, the adapter is notified and
        // the method returns.
        while (true) {
            while (iterator.hasNext()) {
                ScannedBook book = (ScannedBook) iterator.next();
                if (!book.isBookFound()) {
                    this.lookupAndSave(book);
                }
            }

            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }

            return;
        }
    }

    private void setupHeaderButtons() {
        View header = this.findViewById(R.id.booksHeader);
        this.countView = (TextView) header.findViewById(R.id.title);
        this.updateCountText();
        View selectAllButton = header.findViewById(R.id.selectAllButton);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is cleared first. It is refilled with every ISBN only when
                // allSelected is false, so presses alternate between all and none. With three
                // books, the first press checks three and the second checks none.
                ScannedBooksActivity.this.checkedIsbns.clear();
                if (!ScannedBooksActivity.this.allSelected) {
                    Iterator iterator = ScannedBooksActivity.this.scannedBooks.iterator();

                    while (iterator.hasNext()) {
                        ScannedBook book = (ScannedBook) iterator.next();
                        ScannedBooksActivity.this.checkedIsbns.add(book.getIsbn());
                        ScannedBooksActivity.this.onBookCheckChanged(book, true);
                    }
                }

                ScannedBooksActivity.this.refreshViews();
                ScannedBooksActivity.this.allSelected = !ScannedBooksActivity.this.allSelected;
            }
        });
        View invertButton = header.findViewById(R.id.invertButton);
        invertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips each book's membership. With books A, B and C and only B checked, the
                // result is A and C checked.
                Iterator iterator = ScannedBooksActivity.this.scannedBooks.iterator();

                while (iterator.hasNext()) {
                    ScannedBook book = (ScannedBook) iterator.next();
                    boolean checked;
                    if (ScannedBooksActivity.this.checkedIsbns.contains(book.getIsbn())) {
                        ScannedBooksActivity.this.checkedIsbns.remove(book.getIsbn());
                        checked = false;
                    } else {
                        ScannedBooksActivity.this.checkedIsbns.add(book.getIsbn());
                        checked = true;
                    }

                    ScannedBooksActivity.this.onBookCheckChanged(book, checked);
                }

                ScannedBooksActivity.this.refreshViews();
            }
        });
    }

    private void setupBottomButtons() {
        // Inflated without a parent and handed to the base activity's bottom panel, which starts
        // hidden until something is checked.
        View bottomPanel = this.getLayoutInflater().inflate(R.layout.bottom_panel_scanned_books, (ViewGroup) null);
        this.setBottomPanelContent(bottomPanel);
        this.hideBottomPanel();
        this.addToBooklistButton = bottomPanel.findViewById(R.id.addToListButton);
        this.addToBooklistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects book ids, not ISBNs, of the checked books whose bookId is non-zero.
                // onActivityResult matches the 100 request code.
                ArrayList books = new ArrayList();
                Iterator iterator = ScannedBooksActivity.this.checkedIsbns.iterator();

                while (iterator.hasNext()) {
                    String isbn = (String) iterator.next();
                    ScannedBook book = ScannedBooksActivity.this.getBookByIsbn(isbn);
                    if (book != null && book.getBookId() != 0) {
                        books.add(book.getBookId());
                    }
                }

                AddBooksToBooklistsActivity.Companion.launchFromActivity(ScannedBooksActivity.this, books, 100);
            }
        });
        this.editButton = bottomPanel.findViewById(R.id.editBookButton);
        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a single checked book whose bookId is 0 passes its ISBN and name to the
                // editor. Any other selection opens the editor with both set to null.
                boolean editUnfound = ScannedBooksActivity.this.checkedIsbns.size() == 1 && ScannedBooksActivity.this.getBookByIsbn((String) ScannedBooksActivity.this.checkedIsbns.get(0)).getBookId() == 0;
                String isbn;
                String name;
                if (editUnfound) {
                    ScannedBook book = ScannedBooksActivity.this.getBookByIsbn((String) ScannedBooksActivity.this.checkedIsbns.get(0));
                    isbn = book.getIsbn();
                    name = book.getName();
                } else {
                    isbn = null;
                    name = null;
                }

                EditBookActivity.startWithIsbn(ScannedBooksActivity.this, isbn, name);
            }
        });
        this.deleteButton = bottomPanel.findViewById(R.id.deleteButton);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The ISBN strings are passed as the ids to delete, then clearBooks reloads
                    // what remains.
                    ScannedBooksActivity.this.getOrCreateDao().deleteIds(ScannedBooksActivity.this.checkedIsbns);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                ScannedBooksActivity.this.clearBooks();
            }
        });
    }

    /**
     * Returns true at the first checked book with a non-zero bookId. Returns false when no checked
     * book qualifies or nothing is checked.
     */
    private boolean hasFoundChecked() {
        Iterator iterator = this.checkedIsbns.iterator();

        ScannedBook book;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            String isbn = (String) iterator.next();
            book = this.getBookByIsbn(isbn);
        } while (book.getBookId() == 0);

        return true;
    }

    /**
     * Returns true at the first checked book whose bookId is 0, and false otherwise.
     */
    private boolean hasUnfoundChecked() {
        Iterator iterator = this.checkedIsbns.iterator();

        ScannedBook book;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            String isbn = (String) iterator.next();
            book = this.getBookByIsbn(isbn);
        } while (book.getBookId() != 0);

        return true;
    }

    private boolean hasCheckedBooks() {
        return this.checkedIsbns.size() > 0;
    }

    /**
     * The panel shows only when something is selected. Edit appears for exactly one unfound book,
     * add-to-booklist when any checked book has a bookId, and delete whenever anything is checked.
     * Example: with one found and one unfound book checked, add and delete show but edit is
     * hidden.
     */
    private void updateButtonStates() {
        if (this.checkedIsbns.size() == 0) {
            this.hideBottomPanel();
        } else {
            this.showBottomPanel();
        }

        if (this.checkedIsbns.size() == 1 && this.hasUnfoundChecked()) {
            this.editButton.setVisibility(View.VISIBLE);
        } else {
            this.editButton.setVisibility(View.GONE);
        }

        if (this.hasFoundChecked()) {
            this.addToBooklistButton.setVisibility(View.VISIBLE);
        } else {
            this.addToBooklistButton.setVisibility(View.GONE);
        }

        if (this.hasCheckedBooks()) {
            this.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.deleteButton.setVisibility(View.GONE);
        }

    }

    /**
     * Restores the checked ISBNs from the "checkedBooks" array written by onSaveInstanceState,
     * replacing the current selection, and updates the count.
     */
    private void readSelectedExtra(Bundle savedInstanceState) {
        if (this.getIntent().getExtras() != null) {
            this.getIntent().getExtras().getString("selectedBooks");
        }
        // The selection survives recreation; the books themselves are reloaded from the DAO.
        if (savedInstanceState != null && savedInstanceState.getStringArray("checkedBooks") != null) {
            this.checkedIsbns.clear();
            this.checkedIsbns.addAll(java.util.Arrays.asList(savedInstanceState.getStringArray("checkedBooks")));
            this.updateCountText();
        }

    }

    public static void launch(com.lanrodex.app.Activity activity) {
        Intent intent = new Intent(activity, ScannedBooksActivity.class);
        activity.startActivity(intent);
    }

    /**
     * notifyDataSetInvalidated makes every row rebind, so checkboxes reflect bulk selection
     * changes and finished searches.
     */
    public void refreshViews() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetInvalidated();
        }

        this.updateButtonStates();
        this.updateCountText();
    }

    /**
     * Removes the given ISBNs from storage and reloads, which also clears the selection.
     */
    public void deleteBooks(ArrayList isbns) {
        try {
            this.getOrCreateDao().deleteIds(isbns);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        this.clearBooks();
    }

    /**
     * Linear scan by ISBN equality. Returns null when no scanned book has that ISBN.
     */
    private ScannedBook getBookByIsbn(String isbn) {
        Iterator iterator = this.scannedBooks.iterator();

        ScannedBook book;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            book = (ScannedBook) iterator.next();
        } while (!book.getIsbn().equals(isbn));

        return book;
    }

    /**
     * Keeps, in input order, each ISBN whose scanned book reports isBookFound.
     */
    private ArrayList findFoundIsbns(ArrayList isbns) {
        ArrayList books = new ArrayList();
        Iterator iterator = isbns.iterator();

        while (iterator.hasNext()) {
            String isbn = (String) iterator.next();
            ScannedBook book = this.getBookByIsbn(isbn);
            if (book.isBookFound()) {
                books.add(book.getIsbn());
            }
        }

        return books;
    }

    public void onBookCheckChanged(ScannedBook book, boolean isChecked) {
    }

    /**
     * Found books open their book page. Unfound books open the editor, with the photo path <images
     * folder>/<isbn>.jpg when a photo exists, or with just the ISBN and name otherwise.
     */
    public void onBookClicked(ScannedBook book) {
        if (book.isBookFound()) {
            BookActivity.openBookById(this, book.getBookId(), book.getName());
        } else if (book.hasPhoto()) {
            String path = AppUtils.getBookImagesFolder(this.getContext()) + "/" + book.getIsbn() + ".jpg";
            EditBookActivity.startWithIsbnAndPhoto(this, book.getIsbn(), book.getName(), path);
        } else {
            EditBookActivity.startWithIsbn(this, book.getIsbn(), book.getName());
        }

    }

    /**
     * Replaces both lists and builds a fresh adapter bound to selectionCallback. updateCountText
     * needs countView, which setupHeaderButtons creates earlier in onCreate.
     */
    public void initLists(ArrayList books, ArrayList checked) {
        this.scannedBooks = books;
        this.checkedIsbns = checked;
        this.adapter = new ScannedBooksActivity.ScannedBooksAdapter(this, this.selectionCallback);
        this.listView.setAdapter(this.adapter);
        this.updateCountText();
    }

    /**
     * Shows the count followed by the array item picked for that count: 3 checked gives "3 " plus
     * the item for 3. A null list counts as 0.
     */
    protected void updateCountText() {
        int count = this.checkedIsbns != null ? this.checkedIsbns.size() : 0;
        String title = AppUtils.getStringArrayItem(this.getContext(), R.array.scanned_books_item_count, count);
        this.countView.setText(String.format("%d %s", count, title));
    }

    /**
     * The only requests this activity sends are ISBN searches, so every response goes to
     * IsbnSearchTask.
     */
    @Override
    public void onResponseDone(com.lanrodex.booxylibrary.connection.Response response) {
        (new ScannedBooksActivity.IsbnSearchTask(response)).process();
    }

    /**
     * Unlike refreshViews, this signals a data change without invalidating the existing row views.
     */
    public void notifyDataSetChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        this.updateButtonStates();
        this.updateCountText();
    }

    /**
     * Returning OK from the add-to-booklist screen removes the found selected books from the
     * scanned list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            this.deleteBooks(this.findFoundIsbns(this.checkedIsbns));
        }

    }

    /**
     * Order matters here. setupHeaderButtons creates countView before initLists calls
     * updateCountText. readSelectedExtra restores the checked ISBNs before reloadScannedBooks
     * fills the list and the rows are drawn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scanned_books);
        this.listView = (ListView) this.findViewById(R.id.listView);
        View emptyLayout = this.findViewById(R.id.emptyListLayout);
        View scanButton = emptyLayout.findViewById(R.id.scanButton);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddBookScanActivity.Companion.start(ScannedBooksActivity.this);
            }
        });
        this.listView.setEmptyView(emptyLayout);
        this.listView.setOnItemClickListener(this);
        this.setupHeaderButtons();
        this.initLists(this.scannedBooks, this.checkedIsbns);
        this.setupBottomButtons();
        this.readSelectedExtra(savedInstanceState);
        this.reloadScannedBooks();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        ScannedBook book = (ScannedBook) this.scannedBooks.get(position);
        this.onBookClicked(book);
    }

    /**
     * Restores the selection from the same saved array that onCreate already read.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.readSelectedExtra(savedInstanceState);
    }

    /**
     * Recomputes button and panel visibility each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.updateButtonStates();
    }

    /**
     * Copies checkedIsbns into a String array in list order. The loop's update clause stores each
     * ISBN right after next() reads it, so [a, b] becomes {"a", "b"}.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("scannedBooks", this.scannedBooks);
        String[] isbnArray = new String[this.checkedIsbns.size()];
        int i = 0;

        String isbn;
        for (Iterator iterator = this.checkedIsbns.iterator(); iterator.hasNext(); isbnArray[i++] = isbn) {
            isbn = (String) iterator.next();
        }

        outState.putStringArray("checkedBooks", isbnArray);
    }

    /**
     * Rows come from the BookSelection callback, not a private copy, so the list shown is the
     * activity's current scannedBooks.
     */
    public class ScannedBooksAdapter extends BaseImageAdapter {
        private ScannedBooksActivity.BookSelection selection;
        /**
         * Booklists keyed by book id. They are loaded once in the constructor, so later booklist
         * changes appear only after a new adapter is built.
         */
        SparseArray bookListsByBookId;

        public ScannedBooksAdapter(Context context, ScannedBooksActivity.BookSelection selection) {
            super(context);
            this.selection = selection;
            this.loadBooklists();
        }

        @Override
        public ScannedBook getItem(int position) {
            return (ScannedBook) this.selection.getBooks().get(position);
        }

        @Override
        public int getCount() {
            return this.selection.getBooks().size();
        }

        /**
         * Row ids come from the ISBN's hashCode, not from the position.
         */
        @Override
        public long getItemId(int position) {
            ScannedBook item = this.getItem(position);
            return (long) item.getIsbn().hashCode();
        }

        private void loadBooklists() {
            this.bookListsByBookId = BooklistHelper.getBookToBooklistsMap(this.context);
        }

        private ViewHolder createHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.checkBox = view.findViewById(R.id.checkBox1);
            holder.searchingView = view.findViewById(R.id.searchingView);
            holder.coverView = view.findViewById(R.id.coverView);
            holder.titleView = view.findViewById(R.id.title);
            holder.authorView = view.findViewById(R.id.author);
            holder.isbnView = view.findViewById(R.id.isbn);
            holder.booklistIcon1 = view.findViewById(R.id.booklistIcon1);
            holder.booklistIcon2 = view.findViewById(R.id.booklistIcon2);
            holder.moreBooklistsView = view.findViewById(R.id.whichBooklistLabel);
            return holder;
        }

        /**
         * The checkbox listener re-reads the checked state at click time and flips it through
         * setChecked. This keeps it correct when a recycled row is bound to another book.
         */
        private void bindView(ViewHolder holder, final ScannedBook book) {
            boolean isChecked = this.selection.isChecked(book);
            holder.checkBox.setChecked(isChecked);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = ScannedBooksAdapter.this.selection.isChecked(book);
                    ScannedBooksAdapter.this.selection.setChecked(book, !checked);
                }
            });
            String imageUrl;
            // Until the search is done, only the searching indicator shows and the cover is left
            // unchanged. After that, the cover is the remote cover for found books, the local
            // photo file for unfound books with a photo, or the cover URL for id 0.
            if (book.isSearchDone()) {
                holder.searchingView.setVisibility(View.GONE);
                if (book.isBookFound()) {
                    imageUrl = AppUtils.bookCoverUrl(book.getBookId());
                    this.loadImage(imageUrl, holder.coverView);
                } else if (book.hasPhoto()) {
                    imageUrl = "file://" + AppUtils.getBookImagesFolder(this.context) + "/" + book.getIsbn() + ".jpg";
                    this.loadImage(imageUrl, holder.coverView);
                } else {
                    imageUrl = AppUtils.bookCoverUrl(0);
                    this.loadImage(imageUrl, holder.coverView);
                }
            } else {
                holder.searchingView.setVisibility(View.VISIBLE);
            }

            if (book.getName() != null) {
                holder.titleView.setText(book.getName());
            } else {
                holder.titleView.setText("");
            }

            String markedStr;
            if (book.getAuthor() != null) {
                holder.authorView.setText(book.getAuthor());
            } else {
                holder.authorView.setText("");
            }

            holder.isbnView.setText(String.format("ISBN: %s", book.getIsbn()));
            // At most two booklist icons are shown, plus a label counting the rest. With five
            // booklists both icons show and {count} becomes 3.
            ArrayList lists = (ArrayList) this.bookListsByBookId.get(book.getBookId());
            if (lists != null && lists.size() >= 1) {
                holder.booklistIcon1.setVisibility(View.VISIBLE);
                int icon = BooklistHelper.getBooklistIconPressed((Booklist) lists.get(0));
                holder.booklistIcon1.setImageResource(icon);
            } else {
                holder.booklistIcon1.setVisibility(View.GONE);
            }

            if (lists != null && lists.size() >= 2) {
                holder.booklistIcon2.setVisibility(View.VISIBLE);
                int icon = BooklistHelper.getBooklistIconPressed((Booklist) lists.get(1));
                holder.booklistIcon2.setImageResource(icon);
            } else {
                holder.booklistIcon2.setVisibility(View.GONE);
            }

            if (lists != null && lists.size() >= 3) {
                holder.moreBooklistsView.setVisibility(View.VISIBLE);
                markedStr = this.context.getString(R.string.booklists_marked);
                markedStr = markedStr.replace("{count}", String.valueOf(lists.size() - 2));
                holder.moreBooklistsView.setText(markedStr);
            } else {
                holder.moreBooklistsView.setVisibility(View.GONE);
            }

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                // New rows cache their child views in the tag; recycled rows reuse that cached
                // holder.
                view = getLayoutInflater().inflate(R.layout.item_scanned_book, parent, false);
                holder = this.createHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ScannedBook item = this.getItem(position);
            this.bindView(holder, item);
            return view;
        }
    }

    /**
     * Handles one search response. The book is found through resolveBook and stays null if nothing
     * matches.
     */
    private class IsbnSearchTask extends SimpleActivity.ResponseHandler {
        ScannedBook book;

        public IsbnSearchTask(com.lanrodex.booxylibrary.connection.Response response) {
            super(response);
        }

        /**
         * Looks up the book by the exact Request first. Failing that, it takes the first scanned
         * book whose ISBN appears in the request URL.
         */
        private void resolveBook() {
            this.book = (ScannedBook) ScannedBooksActivity.this.pendingRequests.get(this.getResponse().getRequest());
            if (this.book == null) {
                Iterator iterator = ScannedBooksActivity.this.scannedBooks.iterator();

                while (iterator.hasNext()) {
                    ScannedBook book = (ScannedBook) iterator.next();
                    if (this.getResponse().getRequest().getUrl().contains(String.valueOf(book.getIsbn()))) {
                        this.book = book;
                        break;
                    }
                }
            }

        }

        @Override
        protected void onRetry() {
            super.onRetry();
            this.resolveBook();
        }

        /**
         * Marks the matched book's search as done, whether or not a result came back. It then
         * redraws all rows and drops the request from pendingRequests.
         */
        @Override
        protected void onFinished() {
            super.onFinished();
            if (this.book != null) {
                this.book.setSearchDone(true);
            }

            ScannedBooksActivity.this.refreshViews();
            ScannedBooksActivity.this.pendingRequests.remove(this.getResponse().getRequest());
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();
            this.resolveBook();
        }

        /**
         * Copies the first search result, if any, into the scanned book, then saves the book
         * either way.
         */
        @Override
        protected void onResponse(ResponseObject response) {
            this.resolveBook();

            if (response.getSearchResults().getBooks().size() != 0) {
                Book firstResult = (Book) response.getSearchResults().getBooks().get(0);
                this.book.setBook(firstResult);
            }

            try {
                ScannedBooksActivity.this.getOrCreateDao().createOrUpdate(this.book);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Cached row views, filled once by createHolder.
     */
    private static class ViewHolder {
        CheckBox checkBox;
        View searchingView;
        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView isbnView;
        ImageView booklistIcon1;
        ImageView booklistIcon2;
        TextView moreBooklistsView;
    }

    /**
     * Gives the adapter read access to the books and their checked state, and routes checkbox
     * toggles back to the activity.
     */
    public interface BookSelection {
        ArrayList getBooks();

        boolean isChecked(ScannedBook book);

        void setChecked(ScannedBook book, boolean checked);
    }
}
