/*
 * Displays scanned books as a list, optionally led by a header item at position 0 that forwards
 * taps to the listener. When the header is on, the item count is the list size plus one, and
 * adapter position p reads list index p-1. getItemViewType marks the header as type 0 and books as
 * type 1. onCreateViewHolder turns those types into holders, and onBindViewHolder dispatches on
 * the holder class. Each book shows the found book's cover, else its local photo, else a default
 * cover, and its name or, failing that, its ISBN.
 */
package app.booklist;

import app.files.AppUtils;
import app.storage.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.booxylibrary.entities.ScannedBook;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

public class ScannedBooksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ScannedBookListener {

        void onHeaderClick(View view);

        void onBookClick(View view, int position, ScannedBook scannedBook);
    }

    private Context context;
    private ScannedBookListener listener;
    private ArrayList scannedBooks;
    /**
     * When true, every book position is shifted by one to make room for the header.
     */
    private boolean showHeader;

    public ScannedBooksAdapter(Context context, boolean showHeader, ScannedBookListener listener, ArrayList scannedBooks) {
        this.context = context;
        this.showHeader = showHeader;
        this.listener = listener;
        this.scannedBooks = scannedBooks;
    }

    private void bindBookView(final ScannedBookViewHolder holder, final int position) {
        // here we display the book cover
        final ScannedBook scannedBook = getScannedBook(position);
        // Made visible on every bind, since holders are reused across positions.
        holder.coverImage.setVisibility(View.VISIBLE);

        // cover of the found book, else the scanned photo, else the default cover
        if (scannedBook.isBookFound()) {
            ImageLoader.loadImage(AppUtils.bookCoverUrl(
                    scannedBook.getBookId()), holder.coverImage);

        } else if (scannedBook.hasPhoto()) {
            ImageLoader.loadImage("file://" + AppUtils.getBookImagesFolder(context)
                    + "/" + scannedBook.getIsbn() + ".jpg", holder.coverImage);
        } else {
            ImageLoader.loadImage(AppUtils.bookCoverUrl(0), holder.coverImage);
        }

        // A null or empty name falls back to the ISBN.
        if (scannedBook.getName() != null && !scannedBook.getName().isEmpty()) {
            holder.titleView.setText(scannedBook.getName());
        } else {
            holder.titleView.setText(scannedBook.getIsbn());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the adapter position, which counts the header. With the header on, the
                // first book arrives as position 1, and getScannedBook maps it back to list index
                // 0.
                listener.onBookClick(v, position, getScannedBook(position));
            }
        });
    }

    // the header item, shown at position 0
    private void bindHeader(HeaderViewHolder holder, int position) {
        // The header has no data to bind; only its tap is wired, and the position is not used.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeaderClick(holder.itemView);
            }
        });
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    public ScannedBook getScannedBook(int position) {
        // For example, with the header on, position 3 reads list index 2. The header position
        // itself must not be passed here, since it maps to index -1.
        if (showHeader) {
            return (ScannedBook) scannedBooks.get(position - 1);
        } else {
            return (ScannedBook) scannedBooks.get(position);
        }

    }

    @Override
    public int getItemCount() {
        if (showHeader) {
            // For example, 4 books with the header on give 5 items.
            return scannedBooks.size() + 1;
        } else {
            return scannedBooks.size();
        }
    }
    @Override
    public long getItemId(int position) {
        // The id is derived from the ISBN's hashCode, so two ISBNs with the same hash share an id,
        // and a null ISBN throws. RecyclerView uses this id only with stable ids enabled.
        return getScannedBook(position).getIsbn().hashCode();
    }
    @Override
    public int getItemViewType(int position) {
        // Type 0 and type 1 must match the values onCreateViewHolder checks.
        if (showHeader && isHeaderPosition(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which onCreateViewHolder ties to the view type.
        if (holder instanceof ScannedBookViewHolder) {
            bindBookView((ScannedBookViewHolder) holder, position);
        } else if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 gives the book row; type 0 gives the header; any other value throws.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_other_book, parent, false);
            return new ScannedBookViewHolder(view);
        } else if (viewType == 0) {
            // Inflated with no parent, so the root's layout_ attributes are not turned into layout
            // params at this point.
            view = LayoutInflater.from(context).inflate(R.layout.item_view_scanned_and_saved, null);
            return new HeaderViewHolder(view);
        } else
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            bindHeaderView(itemView);
        }

        /**
         * Stores the view and looks up its title view, then returns the same view it was given.
         */
        public View bindHeaderView(View itemView) {
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.item_book_name);
            return itemView;
        }
    }

    /**
     * Caches the cover and title views that bindBookView fills on each bind.
     */
    class ScannedBookViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView coverImage;
        TextView titleView;

        public ScannedBookViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.item_book_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_book_name);
        }
    }
}
