/*
 * Shows a booklist's books in a grid RecyclerView with an alphabet index bar, and turns the sorted
 * book list into display items with header rows between groups. initLayout builds the view, the
 * layout manager and the BooklistGridAdapter, and must run before createAdapter or getRecyclerView
 * return anything but null. buildDisplayItems picks a grouping from the inherited sort field and
 * first resets the headers list and the itemsByHeader map, which the name, author and category
 * groupings fill. Grouping by name or author folds the next letter into the previous header while
 * that header's row is not yet full. For booklists with id 3 or 5, createBookView binds extra
 * borrow or reading-progress rows.
 */
package app.booklist;

import com.lanrodex.activities.BookActivity;
import logging.Logger;

import app.files.AppUtils;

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
import com.lanrodex.ui.adapters.BooklistDetailAdapter;
import com.lanrodex.ui.adapters.BooklistDetailAdapterItem;
import com.lanrodex.ui.adapters.BooklistGridAdapter;
import com.lanrodex.ui.widget.AlphabetIndexFastScroll.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Passes itself to the adapter and the layout manager, answering the BooklistAdapterCallbacks
 * calls with settings lookups and the custom book views below.
 */
public class BooklistGridFragment extends BooklistDetailFragment implements BooklistGridAdapter.BooklistAdapterCallbacks {

    /**
     * Set in initLayout; null until it runs.
     */
    private IndexFastScrollRecyclerView recyclerView2;
    protected BooklistGridAdapter adapter5;
    /**
     * Cached column count. 0 means not computed yet, so computeColumnCount recomputes on each call
     * until it gets a nonzero result.
     */
    private int columnCount;
    /**
     * Header items made by the name, author and category groupings, in display order. Cleared at
     * the start of each buildDisplayItems call.
     */
    private ArrayList headers = new ArrayList();
    /**
     * Maps each header item to the list of book items placed under it. groupByName and
     * groupByAuthor read the size of a header's list to decide whether the next letter joins that
     * header.
     */
    private HashMap itemsByHeader = new HashMap();

