/*
 * Binds a LinearLayout-rooted layout with four required descendants: two images, their container
 * and a label. inflate creates the tree from a fixed layout resource, attaches it if asked and
 * passes it to bind. bind looks up each ID in turn and throws a NullPointerException naming the
 * first absent one.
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

public final class LinearIconBinding implements ViewBinding {
  private final LinearLayout root;

  public final ImageView icon;

  public final FrameLayout iconContainer;

  public final ImageView badge;

  /**
   * Uses an ID that other bindings in this package bind to differently named text fields.
   */
  public final TextView label;

  private LinearIconBinding(LinearLayout root, ImageView icon,
      FrameLayout iconContainer, ImageView badge, TextView label) {
    this.root = root;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.badge = badge;
    this.label = label;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static LinearIconBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so a non-null parent still sets layout parameters; attaching
    // needs parent to be non-null.
    View root = inflater.inflate(2131559312, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LinearIconBinding bind(View rootView) {
    // The first required view that is not found ends the block and is reported by name.
    int id;
    // id always holds the ID of the most recent lookup, so a break leaves it naming the absent
    // view.
    missingId: {
      id = 2131362938;
      // The cast to the declared type happens on assignment, so a view of the wrong class throws
      // ClassCastException.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362943;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = 2131363347;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131364402;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only when all four views exist; rootView must be a LinearLayout.
      return new LinearIconBinding((LinearLayout) rootView, icon, iconContainer, badge, label);
    }
    // Resolves the remembered ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
