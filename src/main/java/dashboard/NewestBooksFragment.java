/*
 * Binds the newest-books feed and opens a book when one of its rows is tapped.
 */
package dashboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrodex.activities.BookActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.DashboardItem;

public class NewestBooksFragment extends DashboardFragment {

    @Override
    protected DashboardType getDashboardType() {
        return DashboardType.newest_books;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Subtracts the filter header, which this auth-requiring type shows to signed-in users only.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        // A negative index means the header itself was tapped.
        if (index < 0) {
            return;
        }
        DashboardItem item = (DashboardItem) adapter.getItem(index);
        if (item == null) {
            return;
        }
        // Only the id and name taken from the item are set on the Book passed to BookActivity.
        Book book = new Book();
        book.setId(item.getMainId());
        book.setName(item.getMainName());
        BookActivity.Companion.start(getActivityInstance(), book);
    }

}
