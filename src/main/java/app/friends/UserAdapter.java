/*
 * List adapter for friend rows that reads the user list from its Callbacks on every call, keeping
 * no copy of its own. Selection state also lives in the callbacks: each row's checkbox is set from
 * isUserSelected and toggles through setUserSelected. Row views are recycled through a ViewHolder
 * stored in the view tag, and tapping the avatar or the nick reports the user through
 * onUserClicked.
 */
package app.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

public class UserAdapter extends BaseImageAdapter {

    Callbacks callbacks;

    public UserAdapter(Context context, Callbacks callbacks) {
        super(context);
        this.callbacks = callbacks;

    }

    @Override
    public User getItem(int position) {
        // The list is untyped, so each element is cast to User and must be a User instance.
        return (User) callbacks.getUsers().get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getCount() {
        // A null list from the callbacks counts as empty, so the adapter can be attached before
        // any users load.
        int count = callbacks.getUsers() == null ? 0 : callbacks.getUsers().size();
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_friend, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so the child views are not
            // looked up again.
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(holder, getItem(position));

        return convertView;
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
        holder.nick = (TextView) convertView.findViewById(R.id.nick);
        holder.check = (CheckBox) convertView.findViewById(R.id.check);
        return holder;
    }

    private void bindItem(ViewHolder holder, final User user) {
        loadImage(user, holder.avatar);

        // The avatar and the nick share one listener bound to this row's user, and it is replaced
        // on every bind so a recycled row reports the right user.
        ItemClickListener listener = new ItemClickListener(user);
        holder.avatar.setOnClickListener(listener);

        holder.nick.setText(user.getNick());
        holder.nick.setOnClickListener(listener);

        boolean checked = callbacks.isUserSelected(user);
        holder.check.setChecked(checked);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is read again at click time rather than captured at bind time, so the
                // toggle flips whatever the callbacks currently hold for this user.
                boolean isChecked = callbacks.isUserSelected(user);
                callbacks.setUserSelected(user, !isChecked);
            }
        });

    }

    private static class ViewHolder {
        ImageView avatar;
        TextView nick;
        CheckBox check;
    }

    private class ItemClickListener implements View.OnClickListener {
        User user;

        public ItemClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View view) {
            // A null callbacks object is tolerated here, unlike in getItem and getCount, which
            // call it directly.
            if(callbacks != null) {
                callbacks.onUserClicked(user);
            }
        }
    }

    public interface Callbacks {
        boolean isUserSelected(User user);
        void setUserSelected(User user, boolean selected);
        void onUserClicked(User user);
        ArrayList getUsers();
    }
}
