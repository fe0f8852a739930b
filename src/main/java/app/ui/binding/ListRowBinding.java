/*
 * Gives named fields for the five required children of a list-row layout under a RelativeLayout
 * root: two text views, an icon, a frame and a third text view. The layout and child ids are
 * written as integer literals, so they must match the ids in the app's resources. inflate creates
 * the view and calls bind. bind stops at the first id not found and throws a NullPointerException
 * with its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ListRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind fills these fields in the order they are declared: subtitle, icon, container, footer,
   * title.
   */
  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView footer;

  @NonNull
  public final TextView title;

  private ListRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView subtitle,
      @NonNull ImageView icon, @NonNull FrameLayout container, @NonNull TextView footer,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.icon = icon;
    this.container = container;
    this.footer = footer;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The literal is the layout resource to inflate; false makes inflate return the new root
    // itself rather than parent.
    View root = inflater.inflate(2131558503, parent, false);
    // Attaching calls addView on parent, so parent must be non-null in this case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A failed lookup exits the block with id still set to the literal that was searched for.
    missingId: {
      id = 2131362457;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131362938;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362943;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131363898;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = 2131364402;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups have returned views; the cast needs a RelativeLayout
      // root.
      return new ListRowBinding((RelativeLayout) rootView, subtitle, icon, container, footer,
          title);
    }
    // If the literal is not a known resource, getResourceName throws Resources.NotFoundException
    // instead of reaching the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
