/*
 * Shows a booklist's books in a one-column RecyclerView with row dividers and an alphabet index
 * bar. The row style, compact or full, is read from BooklistSettings once in initLayout.
 * initLayout must run first, since it creates the RecyclerView and the adapter that
 * getRecyclerView and createAdapter return. buildDisplayItems turns the book list into header and
 * book items according to the inherited sort field, opening a header whenever the grouping value
 * changes between consecutive books. For booklists with id 3 or 5, createBookView binds borrow and
 * return buttons or a reading-progress bar, with layouts chosen by the compact flag.
 */
package app.booklist;

import com.lanrodex.activities.BookActivity;
import text.typeface.FontUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.R;
import com.lanrodex.activities.UpdateReadingProgressActivity;
import com.lanrodex.app.utils.Utils;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Category;
import com.lanrodex.booxylibrary.entities.ReadingProgress;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.lanrodex.ui.adapters.BooklistCompactAdapter;
import com.lanrodex.ui.adapters.BooklistDetailAdapter;
import com.lanrodex.ui.adapters.BooklistDetailAdapterItem;
import com.lanrodex.ui.adapters.BooklistListAdapter;
import com.lanrodex.ui.widget.AlphabetIndexFastScroll.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Unlike BooklistGridFragment, this class keeps no header bookkeeping, so headers are never merged
 * to fill a row.
 */
public class BooklistListFragment extends BooklistDetailFragment {

    private IndexFastScrollRecyclerView recyclerView3;
    /**
     * Read once in initLayout; a later settings change takes effect only through another
     * initLayout call.
     */
    private boolean compact;
    /**
     * Either a BooklistCompactAdapter or a BooklistListAdapter, set in initLayout; null before it
     * runs.
     */
    private BooklistDetailAdapter adapter6;

    @Override
    protected int getLayoutResId() {
        return R.layout.my_booklists_detail_list;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView3;
    }

    @Override
    protected void initLayout() {
        recyclerView3 = (IndexFastScrollRecyclerView)findView(R.id.recyclerview);
        // Draws a divider of size 1 in the divider color between rows.
        recyclerView3.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(1)
                .color(getResources().getColor(R.color.divider))
                .build());

        // Reuses the grid layout manager with a single column, so each row takes the full width.
        recyclerView3.setLayoutManager(new BooklistDetailAdapter.BooklistGridLayoutManager(getContext(), 1, this));
        recyclerView3.setIndexbarHighLateTextColor(R.color.lanrodex_red);
        recyclerView3.setIndexBarHighLateTextVisibility(true);
        recyclerView3.setTypeface(FontUtils.getTypeface(getContext(), 5));

        // The compact flag picks the adapter here, and later the row layouts and progress text in
        // bindBorrowView and bindProgressView.
        compact = app.booklist.BooklistSettings.getInstance(getContext()).isShowCompact();
        if( compact ) {
            adapter6 = new BooklistCompactAdapter( getActivityInstance(), getLayoutInflater(), this);
        } else {
            adapter6 = new BooklistListAdapter( getActivityInstance(), getLayoutInflater(), this);
        }

