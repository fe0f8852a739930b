/*
 * Binds view_recycler_list: a ConstraintLayout holding a title, a RecyclerView and a plain view
 * bound from empty_view. Both inflate overloads end in bind, which checks the three ids in order
 * and builds the binding only if all of them are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.R;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RecyclerListBinding5 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as plain View, so any view class under empty_view satisfies bind.
   */
  @NonNull
  public final View emptyView;

  private RecyclerListBinding5(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView titleText, @NonNull final RecyclerView recyclerView, @NonNull View emptyView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding5 inflate(@NonNull final LayoutInflater inflater) {
    // Detached inflate with no parent, so no container layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListBinding5 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false at inflation; the root is added to parent by hand afterwards, and only
    // on request.
    final View root = inflater.inflate(R.layout.view_recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding5 bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.list_title_text;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // A view with this id but of any other class throws ClassCastException at this typed
      // assignment rather than the missing-view exception.
      final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // This cast needs a ConstraintLayout root.
      return new RecyclerListBinding5((ConstraintLayout) rootView, titleText, recyclerView, emptyView);
    }
    // id names the first of the three lookups that came back null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
