/*
 * Lists the external blogs the user follows, each row showing a logo and a name, and supports
 * unfollowing one after a confirmation dialog. The externalBlogs field is set through setItems or
 * restored from the saved bundle, and ExternalBlogAdapter reads it directly. Tapping a row opens
 * nothing. Only the delete button acts, going through confirmDelete, showDeleteDialog and
 * onDeleteConfirmed to deleteFollow, which posts the request and updates the list at once.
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
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.ExternalBlog;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class ExternalBlogListFragment extends FollowingListFragment {

    /**
     * Holds ExternalBlog elements behind a raw type. It may be null, and the adapter then reports
     * zero rows.
     */
    private ArrayList externalBlogs;

    @Override
    protected BaseImageAdapter createAdapter() {
        return new ExternalBlogAdapter(getActivityInstance());
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.following_empty_blog_list_msg;
    }

    @Override
    protected void restoreItems(Bundle savedInstanceState) {
        // Called only when a saved bundle exists and before the adapter is built, under the same
        // key that onSaveInstanceState writes.
        externalBlogs = savedInstanceState.getParcelableArrayList("externalBlogs");
    }

    public void setItems(ArrayList externalBlogs) {
        // Keeps the caller's list reference, which deleteFollow later edits in place.
        this.externalBlogs = externalBlogs;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        // do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one in restoreItems.
        outState.putParcelableArrayList("externalBlogs", externalBlogs);
    }

    static class ExternalBlogViewHolder {
        TextView nameView;
        ImageView cover;
        View deleteButton;
    }

    private class ExternalBlogAdapter extends BaseImageAdapter {

        public ExternalBlogAdapter(Context context) {
            super(context);
        }

        @Override
        public ExternalBlog getItem(int position) {
            return (ExternalBlog) externalBlogs.get(position);
        }

        @Override
        public int getCount() {
            return (externalBlogs == null) ? 0 : externalBlogs.size();
        }

        @Override
        public long getItemId(int position) {
            // Each row id is the blog's entity id.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final ExternalBlogViewHolder holder;

            if (convertView == null) {
                view = inflater.inflate(R.layout.following_external_blog_item, parent, false);
                holder = new ExternalBlogViewHolder();

                initViews(holder, view);

                view.setTag(holder);
            }
            else {
                // A recycled row reuses the holder kept in its tag, so its child views are not
                // looked up again.
                holder = (ExternalBlogViewHolder) convertView.getTag();
                view = convertView;
            }

            final ExternalBlog externalBlog = getItem(position);

            bindView(holder, view, externalBlog);

            return view;
        }

        private void bindView(ExternalBlogViewHolder holder, View view, final ExternalBlog externalBlog) {
            holder.nameView.setText(externalBlog.getName());

            // Unlike the other lists, the image is loaded from a URL built by
            // AppUtils.externalBlogLogoUrl rather than from the entity itself.
            loadImage(app.files.AppUtils.externalBlogLogoUrl(externalBlog), holder.cover);

            // The listener is reassigned on each bind, so a recycled row targets the blog it
            // currently displays.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(ExternalBlogListFragment.this, externalBlog);
                }
            });
        }

        private void initViews(ExternalBlogViewHolder holder, View view) {
            holder.nameView = (TextView) view.findViewById(R.id.external_blog_item_name);
            holder.cover = (ImageView) view.findViewById(R.id.list_item_cover);
            holder.deleteButton = view.findViewById(R.id.action_delete);
        }
    }

    private static void confirmDelete(final ExternalBlogListFragment fragment, final ExternalBlog externalBlog) {
        fragment.showDeleteDialog(externalBlog);
    }

    private void showDeleteDialog(final ExternalBlog externalBlog) {
        final ConfirmDialog dialog = new ConfirmDialog();

        dialog.setMessage(getString(R.string.delete_external_blog_follow_confirm_msg));
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                onDeleteConfirmed(ExternalBlogListFragment.this, externalBlog);
            }

            @Override
            public void onCancel() {}
        });

        dialog.show(getFragmentManager());
    }

    private static void onDeleteConfirmed(final ExternalBlogListFragment fragment, final ExternalBlog externalBlog) {
        fragment.deleteFollow(externalBlog);
    }

    private void deleteFollow(ExternalBlog externalBlog) {
        // For example, a blog id of 15 gives apiBaseUrl followed by /ExternalBlog/DeleteFollow/15.
        final String url = AppUrls.apiBaseUrl + "/ExternalBlog/DeleteFollow/" + String.valueOf(externalBlog.getId());
        final Request request = new Request(url);
        sendRequest(request);

        // The list is updated without waiting for a reply, and the base onResponse ignores
        // replies. The blog object is the one the adapter supplied, so remove finds it.
        externalBlogs.remove(externalBlog);
        adapter.notifyDataSetChanged();
    }
}
