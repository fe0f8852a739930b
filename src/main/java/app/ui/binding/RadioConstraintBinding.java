/*
 * Binds view_radio_constraint, a ConstraintLayout with an icon, a radio button and two texts.
 * inflate defers to bind, which resolves four ids in order and returns a binding only when none of
 * them is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RadioConstraintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  /**
   * Filled from the selection_view id, which in this layout must therefore hold the imported
   * RadioButton class.
   */
  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  private RadioConstraintBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView iconImage, @NonNull final TextView titleText,
      @NonNull final RadioButton radioButton, @NonNull final TextView valueText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.radioButton = radioButton;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioConstraintBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated detached first. addView runs only when attachToParent is true, which then requires
    // a non-null parent.
    final View root = inflater.inflate(R.layout.view_radio_constraint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioConstraintBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Looked up from radio_icon_image, not from icon_view as in the other icon lookups.
      id = R.id.radio_icon_image;
      final ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.caption_text;
      // titleText is filled from caption_text. Go by this id, not the field name, when editing the
      // layout.
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.selection_view;
      final RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.value_label;
      final TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Constructor order here is icon, title, radio, value, matching the lookups above.
      return new RadioConstraintBinding((ConstraintLayout) rootView, iconImage, titleText, radioButton, valueText);
    }
    // Reports whichever of the four ids failed. For example, a layout lacking selection_view
    // produces a message naming that id.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
