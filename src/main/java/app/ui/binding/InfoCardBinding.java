/*
 * Binds a RelativeLayout-rooted card layout with text, image, footer and anchor views to typed
 * fields. inflate builds the tree and calls bind, which checks eight child IDs in a fixed order
 * and throws on the first absent one. When several are missing, that order decides which one is
 * reported. avatar and badge use the library ImageView type, while icon uses the platform one,
 * written fully qualified because the simple name already refers to the imported library class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class InfoCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final android.widget.ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final TextView title;

  @NonNull
  public final View popupAnchor;

  private InfoCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView footerText,
      @NonNull ImageView avatar, @NonNull ImageView badge,
      @NonNull android.widget.ImageView icon, @NonNull TextView subtitle,
      @NonNull LinearLayout footer, @NonNull TextView title, @NonNull View popupAnchor) {
    this.rootView = rootView;
    this.footerText = footerText;
    this.avatar = avatar;
    this.badge = badge;
    this.icon = icon;
    this.subtitle = subtitle;
    this.footer = footer;
    this.title = title;
    this.popupAnchor = popupAnchor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(2131558896, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = 2131362383;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131362727;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131362938;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131363926;
      android.widget.ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131364394;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131364397;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = 2131364468;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This ID comes from the R class instead of a literal. It is looked up the same way, and if
      // missing it is reported by resource name like the others.
      id = R.id.popup_anchor;
      View popupAnchor = ViewBindings.findChildViewById(rootView, id);
      if (popupAnchor == null) {
        break missingId;
      }

      return new InfoCardBinding((RelativeLayout) rootView, footerText, avatar, badge, icon,
          subtitle, footer, title, popupAnchor);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. For
    // an ID unknown to these resources it throws Resources.NotFoundException instead of the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
