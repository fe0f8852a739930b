/*
 * Binds a LinearLayout-rooted layout with an included toolbar view, an icon and a text view,
 * exposing the toolbar through a nested ConstraintTwoTextBinding rather than the raw view. inflate
 * creates the tree and calls bind. bind locates the toolbar, passes it to
 * ConstraintTwoTextBinding.bind, then finds icon and text in that order, throwing on the first one
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding whose toolbar is a nested ConstraintTwoTextBinding, bound from an included view.
 */
public final class IncludeCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintTwoTextBinding toolbar;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private IncludeCardBinding(@NonNull LinearLayout rootView, @NonNull ConstraintTwoTextBinding toolbar,
      @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558496, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = 2131362172;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged, bypassing this method's missingId
      // block and its message. It also happens before icon and text are checked.
      ConstraintTwoTextBinding binding_label = ConstraintTwoTextBinding.bind(toolbar);

      id = 2131362434;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131363712;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException after all lookups
      // have already succeeded.
      return new IncludeCardBinding((LinearLayout) rootView, binding_label, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
