/*
 * Binds the list_item layout: a LinearLayout root with an icon image, a frame and a label text.
 * Callers must pass the parent and the attach flag, because this class offers no parentless
 * inflate. bind then finds the three views below the root and builds the binding from them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final FrameLayout frame;

  /**
   * The parameter order here (icon, frame, label) differs from the field order. bind passes its
   * arguments in this constructor's order.
   */
  private ListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull FrameLayout frame, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.frame = frame;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // The iconImage field is filled from the view with id cover_image. That view must be the
      // library ImageView, since the assignment casts the found view to that class and any other
      // class throws ClassCastException.
      id = R.id.cover_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of list_item is not a LinearLayout, even
      // after all three lookups have succeeded.
      return new ListItemBinding((LinearLayout) rootView, iconImage, frame, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
