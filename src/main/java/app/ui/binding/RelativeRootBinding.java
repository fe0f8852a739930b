/*
 * Wraps a RelativeLayout root with no bound children, so getRoot is all the binding offers, and
 * there is no inflate method, so callers bind a view inflated elsewhere.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RelativeRootBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private RelativeRootBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeRootBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at runtime, so a null argument is rejected explicitly here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The view must be a RelativeLayout, or this cast throws ClassCastException.
    return new RelativeRootBinding((RelativeLayout) rootView);
  }
}
