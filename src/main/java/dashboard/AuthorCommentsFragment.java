/*
 * Dashboard of author comments. Opening an item builds an Author from the item's main id and name
 * and starts AuthorActivity on its comments tab. Only those two fields are copied to the author.
 */
package dashboard;

import app.author.AuthorTab;

import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.DashboardItem;

public class AuthorCommentsFragment
        extends BaseDashboardFragment {
    @Override
    protected DashboardType getDashboardType() {
        return DashboardType.authors_comments;
    }

    protected void openAuthorComments(DashboardItem dashboardItem) {
        Author author = new Author();
        author.setId(dashboardItem.getMainId());
        author.setName(dashboardItem.getMainName());
        AuthorActivity.startWithTab(getActivityInstance(), author, AuthorTab.comments);
    }

    @Override
    public void openItem(DashboardItem item) {
        openAuthorComments(item);
    }
}
