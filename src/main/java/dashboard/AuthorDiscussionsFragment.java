/*
 * Dashboard of author discussions. Opening an item builds an Author from the item's main id and
 * name and starts AuthorActivity on its discussion tab. Only those two fields are copied.
 */
package dashboard;

import app.author.AuthorTab;

import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.DashboardItem;

public class AuthorDiscussionsFragment extends BaseDashboardFragment {
    @Override
    protected DashboardType getDashboardType() {
        return DashboardType.authors_discussions;
    }

    protected void openAuthorDiscussions(DashboardItem dashboardItem) {
        Author author = new Author();
        author.setId(dashboardItem.getMainId());
        author.setName(dashboardItem.getMainName());
        AuthorActivity.startWithTab(getActivityInstance(), author, AuthorTab.discussion);
    }

    @Override
    public void openItem(DashboardItem item) {
        openAuthorDiscussions(item);
    }
}
