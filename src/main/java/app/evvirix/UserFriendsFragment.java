/*
 * Shows the friends of the user from getUser() in a list loaded by a single request.
 * showFriendsContent drives the flow. Its first call sends the request, marks it requested, and
 * shows a placeholder. FriendsCallback appends the users, marks them received, and calls
 * showFriendsContent again. That second call replaces the placeholder with the list layout. Both
 * flags and the list are saved, so a recreated fragment neither requests again nor loses the
 * loaded friends.
 */
package app.evvirix;

import app.api.AppUrls;
import app.api.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

import app.adapters.FriendsAdapter2;

public class UserFriendsFragment extends BaseListFragment {

	/**
	 * requested keeps the request to one across recreations; received switches the screen from
	 * placeholder to list.
	 */
	private boolean requested;
	private boolean received;
	private ArrayList friends = new ArrayList<User>();
	private FriendsAdapter2 adapter;
	private ListView listView;

	class FriendsCallback extends BaseFragment.BaseResponseHandler {
		public FriendsCallback(Response response) {
			super(response);
		}
		@Override
		protected void handleResponse(ResponseObject responseObject) {
			// Users are appended to the same list that the adapter built later will read.
			friends.addAll(responseObject.getUsers());
			received = true;
			showFriendsContent();
		}
	}
	private View createEmptyView() {
		View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.more_layout, null);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.more_view);
		emptyText.setText(R.string.friends_loading_text);
		return emptyView;
	}
	private Request createRequest() {
		return new Request(getUrl());
	}
	private String getUrl() {
		String urlMask = AppUrls.apiBaseUrl + "/Friend/UserFriends/";
		String userId = String.valueOf(getUser().getId());
		return urlMask + userId;
	}
	/**
	 * Restored friends are added to the existing list instead of replacing the field.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		requested = savedInstanceState.getBoolean("requested");
		received = savedInstanceState.getBoolean("received");
		ArrayList friends = savedInstanceState.getParcelableArrayList("friends");
		this.friends.addAll(friends);
	}
	private void showFriendsContent() {
		// Returns when the fragment is not attached to an activity; the flags set before this call
		// still make a later call build the list.
		if (getActivity() == null) {
			return;
		}
		if (!requested) {
			Request request = createRequest();
			sendRequest(request);
			requested = true;
		}
		// Until the friends arrive a placeholder view is shown
		if (!received) {
			setContentView(createEmptyView());
		}
		// Each call made after the friends are received rebuilds the layout and a new adapter over
		// the same friends list.
		if (received) {
			setContentLayout(R.layout.friends_fragment);
			View emptyView = findView(R.id.emptyFriendsView);
			listView = (ListView) findView(R.id.list);
			// The ListView shows this view when the adapter has no rows.
			listView.setEmptyView(emptyView);
			adapter = new FriendsAdapter2(getActivityInstance(), friends, null);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					// The position indexes friends directly, since this list adds no header or
					// footer rows.
					User user = (User) UserFriendsFragment.this.friends.get(position);
					UserActivity.startUserProfile(UserFriendsFragment.this.getActivityInstance(), user);
				}
			});
		}
	}
	@Override
	protected void onViewReady(Bundle savedInstanceState) {
		super.onViewReady(savedInstanceState);
		restoreState(savedInstanceState);
		showFriendsContent();
	}
	@Override
	public boolean isListScrolledToTop() {
		return HeaderScrollView.isViewScrolledToTop(listView);
	}
	@Override
	public void onResponse(Response response) {
		final FriendsCallback callback = new FriendsCallback(response);
		callback.process();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the list along with received lets restoreState and showFriendsContent rebuild the
		// list at once, without a request.
		outState.putParcelableArrayList("friends", friends);
		outState.putBoolean("requested", requested);
		outState.putBoolean("received", received);
	}
}
