/*
 * Shows the host's booklists as rows with an icon, a name and a checkbox. On each bind the adapter
 * asks the host whether that booklist's id is selected and sets the checkbox from the answer.
 * Selection state therefore lives in the host, not in the rows or the adapter. The booklists are
 * read from the host on every call, and a null list counts as empty.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.db.helper.BooklistHelper;

import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

public class BooklistAdapter extends BaseImageAdapter {

    BooklistDataSource host;

    public BooklistAdapter(Context context, BooklistDataSource host) {
        super(context);
        this.host = host;
    }

    @Override
    public Booklist getItem(int i) {
        return (Booklist) host.getBooklists().get(i);
    }

    @Override
    public int getCount() {
        return host.getBooklists() == null ? 0 : host.getBooklists().size();
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        BooklistRowHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.view_booklist_list_item, viewGroup, false);
            // Child views are looked up once per inflated row and stored in the tag for reuse.
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            holder = (BooklistRowHolder) view.getTag();
        }

        bindRow(getItem(i), holder);

        return view;
    }

    private void bindRow(Booklist booklist, BooklistRowHolder holder) {
        // The checkbox is set only here, so after the host changes a selection the list has to be
        // rebound before the checkbox matches.
        boolean isSelected = host.isBooklistSelected(booklist.getId());
        // BooklistHelper picks the icon resource from the booklist itself.
        holder.cover.setImageResource(BooklistHelper.getBooklistIcon(booklist));
        holder.check.setChecked(isSelected);
        holder.title.setText(booklist.getName());
    }

    private BooklistRowHolder createHolder(View rowView) {

        BooklistRowHolder holder = new BooklistRowHolder();
        holder.cover = rowView.findViewById(R.id.icon);
        holder.check = rowView.findViewById(R.id.check);
        holder.title = rowView.findViewById(R.id.title);

        return holder;
    }

    static class BooklistRowHolder {
        ImageView cover;
        CheckBox check;
        TextView title;
    }

    /**
     * Implemented by the owner of the booklists. Selection is asked for by booklist id, the same
     * value getItemId returns.
     */
    public interface BooklistDataSource {
        boolean isBooklistSelected(int id);
        ArrayList getBooklists();
    }
}
