/*
 * Inflates or wraps a layout whose root is a LinearLayout and keeps direct references to a button
 * and a check box inside it. Both inflate overloads build the view tree and pass it to bind, and
 * callers with an existing tree call bind directly. bind either returns a binding with every field
 * filled or throws, so a half-filled instance never exists.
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

import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;

public final class ButtonCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final CheckBox optionCheckBox;

  private ButtonCheckBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull CheckBox optionCheckBox) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.optionCheckBox = optionCheckBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container, so the caller must add
   * getRoot() somewhere itself.
   */
  @NonNull
  public static ButtonCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and never receives the view. When attachToParent
    // is true the root is added afterwards, so that case needs a non-null parent.
    View root = inflater.inflate(2131559253, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonCheckBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = 2131362473;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362474;
      CheckBox optionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (optionCheckBox == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a LinearLayout, even when
      // both children were found.
      return new ButtonCheckBinding((LinearLayout) rootView, actionButton, optionCheckBox);
    }
    // This is reached only through a break, with id still holding the lookup that failed. If both
    // views are absent, the message names only the button's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
