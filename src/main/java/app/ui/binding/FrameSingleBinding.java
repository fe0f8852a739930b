/*
 * Wraps a FrameLayout-rooted layout whose only bound view is the root itself, reachable both
 * through getRoot and through the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class FrameSingleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, because bind passes one cast view for both.
   */
  @NonNull
  public final FrameLayout container;

  private FrameSingleBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558438, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameSingleBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so this explicit check gives a clear
    // NullPointerException for a null argument. bind does no child lookup, so this check and the
    // cast below are its only failure points.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The view must be a FrameLayout, or this cast throws ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    return new FrameSingleBinding((FrameLayout) rootView, container);
  }
}
