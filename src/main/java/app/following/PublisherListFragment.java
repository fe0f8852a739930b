/*
 * Lists the publishers the user follows, with a logo and a name in each row, and lets the user
 * unfollow one after confirming. The publishers field comes from setItems or from the saved
 * bundle, and PublisherAdapter reads it directly. Tapping a row opens PublisherActivity. Tapping
 * the delete button shows a ConfirmDialog, and on confirm deleteFollow sends the request and
 * removes the publisher from the list.
 */
package app.following;

import app.api.AppUrls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanrodex.R;
import com.lanrodex.activities.PublisherActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class PublisherListFragment extends FollowingListFragment {

    /**
     * Holds Publisher elements behind a raw type. It is null until it is set or restored, which
     * gives zero rows.
     */
    private ArrayList publishers;

    @Override
    protected BaseImageAdapter createAdapter() {
        return new PublisherAdapter(getActivityInstance());
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.following_empty_publisher_list_msg;
    }

    @Override
    protected void restoreItems(Bundle savedInstanceState) {
        // Runs only when a saved bundle exists, before the adapter is created, and reads the key
        // that onSaveInstanceState writes.
        publishers = savedInstanceState.getParcelableArrayList("publishers");
    }

    public void setItems(ArrayList publishers) {
        // Stores the reference it receives, so deleteFollow edits that list in place.
        this.publishers = publishers;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        // The adapter indexes this same list, so the cast yields the publisher of the tapped row.
        Publisher publisher = (Publisher) publishers.get(position);
        PublisherActivity.start(getActivityInstance(), publisher);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("publishers", publishers);
    }

    static class PublisherViewHolder {
        ImageView cover;
        TextView nameView;
        View deleteButton;
    }

    public class PublisherAdapter extends BaseImageAdapter {

        public PublisherAdapter(Context context) {
            super(context);
        }

        @Override
        public Publisher getItem(int position) {
            return (Publisher) publishers.get(position);
        }

        @Override
        public int getCount() {
            return (publishers == null) ? 0 : publishers.size();
        }

        @Override
        public long getItemId(int position) {
            // Each row id is the publisher's entity id.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final PublisherViewHolder holder;

            if (convertView == null) {
                view = inflater.inflate(R.layout.following_publisher_list_item, parent, false);
                holder = new PublisherViewHolder();

                initViews(holder, view);

                view.setTag(holder);
            }
            else {
                // A recycled row's tag already holds its holder, so the child views are not
                // searched again.
                holder = (PublisherViewHolder) convertView.getTag();
                view = convertView;
            }

            final Publisher publisher = getItem(position);

            bindView(holder, view, publisher);

            return view;
        }

        private void bindView(PublisherViewHolder holder, View view, final Publisher publisher) {
            loadImage(publisher, holder.cover);

            holder.nameView.setText(publisher.getName());

            // The listener is rebound for each row shown, so the delete button always acts on the
            // current publisher.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(PublisherListFragment.this, publisher);
                }
            });
        }

        private void initViews(PublisherViewHolder holder, View view) {
            holder.cover = (ImageView) view.findViewById(R.id.list_item_cover);
            // The name view is found under the id external_blog_item_name inside the publisher row
            // layout.
            holder.nameView = (TextView) view.findViewById(R.id.external_blog_item_name);
            holder.deleteButton = view.findViewById(R.id.action_delete);
        }
    }

    private static void confirmDelete(final PublisherListFragment fragment, final Publisher publisher) {
        fragment.showDeleteDialog(publisher);
    }

    private void showDeleteDialog(final Publisher publisher) {
        final ConfirmDialog dialog = new ConfirmDialog();

        dialog.setMessage(getString(R.string.delete_publisher_follow_confirm_msg));
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                onDeleteConfirmed(PublisherListFragment.this, publisher);
            }

            @Override
            public void onCancel() {
            }
        });

        dialog.show(getFragmentManager());
    }

    private static void onDeleteConfirmed(final PublisherListFragment fragment, final Publisher publisher) {
        fragment.deleteFollow(publisher);
    }

    private void deleteFollow(Publisher publisher) {
        // For example, a publisher id of 3 gives apiBaseUrl followed by /Publisher/DeleteFollow/3.
        final String url = AppUrls.apiBaseUrl + "/Publisher/DeleteFollow/" + String.valueOf(publisher.getId());
        final Request request = new Request(url);
        sendRequest(request);

        // The row is removed right away and does not depend on the response. The adapter's own
        // object is passed in, so the list contains it.
        publishers.remove(publisher);
        adapter.notifyDataSetChanged();
    }
}
