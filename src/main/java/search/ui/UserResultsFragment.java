/*
 * Lists users from the host's search results, using an empty list rather than null when there are
 * none. Tapping a row records the user as recently viewed and opens their profile.
 */
package search.ui;

import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;

import java.util.ArrayList;

import app.adapters.FriendsAdapter2;
import app.storage.RecentHistory;

public class UserResultsFragment extends SearchResultsFragment {

  @Override public BaseImageAdapter createAdapter() {
    return new FriendsAdapter2(getActivityInstance(),
        getSearchResults()==null ? new ArrayList<>() : getSearchResults().getUsers(),
        this);
  }

  @Override public void refreshAdapter() {
    if (adapter != null) {
      // An empty list clears the rows; unlike the book and publisher tabs, it never passes null to
      // the adapter.
      if (host==null || getSearchResults() == null) {
        ((FriendsAdapter2) adapter).setUsers(new ArrayList<>());
      } else {
        ((FriendsAdapter2) adapter).setUsers(getSearchResults().getUsers());
      }
    }
  }

  @Override public void onItemSelected(int index) {
    // The item at the clicked position is the user to open.
    User user = ((FriendsAdapter2) adapter).getItem(index);
    RecentHistory.addRecentlyViewed(user);
    UserActivity.startUserProfile(getActivityInstance(), user);
  }

}
