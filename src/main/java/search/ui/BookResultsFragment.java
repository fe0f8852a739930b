/*
 * Shows the book list from the host's search results, keeps the adapter in step with those
 * results, and opens a tapped book after recording it as recently viewed. It also acts as the
 * adapter's callback, handing it the host's booklists keyed by book id.
 */
package search.ui;

import android.util.SparseArray;

import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;

import app.adapters.BookResultsAdapter;

public class BookResultsFragment extends SearchResultsFragment implements
    BookResultsAdapter.BookAdapterCallback {

  @Override public BaseImageAdapter createAdapter() {
    return new BookResultsAdapter(getActivityInstance(),
        getSearchResults()==null
        ? null
        : getSearchResults().getBooks(),
        this, this);
  }

  @Override public void refreshAdapter() {
    if (adapter != null) {
      // With no host or no results the adapter is cleared to null rather than kept showing stale
      // books.
      if (host==null || getSearchResults() == null) {
        ((BookResultsAdapter) adapter).setBooks(null);
      } else {
        ((BookResultsAdapter) adapter).setBooks(getSearchResults().getBooks());
      }
    }
  }

  @Override public void onItemSelected(int index) {
    // The index is the list position passed on by the base class's click listener.
    Book book = ((BookResultsAdapter) adapter).getItem(index);
    trackBook(book);
    BookActivity.Companion.start(getActivityInstance(), book);
  }

  /** The host's booklists by book id (the rows' booklist icons). */
  @Override public SparseArray getBooklistsByBook() { return host.getBooklistsById(); }
}
