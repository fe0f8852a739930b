/*
 * Displays a list of books as rows that each show a cover, a title, a subtitle and the authors,
 * and reports row taps to the code that created it. The host passes in the list and a click
 * listener. RecyclerView then asks for rows through onCreateViewHolder, which inflates one layout
 * per row, and onBindViewHolder, which fills that row from the book at its position. The list
 * elements are read as Book by a cast, so every element must be a Book.
 */
package app.booklist;

import app.files.AppUtils;
import app.storage.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.util.ArrayList;

/**
 * Used to show the books of a booklist
 */

class BooklistBooksAdapter extends RecyclerView.Adapter {

    /**
     * Receives the tapped row view, the position captured when the row was bound, and the book
     * read from the list at that position when the tap happens.
     */
    public interface OnBookClickListener {
        void onBookClick(View view, int position, Book book);
    }

    private Context context;
    private OnBookClickListener listener;
    /**
     * Held as the reference the caller passed, with no copy made. Each element is cast to Book on
     * read, so any other element type throws ClassCastException.
     */
    private ArrayList books;

    public BooklistBooksAdapter(Context context, OnBookClickListener listener, ArrayList books) {
        this.context = context;
        this.listener = listener;
        this.books = books;
    }

    private void bindBook(BookViewHolder holder, Book book) {
        // The cover URL is built from the book, and the row's three-dots menu view is handed to
        // the loader as its fallback view.
        ImageLoader.loadImageWithFallbackView(AppUtils.bookCoverUrl(book), holder.coverImage, holder.menuView);
        holder.titleView.setText(book.getName());
        holder.subtitleView.setText(book.getSubname());
        holder.authorView.setText(book.getAuthorsAsString());
    }

    /**
     * Indexes the list directly, so a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public Book getBook(int position) {
        return (Book) books.get(position);
    }

    public void bindItem(final BookViewHolder holder, final int position) {
        Book book = getBook(position);
        bindBook(holder, book);
        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // Requires a non-null listener, because a tap with no listener throws
                // NullPointerException.
                listener.onBookClick(holder.itemView, position, getBook(position));
            }
        });
    }

    @Override
    public int getItemCount () {
        return books.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this id only when stable ids are enabled on the adapter.
        return getBook(position).getId();
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params, and
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_other_book, parent, false);
        return new BookViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns BookViewHolder.
        bindItem((BookViewHolder) holder, position);
    }

    /**
     * Looks up the row's child views once when the holder is created, so each bind only sets their
     * content.
     */
    class BookViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView coverImage;
        private TextView titleView, subtitleView, authorView;
        private View menuView;

        public BookViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = itemView.findViewById(R.id.item_book_icon);
            titleView = itemView.findViewById(R.id.item_book_name);
            menuView = itemView.findViewById(R.id.item_book_three_dots);
            subtitleView = itemView.findViewById(R.id.item_book_hint);
            authorView = itemView.findViewById(R.id.item_book_author);
        }
    }
}
