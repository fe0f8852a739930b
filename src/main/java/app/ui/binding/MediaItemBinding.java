/*
 * Binds a FrameLayout-rooted media item layout: an icon, an image inside a container, a text row,
 * a footer, a loading view and a release edit button. inflate builds the tree and hands it to
 * bind, which walks nine IDs in a fixed order. It returns a binding only when every one is found;
 * otherwise it throws with the resource name of the first missing view. The last two IDs come from
 * the R class while the rest are numeric literals, and both kinds are looked up the same way.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding whose root is a FrameLayout. icon and image are platform ImageViews, while text and
 * footerText use the library TextView.
 */
public final class MediaItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final TextView text;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final TextView footerText;

  /**
   * Typed as plain View, so callers get only View methods here without a cast.
   */
  @NonNull
  public final View loadingView;

  /**
   * Held as a plain View like loadingView, so click listeners and visibility are available, but
   * widget-specific methods need a cast.
   */
  @NonNull
  public final View releaseEditButton;

  private MediaItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull FrameLayout container, @NonNull ImageView image, @NonNull LinearLayout row,
      @NonNull TextView text, @NonNull LinearLayout footer, @NonNull TextView footerText, @NonNull View loadingView, @NonNull View releaseEditButton) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.image = image;
    this.row = row;
    this.text = text;
    this.footer = footer;
    this.footerText = footerText;
    this.loadingView = loadingView;
    this.releaseEditButton = releaseEditButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but attaching manually means attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(2131558929, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in field order. When several views are missing only the first in this sequence
    // is reported, so restoring one can reveal the next.
    missingId: {
      id = 2131362570;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131363386;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131364082;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131364083;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = 2131364084;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = 2131364395;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = 2131364396;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.release_edit_button;
      View releaseEditButton = ViewBindings.findChildViewById(rootView, id);
      if (releaseEditButton == null) {
        break missingId;
      }

      return new MediaItemBinding((FrameLayout) rootView, icon, container, image, row, text,
          footer, footerText, loadingView, releaseEditButton);
    }
    // Reached only through a break, so id is the view that was absent at that step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
