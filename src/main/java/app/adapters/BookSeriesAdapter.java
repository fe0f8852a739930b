/*
 * Adapts a list of book-series entries into list rows, each showing the book's sequence number and
 * title, authors, cover, rating, language flag and up to two booklist icons. getView inflates
 * item_book_series once per row, caches its child views in a BookSeriesHolder stored as the view's
 * tag, and then calls bindSeriesItem to fill them for the current position. Booklist membership is
 * not held here: each bind asks the BooklistSource for its SparseArray keyed by book id, so rows
 * show whatever that source holds when the list redraws.
 */
package app.adapters;

import app.db.helper.BooklistHelper;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.BookSeriesItem;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

import java.util.ArrayList;

public class BookSeriesAdapter extends BaseImageAdapter
{
  /**
   * Supplies the booklists each book belongs to, keyed by book id; the adapter reads it afresh on
   * every row bind and treats a null map as no lists.
   */
  public interface BooklistSource
  {
    SparseArray getBooklistsByBook();
  }

  static class BookSeriesHolder
  {
    ImageView languageIcon;
    TextView titleText;
    TextView authorsText;
    ImageView coverImage;
    TextView ratingText;
    ImageView firstListIcon;
    ImageView secondListIcon;
    TextView moreListsText;
  }

  /**
   * Holds BookSeriesItem entries; it must be non-null because getCount reads its size directly,
   * and a position maps straight to its index.
   */
  private ArrayList books;
  private BooklistSource source;

  public BookSeriesAdapter(Context context, ArrayList books, BooklistSource source)
  {
    super(context);
    this.books = books;
    this.source = source;

    initialize();
  }
  
  /**
   * Every optional view gets its visibility set in both branches, because convertView may be a
   * recycled row that still shows another book's state.
   */
  private void bindSeriesItem(BookSeriesHolder holder, View convertView, BookSeriesItem seriesItem)
  {
    Book book = seriesItem.getBook();

    if (book.getLanguage().isUserLang(context))
    {
      holder.languageIcon.setVisibility(View.GONE);
    }

    else
    {
      holder.languageIcon.setVisibility(View.VISIBLE);
      holder.languageIcon.setImageResource(book.getLanguage().getImageSmall());
    }

    // A sequence of 2 and a name "Title" gives "2. Title".
    String titleSequence = String.format("%s. %s", seriesItem.getSequence(), book.getName());
    holder.titleText.setText(titleSequence);

    String authors = book.getAuthorsAsString();
    holder.authorsText.setText(authors);

    loadImage(book, holder.coverImage);

    holder.ratingText.setText(book.getRatingWithPercentSign());

    // A null result means either no source map or no entry for this id; the three checks below
    // treat both like an empty list.
    ArrayList booklists = getBooklists(seriesItem.getBook().getId());

    if (booklists == null || booklists.size() < 1)
    {
      holder.firstListIcon.setVisibility(View.GONE);
    }

    else
    {
      holder.firstListIcon.setVisibility(View.VISIBLE);
      holder.firstListIcon.setImageResource(BooklistHelper.getBooklistIconPressed((Booklist) booklists.get(0)));
    }

    if (booklists == null || booklists.size() < 2)
    {
      holder.secondListIcon.setVisibility(View.GONE);
    }

    else
    {
      holder.secondListIcon.setVisibility(View.VISIBLE);
      holder.secondListIcon.setImageResource(BooklistHelper.getBooklistIconPressed((Booklist) booklists.get(1)));
    }

    // From three lists up, the two icons show the first two lists and the text counts the rest:
    // with five lists, {count} becomes 3.
    if (booklists == null || booklists.size() < 3)
    {
      holder.moreListsText.setVisibility(View.GONE);
    }

    else
    {
      holder.moreListsText.setVisibility(View.VISIBLE);
      String totalBooklists = context.getString(R.string.in_user_lists).replace("{count}", String.valueOf(booklists.size() - 2));
      holder.moreListsText.setText(totalBooklists);
    }
  }

  /**
   * SparseArray.get returns null for an id with no entry, so callers must handle null; the source
   * is queried twice, once for the null check and once for the lookup.
   */
  private ArrayList getBooklists(int bookId)
  {
    if (source.getBooklistsByBook() != null)
    {
      return (ArrayList) source.getBooklistsByBook().get(bookId);
    }

    return null;
  }

  private void initViews(BookSeriesHolder holder, View convertView)
  {
    holder.languageIcon = (ImageView) convertView.findViewById(R.id.item_book_list_language_icon);
    holder.titleText = (TextView) convertView.findViewById(R.id.item_book_list_title_text);
    holder.authorsText = (TextView) convertView.findViewById(R.id.item_book_list_authors_text);
    holder.coverImage = (ImageView) convertView.findViewById(R.id.item_book_list_image);
    holder.ratingText = (TextView) convertView.findViewById(R.id.item_book_list_rating_text);
    holder.firstListIcon = (ImageView) convertView.findViewById(R.id.item_book_series_booklist_icon1);
    holder.secondListIcon = (ImageView) convertView.findViewById(R.id.item_book_series_booklist_icon2);
    holder.moreListsText = (TextView) convertView.findViewById(R.id.item_book_series_more_text);
  }

  private void initialize()
  {

  }

  @Override
  public BookSeriesItem getItem(int position)
  {
    return (BookSeriesItem) books.get(position);
  }

  @Override
  public int getCount()
  {
    return books.size();
  }

  @Override
  public long getItemId(int position)
  {
    // Row ids are book ids, so two entries for the same book would share an id.
    return getItem(position).getBook().getId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    BookSeriesHolder holder;

    // Only a fresh inflation builds a holder; a recycled view is expected to carry the
    // BookSeriesHolder set as its tag here.
    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.item_book_series, parent, false);

      holder = new BookSeriesHolder();
      initViews(holder, convertView);
      convertView.setTag(holder);
    }

    else
    {
      holder = (BookSeriesHolder) convertView.getTag();
    }

    BookSeriesItem seriesItem = getItem(position);

    bindSeriesItem(holder, convertView, seriesItem);

    return convertView;
  }
}
