/*
 * Searches for books by name. Unlike the author and user searches, it sends the query to its own
 * endpoint as part of the URL path. It keeps the books from each reply in the books field and
 * renders each one as a row with a name, an authors line and an image. The adapter reads that
 * field on every call, and the field is saved to and restored from the instance state under the
 * key "books".
 */
package search;

import app.api.AppUrls;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class BookSearchFragment extends SearchFragment implements TextWatcher {

  /**
   * The query is appended to this path. Books do not use the SEARCH_URL_PATH that the author and
   * user searches share.
   */
  private static final String BASE_URL_PATH = AppUrls.apiBaseUrl + "/Mail/BooksWhisper/";

  private BookAdapter adapter3;
  /**
   * Starts empty rather than null. A restored state can still set it to null, and getCount and
   * updateVisibility both count null as no rows.
   */
  private ArrayList books = new ArrayList();

  private void restoreSearching(Bundle savedInstanceState) {
    if (savedInstanceState == null) return;

    // Runs after super.markViewCreated has already created the adapter. The adapter reads this
    // field directly, so the restored list is what it shows from then on.
    books = savedInstanceState.getParcelableArrayList("books");
  }


  @Override
  protected void markViewCreated(Bundle savedInstanceState) {
    super.markViewCreated(savedInstanceState);

    restoreSearching(savedInstanceState);
  }


  @Override
  protected SearchAdapter createAdapter() {
    // The adapter is created only once, so every new ListView gets the same instance.
    if (adapter3 == null) adapter3 = new BookAdapter(getActivity());

    return adapter3;
  }

  @Override
  protected void applyResults(ResponseObject response) {
    // The books are taken directly from the reply. The author and user searches read them from
    // getSearchResults instead.
    books = response.getBooks();
  }

  @Override
  protected Request buildRequest(String query) {
    // The query is appended to the path, URL-encoded, with no parameters.
    Request request = new Request(BASE_URL_PATH + Uri.encode(query));
    request.setMethod(0);
    return request;
  }


  @Override
  protected void onItemClicked(int position) {
    // Nothing happens without a listener. The position from the list click indexes the same books
    // list that the adapter displays.
    if (selectionListener != null)
      selectionListener.onItemSelected((Parcelable) getItems().get(position));
  }


  @Override
  protected ArrayList getItems() {
    return books;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelableArrayList("books", books);
  }


  private class BookAdapter extends SearchAdapter {

    public BookAdapter(Context context) {
      super(context);
    }

    @Override
    public int getCount() {
      return books == null ? 0 : books.size();
    }

    @Override
    public Book getItem(int position) {
      return (Book) books.get(position);
    }

    @Override
    public long getItemId(int position) {
      return ((Book) books.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      BookViewHolder holder;

      // Inflates a row and builds its holder only when no recycled view is given. Otherwise it
      // reuses the holder stored in the view's tag, which skips the view lookups.
      if (convertView == null) {
        convertView = inflater.inflate(2131559385, parent, false);
        holder = new BookViewHolder();
        initViews(holder, convertView);
        convertView.setTag(holder);
      } else {
        holder = (BookViewHolder)convertView.getTag();
      }

      bindView(holder, getItem(position));

      return convertView;
    }

    private void bindView(BookViewHolder holder, Book book) {
      // Each row shows the book name, the authors as one string from getAuthorsAsString, and an
      // image loaded through loadImage.
      holder.nameView.setText(book.getName());
      holder.authorView.setText(book.getAuthorsAsString());
      loadImage(book, holder.imageView);
    }

    private void initViews(BookViewHolder holder, View view) {
      holder.nameView = (TextView)view.findViewById(2131364402);
      holder.authorView = (TextView)view.findViewById(2131362020);
      holder.imageView = (ImageView)view.findViewById(2131362938);
    }

  }

  static class BookViewHolder {
    TextView nameView;
    TextView authorView;
    ImageView imageView;
  }

}
