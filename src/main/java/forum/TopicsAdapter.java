/*
 * ListView adapter that reads the topics from its listener on every call instead of holding a
 * copy. Replacing the listener's list and calling notifyDataSetChanged is therefore enough to
 * refresh. Rows use the platform's two-line layout.
 */
package forum;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.lanrodex.booxylibrary.entities.Topic;

import java.util.ArrayList;

import app.files.DateFormatter;

/**
 * The topics of a forum list, one row each in the listener's order (the screens index getTopics by
 * row): the name, in bold while the topic has posts the user has not read, and the post count with
 * the time of the last post.
 */
public class TopicsAdapter extends BaseAdapter {

    public interface Listener {
        ArrayList getTopics();

        /** True while the topic counts as unread. */
        boolean isTopicAllowed(Topic topic);

        NativeAd getNativeAd();
    }

    private final LayoutInflater inflater;
    private final Listener listener;

    public TopicsAdapter(Activity activity, Listener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        ArrayList topics = listener.getTopics();
        // A null list shows as an empty list instead of failing.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Topic getItem(int position) {
        // Elements are cast to Topic, so the listener's list must contain only Topic objects.
        return (Topic) listener.getTopics().get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come back with the previous topic's text and style, so every field below
        // is set on each call.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        Topic topic = getItem(position);
        TextView name = view.findViewById(android.R.id.text1);
        name.setText(topic.getName());
        // NORMAL is set explicitly so that a recycled row that was bold does not stay bold.
        name.setTypeface(null, listener.isTopicAllowed(topic) ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) view.findViewById(android.R.id.text2)).setText(topic.getPostsCounts() + " · "
                + DateFormatter.format(topic.getLastPost(), DateFormatter.datePattern));
        return view;
    }
}
