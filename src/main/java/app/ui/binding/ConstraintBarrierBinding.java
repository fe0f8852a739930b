/*
 * Wraps a view tree rooted at a ConstraintLayout so callers reach nine of its descendants through
 * public final fields instead of repeated lookups. inflate builds the tree from a fixed layout
 * resource, attaches it to parent if asked, and then passes it to bind. bind looks up each child
 * by ID in a fixed order. The private constructor runs only after all nine lookups succeed, so no
 * instance ever holds a null field.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ConstraintBarrierBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that bind received, cast to ConstraintLayout.
   */
  private final ConstraintLayout root;

  public final TextView primaryTitle;

  public final TextView secondaryTitle;

  public final TextView tertiaryTitle;

  public final ImageView image;

  public final FrameLayout imageContainer;

  public final ImageView icon;

  public final TextView caption;

  public final Barrier barrier;

  public final TextView footer;

  private ConstraintBarrierBinding(ConstraintLayout root,
      TextView primaryTitle, TextView secondaryTitle,
      TextView tertiaryTitle, ImageView image,
      FrameLayout imageContainer, ImageView icon, TextView caption,
      Barrier barrier, TextView footer) {
    this.root = root;
    this.primaryTitle = primaryTitle;
    this.secondaryTitle = secondaryTitle;
    this.tertiaryTitle = tertiaryTitle;
    this.image = image;
    this.imageContainer = imageContainer;
    this.icon = icon;
    this.caption = caption;
    this.barrier = barrier;
    this.footer = footer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ConstraintBarrierBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so it still takes layout parameters from parent, and it is
    // added only when attachToParent is set; passing a null parent with attachToParent true makes
    // addView throw.
    View root = inflater.inflate(2131558460, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConstraintBarrierBinding bind(View rootView) {
    // The first required view that is not found ends the block and is reported by name.
    int id;
    // Each step stores its ID in id before searching, so after a break id still holds the ID that
    // was not found.
    missingId: {
      id = 2131362020;
      // The generic result is cast to the declared type here, so a view of another class under
      // this ID throws ClassCastException rather than leaving the block.
      TextView primaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (primaryTitle == null) {
        break missingId;
      }

      id = 2131362398;
      TextView secondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTitle == null) {
        break missingId;
      }

      id = 2131362457;
      TextView tertiaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryTitle == null) {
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

      id = 2131363938;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = 2131364104;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131364402;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view; the cast needs rootView to be a
      // ConstraintLayout.
      return new ConstraintBarrierBinding((ConstraintLayout) rootView, primaryTitle,
          secondaryTitle, tertiaryTitle, image, imageContainer, icon, caption, barrier, footer);
    }
    // Turns the remembered ID into its full resource name for the message; an ID with no name in
    // these resources would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
