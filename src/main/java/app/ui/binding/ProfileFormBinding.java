/*
 * Binds a LinearLayout-rooted layout with fourteen children: mostly library text views, plus a
 * button, a nested LinearLayout, an icon and a platform ProgressBar. inflate builds the tree and
 * passes it to bind. bind finds each child in a fixed order, and the private constructor receives
 * them positionally. A returned binding therefore has every field set, and any absence ends in an
 * exception naming the first missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ProfileFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView detailView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView captionView;

  @NonNull
  public final TextView footerView;

  @NonNull
  public final TextView badgeView;

  @NonNull
  public final TextView statusView;

  /**
   * This nested LinearLayout is distinct from the root LinearLayout returned by getRoot. It is one
   * of the children bind searches for.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView amountView;

  @NonNull
  public final ImageView iconView;

  /**
   * Unlike the other widgets here, this is the platform ProgressBar, not a library class.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView dateView;

  /**
   * The argument order must match the call in bind exactly. Many parameters share the TextView
   * type, so a swap still compiles but puts views into the wrong fields.
   */
  private ProfileFormBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView,
      @NonNull Button actionButton, @NonNull TextView detailView, @NonNull TextView subtitleView,
      @NonNull TextView captionView, @NonNull TextView footerView, @NonNull TextView badgeView,
      @NonNull TextView statusView, @NonNull LinearLayout contentLayout,
      @NonNull TextView countView, @NonNull TextView amountView, @NonNull ImageView iconView,
      @NonNull ProgressBar progressBar, @NonNull TextView dateView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.actionButton = actionButton;
    this.detailView = detailView;
    this.subtitleView = subtitleView;
    this.captionView = captionView;
    this.footerView = footerView;
    this.badgeView = badgeView;
    this.statusView = statusView;
    this.contentLayout = contentLayout;
    this.countView = countView;
    this.amountView = amountView;
    this.iconView = iconView;
    this.progressBar = progressBar;
    this.dateView = dateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation. addView below runs only for
    // attachToParent true and then needs a non-null parent.
    View root = inflater.inflate(2131558725, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run top to bottom and stop at the first null. For example, if contentLayout is
      // missing, the eight views found before it are dropped, the rest are never searched, and the
      // message names contentLayout's id.
      id = 2131362982;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362983;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362984;
      TextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = 2131362985;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131362986;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = 2131362987;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = 2131362988;
      TextView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = 2131362989;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = 2131362990;
      // The declared LinearLayout type is enforced by the generic lookup. A different layout class
      // under this id throws ClassCastException rather than being reported as missing.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362991;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = 2131362992;
      TextView amountView = ViewBindings.findChildViewById(rootView, id);
      if (amountView == null) {
        break missingId;
      }

      id = 2131362993;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131362994;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131362995;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. The cast also requires the root to be a
      // LinearLayout.
      return new ProfileFormBinding((LinearLayout) rootView, titleView, actionButton, detailView,
          subtitleView, captionView, footerView, badgeView, statusView, contentLayout, countView,
          amountView, iconView, progressBar, dateView);
    }
    // getResourceName converts the failed id for the message, and throws
    // Resources.NotFoundException if the id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
