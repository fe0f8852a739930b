/*
 * Binds the users-activities feed; responses go straight to the shared page handling.
 */
package dashboard;

import com.lanrodex.booxylibrary.connection.Response;

public class UsersActivitiesFragment extends DashboardFragment {

    @Override
    protected DashboardType getDashboardType() {
        return DashboardType.users_activities;
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
    }

}
