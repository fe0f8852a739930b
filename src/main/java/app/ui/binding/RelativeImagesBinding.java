/*
 * Binds the slot layout, a RelativeLayout holding four image views and a caption text, and can
 * inflate it first. bind resolves primary_icon, thumb_view, photo_view, badge_view and label_text
 * in that order. It throws a NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RelativeImagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Looked up under primary_icon.
   */
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView thumbView;

  /**
   * Unlike the other image fields this one is the platform ImageView, and bind's lookup for
   * photo_view uses that same type.
   */
  @NonNull
  public final android.widget.ImageView photoView;

  @NonNull
  public final ImageView badgeView;

  /**
   * Looked up under label_text.
   */
  @NonNull
  public final TextView captionText;

  private RelativeImagesBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconView,
      @NonNull ImageView thumbView, @NonNull android.widget.ImageView photoView, @NonNull ImageView badgeView,
      @NonNull TextView captionText) {
    this.rootLayout = rootView;
    this.iconView = iconView;
    this.thumbView = thumbView;
    this.photoView = photoView;
    this.badgeView = badgeView;
    this.captionText = captionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RelativeImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned, and attaches by hand below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeImagesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A miss breaks out with id holding the failing view's id, and success returns inside the
    // block. Example: a missing badge_view is reported even when label_text is also missing, since
    // label_text is searched later.
    missingId: {
      id = R.id.primary_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.thumb_view;
      ImageView thumbView = ViewBindings.findChildViewById(rootView, id);
      if (thumbView == null) {
        break missingId;
      }

      id = R.id.photo_view;
      android.widget.ImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.badge_view;
      ImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The cast runs only after all five children are found; a root of another type throws
      // ClassCastException.
      return new RelativeImagesBinding((RelativeLayout) rootView, iconView, thumbView, photoView,
          badgeView, captionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
