/*
 * Lets the logged-in user find other users and add the ones they tick as friends. updateVisibility
 * picks one of three views: a start view with three entry points, a loading area that hosts a
 * FriendsPageFragment, or a results list. The fragment hands found users to onUsersLoaded;
 * UserAdapter reads them back through getUsers and tracks ticks through isUserSelected and
 * setUserSelected, which keep checkedUserIds up to date. Adding posts the joined ids and closes
 * with RESULT_OK. Found users, ticked ids and the tagged fragment all survive recreation.
 */
package com.lanrodex.activities;

import app.api.AppUrls;
import app.friends.FriendsPageFragment;
import app.friends.UserAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentTransaction;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

/**
 * A dialog that is displayed when a user is searching for friends to add.
 */
public class FindFriendsActivity extends DialogActivity implements UserAdapter.Callbacks, FriendsPageFragment.Listener {
    private static final String ADD_FRIENDS_URL = AppUrls.apiBaseUrl + "/Friend/AddFriends";
    // The fragment that is used for search.
    private FriendsPageFragment searchFragment;
    // The list of found users, if loaded.
    private ArrayList foundUsers;
    // Ids of the users checked to be added as friends.
    private ArrayList checkedUserIds = new ArrayList();
    /**
     * Container that also hosts the search fragment, which showFragment adds into
     * R.id.loadingView.
     */
    View loadingView2;
    View startView;
    View resultsView;
    ListView listView;
    UserAdapter adapter;

    /**
     * Joins ids with semicolons and no trailing separator: ids 4, 9, 15 give "4;9;15", and an
     * empty list gives an empty string.
     */
    private String joinCheckedIds() {
        StringBuilder builder = new StringBuilder();
        for (Object userId : this.checkedUserIds) {
            if (builder.length() != 0) {
                builder.append(";");
            }
            builder.append(userId);
        }
        return builder.toString();
    }

