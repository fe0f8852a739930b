/*
 * Binds a LinearLayout-rooted layout with eleven required descendants, among them a Button, two
 * ImageViews and three children held only as plain View. inflate creates the tree from a fixed
 * layout resource and hands it to bind. bind resolves the children by ID in a fixed order and
 * builds the binding only when all are present. A missing child ends binding with a
 * NullPointerException carrying that child's resource name, so every field of a constructed
 * binding refers to a real view.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class LinearButtonBinding2 implements ViewBinding {
  /**
   * The bound view itself, cast to LinearLayout in bind.
   */
  private final LinearLayout root;

  /**
   * Plain View, so any view class under this ID passes the lookup.
   */
  public final View divider;

  public final LinearLayout content;

  public final Button button;

  public final LinearLayout actions;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final FrameLayout iconContainer;

  public final TextView label;

  public final TextView value;

  /**
   * follow and following are plain Views too, found through named R.id constants.
   */
  public final View follow;

  public final View following;

  private LinearButtonBinding2(LinearLayout root, View divider,
      LinearLayout content, Button button, LinearLayout actions,
      ImageView leftIcon, ImageView rightIcon,
      FrameLayout iconContainer, TextView label, TextView value, View follow, View following) {
    this.root = root;
    this.divider = divider;
    this.content = content;
    this.button = button;
    this.actions = actions;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.iconContainer = iconContainer;
    this.label = label;
    this.value = value;
    this.follow = follow;
    this.following = following;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static LinearButtonBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent can still provide layout parameters; addView runs only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(2131559311, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LinearButtonBinding2 bind(View rootView) {
    // The first required view that is not found ends the block and is reported by name.
    int id;
    // Each lookup first writes its ID into id, so a break leaves the missing ID there for the
    // message below.
    missingId: {
      id = 2131362232;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362733;
      // Assigning the generic lookup result casts it, so a view of another class throws
      // ClassCastException instead of breaking out.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131362735;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362736;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = 2131362938;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = 2131362942;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = 2131362943;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = 2131364402;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131364407;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // These IDs come from fully qualified R.id constants instead of literals; they are handled
      // like the others.
      id = com.lanrodex.R.id.follow;
      View follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = com.lanrodex.R.id.following;
      View following = ViewBindings.findChildViewById(rootView, id);
      if (following == null) {
        break missingId;
      }

      // Runs only after all eleven views were found; the cast requires a LinearLayout root.
      return new LinearButtonBinding2((LinearLayout) rootView, divider, content, button, actions,
          leftIcon, rightIcon, iconContainer, label, value, follow, following);
    }
    // Resolves the last ID tried into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
