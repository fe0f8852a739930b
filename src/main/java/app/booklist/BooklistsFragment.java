/*
 * Builds the booklists screen each time refresh runs. It first picks one of four content layouts,
 * based on whether booklists are enabled, whether any books were scanned, and whether any booklist
 * holds books. Then it adds sections into the container view, each with a header and a horizontal
 * row of books. The host activity supplies all data and some click handling through Callbacks.
 * These are set in onAttach and cleared in onDetach, and refreshContent does nothing while they
 * are null. The container field is set inside refreshContent before addScannedBooksSection and
 * addBooklistView add their views to it.
 */
package app.booklist;

import app.db.helper.BooklistHelper;
import app.api.ScaffoldFragment;
import app.files.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.activities.AddBookScanActivity;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.EditBookActivity;
import com.lanrodex.activities.ImportBooksActivity;
import com.lanrodex.activities.MyBooklistSettingsActivity2;
import com.lanrodex.activities.MyBooklistsActivity;
import com.lanrodex.activities.ScannedBooksActivity;
import com.lanrodex.activities.UpdateReadingProgressActivity;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.ScannedBook;

import java.util.ArrayList;

public class BooklistsFragment extends ScaffoldFragment {

    /**
     * Set from the host context in onAttach, so a host that does not implement Callbacks throws
     * ClassCastException. It is null again after onDetach.
     */
    private Callbacks callbacks;
    private View settingsView;
    /**
     * Reassigned in refreshContent each time a layout with a container is set. addBooklistView
     * does nothing while it is null.
     */
    private ViewGroup container; // container of the booklists

    public interface Callbacks {
        ArrayList getBooklists2();
        Booklist getScannedBooklist();
        ArrayList getBooksOf(Booklist dashboardBooklist);
        ArrayList getScannedBooks();
        void onBooklistClick(Booklist booklist);
        void onAddClick();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public BooklistsFragment() {

    }

    private void bindBooklistHeader(final Booklist booklist, View view) {
        TextView tvBooklistName = (TextView) view.findViewById(R.id.item_book_name);
        // Shows the name followed by the stored count in brackets, for example "Novels (3)". The
        // count is whatever the booklist already holds; addBooklistView refreshes it before
        // calling here.
        tvBooklistName.setText(booklist.getName()+" ("+String.valueOf(booklist.getBooksCount())+")");
        // Places the booklist's icon at the start of the name, with nothing on the other three
        // sides.
        tvBooklistName.setCompoundDrawablesWithIntrinsicBounds(
                BooklistHelper.getBooklistIconDisabled(booklist), 0, 0, 0);
        tvBooklistName.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.padding));

