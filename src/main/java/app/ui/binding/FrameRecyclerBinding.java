/*
 * Binds a FrameLayout-rooted layout with five required children: a title text view, an inner
 * FrameLayout, an androidx RecyclerView, a second text view and a plain View. inflate builds the
 * tree and calls bind. bind checks the three numeric ids first and the two named R.id ids after
 * them, throwing a NullPointerException that names whichever child is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class FrameRecyclerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A separate FrameLayout found by id, not the root held in rootView.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView emptyView;

  /**
   * Typed as plain View, so any widget class satisfies the lookup; callers cast if they need more.
   */
  @NonNull
  public final View loadingView;

  private FrameRecyclerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull RecyclerView list, @NonNull TextView title, @NonNull TextView emptyView, @NonNull View loadingView) {
    this.rootView = rootView;
    this.container = container;
    this.list = list;
    this.title = title;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so bind gets the layout root; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(2131559012, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameRecyclerBinding bind(@NonNull View rootView) {
    // The first required child that is missing has its id reported below.
    int id;
    missingId: {
      id = 2131362601;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131363386;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131364076;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The last two children use named R.id constants and are checked only after the three
      // numeric ids resolve.
      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FrameRecyclerBinding((FrameLayout) rootView, container, list, title, emptyView, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
