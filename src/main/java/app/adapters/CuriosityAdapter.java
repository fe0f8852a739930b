/*
 * Lists curiosity entries from a list passed to the constructor, showing each entry's text in an
 * inflated row. The adapter stores the caller's list reference directly, so changes the caller
 * makes to that list are seen the next time the adapter is asked for its count or items. Each row
 * caches its child views in a holder set as the view's tag, and bindRow fills them for the current
 * entry.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrodex.booxylibrary.entities.Curiosity;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;

import java.util.ArrayList;

public class CuriosityAdapter extends BaseImageAdapter {

    private ArrayList items;

    /**
     * items must not be null, because getCount calls size() on it directly.
     */
    public CuriosityAdapter(Context context, ArrayList items) {
        super(context);
        this.items = items;
    }

    @Override
    public Curiosity getItem(int i) {
        return (Curiosity) items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CuriosityRowHolder holder;

        if(view == null) {
            view = inflater.inflate(R.layout.publisher_curiosity_list_item, viewGroup, false);
            holder = new CuriosityRowHolder();

            findViews(holder, view);

            view.setTag(holder);
        } else {
            holder = (CuriosityRowHolder) view.getTag();
        }

        bindRow(holder, getItem(i));

        return view;
    }

    /**
     * Sets only the text field; it runs on every bind, so recycled rows show the current entry.
     */
    private void bindRow(CuriosityRowHolder holder, Curiosity curiosity) {

        holder.text.setText(curiosity.getText());
    }

    /**
     * Runs once per inflated row, so view lookups are not repeated on rebinds.
     */
    private void findViews(CuriosityRowHolder holder, View view) {

        holder.text = view.findViewById(R.id.text);
        holder.label = view.findViewById(R.id.label);
    }

    static class CuriosityRowHolder {
        TextView text;
        TextView label;
    }

}
