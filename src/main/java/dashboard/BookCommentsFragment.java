/*
 * Dashboard of book comments. Opening an item builds a Book from the item's main id and name and
 * starts BookActivity on its comments tab. The item's other fields are not passed on.
 */
package dashboard;

import app.bookdetails.BookTab;

import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.DashboardItem;

public class BookCommentsFragment
        extends BaseDashboardFragment {
    @Override
    protected DashboardType getDashboardType() {
        return DashboardType.books_comments;
    }

    protected void openBookComments(DashboardItem dashboardItem) {
        Book book = new Book();
        book.setId(dashboardItem.getMainId());
        book.setName(dashboardItem.getMainName());
        BookActivity.Companion.start(getActivityInstance(), book, BookTab.comments);
    }

    @Override
    public void openItem(DashboardItem item) {
        openBookComments(item);
    }
}
