/*
 * Binds a list view and an empty-state view from template_recycler_list under a RelativeLayout
 * root. Both inflate overloads build the hierarchy and call bind. bind throws a
 * NullPointerException naming the first required child not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This RecyclerView comes from the widget library, not from androidx as in RecyclerPanelBinding;
   * the view at recycler_view must be of this class or bind fails its cast.
   */
  @NonNull
  public final RecyclerView itemList;

  /**
   * Typed as plain View, so a widget of any class with id empty_view is accepted.
   */
  @NonNull
  public final View emptyView;

  private RecyclerListBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView itemList, @NonNull View emptyView) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the result detached.
   */
  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root, which is what bind receives.
    View root = inflater.inflate(R.layout.template_recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Both lookups succeeded; the cast needs a RelativeLayout root.
      return new RecyclerListBinding((RelativeLayout) rootView, itemList, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
