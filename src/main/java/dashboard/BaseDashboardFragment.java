/*
 * Abstract dashboard base that passes every response unchanged to DashboardFragment's page
 * handling.
 */
package dashboard;

import com.lanrodex.booxylibrary.connection.Response;

public abstract class BaseDashboardFragment extends DashboardFragment {

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
    }

}
