/*
 * Wraps the item view layout, which exposes no child views, so the binding only keeps the root.
 * inflate creates the layout, attaches it if asked and passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanrodex.R;

public final class PlainViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private PlainViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlainViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlainViewBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so this check makes a null root fail here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PlainViewBinding(rootView);
  }
}
