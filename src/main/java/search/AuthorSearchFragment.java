/*
 * Searches for authors by name. It gives the base search screen a request to the shared search
 * endpoint, keeps the authors taken from each reply, and renders each one as a row with a name and
 * an image. The list is held in the authors field, which the adapter reads on every call. The
 * field is saved to and restored from the instance state under the key "authors".
 */
package search;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class AuthorSearchFragment extends SearchFragment implements TextWatcher {

  private AuthorAdapter adapter2;
  /**
   * Starts empty rather than null. A restored state can still set it to null, and both getCount
   * and the base class's updateVisibility treat null as no rows.
   */
  private ArrayList authors = new ArrayList();

  private void restoreSearching(Bundle savedInstanceState) {
    if (savedInstanceState == null) return;

    // Runs after super.markViewCreated has already built the adapter. The adapter keeps no copy
    // and reads this field on each call.
    authors = savedInstanceState.getParcelableArrayList("authors");
  }


  @Override
  protected void markViewCreated(Bundle savedInstanceState) {
    super.markViewCreated(savedInstanceState);

    restoreSearching(savedInstanceState);
  }


  @Override
  protected SearchAdapter createAdapter() {
    // The adapter is created once and then reused, so creating the view again attaches the same
    // adapter to the new ListView.
    if (adapter2 == null) adapter2 = new AuthorAdapter(getActivity());

    return adapter2;
  }

  @Override
  protected void applyResults(ResponseObject response) {
    authors = response.getSearchResults().getAuthors();
  }


  @Override
  protected Request buildRequest(String query) {
    Request request = new Request(SEARCH_URL_PATH);
    request.setMethod(1);
    // The query is sent as the name parameter together with an is_authors flag of 1. The user
    // search sends is_users instead, and the book search puts the query in the path.
    request.putParam("name", query);
    request.putParam("is_authors", "1");
    return request;
  }


  @Override
  protected void onItemClicked(int position) {
    // Nothing happens when no listener is set. The clicked position indexes the same authors list
    // that the adapter displays.
    if (selectionListener != null)
      selectionListener.onItemSelected((Parcelable) getItems().get(position));
  }


  @Override
  protected ArrayList getItems() {
    return authors;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelableArrayList("authors", authors);
  }


  private class AuthorAdapter extends SearchAdapter {

    public AuthorAdapter(Context context) {
      super(context);
    }

    @Override
    public int getCount() {
      return authors == null ? 0 : authors.size();
    }

    @Override
    public Author getItem(int position) {
      return (Author) authors.get(position);
    }

    @Override
    public long getItemId(int position) {
      return ((Author) authors.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      AuthorViewHolder holder;

      // Inflates a row and builds its holder only when no recycled view is given. A reused row
      // brings its holder back through the tag, so the findViewById lookups run once per inflated
      // row.
      if (convertView == null) {
        convertView = inflater.inflate(2131559384, parent, false);
        holder = new AuthorViewHolder();
        initViews(holder, convertView);
        convertView.setTag(holder);
      } else {
        holder = (AuthorViewHolder)convertView.getTag();
      }

      bindView(holder, getItem(position));

      return convertView;
    }

    private void bindView(AuthorViewHolder holder, Author author) {
      // Each row shows the author's full name and an image, which is loaded by the base adapter's
      // loadImage.
      holder.nameView.setText(author.getFullName());
      loadImage(author, holder.imageView);
    }

    private void initViews(AuthorViewHolder holder, View view) {
      holder.nameView = (TextView)view.findViewById(2131362020);
      holder.imageView = (ImageView)view.findViewById(2131362938);
    }

  }

  static class AuthorViewHolder {
    TextView nameView;
    ImageView imageView;
  }

}
