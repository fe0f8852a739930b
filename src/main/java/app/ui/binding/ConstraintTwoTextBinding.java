/*
 * Binds two required text views under a ConstraintLayout root. There is no inflate method, so
 * callers must inflate the layout elsewhere and pass its root to bind. bind looks up both children
 * and throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ConstraintTwoTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the library TextView, so the lookup for this id must find a text view.
   */
  @NonNull
  public final TextView icon;

  @NonNull
  public final TextView text;

  private ConstraintTwoTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintTwoTextBinding bind(@NonNull View rootView) {
    // The first required child that is missing has its id reported below.
    int id;
    // id is updated before each lookup, so a break reports the child that was being checked.
    missingId: {
      id = 2131362435;
      TextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362436;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ConstraintTwoTextBinding((ConstraintLayout) rootView, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
