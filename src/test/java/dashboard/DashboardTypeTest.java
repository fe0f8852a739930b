/*
 * Checks how DashboardType orders and filters the dashboard's tabs through its static calls, for a
 * user signed in through ScreenTest. The first test saves a two-type order, reads the visible
 * types, then calls resetOrder, which takes no context, and expects the plain values() order back.
 * The second test builds a DashboardFilter with every type shown, hides one, and reads the
 * filtered types.
 */
package dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.DashboardFilter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dashboard's tabs for a signed-in user: a saved order comes first with the other types after
 * it in their own order, a reset brings the default order back, and types the filter hides are
 * left out.
 */
public class DashboardTypeTest extends ScreenTest {

    @Test
    public void savedOrderLeadsAndResetRestoresTheDefault() {
        signIn("anna");
        // The order is passed as a mutable ArrayList copy, not the fixed-size view Arrays.asList
        // returns.
        DashboardType.saveOrder(context(), new ArrayList<>(Arrays.asList(DashboardType.forum, DashboardType.publishers)));
        List<?> types = DashboardType.getVisibleTypes(context());
        // Worked case: the saved forum and publishers lead, then articles and users_activities
        // follow as the next types of values() with the saved two skipped; only the first four are
        // compared.
        assertEquals(Arrays.asList(DashboardType.forum, DashboardType.publishers, DashboardType.articles,
                DashboardType.users_activities), types.subList(0, 4));
        // The size still matches values().length, so saving two types drops none of the rest.
        assertEquals(DashboardType.values().length, types.size());

        DashboardType.resetOrder();
        assertEquals(Arrays.asList(DashboardType.values()), DashboardType.getVisibleTypes(context()));
    }

    @Test
    public void typesTheFilterHidesAreLeftOut() {
        signIn("anna");
        DashboardFilter filter = new DashboardFilter();
        for (DashboardType type : DashboardType.values()) {
            DashboardType.setShowingType(filter, type, DashboardFilter.DashboardShowingType.all);
        }
        // Articles is also set straight on the filter, besides the setShowingType loop above.
        filter.setArticles(DashboardFilter.DashboardShowingType.all);
        DashboardType.setShowingType(filter, DashboardType.forum, DashboardFilter.DashboardShowingType.notShown);
        List<?> types = DashboardType.getFilteredTypes(context(), filter);
        assertFalse(types.contains(DashboardType.forum));
        // Exactly one type is dropped: values().length minus the hidden forum.
        assertEquals(DashboardType.values().length - 1, types.size());
    }
}