        recyclerView3.setAdapter(adapter6);
        // The new adapter starts in the fragment's current selectionMode.
        adapter6.setMultiSelect(selectionMode);
    }

    /**
     * Only delegates to the base implementation.
     */
    @Override
    protected void markViewCreated(Bundle bundle) {
        super.markViewCreated(bundle);
    }

    /**
     * Id 3 gets borrow and return buttons, id 5 gets a progress bar, and every other id returns
     * null.
     */
    @Override
    public View createBookView(final Book book, View convertView, ViewGroup parent) {
        if( booklist.getId() == 3 ) {
            return bindBorrowView(book, convertView, parent);
        }
        if( booklist.getId() == 5 ) {
            return bindProgressView(book, convertView, parent);
        }
        return null;
    }

    @Override
    protected ArrayList buildDisplayItems(ArrayList items ) {
        switch ( sort ) {
            case bookname:
                return groupByName(items);
            case authors:
                return groupByAuthor(items);
            case rating:
                return groupByRating(items);
            case time:
                return groupByYear( items );
            case kinds:
                return groupByCategory( items );
        }
        return noGrouping( items );
    }

    /**
     * Wraps each book as a plain item in input order, with no headers.
     */
    private ArrayList noGrouping(ArrayList books) {
        ArrayList items = new ArrayList();
        for (int i = 0; i < books.size(); i++) {
            Book book = (Book) books.get(i);
            BooklistDetailAdapterItem item = new BooklistDetailAdapterItem(book);
            items.add(item);
            replaceSelectedItem(item);
        }
        return items;
    }

    /**
     * Opens a header whenever the upper-cased first letter of the name changes from the previous
     * kept book. Example: Alpha, apple and Beta give header "A", two books, header "B", one book.
     * key numbers the headers from 1.
     */
    private ArrayList groupByName(ArrayList books) {
        ArrayList items = new ArrayList();
        String prevLetter = null;
        int key = 0;
        for( int i=0; i < books.size(); i++) {
            Book book = (Book)books.get(i);
            // Books with a null or empty name, and null entries, are skipped, as substring needs
            // a character.
            if ( book == null || book.getName() == null || book.getName().isEmpty() ) continue;
            String A = Utils.removeAccents(book.getName().substring(0, 1)).toUpperCase();

            if( prevLetter == null || !A.equals( prevLetter )) {
                key += 1;
                items.add( new BooklistDetailAdapterItem( key, A ));
                prevLetter = A;
            }

            BooklistDetailAdapterItem item = new BooklistDetailAdapterItem(book);
            items.add(item);
            replaceSelectedItem( item );
        }
        return items;
    }

    /**
     * Uses the same scheme as groupByName, on the first letter of the first author's surname.
     * Other authors are ignored.
     */
    private ArrayList groupByAuthor(ArrayList books) {
        ArrayList items = new ArrayList();
        String prevLetter = null;
        int key = 0;
        for( int i=0; i < books.size(); i++) {
            Book book = (Book)books.get(i);
            // A null book throws here; books without authors, or whose first author has no
            // surname, are skipped.
            if ( book.getAuthors() == null || book.getAuthors().isEmpty() || TextUtils.isEmpty(((Author)book.getAuthors().get( 0 )).getSurname())) continue;
            String A = Utils.removeAccents( ((Author)book.getAuthors().get( 0 )).getSurname().substring( 0, 1 )).toUpperCase();

            if( prevLetter == null || !A.equals( prevLetter )) {
                key += 1;
                items.add( new BooklistDetailAdapterItem( key, A ));
                prevLetter = A;
            }

            BooklistDetailAdapterItem item = new BooklistDetailAdapterItem(book);
            items.add(item);
            replaceSelectedItem( item );
        }
        return items;
    }

    /**
     * Headers carry the first category's id as their key and its name as their text, not a
     * counter. Books without categories get no header of their own and follow whatever header is
     * open. Example: first category ids 7, 7 and 9 give header 7, book, book, header 9, book.
     */
    private ArrayList groupByCategory(ArrayList books) {
        ArrayList items = new ArrayList();
        // A null input returns null instead of a list.
        if( books == null ) return null;
        for( int i=0; i < books.size(); i++) {
            Book book = (Book)books.get(i);
            if( book.getCategories() != null && !book.getCategories().isEmpty() ) {
                Category category = (Category)book.getCategories().get(0);

                // Opens a header here only when nothing has been added yet. If uncategorized books
                // came first, the else branch sees a previous book without categories and opens
                // the header there.
                if( items.size() == 0 ) {
                    items.add( new BooklistDetailAdapterItem( category.getId(), category.getName() ));
                } else {
                    // Reads the category of the last item, which is always a book item because a
                    // header is always followed by its book; if that book has no categories a new
                    // header is opened.
                    Book prevBook = ((BooklistDetailAdapterItem)items.get( items.size() - 1 )).getBook();
                    // Categories are compared by id, so two different categories with the same
                    // name still get separate headers.
                    if( prevBook.getCategories() == null || prevBook.getCategories().isEmpty()
                            || category.getId() != ((Category)prevBook.getCategories().get(0)).getId() ) {
                        items.add( new BooklistDetailAdapterItem( category.getId(), category.getName() ));
                    }
                }
            }

            BooklistDetailAdapterItem item = new BooklistDetailAdapterItem(book);
            items.add(item);
            replaceSelectedItem( item );
        }
        return items;
    }

    /**
     * Header text is the rating rounded up, so 3.5 and 4.0 both fall under "4". prevYear starts at
     * 0, so leading books whose rating rounds to 0 get no header, and a value that recurs after
     * another one gets a second header.
     */
    private ArrayList groupByRating(ArrayList books) {
        ArrayList items = new ArrayList();
        int prevYear = 0;
        int key = 0;
        for( int i=0; i < books.size(); i++) {
            Book book = (Book)books.get(i);
            int rating = (int)Math.ceil(book.getRating());

            if( rating != prevYear ) {
                key += 1;
                items.add( new BooklistDetailAdapterItem( key, String.valueOf(rating) ));
                prevYear = rating;
            }

            BooklistDetailAdapterItem item = new BooklistDetailAdapterItem(book);
            items.add(item);
            replaceSelectedItem( item );
        }
        return items;
    }

    /**
     * Builds year headers from the book's added time in seconds, read in the device's default time
     * zone. The 1000L literal keeps the millisecond product in long arithmetic.
     */
    private ArrayList groupByYear(ArrayList books) {
        ArrayList items = new ArrayList();
        int prevYear = 0;
        int key = 0;
        for( int i=0; i < books.size(); i++) {
            Book book = (Book)books.get(i);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis( book.getMyBooksTime() * 1000L );
            int year1 = cal.get( Calendar.YEAR );

            if( year1 != prevYear ) {
                key += 1;
                items.add( new BooklistDetailAdapterItem( key, String.valueOf(year1) ));
                prevYear = year1;
            }

            BooklistDetailAdapterItem item = new BooklistDetailAdapterItem(book);
            items.add(item);
            replaceSelectedItem( item );
        }
        return items;
    }

    private View bindBorrowView(final Book book, View convertView, ViewGroup parent) {
        ActionHolder holder;
        int layout;
        // Reuses convertView only when its tag is an ActionHolder. Any other view, or none, is
        // replaced by a freshly inflated row whose layout depends on compact.
        if( convertView != null && convertView.getTag() instanceof ActionHolder ) {
            holder = (ActionHolder) convertView.getTag();
        } else {
            layout = compact ? R.layout.my_books_listview_row_more : R.layout.my_books_listview_row_more_big_text;
            convertView = getLayoutInflater().inflate( layout, parent, false );
            holder = new ActionHolder();
            holder.openArea = convertView.findViewById( R.id.openArea );
            holder.borrowButton = convertView.findViewById( R.id.btnBorrow );
            holder.returnButton = convertView.findViewById( R.id.btnReturn );
            convertView.setTag( holder );
        }
        // Listeners are reset on every bind because a recycled row may have shown another book.
        // Each listener captures this call's book.
        holder.openArea.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookActivity.Companion.start(getActivityInstance(), book);
            }
        });
        // Both buttons' visibility is set in each branch so a recycled row does not keep the
        // previous book's state.
        if( book.isBorrowed() ) {
            holder.borrowButton.setVisibility( View.GONE );
            holder.returnButton.setVisibility( View.VISIBLE );
            holder.returnButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startBorrowBookFromDetail(book);
                }
            });
        } else {
            holder.borrowButton.setVisibility( View.VISIBLE );
            holder.returnButton.setVisibility( View.GONE );
            holder.borrowButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startBorrowBook(book);
                }
            });
        }
        holder.openArea.setVisibility( View.GONE );
        return convertView;
    }

    /**
     * Unlike bindBorrowView, this reuses a non-null convertView without checking its tag, so that
     * tag must be a ProgressHolder.
     */
    private View bindProgressView(final Book book, View convertView, ViewGroup parent) {
        int progressNum = 0;
        ProgressHolder holder;
        int layout;
        if( convertView == null ) {
            layout = compact ? R.layout.my_books_progress_view : R.layout.my_books_progress_view_big_text;
            convertView = getLayoutInflater().inflate( layout, parent, false );
            holder = new ProgressHolder();
            holder.progressBar = (ProgressBar)convertView.findViewById( R.id.pbProgress );
            holder.progressText = (TextView)convertView.findViewById( R.id.tvProgress );
            holder.updateButton = convertView.findViewById( R.id.btnUpdate );
            convertView.setTag( holder );
        } else {
            holder = (ProgressHolder) convertView.getTag();
        }

        // Percent-type progress is taken directly from actualPage. Otherwise the page ratio is
        // scaled: 150 of 300 pages gives 50. With no reading progress the bar shows 0.
        if( book.getReadingProgress() != null ) {
            if( book.getReadingProgress().getType() == ReadingProgress.Type.percent ) {
                progressNum = book.getReadingProgress().getActualPage();
            } else {
                progressNum = (int)(((float)book.getReadingProgress().getActualPage() / (float)book.getReadingProgress().getPages()) * 100.0f);
            }
        }
        holder.progressBar.setProgress( progressNum );
        // Compact rows use the short progress template. Either template has its {percent}
        // placeholder replaced by the number.
        CharSequence progress = TextUtils.replace(getText(compact ? R.string.progress : 2131952337),
                new String[]{ "{percent}" }, new String[] { String.valueOf(progressNum) });
        holder.progressText.setText( progress );
        holder.updateButton.setOnClickListener( new View.OnClickListener() { public void onClick(View v) {
            UpdateReadingProgressActivity.openWithBook( getActivityInstance(), book );
        }});

        return convertView;
    }

    /**
     * Keeps the row's child views in the view tag so lookups happen only on inflation.
     */
    private static class ActionHolder {
        View openArea;
        View borrowButton;
        View returnButton;
    }

    private static class ProgressHolder {
        ProgressBar progressBar;
        TextView progressText;
        View updateButton;
    }

    /**
     * Returns the adapter chosen in initLayout; null before it runs.
     */
    @Override
    public BooklistDetailAdapter createAdapter() {
        return adapter6;
    }



}
