/*
 * Base class for the friend-source tabs. createForTab maps tab positions 1 to 3 to the contacts,
 * Facebook and search fragments, and notifyListener passes any loaded user list to the single
 * registered listener.
 */
package app.friends;

import app.api.ScaffoldFragment;

import java.util.ArrayList;

public abstract class FriendsPageFragment extends ScaffoldFragment {

    private Listener listener;

    public static final FriendsPageFragment createForTab(int position) {
        switch(position) {
            case 1: {
                return new ContactsFragment();
            }

            case 2: {
                return new FacebookFriendsFragment();
            }

            case 3: {
                return new SearchFragment();
            }
        }

        // Positions outside 1 to 3, including 0, fall through to null, so callers must handle a
        // missing page.
        return null;
    }

    protected void notifyListener(ArrayList users) {
        // With no listener set, loaded users are dropped silently rather than buffered.
        if(listener != null) {
            listener.onUsersLoaded(users);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onUsersLoaded(ArrayList users);
    }

}
