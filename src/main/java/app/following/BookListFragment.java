/*
 * Lists the books the user follows, with a cover, the title and an author string in each row, and
 * lets the user unfollow one after confirming. The books field is filled by setItems or, after
 * recreation, by restoreItems, and BookAdapter reads it directly. Tapping a row opens BookActivity
 * through its companion. Tapping the delete button shows a ConfirmDialog, and its confirm callback
 * ends in deleteFollow, which sends the unfollow request and removes the book locally.
 */
package app.following;

import app.api.AppUrls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class BookListFragment extends FollowingListFragment {

    /**
     * Holds Book elements behind a raw type. When it is null, getCount returns 0 and the empty
     * message shows.
     */
    private ArrayList books;

    @Override
    protected BaseImageAdapter createAdapter() {
        return new BookAdapter(getActivityInstance());
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.following_empty_book_list_msg;
    }

    @Override
    protected void restoreItems(Bundle savedInstanceState) {
        // Runs only for a non-null saved bundle and before the adapter exists, and uses the key
        // written in onSaveInstanceState.
        books = savedInstanceState.getParcelableArrayList("books");
    }

    public void setItems(ArrayList books) {
        // Stores the given list itself, so local removals change that same list.
        this.books = books;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        // The cast matches the clicked row because the adapter indexes this same list.
        BookActivity.Companion.start(getActivityInstance(), (Book) books.get(position));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("books", books);
    }

    static class BookViewHolder {
        TextView nameView;
        TextView authorsView;
        ImageView cover;
        View deleteButton;
    }

    private class BookAdapter extends BaseImageAdapter {

        public BookAdapter(Context context) {
            super(context);
        }

        @Override
        public Book getItem(int position) {
            return (Book) books.get(position);
        }

        @Override
        public int getCount() {
            return (books == null) ? 0 : books.size();
        }

        @Override
        public long getItemId(int position) {
            // Each row id is the book's entity id.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final BookViewHolder holder;

            if (convertView == null) {
                // First use of a row: the holder is built once and stored as the view's tag for
                // later reuse.
                view = inflater.inflate(R.layout.following_book_list_item, parent, false);
                holder = new BookViewHolder();

                initViews(holder, view);

                view.setTag(holder);
            }
            else {
                holder = (BookViewHolder) convertView.getTag();
                view = convertView;
            }

            final Book book = getItem(position);

            bindView(holder, view, book);

            return view;
        }

        private void bindView(BookViewHolder holder, View view, final Book book) {
            holder.nameView.setText(book.getName());
            holder.authorsView.setText(book.getAuthorsAsString());

            loadImage(book, holder.cover);

            // The listener is rebound on each call, so the captured book always matches the row
            // currently shown.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(BookListFragment.this, book);
                }
            });
        }

        private void initViews(BookViewHolder holder, View view) {
            // The title goes into the list_item_title view and the author string into
            // list_item_name.
            holder.nameView = (TextView) view.findViewById(R.id.list_item_title);
            holder.authorsView = (TextView) view.findViewById(R.id.list_item_name);
            holder.cover = (ImageView) view.findViewById(R.id.list_item_cover);
            holder.deleteButton = view.findViewById(R.id.action_delete);
        }
    }

    private static void confirmDelete(final BookListFragment fragment, final Book book) {
        fragment.showDeleteDialog(book);
    }

    private void showDeleteDialog(final Book book) {
        final ConfirmDialog dialog = new ConfirmDialog();

        dialog.setMessage(getString(R.string.delete_book_follow_confirm_msg));
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                onDeleteConfirmed(BookListFragment.this, book);
            }

            @Override
            public void onCancel() {}
        });

        dialog.show(getFragmentManager());
    }

    private static void onDeleteConfirmed(final BookListFragment fragment, final Book book) {
        fragment.deleteFollow(book);
    }

    private void deleteFollow(Book book) {
        // For example, a book id of 7 gives apiBaseUrl followed by /Book/DeleteFollow/7.
        final String url = AppUrls.apiBaseUrl + "/Book/DeleteFollow/" + String.valueOf(book.getId());
        final Request request = new Request(url);
        sendRequest(request);

        // The local list changes immediately and does not depend on the server's answer. The same
        // Book object from the adapter is removed.
        books.remove(book);
        adapter.notifyDataSetChanged();
    }
}
