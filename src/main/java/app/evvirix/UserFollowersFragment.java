/*
 * Lists a user's followers: the user comes from saved state, from setUser, or from the "user"
 * argument. getUrl puts that user's id into the followers endpoint for the loading that
 * BaseDataFragment performs.
 */
package app.evvirix;

import app.api.AppUrls;

import android.os.Bundle;

import com.lanrodex.booxylibrary.entities.User;

import app.ui.base.BaseDataFragment;

public class UserFollowersFragment extends BaseDataFragment {

	private static final String FOLLOWERS_URL = AppUrls.apiBaseUrl + "/User/Followers/{Id}";
	private User user;

	@Override
	public void onViewReady(Bundle savedInstanceState) {
		super.onViewReady(savedInstanceState);
		// Saved state wins over arguments; it is stored under "User", a different key from the
		// argument's "user".
		if (savedInstanceState != null) {
			user = (User) savedInstanceState.getParcelable("User");
		} else if (user == null && getArguments() != null) {
			// The profile screen hands its tabs the user in the arguments.
			user = getArguments().getParcelable("user");
		}
		initViews();
		loadData();
	}
	@Override
	protected String getUrl() {
		// user must be set before this runs, as its id fills the {Id} slot.
		return FOLLOWERS_URL.replace("{Id}", String.valueOf(user.getId()));
	}
	public void setUser(User user) {
		this.user = user;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("User", user);
	}
}
