/*
 * Gives typed access to the children of the view_activity_barrier layout under a ConstraintLayout
 * root. The single inflate overload inflates that layout and defers to bind. bind checks seven ids
 * in a fixed order and builds the instance only when all of them are present. The Barrier, a
 * ConstraintLayout helper, is exposed alongside the ordinary widgets.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ConstraintBarrierBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper rather than a drawn widget, yet it is found by id exactly like the
   * others.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  /**
   * Parameter order follows the lookup order in bind, not the field declaration order. Keep the
   * two in step when adding a view.
   */
  private ConstraintBarrierBinding2(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView titleText, @NonNull final Barrier barrier,
      @NonNull final ImageView iconImage, @NonNull final TextView subtitleText,
      @NonNull final TextView valueText, @NonNull final TextView captionText,
      @NonNull final Button actionButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.barrier = barrier;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.captionText = captionText;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here; pass a null parent with false to get a detached
   * root.
   */
  @NonNull
  public static ConstraintBarrierBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates without attaching, so the optional parent only supplies layout params. When
    // attachToParent is true, parent must be non-null for the addView below.
    final View root = inflater.inflate(R.layout.view_activity_barrier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintBarrierBinding2 bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.title_text;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.barrier;
      // The typed assignment casts the found view. A barrier id on some other class therefore
      // throws ClassCastException rather than taking the missing-view path.
      final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.icon_image;
      final ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.value_text;
      final TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.caption_text;
      final TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.action_button;
      final Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast requires the inflated root to be a
      // ConstraintLayout.
      return new ConstraintBarrierBinding2((ConstraintLayout) rootView, titleText, barrier, iconImage, subtitleText, valueText, captionText, actionButton);
    }
    // Built from whichever id was assigned last, which is the one whose lookup returned null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
