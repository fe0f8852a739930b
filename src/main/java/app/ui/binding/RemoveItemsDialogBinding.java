/*
 * Inflates or wraps the remove_items_dialog layout and exposes its title text and items container
 * as final fields over a LinearLayout root. Both inflate overloads pass the new root to bind. bind
 * checks title_text before items_container and throws a NullPointerException naming the first ID
 * it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of the dialog that lists cart items that can't be ordered (CheckoutFragment).
 */
public final class RemoveItemsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  /**
   * Only the container itself is bound; this class adds no child views to it.
   */
  @NonNull
  public final LinearLayout itemsContainer;

  private RemoveItemsDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull LinearLayout itemsContainer) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.itemsContainer = itemsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoveItemsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoveItemsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params. Attachment happens in the next
    // step, and only when asked.
    View root = inflater.inflate(R.layout.remove_items_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoveItemsDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.items_container;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new RemoveItemsDialogBinding((LinearLayout) rootView, titleText, itemsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
