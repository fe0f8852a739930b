/*
 * Shows users similar to the current one, fetched once from the server, with each row giving a
 * nick, an avatar and a similarity percentage with a colour-graded bar. Two flags drive
 * updateContent: requestSent ensures a single fetch, and usersLoaded switches from the loading
 * layout to the list once SimilarUsersResponseHandler stores the users. Tapping a row opens that
 * user's profile, and the row's remove button drops the user locally and sends an add-friend
 * request. Those friend requests carry a 554 timeout, which onResponseDone uses to keep their
 * replies out of the list handler.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class SimilarUsersActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String SIMILAR_USERS_URL = AppUrls.apiBaseUrl + "/Friend/GetSimilarFriends";
    private static final String ADD_FRIEND_URL = AppUrls.apiBaseUrl + "/Friend/AddFriend/";
    /**
     * Holds User objects from the server response. It stays null until they are loaded, which
     * getCount treats as an empty list.
     */
    private ArrayList users;
    SimilarUsersAdapter adapter;
    ListView listView;
    boolean requestSent;
    boolean usersLoaded;

    static class SimilarUserViewHolder {
        ImageView avatar;
        ProgressBar similarityBar;
        TextView nickText;
        TextView similarityText;
        View removeButton;
    }

    private class SimilarUsersAdapter extends BaseImageAdapter {

        public SimilarUsersAdapter() {
            super(SimilarUsersActivity.this);
        }

        private void bindItem(SimilarUserViewHolder holder, View itemView, final User user) {
            holder.nickText.setText(user.getNick());
            loadImage(user, holder.avatar);
            holder.similarityText.setText(user.getSimilarityAsPercentWithSign());
            holder.similarityBar.setProgress(user.getSimilarityAsPercent());
            holder.similarityBar.setProgressDrawable(similarityDrawable(user.getSimilarityAsPercent()));
            // The row disappears at once, before the server answers, and the reply to the friend
            // request is dropped by onResponseDone.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    users.remove(user);
                    adapter.notifyDataSetChanged();
                    sendFriendRequest(user);
                }
            });
        }

        /**
         * Buckets the percentage into four drawables: below 20, 20 to 49, 50 to 74, and 75 or
         * more. For example, 60 fails the first two tests and gets the goodnote drawable.
         */
        private Drawable similarityDrawable(int similaritiInPercent) {
            if (similaritiInPercent < 20) return getResources().getDrawable(R.drawable.similarity_note);

            else if (similaritiInPercent >= 20 && similaritiInPercent < 50)
                return getResources().getDrawable(R.drawable.similarity_oknote);

            else if (similaritiInPercent >= 50 && similaritiInPercent < 75)
                return getResources().getDrawable(R.drawable.similarity_goodnote);

            else return getResources().getDrawable(R.drawable.similarity_verygood);
        }

        private void findItemViews(SimilarUserViewHolder holder, View itemView) {
            holder.nickText = (TextView) itemView.findViewById(R.id.nickText);
            holder.avatar = (ImageView) itemView.findViewById(R.id.avatar);
            holder.similarityText = (TextView) itemView.findViewById(R.id.similarityText);
            holder.similarityBar = (ProgressBar) itemView.findViewById(R.id.similarityBar);
            holder.removeButton = (View) itemView.findViewById(R.id.removeButton);
        }

        @Override
        public User getItem(int position) {
            return (User) users.get(position);
        }

        @Override
        public int getCount() {
            return users == null ? 0 : users.size();
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            SimilarUserViewHolder holder;
            // Rows are recycled. A row is inflated and its child views are looked up only once,
            // and later bindings reuse the holder stored in its tag.
            if (convertView == null) {
                itemView = inflater.inflate(R.layout.list_item_similar_user, parent, false);
                holder = new SimilarUserViewHolder();
                findItemViews(holder, itemView);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (SimilarUserViewHolder) itemView.getTag();
            }
            final User user = getItem(position);
            bindItem(holder, itemView, user);
            return itemView;
        }
    }

    private class SimilarUsersResponseHandler extends SimpleActivity.ResponseHandler {

        public SimilarUsersResponseHandler(Response response) {
            super(response);
        }

        @Override
        protected void onConnectionError() {
            super.onConnectionError();
            setContentView(R.layout.layout_connection_error);
            findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing requestSent makes updateContent send the fetch again, and because
                    // usersLoaded is still false the loading layout is shown meanwhile.
                    requestSent = false;
                    updateContent();
                }
            });
        }

        @Override
        protected void onError() {
            super.onError();
            // Unlike the connection-error layout, this one offers no retry.
            setContentView(R.layout.layout_no_data_error);
        }

        @Override
        protected void onResponse(ResponseObject response) {
            users = response.getUsers();
            // This must be set before updateContent runs, so that it builds the list instead of
            // showing the loading layout again.
            usersLoaded = true;
            updateContent();
        }
    }

    private void sendFriendRequest(User user) {
        Request request = new Request(ADD_FRIEND_URL + user.getId());
        // The 554 timeout marks this request so that onResponseDone skips its reply. Changing it
        // means changing that check too.
        request.setTimeout(554);
        makeRequest(request);
        // Tells the caller, which started this screen for a result through launch, that at least
        // one friend request was sent.
        setResult(RESULT_OK);
    }

    private void loadSimilarUsers() {
        makeRequest(new Request(SIMILAR_USERS_URL));
    }

    private void updateContent() {
        // Guards against a second fetch when updateContent runs again after the users arrive.
        if (!requestSent) {
            loadSimilarUsers();
            requestSent = true;
        }
        if (!usersLoaded) setContentView(R.layout.layout_loading_generic);
        else {
            setContentView(R.layout.layout_similar_users);
            listView = (ListView) findViewById(R.id.listView);
            // A new adapter is created each time the list layout is set, and it reads from the
            // shared users field.
            adapter = new SimilarUsersAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    public static void launch(DialogActivity source) {
        source.startActivityForResult(new Intent(source, SimilarUsersActivity.class), 0);
    }

    @Override
    public void onResponseDone(Response response) {
        // Replies to friend requests are dropped here, and every other reply is handled as the
        // similar-users list.
        if (response.getRequest().getTimeout() == 554) return;
        new SimilarUsersResponseHandler(response).process();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateContent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserActivity.startUserProfile(this, adapter.getItem(position));
    }

}
