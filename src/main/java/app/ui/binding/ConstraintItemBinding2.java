/*
 * Binds a ConstraintLayout-rooted row with eleven required descendants to public final fields.
 * inflate creates the tree from a fixed layout resource, attaches it on request and always
 * finishes in bind. bind checks the children one by one in a fixed order, stops at the first
 * missing one, and only otherwise calls the private constructor. The view types are mixed: badge
 * and arrow use the platform ImageView, while icon, image and thumbnail use the ImageView type
 * imported for this package.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ConstraintItemBinding2 implements ViewBinding {
  /**
   * The view passed to bind, returned unchanged by getRoot.
   */
  private final ConstraintLayout root;

  public final ImageView icon;

  public final FrameLayout iconContainer;

  public final ImageView image;

  public final FrameLayout imageContainer;

  public final TextView title;

  /**
   * Declared as the platform ImageView, so the view under this ID must be at least that class, not
   * the other ImageView type used by icon, image and thumbnail.
   */
  public final android.widget.ImageView badge;

  /**
   * Same platform ImageView type as badge.
   */
  public final android.widget.ImageView arrow;

  public final FrameLayout actionContainer;

  public final TextView subtitle;

  public final ImageView thumbnail;

  public final FrameLayout footerContainer;

  private ConstraintItemBinding2(ConstraintLayout root, ImageView icon,
      FrameLayout iconContainer, ImageView image,
      FrameLayout imageContainer, TextView title,
      android.widget.ImageView badge, android.widget.ImageView arrow,
      FrameLayout actionContainer, TextView subtitle,
      ImageView thumbnail, FrameLayout footerContainer) {
    this.root = root;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.image = image;
    this.imageContainer = imageContainer;
    this.title = title;
    this.badge = badge;
    this.arrow = arrow;
    this.actionContainer = actionContainer;
    this.subtitle = subtitle;
    this.thumbnail = thumbnail;
    this.footerContainer = footerContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ConstraintItemBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so a non-null parent still supplies layout parameters; attaching
    // happens only below, and needs parent to be non-null.
    View root = inflater.inflate(2131558458, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConstraintItemBinding2 bind(View rootView) {
    // The first required view that is not found ends the block and is reported by name.
    int id;
    // Before each search the ID goes into id, so a break leaves id pointing at the missing view.
    missingId: {
      id = 2131362023;
      // The generic result is cast to the declared type when assigned, so a view of the wrong
      // class throws ClassCastException rather than reaching the break.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362024;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = 2131362175;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131362176;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = 2131362459;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362475;
      android.widget.ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131362603;
      android.widget.ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // The same ID is bound as imageContainer or iconContainer in other bindings; here it is
      // named actionContainer.
      id = 2131362943;
      FrameLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = 2131363929;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131364469;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = 2131364470;
      FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      // Only reached when none of the eleven lookups returned null; rootView must be a
      // ConstraintLayout for this cast.
      return new ConstraintItemBinding2((ConstraintLayout) rootView, icon, iconContainer, image,
          imageContainer, title, badge, arrow, actionContainer, subtitle, thumbnail,
          footerContainer);
    }
    // Converts the remembered ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
