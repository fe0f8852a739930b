package app.evvirix;

import android.app.Activity;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.entities.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import model.Action;

/** A user's profile tabs (booklists, bazaar insertions, friends), each opened the way the app opens a profile on a tab. */
public class UserProfileTabsTest extends ScreenTest {

    private static UserActivity open(String nick, Action tab) {
        User user = new User();
        user.setId(userId(nick));
        user.setNick(nick);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserActivity.startUserProfileTab(from, user, tab);
        return Robolectric.buildActivity(UserActivity.class, lastStarted()).setup().get();
    }

    @Test
    public void booklistsOfTheUserAreListed() {
        signIn("anna");
        UserActivity activity = open("anna", Action.books);
        tab(activity, UserBooksFragment.class);
        waitFor(() -> shows(activity, "Want to read"));
    }

    @Test
    public void insertionsOfTheUserAreListed() {
        UserActivity activity = open("bruno", Action.bazaar);
        tab(activity, BazaarInsertionsFragment.class);
        waitFor(() -> shows(activity, "R.U.R."));
    }

    @Test
    public void friendsOfTheUserAreListed() {
        UserActivity activity = open("anna", Action.friends);
        tab(activity, UserFriendsFragment.class);
        waitFor(() -> shows(activity, "bruno"));
    }
}
