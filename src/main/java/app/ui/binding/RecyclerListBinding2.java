/*
 * Both inflate overloads converge on bind, which looks up two literal IDs in order and calls the
 * private constructor only when both resolve. The first failure becomes a NullPointerException
 * carrying the resource name. Nothing here sets an adapter or layout manager on the RecyclerView,
 * so whoever holds the binding configures it.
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

import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding whose root is a RelativeLayout, holding a title and a RecyclerView.
 */
public final class RecyclerListBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private; bind is its only caller.
   */
  private RecyclerListBinding2(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.title = title;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a view not attached to any parent. The caller adds getRoot().
   */
  @NonNull
  public static RecyclerListBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated with false and then added manually, so bind() always receives the layout root. A true
   * flag with a null parent throws at addView.
   */
  @NonNull
  public static RecyclerListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still gives the root layout params suited to that
    // parent.
    View root = inflater.inflate(2131558907, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The title is checked before the list, so a layout missing both reports the title's ID.
   */
  @NonNull
  public static RecyclerListBinding2 bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = 2131362800;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131364076;
      // findChildViewById is generic, so a view with this ID that is not a RecyclerView throws
      // ClassCastException rather than reaching the break.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new RecyclerListBinding2((RelativeLayout) rootView, title, recyclerView);
    }
    // The resource name is resolved only on failure, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // An ID unknown to the resources makes getResourceName throw Resources.NotFoundException
    // first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
