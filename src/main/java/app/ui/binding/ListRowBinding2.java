/*
 * Binds the template list row layout to eleven required children: text labels, an info row, a
 * thumbnail with its frame, and a side image with its frame. It has only the three-argument
 * inflate, so callers always pass a parent, which may be null, and an attach flag. bind looks the
 * children up in a fixed order and builds the binding only when all are found. Otherwise it throws
 * a NullPointerException for the first one that was not.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the list row; all fields are non-null after bind.
 */
public final class ListRowBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * infoRow is typed LinearLayout and the two frames FrameLayout, so info_row, thumbnail_frame and
   * side_image_frame must be on views of those classes, or the assignments in bind throw
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  /**
   * Read from the thumbnail id; its frame comes from thumbnail_frame, and both must be present for
   * bind to succeed.
   */
  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final FrameLayout thumbnailFrame;

  @NonNull
  public final TextView rowLabelOne;

  @NonNull
  public final TextView rowLabelTwo;

  @NonNull
  public final ImageView menuIcon;

  /**
   * Like menuIcon, named apart from its id: bind reads it from side_image_frame.
   */
  @NonNull
  public final FrameLayout menuFrame;

  /**
   * Takes the views in the same sequence bind finds them, so adding a view means changing the
   * field, the parameter, the assignment, the lookup and the call together.
   */
  private ListRowBinding2(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull LinearLayout infoRow, @NonNull TextView dateText,
      @NonNull TextView timeText, @NonNull ImageView thumbnail, @NonNull FrameLayout thumbnailFrame,
      @NonNull TextView rowLabelOne, @NonNull TextView rowLabelTwo, @NonNull ImageView menuIcon,
      @NonNull FrameLayout menuFrame) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.infoRow = infoRow;
    this.dateText = dateText;
    this.timeText = timeText;
    this.thumbnail = thumbnail;
    this.thumbnailFrame = thumbnailFrame;
    this.rowLabelOne = rowLabelOne;
    this.rowLabelTwo = rowLabelTwo;
    this.menuIcon = menuIcon;
    this.menuFrame = menuFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No one-argument overload exists, so a detached row needs null and false passed explicitly.
   */
  @NonNull
  public static ListRowBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the binding wraps the row; adding to parent happens once below.
    View root = inflater.inflate(R.layout.template_list_row, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    // bind always receives the inflated row, never the parent, because the inflater was told not
    // to attach.
    return bind(root);
  }

  @NonNull
  public static ListRowBinding2 bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Records each id before lookup so the exception names the first missing view; the remaining
    // lookups are skipped.
    missingId: {
      // Lookup order is title, subtitle, info_row, secondary_label, time, thumbnail,
      // thumbnail_frame, caption, footnote, side_image, side_image_frame; with only caption and
      // footnote missing, the exception names caption.
      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.info_row;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      // dateText is bound to secondary_label, rowLabelOne to caption, rowLabelTwo to footnote and
      // menuIcon to side_image; field names do not match ids.
      id = R.id.secondary_label;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // Unlike dateText, timeText's field name follows its id.
      id = R.id.time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.thumbnail_frame;
      FrameLayout thumbnailFrame = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailFrame == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView rowLabelOne = ViewBindings.findChildViewById(rootView, id);
      if (rowLabelOne == null) {
        break missingId;
      }

      id = R.id.footnote;
      TextView rowLabelTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowLabelTwo == null) {
        break missingId;
      }

      id = R.id.side_image;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      // Last lookup; once it succeeds every local is non-null and the block returns.
      id = R.id.side_image_frame;
      FrameLayout menuFrame = ViewBindings.findChildViewById(rootView, id);
      if (menuFrame == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout or this cast throws.
      return new ListRowBinding2((RelativeLayout) rootView, titleText, subtitleText, infoRow,
          dateText, timeText, thumbnail, thumbnailFrame, rowLabelOne, rowLabelTwo, menuIcon,
          menuFrame);
    }
    // Reports the missing view by resource name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is unchecked, so callers of inflate and bind need no throws clause or
    // catch for it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
