/*
 * Binds the detail item layout, a RelativeLayout root with ten typed children made up of text,
 * image and container views. inflate builds the tree and hands it to bind, which checks ten ids
 * one after another and builds the binding only if every one resolves. A missing view stops the
 * search at once and raises a NullPointerException with that view's resource name, so later ids
 * are not examined.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RelativeDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Found under detail_title.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final ImageView trailingIcon;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final FrameLayout imageFrame;

  /**
   * Holds the view with id badge_icon.
   */
  @NonNull
  public final ImageView lang;

  @NonNull
  public final TextView timeText;

  /**
   * Holds the view with id label_text.
   */
  @NonNull
  public final TextView countText;

  /**
   * Only stores the references; bind has already ensured that each one is non-null.
   */
  private RelativeDetailBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView leadingIcon, @NonNull ImageView trailingIcon,
      @NonNull LinearLayout detailsLayout, @NonNull TextView subtitleText,
      @NonNull ImageView avatarView, @NonNull FrameLayout imageFrame,
      @NonNull ImageView lang, @NonNull TextView timeText, @NonNull TextView countText) {
    this.rootLayout = rootView;
    this.titleText = titleText;
    this.leadingIcon = leadingIcon;
    this.trailingIcon = trailingIcon;
    this.detailsLayout = detailsLayout;
    this.subtitleText = subtitleText;
    this.avatarView = avatarView;
    this.imageFrame = imageFrame;
    this.lang = lang;
    this.timeText = timeText;
    this.countText = countText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RelativeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned, passing parent only for
    // LayoutParams. attachToParent true needs a non-null parent for addView below.
    View root = inflater.inflate(R.layout.item_view_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each miss breaks out with id set to the failing view's id, and success returns inside the
    // block, so the code after it runs only on a miss. Example: with subtitle_text absent, the
    // four views before it are found, the error names subtitle_text, and avatar_view and the rest
    // are never looked up.
    missingId: {
      id = R.id.detail_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.leading_icon;
      ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = R.id.trailing_icon;
      ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      id = R.id.details_layout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.image_frame;
      FrameLayout imageFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageFrame == null) {
        break missingId;
      }

      id = R.id.badge_icon;
      ImageView lang = ViewBindings.findChildViewById(rootView, id);
      if (lang == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // The cast follows all ten lookups, so a root that is not a RelativeLayout throws
      // ClassCastException only when every child is present.
      return new RelativeDetailBinding((RelativeLayout) rootView, titleText, leadingIcon,
          trailingIcon, detailsLayout, subtitleText, avatarView, imageFrame, lang, timeText,
          countText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
