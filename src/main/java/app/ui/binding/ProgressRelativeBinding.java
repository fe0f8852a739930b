/*
 * Binds view_progress_relative, a RelativeLayout with a title, an icon, a progress bar, a divider,
 * a frame and a value text. inflate inflates the layout, and bind resolves the six children in
 * order, constructing the binding only when all of them exist. Several fields read from ids whose
 * names differ from the field, so the lookups in bind are the reference for which view each field
 * holds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ProgressRelativeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as a plain View; bind fills it from the selection_view id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  /**
   * Parameter order matches bind's lookup order, not the field declarations.
   */
  private ProgressRelativeBinding(@NonNull final RelativeLayout rootView,
      @NonNull final TextView titleText, @NonNull final ImageView iconImage,
      @NonNull final ProgressBar progressBar, @NonNull final View divider,
      @NonNull final FrameLayout frameLayout, @NonNull final TextView valueText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.progressBar = progressBar;
    this.divider = divider;
    this.frameLayout = frameLayout;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressRelativeBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Never attaches during inflation; a parent, when given, only supplies layout params.
    // attachToParent true with a null parent fails at addView.
    final View root = inflater.inflate(R.layout.view_progress_relative, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressRelativeBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.progress_title_text;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This is the same id name that DetailConstraintBinding reads for imageFour; here it fills
      // iconImage.
      id = R.id.icon_view;
      final ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.selection_view;
      final View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      // The typed assignment accepts any FrameLayout subclass carrying this id.
      final FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.value_label;
      // valueText comes from value_label. A view of another class under that id throws
      // ClassCastException here instead of being reported as missing.
      final TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new ProgressRelativeBinding((RelativeLayout) rootView, titleText, iconImage,
          progressBar, divider, frameLayout, valueText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
