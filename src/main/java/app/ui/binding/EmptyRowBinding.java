/*
 * Wraps the empty_row layout, whose root is a FrameLayout, without looking up any child views.
 * bind only casts the root, so it cannot fail on a missing id, and inflate builds the layout and
 * attaches it on request.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;

/**
 * Binding of the notification list's last row, the delete-all button (NotificationAdapter); the
 * whole row is the button.
 */
public final class EmptyRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private EmptyRowBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyRowBinding bind(@NonNull View rootView) {
    // Unchecked cast; a root of any class other than FrameLayout or its subclasses throws
    // ClassCastException.
    return new EmptyRowBinding((FrameLayout) rootView);
  }
}
