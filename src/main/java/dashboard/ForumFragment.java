/*
 * Forum dashboard. It reports the forum type, and openMainItem launches Forum2Activity showing the
 * topic with the given id. onResponse only defers to the base class.
 */
package dashboard;

import com.lanrodex.activities.Forum2Activity;
import com.lanrodex.booxylibrary.connection.Response;

public class ForumFragment
        extends DashboardFragment {

    @Override
    protected DashboardType getDashboardType() {
        return DashboardType.forum;
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
    }

    @Override
    public void openMainItem(int id) {
        Forum2Activity.launchShowingTopic(getActivityInstance(), id);
    }
}
