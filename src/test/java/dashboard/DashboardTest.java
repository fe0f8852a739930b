package dashboard;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.DashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The signed-in dashboard: the user's filter is asked of the server, the tabs follow it, and the
 * first tab lists the server's newest articles.
 */
public class DashboardTest extends ScreenTest {

    @Test
    public void signedInDashboardListsTheServersArticles() {
        signIn("anna");
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> shows(screen, "Talk with a translator"));
    }
}
