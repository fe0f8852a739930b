/*
 * A RecyclerView adapter over a ranking's books plus one trailing "show more" item; clicks go to a
 * listener set after construction. Both item kinds share one view built in code, a fixed-width
 * vertical column of cover and title, so binding decides what each one shows.
 */
package app.ranking;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.ImageLoader;
import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

import java.util.ArrayList;

/**
 * One ranking's preview row: a cover and title per book, then a "more" item that opens the whole
 * ranking.
 */
public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.ItemHolder> {

    public interface RankingAdapterListener {
        void onBookClick(Book book);

        void onShowMoreClick();
    }

    private final Context context;
    /**
     * A raw list; each entry is cast to Book at bind time.
     */
    private final ArrayList books;
    private final RankingType type;
    /**
     * Read at click time, so a listener set after binding still receives clicks; while it is null,
     * clicks do nothing.
     */
    private RankingAdapterListener listener;

    public RankingAdapter(Context context, ArrayList books, RankingType type) {
        this.context = context;
        this.books = books;
        this.type = type;
    }

    public void setListener(RankingAdapterListener listener) {
        this.listener = listener;
    }

    public RankingType getType() {
        return type;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the "more" item: 3 books give 4 items, and an empty list still
        // shows the "more" item.
        return books.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is type 1. With 3 books, positions 0 to 2 are books and position
        // 3 is "more".
        return position < books.size() ? 0 : 1;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        // Item and cover share the framework's thumbnail width, so every column is equally wide,
        // and the cover scales its height to the image.
        int width = context.getResources().getDimensionPixelSize(android.R.dimen.thumbnail_width);
        item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView cover = new ImageView(context);
        cover.setAdjustViewBounds(true);
        item.addView(cover, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setMaxLines(2);
        item.addView(title);
        return new ItemHolder(item, cover, title);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // Holders are reused across both kinds, so each branch sets the cover's visibility,
            // the title and the click anew.
            holder.cover.setVisibility(View.GONE);
            holder.title.setText(R.string.show_more);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onShowMoreClick();
            });
            return;
        }
        Book book = (Book) books.get(position);
        holder.cover.setVisibility(View.VISIBLE);
        ImageLoader.loadBookImage(book, holder.cover);
        holder.title.setText(book.getName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onBookClick(book);
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        ItemHolder(View itemView, ImageView cover, TextView title) {
            super(itemView);
            this.cover = cover;
            this.title = title;
        }
    }
}
