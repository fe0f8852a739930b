/*
 * Inflates recycler_list_relative and binds its two child views, the empty-state text and the
 * RecyclerView. A caller then reaches both through the fields of one object. bind fails with a
 * NullPointerException naming the id if either view is absent below the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding for recycler_list_relative with a RelativeLayout root (recycler_list has the
 * ConstraintLayout root of RecyclerListBinding7). It holds an empty-state text view next to
 * the list.
 */
public final class RecyclerListBinding6 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView listView;

  private RecyclerListBinding6(@NonNull RelativeLayout rootView, @NonNull TextView emptyText,
      @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.listView = listView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with a null parent and no attach, so the root gets no
   * parent-specific layout params.
   */
  @NonNull
  public static RecyclerListBinding6 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListBinding6 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_list_relative, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding6 bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.empty_text;
      // The lookup searches the root's descendants and skips the root itself, so an id set on the
      // root never satisfies it.
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // This lookup runs after the one for empty_text, so when both views are absent the error
      // names empty_text.
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, the cast throws ClassCastException even though both
      // lookups succeeded.
      return new RecyclerListBinding6((RelativeLayout) rootView, emptyText, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
