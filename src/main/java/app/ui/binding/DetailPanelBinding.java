/*
 * Binds the twelve required children of template_detail_panel to public final fields on one
 * object. The children are text, image, frame and row widgets plus a plain View. inflate creates
 * the hierarchy from the layout and passes it to bind; bind can also be called alone on an
 * existing root. Lookups run in declaration order and stop at the first absent id, whose name
 * becomes the message of a NullPointerException, so a partial binding is never returned. getRoot
 * returns the RelativeLayout that the hierarchy hangs from.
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

public final class DetailPanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so a widget of any class with id detail_spacer satisfies the lookup.
   */
  @NonNull
  public final View spacer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconFrame;

  /**
   * Bound to detail_label_1; labelTwo below is bound to secondary_label.
   */
  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  /**
   * Bound to the view with id caption, and valueText below to footnote; each lookup searches only
   * under the root passed to bind.
   */
  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView valueText;

  /**
   * Bound to side_image, with actionFrame bound to side_image_frame.
   */
  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final FrameLayout actionFrame;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private DetailPanelBinding(@NonNull RelativeLayout rootView, @NonNull View spacer,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull LinearLayout infoRow,
      @NonNull ImageView icon, @NonNull FrameLayout iconFrame, @NonNull TextView labelOne,
      @NonNull TextView labelTwo, @NonNull TextView labelThree, @NonNull TextView valueText,
      @NonNull ImageView actionIcon, @NonNull FrameLayout actionFrame) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.infoRow = infoRow;
    this.icon = icon;
    this.iconFrame = iconFrame;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.valueText = valueText;
    this.actionIcon = actionIcon;
    this.actionFrame = actionFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflate returning the inflated root instead of parent; attaching, if
    // requested, happens on the next lines.
    View root = inflater.inflate(R.layout.template_detail_panel, parent, false);
    // Because addView is called on parent, a null parent with attachToParent true throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The first failed lookup breaks out here with id holding its resource id, and the later
    // lookups are skipped.
    missingId: {
      // This lookup runs first, so if detail_spacer is absent the error names it even when other
      // views are also missing.
      id = R.id.detail_spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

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

      id = R.id.detail_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.detail_icon_frame;
      FrameLayout iconFrame = ViewBindings.findChildViewById(rootView, id);
      if (iconFrame == null) {
        break missingId;
      }

      id = R.id.detail_label_1;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.secondary_label;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.footnote;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.side_image;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.side_image_frame;
      FrameLayout actionFrame = ViewBindings.findChildViewById(rootView, id);
      if (actionFrame == null) {
        break missingId;
      }

      // All twelve lookups succeeded; the cast requires rootView to be a RelativeLayout.
      return new DetailPanelBinding((RelativeLayout) rootView, spacer, titleText, subtitleText,
          infoRow, icon, iconFrame, labelOne, labelTwo, labelThree, valueText, actionIcon,
          actionFrame);
    }
    // Example: if every view up to subtitle exists but info_row does not, id is R.id.info_row and
    // the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
