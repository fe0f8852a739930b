/*
 * Dialog for choosing a user. It shows the signed-in account's friends while the search text is
 * shorter than three characters, and name-search results for longer text. The friends request goes
 * out once, and its flag, the searching flag and both lists are kept in saved state so a recreated
 * dialog neither refetches nor loses them. Edits are debounced by 500 ms on a Timer whose task
 * hops back to the UI thread. Responses are routed by their request timeout value to
 * FriendsLoadTask or UserSearchTask. Both store a list and call updateView, which shows exactly
 * one of four views and refreshes the single adapter that reads the current list.
 */
package com.lanrodex.activities;

import app.api.AppUrls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SelectUserActivity extends DialogActivity {

    private static final String FRIENDS_URL = AppUrls.apiBaseUrl + "/Friend/UserFriends/";
    private static final String FIND_BY_NAME_URL = AppUrls.apiBaseUrl + "/Search/FindByName/";

    private EditText searchInput;
    private ListView listView;
    private View loadingView3;
    private View noResultsView;
    private View noFriendsView;

    /**
     * friends and users stay null until their responses or saved state fill them. searching is
     * true from sending a search until its response, and while it is set the adapter reports no
     * rows.
     */
    private boolean friendsRequested;
    private ArrayList friends;
    private ArrayList users;
    private boolean searching;
    private UserListAdapter adapter;

    private void addSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            // A cancelled java.util.Timer cannot schedule again, so each edit cancels the old
            // Timer and creates a fresh one, and only the last edit in a 500 ms burst fires.
            // Example: typing "bob" quickly schedules three times but searches once. Backspacing
            // to "bo" instead fires updateView, which shows friends.
            private Timer timer = new Timer();

            public void afterTextChanged(final Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getSearchText().length() < 3) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateView();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendSearchRequest();
                                }
                            });
                        }
                    }
                }, 500);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void initViews() {
        searchInput = (EditText)findViewById(R.id.edt_search);
        addSearchWatcher();
        noResultsView = findViewById(R.id.no_results_view_users);
        noFriendsView = findViewById(R.id.no_friends_view_2);
        loadingView3 = findViewById(R.id.loading_view_2);
        listView = (ListView)findViewById(R.id.list_view_users);
        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);
        // adapter.getItem resolves the position against the list shown at that moment, either
        // friends or users.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("user", adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * All four views are hidden first, then one is shown. Under three characters the choice is
     * friends or noFriends. While searching, the loading view is shown. Otherwise it is the
     * results list or noResults.
     */
    private void updateView() {
        noResultsView.setVisibility(View.GONE);
        noFriendsView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        loadingView3.setVisibility(View.GONE);
        if (getSearchText().length() < 3) {
            if (this.friends == null || this.friends.size() == 0) {
                noFriendsView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        } else if (searching == true) {
            loadingView3.setVisibility(View.VISIBLE);
        } else {
            if (users == null || users.size() == 0) {
                noResultsView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
        }
        // Needed because getCount depends on the search text and the searching flag, not only on
        // the lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void sendSearchRequest() {
        Request request = new Request(FIND_BY_NAME_URL);
        request.setMethod(1);
        // 615 is the marker onResponseDone uses to route this response to UserSearchTask.
        request.setTimeout(615);
        request.putParam("name", getSearchText());
        request.putParam("is_users", "1");
        makeRequest(request);
        // Set before updateView so the loading view appears immediately and the list empties.
        searching = true;
        updateView();
    }

    /**
     * The flag is restored from saved state, so a recreated dialog keeps the restored friends list
     * instead of fetching again.
     */
    private void requestFriendsIfNeeded() {
        if (!friendsRequested) {
            requestFriends();
            friendsRequested = true;
        }
    }

    private void requestFriends() {
        // The account's user id is appended to the path. The value 315 routes the response to
        // FriendsLoadTask.
        Request request = new Request(FRIENDS_URL + getApp().getSession().getAccount().getUserId());
        request.setTimeout(315);
        makeRequest(request);
    }

    private void restoreState(Bundle bundle) {
        // A null bundle means a fresh start, so the default null and false values stay.
        if (bundle == null) {
            return;
        }

        this.friendsRequested = bundle.getBoolean("friendsRequested");
        this.searching = bundle.getBoolean("searching");
        this.friends = bundle.getParcelableArrayList("friends");
        this.users = bundle.getParcelableArrayList("users");
    }

    public static void start(Activity parent, int requestCode) {
        Intent intent = new Intent(parent, SelectUserActivity.class);
        parent.startActivityForResult(intent, requestCode);
    }

    private class FriendsLoadTask extends SimpleActivity.ResponseHandler {

        public FriendsLoadTask(Response response) {
            super(response);

        }

        @Override
        protected void onResponse(ResponseObject data) {
            friends = data.getUsers();
            updateView();
        }
    }

    private class UserSearchTask extends SimpleActivity.ResponseHandler {

        public UserSearchTask(Response response) {
            super(response);

        }

        @Override
        protected void onResponse(ResponseObject data) {
            users = data.getSearchResults().getUsers();
            searching = false;
            updateView();
        }
    }

    /**
     * Uses the same three-character threshold as updateView and the watcher. Example: "jo" gives
     * friends and "joe" gives users.
     */
    private ArrayList getCurrentList() {
        if (getSearchText().length() < 3) {
            return this.friends;
        } else {
            return this.users;
        }
    }

    public String getSearchText() {
        return searchInput.getText().toString();
    }

    @Override
    public void onResponseDone(Response response) {
        // Any other timeout value is ignored.
        if (response.getRequest().getTimeout() == 315) {
            new FriendsLoadTask(response).process();
        } else if (response.getRequest().getTimeout() == 615) {
            new UserSearchTask(response).process();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        compactLayout = true;
        super.onCreate(savedInstanceState);
        setDialogSize(true);
        // Views must exist before restoreState and updateView run, and updateView comes last so it
        // sees the restored lists and flags.
        setContentView(R.layout.dialog_user_search);
        initViews();
        restoreState(savedInstanceState);
        requestFriendsIfNeeded();
        updateView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("friendsRequested", this.friendsRequested);
        outState.putBoolean("searching", this.searching);
        outState.putParcelableArrayList("friends", this.friends);
        outState.putParcelableArrayList("users", this.users);
    }

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
     */
    static class UserViewHolder {
        TextView nickView;
        ImageView avatar;
        View onlineIndicator;
    }

    private class UserListAdapter extends BaseImageAdapter {

        public UserListAdapter(Context context) {
            super(context);
        }

        private void bindItem(UserViewHolder holder, View convertView, final User user) {
            holder.nickView.setText(user.getNick());
            loadImage(user, holder.avatar);
            if (user.isOnline()) {
                holder.onlineIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.onlineIndicator.setVisibility(View.GONE);
            }
        }

        private void bindViews(UserViewHolder holder, View convertView) {
            holder.nickView = (TextView) convertView.findViewById(R.id.txt_user_nick);
            holder.avatar = (ImageView)convertView.findViewById(R.id.img_user_avatar_direct);
            holder.onlineIndicator = convertView.findViewById(R.id.view_sender_online);
        }

        @Override
        public int getCount() {
            // Reports zero rows while a search is in flight or before the current list has loaded,
            // so stale rows never show.
            if (getCurrentList() == null || searching) {
                return 0;
            }
            return getCurrentList().size();
        }

        @Override
        public User getItem(int i) {
            return (User) getCurrentList().get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the user's id as the row id.
            return getItem(i).getId();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            UserViewHolder holder;
            // A null convertView means a new row to inflate and set up. Otherwise the recycled
            // row's holder is reused and only rebound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_user_rectangle, viewGroup, false);
                holder = new UserViewHolder();
                bindViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }
            final User user = getItem(i);
            bindItem(holder, convertView, user);
            return convertView;
        }
    }

}
