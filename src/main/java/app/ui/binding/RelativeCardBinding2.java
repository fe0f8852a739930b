/*
 * Binds a RelativeLayout-rooted layout with eight required children, including a nested
 * ConstraintLayout, a FrameLayout, two LinearLayouts, a library ImageView and three library
 * TextViews. Both inflate overloads feed the inflated root to bind. bind resolves seven numeric
 * ids in ascending order and then the named container id, and throws a NullPointerException naming
 * the first child it cannot find. The binding is built only when all eight are present.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RelativeCardBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final TextView caption;

  /**
   * A ConstraintLayout inside the RelativeLayout root; its own children are reached only through
   * the other fields, not through this binding.
   */
  @NonNull
  public final ConstraintLayout card;

  /**
   * Typed as the library ImageView, not android.widget.ImageView as in LinearImageTextBinding.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Found through the named R.id.container constant and checked last, after all seven numeric ids.
   */
  @NonNull
  public final LinearLayout container;

  private RelativeCardBinding2(@NonNull RelativeLayout rootView, @NonNull LinearLayout actions,
      @NonNull TextView caption, @NonNull ConstraintLayout card, @NonNull ImageView image,
      @NonNull FrameLayout mediaContainer, @NonNull TextView subtitle, @NonNull TextView title, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.actions = actions;
    this.caption = caption;
    this.card = card;
    this.image = image;
    this.mediaContainer = mediaContainer;
    this.subtitle = subtitle;
    this.title = title;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeCardBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeCardBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the binding holds the layout root; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(2131558722, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeCardBinding2 bind(@NonNull View rootView) {
    // The first required child that is missing has its id reported below.
    int id;
    // id is set before every lookup, so the exception names exactly the first child found missing
    // in this order.
    missingId: {
      id = 2131362021;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362165;
      ConstraintLayout card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131362414;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = 2131362433;
      FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = 2131362434;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363712;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131364366;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new RelativeCardBinding2((RelativeLayout) rootView, actions, caption, card, image,
          mediaContainer, subtitle, title, container);
    }
    // Reached only through a break; the message shows the resource name of the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
