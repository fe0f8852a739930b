/*
 * Binds a LinearLayout-rooted layout with six required descendants to public final fields. inflate
 * creates the tree from a fixed layout resource and always passes it to bind, attaching it first
 * only on request. bind finds the children by ID in a fixed order. It builds the binding only when
 * all six are present; otherwise it throws a NullPointerException with the first missing resource
 * name.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class LinearItemBinding implements ViewBinding {
  /**
   * The view handed to bind, returned by getRoot.
   */
  private final LinearLayout root;

  public final TextView title;

  public final ImageView image;

  public final FrameLayout imageContainer;

  public final ImageView icon;

  public final TextView subtitle;

  public final TextView caption;

  private LinearItemBinding(LinearLayout root, TextView title,
      ImageView image, FrameLayout imageContainer, ImageView icon,
      TextView subtitle, TextView caption) {
    this.root = root;
    this.title = title;
    this.image = image;
    this.imageContainer = imageContainer;
    this.icon = icon;
    this.subtitle = subtitle;
    this.caption = caption;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static LinearItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without the inflater attaching the view; the explicit
    // addView that follows needs a non-null parent.
    View root = inflater.inflate(2131558740, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LinearItemBinding bind(View rootView) {
    // The first required view that is not found ends the block and is reported by name.
    int id;
    // Each lookup records its ID in id first, so a break leaves id naming the view that returned
    // null.
    missingId: {
      id = 2131362020;
      // Searches the descendants of rootView, not rootView itself; the assignment casts the
      // result, so a wrong class throws ClassCastException.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362938;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131362943;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = 2131363347;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131364027;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131364402;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // Only reached when none of the six lookups returned null; the cast needs a LinearLayout
      // root.
      return new LinearItemBinding((LinearLayout) rootView, title, image, imageContainer, icon,
          subtitle, caption);
    }
    // Resolves the stored ID to a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