    /*
        Sets up the add friends button.
     */
    private void setupToolbar() {
        // The button bar starts hidden; setUserSelected shows it once at least one user is ticked.
        hideButtonBar();
        getPositiveButton().setVisibility(View.VISIBLE);
        getPositiveButton().setText(R.string.title_add_friends);
        getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriends();
            }
        });
    }

    private void setupViews() {
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchByText();
            }
        });
        ((EditText) findViewById(R.id.search_input)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a search. Returning false lets other
                // actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchByText();
                    return true;
                }
                return false;
            }
        });

        this.loadingView2 = this.findViewById(R.id.loadingView);

        this.startView = this.findViewById(R.id.startView);
        this.startView.findViewById(R.id.actionFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragmentMode2();
            }
        });
        this.startView.findViewById(R.id.actionEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragmentMode1();
            }
        });
        this.startView.findViewById(R.id.actionSimilar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog closes after launching the similar-users screen instead of staying
                // underneath it.
                SimilarUsersActivity.launch(FindFriendsActivity.this);
                FindFriendsActivity.this.finish();
            }
        });
        this.resultsView = this.findViewById(R.id.resultsView);

        listView = (ListView)this.findViewById(R.id.list);
        View emptyView = this.findViewById(R.id.emptyTextView);
        // With an empty user list, the list view shows emptyTextView instead.
        this.listView.setEmptyView(emptyView);
        adapter = new UserAdapter(this, this);
        this.listView.setAdapter(this.adapter);
    }

    /*
        Removes the search fragment.
     */
    private void removeSearchFragment() {
        // Nothing to remove before any fragment has been shown.
        if (this.searchFragment == null) {
            return;
        }
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.remove(this.searchFragment);
        transaction.commit();
    }

    /*
        Restores the state of the activity.
     */
    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            return;
        }
        this.foundUsers = savedInstanceState.getParcelableArrayList("users");
        this.checkedUserIds = savedInstanceState.getIntegerArrayList("checkedUsers");
        // The fragment manager restores the fragment itself, so only its listener needs
        // reattaching. It is found by the tag that showFragment uses.
        this.searchFragment = (FriendsPageFragment)this.getSupportFragmentManager().findFragmentByTag("findFriendsFragment");
        if(this.searchFragment != null) {
            this.searchFragment.setListener(this);
        }
    }

    /*
        Shows the search fragment in mode 2.
     */
    private void showFragmentMode2() {
        this.switchTo(2);
    }

    /*
        Shows the search fragment in mode 1.
     */
    private void showFragmentMode1() {
        this.switchTo(1);
    }

    /*
        Searches for persones containing strings entered in search box.
     */
    private void searchByText(){
        AppCompatEditText searchInput = (EditText)this.findViewById(R.id.search_input);
        // The trimmed text needs at least 3 characters, so "ab " fails. The untrimmed text is what
        // goes to the fragment as the "search" argument, in mode 3.
        if(searchInput.getText().toString().trim().length() < 3) {
            this.showErrorDialog(R.string.alert_title_error, R.string.alert_search_too_short);
            return;
        } else {
            this.hideKeyboard();
            Bundle arguments = new Bundle();
            arguments.putString("search", searchInput.getText().toString());
            this.showFragment(3, arguments);
        }
    }

    /*
        Shows a mode that searches persones by specified condition.
     */
    private void switchTo(int mode) {
        this.showFragment(mode, (Bundle)null);
    }

    /*
        Searches for persones by specifiec condition.
     */
    private void showFragment(int mode, Bundle arguments) {
        // Always switches to the loading area and replaces any earlier fragment, so only one
        // search fragment is attached at a time.
        this.setDialogSize(true);
        this.resultsView.setVisibility(View.GONE);
        this.startView.setVisibility(View.GONE);
        this.loadingView2.setVisibility(View.VISIBLE);
        this.removeSearchFragment();
        // Modes 1 and 2 come from the start-view buttons with a null arguments bundle; mode 3
        // comes from text search and carries the query.
        this.searchFragment = FriendsPageFragment.createForTab(mode);
        this.searchFragment.setArguments(arguments);
        this.searchFragment.setListener(this);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.loadingView, searchFragment, "findFriendsFragment");
        transaction.commit();
    }

    /*
        Updates the visibility of views based on whether we're searching, displaying results or showing the start view.
     */
    private void updateVisibility() {
        // No fragment and no users shows the start view. A fragment without results yet shows
        // loading. Any loaded list, even an empty one, shows the results view.
        if (this.searchFragment == null && this.foundUsers == null) {
            this.showEmpty();
        } else if (this.foundUsers == null) {
            this.showLoading2();
        } else {
            this.showResults();
        }
    }

    private void showResults(){
        setDialogSize(true);
        loadingView2.setVisibility(View.GONE);
        resultsView.setVisibility(View.VISIBLE);
        startView.setVisibility(View.GONE);
        removeSearchFragment();
    }

    private void showLoading2(){
        setDialogSize(true);
        loadingView2.setVisibility(View.VISIBLE);
        resultsView.setVisibility(View.GONE);
        startView.setVisibility(View.GONE);
    }

    private void showEmpty(){
        setDialogSize(false);
        loadingView2.setVisibility(View.GONE);
        resultsView.setVisibility(View.GONE);
        startView.setVisibility(View.VISIBLE);
        removeSearchFragment();
    }

    /**
     * Launches the activity.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, FindFriendsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onUsersLoaded(ArrayList users) {
        // The adapter reads users through getUsers, so storing the list before
        // notifyDataSetChanged is enough for the list to show them.
        this.foundUsers = users;
        this.adapter.notifyDataSetChanged();
        this.updateVisibility();
    }

    @Override
    public boolean isUserSelected(User user) {
        // isUserSelected and setUserSelected share checkedUserIds, so ticks stay in place when the
        // adapter redraws rows or the activity is recreated.
        return this.checkedUserIds.contains(user.getId());
    }

    protected void addFriends() {
        this.showLoading();
        Request request = new Request(ADD_FRIENDS_URL);
        request.setMethod(1);
        request.putParam("friends", this.joinCheckedIds());
        this.makeRequest(request);
    }

    @Override
    public void setUserSelected(User user, boolean selected) {
        if (selected) {
            // Ids are boxed so that remove uses the Object overload and removes the id value, not
            // the element at that index.
            this.checkedUserIds.add(Integer.valueOf(user.getId()));
        } else {
            this.checkedUserIds.remove(Integer.valueOf(user.getId()));
        }

        // The add-friends button bar is visible only while at least one user is ticked.
        if (this.checkedUserIds.size() == 0) {
            this.hideButtonBar();
        } else {
            this.showButtonBar();
        }

    }

    @Override
    public void onUserClicked(User user) {
        UserActivity.startUserProfileFromDialog(this, user);
    }

    @Override
    public void onResponseDone(Response response) {
        (new FindFriendsActivity.AddFriendsCallback(response)).process();
    }

    @Override
    public ArrayList getUsers() {
        return this.foundUsers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.compactLayout = true;
        super.onCreate(savedInstanceState);
        this.setNeedsLogin(true);
        // State must be restored before setupViews and updateVisibility, which read foundUsers and
        // searchFragment.
        this.restoreState(savedInstanceState);
        this.setContentView(R.layout.activity_friends_find);
        this.setupViews();
        this.setupToolbar();
        this.updateVisibility();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving a null foundUsers keeps the start or loading view after recreation, rather than
        // an empty results list.
        outState.putParcelableArrayList("users", this.foundUsers);
        outState.putIntegerArrayList("checkedUsers", this.checkedUserIds);
    }

    private class AddFriendsCallback extends SimpleActivity.ResponseHandler {
        public AddFriendsCallback(Response response) {
            super(response);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            FindFriendsActivity.this.hideLoading();
        }

        @Override
        protected void onResponse(ResponseObject responseObject) {
            // -1 is the value of RESULT_OK, so the caller sees a successful add.
            FindFriendsActivity.this.setResult(-1);
            FindFriendsActivity.this.finish();
        }
    }
}
