/*
 * Binds the six required children of template_recycler_panel under a ConstraintLayout root. They
 * are a content frame, a footer row with its text, an androidx RecyclerView, and two plain views
 * for connection-error and empty states. Both inflate overloads produce the root and pass it to
 * bind. bind searches in declaration order and throws a NullPointerException with the resource
 * name of the first child not found, so every field of a returned binding is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout footer;

  /**
   * Uses the androidx RecyclerView, unlike RecyclerListBinding; a view of another class at
   * recycler_view fails the cast in bind.
   */
  @NonNull
  public final RecyclerView itemList;

  /**
   * Bound to the view with id panel_footer_link.
   */
  @NonNull
  public final TextView footerText;

  /**
   * Typed as View, so the lookups put no constraint on the class of connection_error_view or
   * empty_view.
   */
  @NonNull
  public final View connectionErrorView;

  @NonNull
  public final View emptyView;

  private RecyclerPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull LinearLayout footer,
      @NonNull RecyclerView itemList, @NonNull TextView footerText, @NonNull View connectionErrorView, @NonNull View emptyView) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.footer = footer;
    this.itemList = itemList;
    this.footerText = footerText;
    this.connectionErrorView = connectionErrorView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the panel root instead of parent.
    View root = inflater.inflate(R.layout.template_recycler_panel, parent, false);
    // Requires a non-null parent when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Any failed lookup leaves id holding the id it searched for and jumps to the error path.
    missingId: {
      id = R.id.panel_content;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.panel_footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.panel_footer_link;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.connection_error_view;
      View connectionErrorView = ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // All six views were found; rootView must be a ConstraintLayout.
      return new RecyclerPanelBinding((ConstraintLayout) rootView, contentFrame, footer, itemList,
          footerText, connectionErrorView, emptyView);
    }
    // Example: if panel_content and panel_footer exist but recycler_view does not, the message
    // names recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
