/*
 * Shows a user list that is fetched at most once per fragment instance. initViews builds the list
 * and its adapter. loadData either refreshes the adapter from users already held, or shows
 * progress and sends one request. onResponse hands the reply to UsersHandler, which stores the
 * users, refreshes the adapter and hides progress when done, and the adapter reads its rows back
 * through getUsers.
 */
package app.ui.base;

import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

import app.api.ScaffoldFragment;
import app.friends.UserAdapter;

/**
 * A list of users loaded from the URL a subclass gives (getUrl or getDataUrl), such as the
 * followers of a user, an author or a publisher; a row opens that user's profile. The subclass
 * calls initViews and loadData once its view is created.
 */
public abstract class BaseDataFragment extends ScaffoldFragment implements UserAdapter.Callbacks {

    /**
     * Null until the first response is handled and never null afterwards, which is what makes
     * loadData skip the network on later calls.
     */
    private ArrayList<User> users;
    private UserAdapter adapter;

    protected String getUrl() {
        return null;
    }

    protected String getDataUrl() {
        return getUrl();
    }

    protected void initViews() {
        setContentLayout(R.layout.list);
        ListView list = findViewInContent(R.id.list);
        adapter = new UserAdapter(getActivity(), this);
        list.setAdapter(adapter);
    }

    protected void loadData() {
        // When users is already set, this branch relies on initViews having created adapter.
        if (users != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        showProgress();
        sendRequest(new Request(getDataUrl()));
    }

    @Override
    public void onResponse(Response response) {
        new UsersHandler(response).process();
    }

    @Override
    public ArrayList getUsers() {
        return users;
    }

    /**
     * Selection is not offered here: no user is ever reported as selected, and setUserSelected
     * ignores its calls.
     */
    @Override
    public boolean isUserSelected(User user) {
        return false;
    }

    @Override
    public void setUserSelected(User user, boolean selected) {
    }

    @Override
    public void onUserClicked(User user) {
        UserActivity.startUserProfile(getActivity(), user);
    }

    private class UsersHandler extends BaseResponseHandler {

        UsersHandler(Response response) {
            super(response);
        }

        @Override
        protected void handleResponse(ResponseObject response) {
            // A reply without users becomes an empty list, so no rows are shown and users still
            // counts as loaded.
            users = response.getUsers() == null ? new ArrayList<>() : response.getUsers();
            // adapter is null until initViews runs.
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            hideProgress();
        }
    }
}