    /**
     * Returns the adapter built in initLayout, so this is null if called before it.
     */
    @Override
    public BooklistDetailAdapter createAdapter() {
        return adapter5;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.my_booklists_detail_grid;
    }
    
    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView2;
    }

    @Override
    protected void initLayout() {
        recyclerView2 = (IndexFastScrollRecyclerView)findView(R.id.recyclerview);
        // The column count is fixed from the screen width on the first call and then cached in
        // this fragment instance, so a later width change does not alter it.
        recyclerView2.setLayoutManager(new BooklistDetailAdapter.BooklistGridLayoutManager(getContext(), computeColumnCount(), this));
        // Tells RecyclerView that adapter changes do not change its own size, so it need not
        // re-measure itself on each item change.
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setIndexbarHighLateTextColor(R.color.lanrodex_red);
        recyclerView2.setIndexBarHighLateTextVisibility(true);
        recyclerView2.setTypeface(FontUtils.getTypeface(getContext(), 5));

        // The adapter is created after the layout manager and is given the fragment's current
        // selectionMode at once, so it starts in the same multi-select state.
        adapter5 = new BooklistGridAdapter( getActivityInstance(), getLayoutInflater(), this);
        recyclerView2.setAdapter(adapter5);
        adapter5.setMultiSelect(selectionMode);
    }

    /**
     * Only delegates to the base implementation.
     */
    @Override
    protected void markViewCreated(Bundle bundle) {
        super.markViewCreated(bundle);
    }

    /**
     * Fits as many thumbnail columns as the screen allows, each one grid_thumb_width in dp plus 10
     * dp. With a 100 dp thumbnail and a 360 dp screen, w is 110 and 360 / 110 truncates to 3
     * columns. A screen narrower than one column gives 0, which is not treated as cached.
     */
    private int computeColumnCount() {
        if(columnCount != 0) {
            return columnCount;
        }

        float w = AppUtils.pxToDp(getResources().getDimension(R.dimen.grid_thumb_width), getContext()) + 10;
        this.columnCount = AppUtils.pxToDp(AppUtils.getScreenWidth(getContext()), getContext()) / (int)w;
        return columnCount;
    }

    /**
     * Reads the shared setting on each call. BooklistSettings returns the stored flag only in grid
     * display mode and true otherwise.
     */
    public boolean shouldShowTitle() {
        return BooklistSettings.getInstance(getContext()).isShowBookTitle();
    }

    /**
     * The short layout is used exactly when titles are hidden.
     */
    @Override
    public boolean useShortLayout() {
        return !shouldShowTitle();
    }

    /**
     * Only booklists with id 3 or 5 get a custom view here. Id 3 binds borrow and return buttons,
     * id 5 binds a progress bar, and any other id returns null.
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
        headers.clear();
        itemsByHeader.clear();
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
     * Wraps every book as a plain item in input order, with no headers.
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
     * Emits a header for each leading letter, taken after removeAccents and upper-casing, followed
     * by the books under it. Books with a null or empty name are dropped. Input order is kept, so
     * a header opens only when the letter differs from the last kept book's letter and no merge
     * absorbs it.
     */
    private ArrayList groupByName(ArrayList books) {
        ArrayList items = new ArrayList();
        String prevLetter = null;
        int key = 0;
        BooklistDetailAdapterItem lastHeader = null;
        for( int i=0; i < books.size(); i++) {
            Book book = (Book)books.get(i);
            BooklistDetailAdapterItem d = new BooklistDetailAdapterItem(book);
            if ( book == null || book.getName() == null || book.getName().isEmpty() ) continue;
            // Empty names are skipped above because substring(0, 1) needs at least one character.
            String A = Utils.removeAccents(book.getName().substring(0, 1)).toUpperCase();

            // a header whose row is not yet full takes the next letter too ("A - B")
            int sw1cols = AppUtils.getScreenWidth(getContext()) / getResources().getDimensionPixelSize(R.dimen.fragment_mybook_list_grid_view_column_width);
            // sw1cols is how many fixed-width columns fit across the screen in pixels. Example
            // with sw1cols 4: header A holds 2 books when the first B arrives. Since 2 < 4, the
            // header text becomes "A - B" and prevLetter is set to B, which stops the next block
            // from opening a header. If A already held 4 books, B opens its own header.
            if( lastHeader != null && ((ArrayList)this.itemsByHeader.get(lastHeader)).size() < sw1cols) {

                // The range always starts from the header's first character, so a third letter C
                // joining "A - B" turns the text into "A - C".
                String prevLetter2 = String.valueOf(lastHeader.getText().charAt(0));
                if( !prevLetter2.equals( A )) {
                    lastHeader.setText(prevLetter2 + " - " + A );
                }
                prevLetter = A;
            }

            // Reached with a new letter only when no header exists yet or the last header's row is
            // full. key numbers the headers from 1.
            if(!A.equals( prevLetter )) {
                key += 1;
                lastHeader = new BooklistDetailAdapterItem(key, A);
                headers.add( lastHeader );
                items.add( lastHeader);
                prevLetter = A;
            }

            // A header's list is created with its first book, so every header added above holds at
            // least that book.
            ArrayList l1 = (ArrayList)itemsByHeader.get( lastHeader );
            if( l1 == null) {
                l1 = new ArrayList();
                itemsByHeader.put( lastHeader, l1 );
            }
            l1.add( d );
            items.add( d );
            replaceSelectedItem( d );
        }
        return items;
    }

    /**
     * Uses the same grouping as groupByName, but on the first letter of the first author's
     * surname. Books with no authors, or whose first author has a null or empty surname, are
     * dropped. Other authors are ignored, so each book is filed under one letter.
     */
    private ArrayList groupByAuthor(ArrayList books) {
        ArrayList items = new ArrayList();
        String prevLetter = null;
        int key = 0;
        BooklistDetailAdapterItem lastHeader = null;
        for( int i=0; i < books.size(); i++) {
            Book book = (Book)books.get(i);
            BooklistDetailAdapterItem d = new BooklistDetailAdapterItem(book);
            if ( book.getAuthors() == null || book.getAuthors().isEmpty() || TextUtils.isEmpty(((Author)book.getAuthors().get( 0 )).getSurname())) continue;
            // Books whose first author has a null or empty surname are skipped above.
            String A = Utils.removeAccents( ((Author)book.getAuthors().get( 0 )).getSurname().substring( 0, 1 )).toUpperCase();

            // a header whose row is not yet full takes the next letter too ("A - B")
            int sw1cols = AppUtils.getScreenWidth(getContext()) / getResources().getDimensionPixelSize(R.dimen.fragment_mybook_list_grid_view_column_width);
            // Same row-filling merge as in groupByName. While the last header holds fewer books
            // than fit across the screen, a new surname letter widens the header text instead of
            // opening a new header.
            if( lastHeader != null && ((ArrayList)this.itemsByHeader.get(lastHeader)).size() < sw1cols) {

                String prevLetter2 = String.valueOf(lastHeader.getText().charAt(0));
                if( !prevLetter2.equals( A )) {
                    lastHeader.setText(prevLetter2 + " - " + A );
                }
                prevLetter = A;
            }

            if(!A.equals( prevLetter )) {
                key += 1;
                lastHeader = new BooklistDetailAdapterItem(key, A);
                headers.add( lastHeader );
                items.add( lastHeader);
                prevLetter = A;
            }

            ArrayList l1 = (ArrayList)itemsByHeader.get( lastHeader );
            if( l1 == null) {
                l1 = new ArrayList();
                itemsByHeader.put( lastHeader, l1 );
            }
            l1.add( d );
            items.add( d );
            replaceSelectedItem( d );
        }
        return items;
    }

    /**
     * Header text is the name of each book's first category, and a header opens whenever that name
     * differs from the previous one. Unlike the letter groupings, headers are never merged to fill
     * a row.
     */
    private ArrayList groupByCategory(ArrayList books) {
        ArrayList items = new ArrayList();
        String prevLetter = null;
        int key = 0;
        BooklistDetailAdapterItem lastHeader = null;
        for( int i=0; i < books.size(); i++) {
            Book book = (Book)books.get(i);
            BooklistDetailAdapterItem d = new BooklistDetailAdapterItem(book);
            // A null category list is only logged.
            if(book.getCategories() == null) {
                Logger.error("Test", "Categories is null");
            }
            // A book without categories keeps the previous header and goes under it.
            String A = book.getCategories() == null || book.getCategories().isEmpty() ? prevLetter : ((Category)book.getCategories().get(0)).getName();

            // A can be null only while no category has been seen yet. Those books get no header
            // and are stored in itemsByHeader under a null key, which HashMap accepts.
            if( A != null && !A.equals( prevLetter )) {
                key += 1;
                lastHeader = new BooklistDetailAdapterItem(key, A);
                headers.add( lastHeader );
                items.add( lastHeader );
                prevLetter = A;
            }

            ArrayList l1 = (ArrayList)itemsByHeader.get( lastHeader );
            if( l1 == null) {
                l1 = new ArrayList();
                itemsByHeader.put( lastHeader, l1 );
            }
            l1.add( d );
            items.add( d );
            replaceSelectedItem( d );
        }
        return items;
    }

    /**
     * Opens a header each time the rounded-up rating differs from the previous book's, so a value
     * that recurs after another one gets a second header. Example: 4.2, 4.0 and 3.5 become 5, 4
     * and 4, giving headers "5" and "4". prevYear starts at 0, so leading books whose rating
     * rounds to 0 get no header.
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
     * Uses the same scheme as groupByRating, keyed on the calendar year of the book's added time.
     */
    private ArrayList groupByYear(ArrayList books) {
        ArrayList items = new ArrayList();
        int prevYear = 0;
        int key = 0;
        for( int i=0; i < books.size(); i++) {
            Book book = (Book)books.get(i);
            Calendar cal = Calendar.getInstance();
            // getMyBooksTime is treated as seconds. The long literal 1000L makes the product a
            // long, so large values do not overflow int. The year is read in the device's default
            // time zone.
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

    /**
     * Builds or reuses a borrow row. The tag of a recycled convertView is cast straight to
     * ActionHolder, so that view must have come from this method.
     */
    private View bindBorrowView(final Book book, View convertView, ViewGroup parent) {
        ActionHolder holder;
        if( convertView == null ) {
            final int layout = R.layout.mybooks_borrowed_view;
            convertView = getLayoutInflater().inflate( layout, parent, false );
            holder = new ActionHolder();
            holder.openArea = convertView.findViewById( R.id.openArea );
            holder.borrowButton = convertView.findViewById( R.id.btnBorrow );
            holder.returnButton = convertView.findViewById( R.id.btnReturn );
            convertView.setTag( holder );
        } else {
            holder = (ActionHolder) convertView.getTag();
        }
        // Listeners are set on every bind because a recycled view may have shown another book.
        // Each anonymous listener captures this call's book.
        holder.openArea.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookActivity.Companion.start(getActivityInstance(), book);
            }
        });
        // Each branch sets both buttons' visibility so a recycled row keeps none of the previous
        // book's state. A borrowed book shows only the return button, which calls
        // startBorrowBookFromDetail. Otherwise only the borrow button shows, and it calls
        // startBorrowBook.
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
     * Uses the same recycling as bindBorrowView, with a ProgressHolder tag instead.
     */
    private View bindProgressView(final Book book, View convertView, ViewGroup parent) {
        int progressNum = 0;
        ProgressHolder holder;
        if( convertView == null ) {
            final int layout = R.layout.mybooks_progress_view;
            convertView = getLayoutInflater().inflate( layout, parent, false );
            holder = new ProgressHolder();
            holder.progressBar = (ProgressBar)convertView.findViewById( R.id.pbProgress );
            holder.progressText = (TextView)convertView.findViewById( R.id.tvProgress );
            holder.updateButton = convertView.findViewById( R.id.btnUpdate );
            convertView.setTag( holder );
        } else {
            holder = (ProgressHolder) convertView.getTag();
        }

        // Percent-type progress stores the percentage itself in actualPage, while other types
        // divide pages read by total pages: 150 of 300 pages gives 0.5 * 100 = 50. Without reading
        // progress the bar shows 0. With 0 total pages, the float division gives NaN or Infinity,
        // which the int cast turns into 0 or Integer.MAX_VALUE.
        if( book.getReadingProgress() != null ) {
            if( book.getReadingProgress().getType() == ReadingProgress.Type.percent ) {
                progressNum = book.getReadingProgress().getActualPage();
            } else {
                progressNum = (int)(((float)book.getReadingProgress().getActualPage() / (float)book.getReadingProgress().getPages()) * 100.0f);
            }
        }
        holder.progressBar.setProgress( progressNum );
        // The {percent} placeholder in the string resource is replaced by the computed number.
        CharSequence progress = TextUtils.replace(getText(R.string.progress_long),
                new String[]{ "{percent}" }, new String[] { String.valueOf(progressNum) });
        holder.progressText.setText( progress );
        holder.updateButton.setOnClickListener( new View.OnClickListener() { public void onClick(View v) {
            UpdateReadingProgressActivity.openWithBook( getActivityInstance(), book );
        }});

        return convertView;
    }

    /**
     * Keeps the row's child views in the view tag so findViewById runs only when a row is
     * inflated.
     */
    private static class ActionHolder {
        View openArea;
        View borrowButton;
        View returnButton;
    }

    /**
     * Plays the same role as ActionHolder, for progress rows.
     */
    private static class ProgressHolder {
        ProgressBar progressBar;
        TextView progressText;
        View updateButton;
    }
}
