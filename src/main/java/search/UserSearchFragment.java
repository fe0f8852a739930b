/*
 * Searches for users by name. It sends a request to the shared search endpoint with an is_users
 * flag, keeps the users from each reply, and renders each one as a row with a nick and an image.
 * The list is held in the users field, which the adapter reads on every call. The field is saved
 * to and restored from the instance state under the key "users".
 */
package search;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;

import java.util.ArrayList;

public class UserSearchFragment extends SearchFragment implements TextWatcher {

  private UserAdapter adapter4;
  /**
   * Starts empty rather than null. A restored state can still set it to null, and getCount and
   * updateVisibility both treat null as no rows.
   */
  private ArrayList users = new ArrayList();

  private void restoreSearching(Bundle savedInstanceState) {
    if (savedInstanceState == null) return;

    // Runs after super.markViewCreated has created the adapter. The adapter keeps no copy of its
    // own and reads this field directly.
    users = savedInstanceState.getParcelableArrayList("users");
  }


  @Override
  protected void markViewCreated(Bundle savedInstanceState) {
    super.markViewCreated(savedInstanceState);

    restoreSearching(savedInstanceState);
  }


  @Override
  protected SearchAdapter createAdapter() {
    // The adapter is created once and reused across view recreation.
    if (adapter4 == null) adapter4 = new UserAdapter(getActivity());

    return adapter4;
  }

  @Override
  protected void applyResults(ResponseObject response) {
    // The users are read from the reply's search results, in the same way the author search reads
    // its authors.
    users = response.getSearchResults().getUsers();
  }

  @Override
  protected Request buildRequest(String query) {
    Request request = new Request(SEARCH_URL_PATH);
    request.setMethod(1);
    request.putParam("name", query);
    // The query is sent as the name parameter next to an is_users flag of 1. The author search
    // uses is_authors with the same path.
    request.putParam("is_users", "1");
    return request;
  }


  @Override
  protected void onItemClicked(int position) {
    // Nothing happens when no listener is set. The position indexes the same users list that the
    // adapter shows.
    if (selectionListener != null)
      selectionListener.onItemSelected((Parcelable) getItems().get(position));
  }


  @Override
  protected ArrayList getItems() {
    return users;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelableArrayList("users", users);
  }


  private class UserAdapter extends SearchAdapter {

    public UserAdapter(Context context) {
      super(context);
    }

    @Override
    public int getCount() {
      return users == null ? 0 : users.size();
    }

    @Override
    public User getItem(int position) {
      return (User) users.get(position);
    }

    @Override
    public long getItemId(int position) {
      return ((User) users.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      UserViewHolder holder;

      // A holder is built only when a new row is inflated. Recycled rows return theirs through the
      // tag, so the lookups in initViews run once per row.
      if (convertView == null) {
        convertView = inflater.inflate(2131559386, parent, false);
        holder = new UserViewHolder();
        initViews(holder, convertView);
        convertView.setTag(holder);
      } else {
        holder = (UserViewHolder)convertView.getTag();
      }

      bindView(holder, getItem(position));

      return convertView;
    }

    private void bindView(UserViewHolder holder, User user) {
      // Each row shows the user's nick rather than a full name, along with an image loaded by
      // loadImage.
      holder.nameView.setText(user.getNick());
      loadImage(user, holder.imageView);
    }

    private void initViews(UserViewHolder holder, View view) {
      holder.nameView = (TextView)view.findViewById(2131363754);
      holder.imageView = (ImageView)view.findViewById(2131362938);
    }

  }

  static class UserViewHolder {
    TextView nameView;
    ImageView imageView;
  }

}
