/*
 * Lists wishlist items from a list passed in by the caller. Each row shows the item's title,
 * authors, cover image and rating text. The caller's list reference is stored directly and read on
 * every count and item lookup. A row is inflated only when no recycled view is offered. Its child
 * views are cached in a holder set as the view's tag, and bindRow refills the fields for the
 * current item on every call to getView.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.booxylibrary.entities.WishlistItem;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

public class WishlistAdapter extends BaseImageAdapter {

    /**
     * Must not be null, since getCount and getItemId use it without a check.
     */
    private ArrayList items;
    private boolean highlighted;
    private WishlistHost host;

    public WishlistAdapter(Context context, WishlistHost host, ArrayList items, boolean highlighted) {
        super(context);
        this.host = host;
        this.items = items;
        this.highlighted = highlighted;
    }

    @Override
    public WishlistItem getItem(int i) {
        return (WishlistItem) items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Reads the id straight from the list; this gives the same result as getItem(i).getId().
        return ((WishlistItem) items.get(i)).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        WishlistRowHolder holder;

        if(view == null) {
            view = inflater.inflate(R.layout.view_wishlist_booklist_item, viewGroup, false);
            holder = new WishlistRowHolder();

            findViews(holder, view);

            view.setTag(holder);
        } else {
            holder = (WishlistRowHolder) view.getTag();
        }

        // Runs for both new and recycled rows, so every bound field is overwritten for the current
        // item.
        bindRow(holder, view, getItem(i));

        return view;
    }

    private void bindRow(WishlistRowHolder holder, View view, WishlistItem item) {

        holder.title.setText(item.getName());
        holder.authors.setText(item.getAuthorsAsString());

        // The base adapter's loadImage is given the whole item, not a URL, and draws into the
        // cached cover view.
        loadImage(item, holder.cover);

        // The rating arrives already formatted with a percent sign, so no formatting happens here.
        holder.rating.setText(item.getRatingWithPercentSign());
    }

    /**
     * Called once per inflated row; later binds reuse the views stored in the holder.
     */
    private void findViews(WishlistRowHolder holder, View view) {
        holder.image = view.findViewById(R.id.image);
        holder.title = view.findViewById(R.id.title);
        holder.authors = view.findViewById(R.id.authors);
        holder.cover = view.findViewById(R.id.photo);
        holder.rating = view.findViewById(R.id.rating);
        holder.button = view.findViewById(R.id.button);
        holder.subtitle = view.findViewById(R.id.subtitle);
    }

    static class WishlistRowHolder {
        ImageView image;
        TextView title;
        TextView authors;
        ImageView cover;
        TextView rating;
        Button button;
        TextView subtitle;
    }

    public interface WishlistHost {

    }

}