        view.findViewById(R.id.item_booklist_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time because callbacks become null after detach while the view
                // can still receive a tap.
                if (callbacks != null) {
                    callbacks.onBooklistClick(booklist);
                }
            }
        });
    }

    private void addAddBooksRow(ViewGroup rootView) {
        // Inflated with rootView as parent only to get layout params, then appended after
        // rootView's existing children.
        View addBooksRow = getLayoutInflater().inflate(R.layout.include_add_books_row, rootView, false);
        View btnAddBooks = addBooksRow.findViewById(R.id.btn_add_books);
        btnAddBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateReadingProgressActivity.openFromActivity(getActivityInstance());
            }
        });
        rootView.addView(addBooksRow);
    }

    // add a booklist a row with all the books attached to the booklist
    private void addBooklistView(Booklist booklist) {
        // Returns quietly if any of the three is missing, so a refresh that runs before attach or
        // before a layout is set adds nothing.
        if (booklist == null || callbacks == null || container == null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.item_booklist_with_books, container, false);
        // The count is recomputed from getBooksOf so the header shows the current number, and
        // bindBooks chooses between the empty section and the list from this value.
        booklist.setBooksCount(callbacks.getBooksOf(booklist).size());
        bindBooklistHeader(booklist, view);
        // With the hide-books setting on, the section shows only its header, and bindBooks is
        // skipped entirely.
        if (!BooklistSettings.getInstance(getContext()).isHidingBooks()) {
            bindBooks(booklist, view);
        }
        container.addView(view);
    }

    private void bindBooks(Booklist booklist, View view) {
        if (booklist.getBooksCount() == 0) {
            // if there are no books on this booklist we show the empty section instead
            view.findViewById(R.id.booklists_fragment_empty_section).setVisibility(View.VISIBLE);
        } else {
            com.lanrodex.booxylibrary.ui.widget.RecyclerView booksView = view.findViewById(R.id.recycler_view);
            // Horizontal and not reversed, so books read from left to right.
            booksView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            BooklistBooksAdapter.OnBookClickListener bookClickListener = new BooklistBooksAdapter.OnBookClickListener() {
                @Override
                public void onBookClick(View view, int position, Book book) {
                    // Opens the tapped book; the position argument is not used.
                    BookActivity.Companion.openBook(getActivityInstance(), book);
                }
            };

            booksView.setAdapter(new BooklistBooksAdapter(getActivityInstance(),
                    bookClickListener, callbacks.getBooksOf(booklist)));
            // this booklist also gets the reading progress row
            if (booklist.getId() == 5) {
                // The cast requires the root of item_booklist_with_books to be a ViewGroup; the
                // row is added after the book list.
                addAddBooksRow((ViewGroup) view);
            }
        }
    }

    private void setupNoBooksView() {
        // Replaces the content with the no-books layout, which offers a scan button, an import
        // button and an info text.
        setContentLayout(R.layout.fragment_content_of_no_books);

        findViewInContent(R.id.btn_scan_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBookScanActivity.Companion.start(getActivityInstance());
            }
        });
        findViewInContent(R.id.btn_import_books).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the import with request code 0. onActivityResult only acts on 385, so for
                // this result only the superclass handling runs.
                ImportBooksActivity.start(BooklistsFragment.this, 0);
            }
        });

        // Taps on this view anywhere in the text, not on single links, open the dashboard.
        TextView linkView = (TextView) findViewInContent(R.id.no_books_info);

        // recolor the links of the info text
        linkView.setText( AppUtils.recolorSpans(getText(R.string.no_books_info_long),
                ContextCompat.getColor(getContext(), R.color.unselected_tab_color) ));

        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity.startDashboard(getActivity());
            }
        });
    }

    private void setupScanView() {
        // Used when booklists are disabled; the scan button hands the action to the host through
        // onAddClick.
        setContentLayout(R.layout.fragment_content_of_scan_view);
        findViewInContent(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onAddClick();
                }
            }
        });
    }

    // depending on the settings it may hide the empty Scanned Books section
    private void addScannedBooksSection() {
        // Reads callbacks and container with no null check, so callers must set container first
        // and callbacks must be attached.
        boolean hideEmptyBooklists = BooklistSettings.getInstance(getContext()).isHidingEmptyBooklists();
        // Skipping only applies while booklists are enabled. For example, with booklists disabled,
        // the hide setting on and no scanned books, the empty section is still shown.
        if (getApp().isBooklistsEnabled() && hideEmptyBooklists &&
                callbacks.getScannedBooks().size() == 0){
            // skip this section if empty booklists are hidden and no books were scanned
            return;
        }
        if (callbacks.getScannedBooks().size() == 0) {
            // no scanned books: show the empty Scanned Books section
            View scannedBooksWith = getLayoutInflater().inflate(R.layout.fragment_content_of_empty_scanned_books, container, false);
            bindBooklistHeader(callbacks.getScannedBooklist(), scannedBooksWith);
            // Replaces the listener bindBooklistHeader set on the same view, so this header opens
            // the scanned books screen instead of calling onBooklistClick.
            scannedBooksWith.findViewById(R.id.item_booklist_look).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScannedBooksActivity.launch(getActivityInstance());
                }
            });
            scannedBooksWith.findViewById(R.id.btn_scan_book).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddBookScanActivity.Companion.start(getActivityInstance());
                }
            });
            container.addView(scannedBooksWith);

        } else {
            // otherwise list the scanned books in the Scanned Books section
            View scanned = getLayoutInflater().inflate(R.layout.item_booklist_with_books, container, false);
            bindBooklistHeader(callbacks.getScannedBooklist(), scanned);
            // Replaces the header's onBooklistClick listener in the same way as in the empty case
            // above.
            scanned.findViewById(R.id.item_booklist_look).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScannedBooksActivity.launch(getActivityInstance());
                }
            });
            // Fills the section's recycler view with the scanned books, led by a header item.
            setupScannedList(scanned);
            container.addView(scanned);
        }
    }

    private void setupScannedList(View view) {
        com.lanrodex.booxylibrary.ui.widget.RecyclerView booksView = view.findViewById(R.id.recycler_view);
        booksView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Books not found open the editor pre-filled from the scan; found books open by their book
        // id with the scanned name.
        ScannedBooksAdapter.ScannedBookListener listener = new ScannedBooksAdapter.ScannedBookListener() {
            @Override
            public void onHeaderClick(View view) {
                AddBookScanActivity.Companion.start(getActivityInstance());
            }

            @Override
            public void onBookClick(View view, int position, ScannedBook book) {
                if (!book.isBookFound()) {
                    EditBookActivity.startFromScannedBook(getActivityInstance(), book);
                } else {
                    BookActivity.openBookById(getActivityInstance(), book.getBookId(), book.getName());
                }
            }
        };
        // showHeader is true, so adapter position 0 is the scan header. The list is copied, so the
        // adapter keeps its own snapshot of the scanned books.
        booksView.setAdapter(new ScannedBooksAdapter(getContext(), true, listener,
                new ArrayList<>(callbacks.getScannedBooks())));
    }

    private void clearSection() {

    }

    // builds the content depending on the app state and the books available
    private void refreshContent() {
        // Does nothing until onAttach has set the callbacks.
        if (callbacks == null) {
            return;
        }

        boolean hideEmptyBooklists = BooklistSettings.getInstance(getContext()).isHidingEmptyBooklists();
        // Picks one of four cases. For example, with booklists enabled, 2 scanned books and no
        // saved books, the third branch shows the no-books message together with the scanned
        // section.
        if (!getApp().isBooklistsEnabled()) {
            // show the scan view with the Scanned Books section
            setupScanView();
            // The container is looked up in the scan-view layout and set to VISIBLE before the
            // scanned section is added to it.
            container = (ViewGroup) findViewInContent(R.id.booklists_container);
            container.setVisibility(View.VISIBLE);
            addScannedBooksSection();

        } else if (callbacks.getScannedBooks().size() == 0
                && !hasAnyBooks()) {
            // if no scanned or saved books where found then display a message to the user
            setupNoBooksView();
        } else if (callbacks.getScannedBooks().size() > 0
                && !hasAnyBooks()) {
            // no books in other booklists, but there are some scanned books: show only Scanned Books,
            // plus message
            setupNoBooksView();
            // Reuses the no-books layout but also shows its container, so the message and the
            // scanned section appear together.
            container = (ViewGroup) findViewInContent(R.id.booklists_container);
            container.setVisibility(View.VISIBLE);
            addScannedBooksSection();

        } else {
            // otherwise show all the booklists with the Settings and Import buttons
            setContentLayout(R.layout.fragment_content_booklists);
            container = (ViewGroup) findViewInContent(R.id.booklists_container);
            // Wires the settings and import buttons found in this layout.
            setupHeaderButtons();

            // Sections are added in the order getBooklists2 returns them. The scanned section
            // takes the place of the entry with id 0 and does not follow the same hiding rule.
            for (Booklist booklist : (ArrayList<Booklist>) callbacks.getBooklists2()) {
                // the scanned books booklist
                if (booklist.getId() == 0) {
                    addScannedBooksSection();
                } else {
                    // hide if no books
                    if (hideEmptyBooklists && callbacks.getBooksOf(booklist).isEmpty()) {
                    } else{
                        // Reached when hiding is off or the booklist has books; addBooklistView
                        // appends the section to the container.
                        clearSection();
                        addBooklistView(booklist);
                    }

                }
            }
        }
    }

    private boolean hasAnyBooks() {
        // Returns true at the first booklist whose book list is non-null and non-empty. An empty
        // or null result for every booklist gives false.
        for (Booklist booklist : (ArrayList<Booklist>) callbacks.getBooklists2()) {
            if (
                    (callbacks.getBooksOf(booklist)!=null) &&
                            !callbacks.getBooksOf(booklist).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void setupHeaderButtons() {
        settingsView = findViewInContent(R.id.btn_settings);
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 385 is the one onActivityResult checks for.
                startActivityForResult(new Intent(requireActivity(), MyBooklistSettingsActivity2.class), 385);
            }
        });

        findViewInContent(R.id.btn_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportBooksActivity.start(BooklistsFragment.this, 0);
            }
        });
    }

    private void restoreState(Bundle state) {}

    @Override
    public void markViewCreated(Bundle state) {
        super.markViewCreated(state);
        restoreState(state);
    }

    /**
     * Public entry point for rebuilding; it does nothing while the fragment has no activity.
     */
    public void refresh() {
        if (getActivity() != null) refreshContent();
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the settings screen counts. It then relaunches the
        // booklists activity and finishes the current one, so the screen is rebuilt from scratch.
        if (requestCode == 385 && resultCode == android.app.Activity.RESULT_OK) {
            MyBooklistsActivity.launchActivity(getActivityInstance());
            getActivityInstance().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeping the host as Callbacks lets the fragment pull data from it instead of holding its
        // own copy.
        callbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no handler or refresh reaches the host after it is gone; the null checks
        // elsewhere rely on this.
        callbacks = null;
    }

    @Override
    public void onResume() {super.onResume();}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
