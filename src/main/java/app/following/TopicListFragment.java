/*
 * Lists the forum topics the user follows, one name per row with a delete button and no image, and
 * supports unfollowing one. The topics field is set by setItems or restoreItems, and TopicAdapter
 * reads it directly. Tapping a row opens the forum activity for that topic's id. The delete button
 * leads through the confirm dialog to deleteFollow, which sends the request and drops the topic
 * locally.
 */
package app.following;

import app.api.AppUrls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanrodex.R;
import com.lanrodex.activities.Forum2Activity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Topic;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class TopicListFragment extends FollowingListFragment {

    /**
     * Holds Topic elements behind a raw type. It may be null, and getCount then returns 0.
     */
    private ArrayList topics;

    @Override
    protected BaseImageAdapter createAdapter() {
        return new TopicAdapter(getActivityInstance());
    }

    @Override
    protected int getEmptyMessageRes() {
        return R.string.following_empty_topic_list_msg;
    }

    @Override
    protected void restoreItems(Bundle savedInstanceState) {
        // Called only for a non-null saved bundle and before the adapter exists, using the key
        // written in onSaveInstanceState.
        topics = savedInstanceState.getParcelableArrayList("topics");
    }

    public void setItems(ArrayList topics) {
        // Keeps the given reference, so later removals act on this same list.
        this.topics = topics;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        // Only the topic id is passed to Forum2Activity, not the whole Topic.
        Forum2Activity.launchShowingTopic(getActivityInstance(), ((Topic) topics.get(position)).getId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("topics", topics);
    }

    public static class TopicViewHolder {
        public TextView nameView;
        public View deleteButton;
    }

    public class TopicAdapter extends BaseImageAdapter {

        public TopicAdapter(Context context) {
            super(context);
        }

        @Override
        public Topic getItem(int position) {
            return (Topic) topics.get(position);
        }

        @Override
        public int getCount() {
            return (topics == null) ? 0 : topics.size();
        }

        @Override
        public long getItemId(int position) {
            return ((Topic) topics.get(position)).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result_view = null;
            TopicViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new TopicViewHolder();
                // On first use, createView fills in the new holder's views and bindView sets the
                // row before the holder is saved as the tag.
                result_view = createView(viewHolder);
                bindView(viewHolder, getItem(position));
                result_view.setTag(viewHolder);
            }
            else {
                result_view = convertView;
                // A recycled row takes its holder back from the tag and is only rebound.
                viewHolder = (TopicViewHolder) result_view.getTag();
                bindView(viewHolder, (Topic) topics.get(position));
            }
            return result_view;
        }

        public void bindView(final TopicViewHolder holder, final Topic topic) {
            App app = (App) App.getAppContext();

            holder.nameView.setText(topic.getName());

            // The listener is reset on each bind, so a recycled row unfollows the topic it now
            // shows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(TopicListFragment.this, topic);
                }
            });
        }

        public View createView(TopicViewHolder holder) {
            // No parent is passed, so the inflater does not apply the root's layout_ attributes,
            // and ListView assigns the row's layout params when it adds it.
            final View view = getLayoutInflater().inflate(R.layout.following_forum_topic_item, null);
            if (holder == null)
                holder = new TopicViewHolder();

            holder.nameView = (TextView) view.findViewById(R.id.text_view);
            holder.deleteButton = view.findViewById(R.id.action_delete);

            return view;
        }
    }

    private static void confirmDelete(final TopicListFragment fragment, final Topic topic) {
        fragment.showDeleteDialog(topic);
    }

    private void showDeleteDialog(final Topic topic) {
        final ConfirmDialog dialog = new ConfirmDialog();

        dialog.setMessage(getString(R.string.delete_topic_follow_confirm_msg));
        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                onDeleteConfirmed(TopicListFragment.this, topic);
            }

            @Override
            public void onCancel() {}
        });

        dialog.show(getFragmentManager());
    }

    private static void onDeleteConfirmed(final TopicListFragment fragment, final Topic topic) {
        fragment.deleteFollow(topic);
    }

    private void deleteFollow(Topic topic) {
        // Topics use the Forum path. For example, a topic id of 9 gives apiBaseUrl followed by
        // /Forum/DeleteFollow/9.
        final String url = AppUrls.apiBaseUrl + "/Forum/DeleteFollow/" + String.valueOf(topic.getId());
        final Request request = new Request(url);
        sendRequest(request);

        // The list shrinks at once without waiting for the server, and remove finds the same Topic
        // object the adapter bound.
        topics.remove(topic);
        adapter.notifyDataSetChanged();
    }
}
