/*
 * Binds a ConstraintLayout row made of an icon, a radio button and a label, and inflates the wide
 * layout when asked. bind resolves the children in the order icon_view, select_radio, label_text.
 * It throws a NullPointerException with the resource name of the first one it does not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RadioItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RadioButton selectRadio;

  @NonNull
  public final TextView labelText;

  private RadioItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull RadioButton selectRadio, @NonNull TextView labelText) {
    this.rootLayout = rootView;
    this.iconView = iconView;
    this.selectRadio = selectRadio;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RadioItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root comes back, and passes parent only for
    // LayoutParams. attachToParent true requires a non-null parent for addView below.
    View root = inflater.inflate(R.layout.layout_wide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioItemBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each miss breaks out with id holding the missing view's id; success returns from inside the
    // block. For example, if icon_view exists but select_radio does not, the error names
    // select_radio and label_text is not searched.
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.select_radio;
      RadioButton selectRadio = ViewBindings.findChildViewById(rootView, id);
      if (selectRadio == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The cast runs after all three lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only once every child has been found.
      return new RadioItemBinding2((ConstraintLayout) rootView, iconView, selectRadio, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
