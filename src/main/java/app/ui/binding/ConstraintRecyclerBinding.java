/*
 * Gives typed access to the four required children of a ConstraintLayout-rooted layout: a nested
 * ConstraintLayout, a button, a FrameLayout and an androidx RecyclerView. inflate builds the tree
 * from one layout resource and calls bind. bind resolves the children in ascending id order and
 * throws a NullPointerException naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.Button;

public final class ConstraintRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final Button retryButton;

  /**
   * Parameter order differs from field order: retryButton comes third here but is declared last,
   * so a new child must be added to match the call in bind, not the field list.
   */
  private ConstraintRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull Button retryButton,
      @NonNull FrameLayout frameContainer, @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.frameContainer = frameContainer;
    this.itemList = itemList;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards, so bind receives the layout root
    // instead of the parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(2131559224, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintRecyclerBinding bind(@NonNull View rootView) {
    // The first required child that is missing has its id reported below.
    int id;
    // id is set before each lookup, so a break carries the failing id to the error message below.
    missingId: {
      id = 2131361883;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131361907;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = 2131363386;
      // The same id is looked up for the container in FrameRecyclerBinding.
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = 2131364076;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even when all
      // four children exist.
      return new ConstraintRecyclerBinding((ConstraintLayout) rootView, contentLayout,
          retryButton, frameContainer, itemList);
    }
    // Only reached by a break; the message names the first missing child by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
