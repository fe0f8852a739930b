package app.evvirix;

import com.lanrodex.booxylibrary.entities.User;

import app.api.ScaffoldFragment;

/**
 * A tab of a user's profile: the profile's User comes in the arguments ("user").
 */
public abstract class BaseListFragment extends ScaffoldFragment {

    public User getUser() {
        return getArguments() == null ? null : (User) getArguments().getParcelable("user");
    }

    public User getCurrentUser() {
        return getUser();
    }

    /**
     * Whether the tab's list shows its first row, so that the profile header may expand.
     */
    public boolean isScrolledToTop() {
        return true;
    }

    public void showLayout(int layout) {
        setContentLayout(layout);
    }
}
