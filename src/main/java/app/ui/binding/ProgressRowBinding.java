/*
 * Binds the fifteen required children of list_row_progress under a RelativeLayout root. They are
 * five platform image views (cover, badge, sync, lead, trail), seven text labels, two
 * ConstraintLayout panels, and a status icon of the widget library's ImageView type. Callers can
 * inflate with or without a parent, and both inflate overloads end in bind. bind looks up the
 * children in declaration order and throws a NullPointerException naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Uses the platform ImageView while statusIcon uses another ImageView class; a view whose class
   * does not fit its field's type makes bind fail with ClassCastException.
   */
  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView statusText;

  /**
   * Bound to the view with id progress_overlay.
   */
  @NonNull
  public final TextView countText;

  @NonNull
  public final ConstraintLayout topPanel;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final ImageView syncIcon;

  @NonNull
  public final TextView secondaryText;

  /**
   * Declared with the fully qualified name because the short name ImageView is already taken by
   * the platform import.
   */
  @NonNull
  public final com.lanrodex.booxylibrary.ui.widget.ImageView statusIcon;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final ImageView leadIcon;

  @NonNull
  public final ImageView trailIcon;

  @NonNull
  public final TextView subtitleText;

  /**
   * Parameter order matches both the field order and the lookup order in bind.
   */
  private ProgressRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView cover,
      @NonNull TextView titleText, @NonNull TextView authorText, @NonNull ImageView badge,
      @NonNull TextView statusText, @NonNull TextView countText,
      @NonNull ConstraintLayout topPanel, @NonNull ConstraintLayout bottomPanel, @NonNull ImageView syncIcon, @NonNull TextView secondaryText, @NonNull com.lanrodex.booxylibrary.ui.widget.ImageView statusIcon, @NonNull TextView primaryText, @NonNull ImageView leadIcon, @NonNull ImageView trailIcon, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.cover = cover;
    this.titleText = titleText;
    this.authorText = authorText;
    this.badge = badge;
    this.statusText = statusText;
    this.countText = countText;
    this.topPanel = topPanel;
    this.bottomPanel = bottomPanel;
    this.syncIcon = syncIcon;
    this.secondaryText = secondaryText;
    this.statusIcon = statusIcon;
    this.primaryText = primaryText;
    this.leadIcon = leadIcon;
    this.trailIcon = trailIcon;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that inflates with no parent and without attaching, so no parent is used
   * to create layout params for the root.
   */
  @NonNull
  public static ProgressRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind expects.
    View root = inflater.inflate(R.layout.list_row_progress, parent, false);
    // Only this overload can attach, and parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The first null lookup breaks out with id naming it, so a binding with a null field is never
    // built.
    missingId: {
      id = R.id.book_cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.book_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.book_author;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.status_badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // countText is found under the id progress_overlay and cast as a TextView.
      id = R.id.progress_overlay;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.panel_top;
      ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.panel_bottom;
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.sync_icon;
      ImageView syncIcon = ViewBindings.findChildViewById(rootView, id);
      if (syncIcon == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.status_icon;
      // The assignment fixes the lookup's type, so this view must be the widget library's
      // ImageView rather than the platform one.
      com.lanrodex.booxylibrary.ui.widget.ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.lead_icon;
      ImageView leadIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadIcon == null) {
        break missingId;
      }

      id = R.id.trail_icon;
      ImageView trailIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailIcon == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // All fifteen views exist at this point; the cast needs rootView to be a RelativeLayout.
      return new ProgressRowBinding((RelativeLayout) rootView, cover, titleText, authorText, badge,
          statusText, countText, topPanel, bottomPanel, syncIcon, secondaryText, statusIcon, primaryText, leadIcon, trailIcon, subtitleText);
    }
    // Example: with book_cover and book_title present but book_author absent, id is
    // R.id.book_author and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
