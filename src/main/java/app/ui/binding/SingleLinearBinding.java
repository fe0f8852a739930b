/*
 * Wraps the collapsed layout, whose LinearLayout root exposes no child views. inflate creates the
 * layout, attaches it if asked and passes it to bind, which only checks the root for null and
 * casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanrodex.R;

public final class SingleLinearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  private SingleLinearBinding(@NonNull LinearLayout rootView) {
    this.rootLayout = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SingleLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_collapsed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleLinearBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new SingleLinearBinding((LinearLayout) rootView);
  }
}
