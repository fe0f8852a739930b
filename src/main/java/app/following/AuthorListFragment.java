/*
 * Shows the authors the user follows as a list, with a cover, full name and birth and death dates
 * in each row, and lets the user stop following one. The list arrives through setItems or, after
 * recreation, from the saved state, and AuthorAdapter reads it straight from the authors field.
 * Tapping a row opens AuthorActivity for that author. Tapping a row's delete button goes through
 * confirmDelete and showDeleteDialog, and on confirm through onDeleteConfirmed to deleteFollow,
 * which sends the request and drops the author from the list at once.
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
import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class AuthorListFragment extends FollowingListFragment {

    /**
     * Holds Author elements. It is a raw type, so each read casts. It stays null until setItems or
     * restoreItems runs, and the adapter then reports zero rows.
     */
    private ArrayList authors;

    @Override
    protected BaseImageAdapter createAdapter() {
        return new AuthorAdapter(getActivityInstance());
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.following_empty_author_list_msg;
    }

    @Override
    protected void restoreItems(Bundle savedInstanceState) {
        // The base class calls this only when a saved bundle exists, and before the adapter is
        // created. It reads back the list that onSaveInstanceState stored under the same key.
        authors = savedInstanceState.getParcelableArrayList("authors");
    }

    public void setItems(ArrayList authors) {
        // Keeps the reference it is given and does not copy it here, so deleteFollow later removes
        // from that same list.
        this.authors = authors;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        // The adapter reads this same field, so position maps to the author shown in the tapped
        // row.
        AuthorActivity.start(getActivityInstance(), (Author) authors.get(position));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreItems, or the list is lost when the fragment
        // is recreated.
        outState.putParcelableArrayList("authors", authors);
    }

    static class AuthorViewHolder {
        TextView nameView;
        TextView detailView;
        ImageView cover;
        View deleteButton;
    }

    public class AuthorAdapter extends BaseImageAdapter {

        public AuthorAdapter(Context context) {
            super(context);
        }

        @Override
        public Author getItem(int position) {
            return (Author) authors.get(position);
        }

        @Override
        public int getCount() {
            return (authors == null) ? 0 : authors.size();
        }

        @Override
        public long getItemId(int position) {
            // The author's own id serves as the row id.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final AuthorViewHolder holder;

            if (convertView == null) {
                view = inflater.inflate(R.layout.following_author_list_item, parent, false);
                holder = new AuthorViewHolder();

                initViews(holder, view);

                view.setTag(holder);
            }
            else {
                // A recycled row carries the holder it was tagged with on first inflation, so the
                // findViewById lookups are skipped.
                holder = (AuthorViewHolder) convertView.getTag();
                view = convertView;
            }

            final Author author = getItem(position);

            bindView(holder, view, author);
            return view;
        }

        private void bindView(AuthorViewHolder holder, View view, final Author author) {
            holder.nameView.setText(author.getFullName());
            holder.detailView.setText(author.getBornAndDie());

            loadImage(author, holder.cover);

            // The listener is set again on every bind, so a recycled row deletes the author it now
            // shows rather than one it showed earlier.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(AuthorListFragment.this, author);
                }
            });
        }

        private void initViews(AuthorViewHolder holder, View view) {
            holder.nameView = (TextView) view.findViewById(R.id.list_item_name);
            holder.detailView = (TextView) view.findViewById(R.id.list_item_detail);
            holder.cover = (ImageView) view.findViewById(R.id.list_item_cover);
            holder.deleteButton = view.findViewById(R.id.action_delete);
        }
    }

    private static void confirmDelete(final AuthorListFragment fragment, final Author author) {
        fragment.showDeleteDialog(author);
    }

    private void showDeleteDialog(final Author author) {
        final ConfirmDialog dialog = new ConfirmDialog();

        dialog.setMessage(getString(R.string.delete_author_follow_confirm_msg));
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                onDeleteConfirmed(AuthorListFragment.this, author);
            }

            @Override
            public void onCancel() {}
        });

        dialog.show(getFragmentManager());
    }

    private static void onDeleteConfirmed(final AuthorListFragment fragment, final Author author) {
        fragment.deleteFollow(author);
    }

    private void deleteFollow(Author author) {
        // For example, an author id of 42 gives apiBaseUrl followed by /Author/DeleteFollow/42.
        final String url = AppUrls.apiBaseUrl + "/Author/DeleteFollow/" + String.valueOf(author.getId());
        final Request request = new Request(url);
        sendRequest(request);

        // The row disappears without waiting for the reply, which the base onResponse does not
        // read. remove(Object) finds the author because it is the same object the adapter handed
        // to the listener.
        authors.remove(author);
        adapter.notifyDataSetChanged();
    }
}
