/*
 * Runs when the user confirms removing the selected books. It takes the Book of each item in the
 * fragment's live selection and opens the removal activity for the fragment's booklist with
 * request code 66, and a successful result clears the selection. Cancelling does nothing.
 */
package app.booklist;

import com.lanrodex.activities.RemoveBooksFromBooklistsActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.ui.adapters.BooklistDetailAdapterItem;
import com.lanrodex.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

class BooklistRemoveListener implements ConfirmDialog.ConfirmDialogListener {
    final BooklistDetailFragment fragment;

    BooklistRemoveListener(BooklistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        ArrayList<Book> books = new ArrayList<>();
        for (BooklistDetailAdapterItem item: BooklistDetailFragment.getSelectedItems(fragment)) {
            books.add(item.getBook());
        }
        RemoveBooksFromBooklistsActivity.launchFromFragment(fragment, fragment.booklist, books, 66);
    }

    @Override
    public void onCancel() {
    }
}
