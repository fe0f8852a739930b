/*
 * Binds demo_linear_include: a LinearLayout root with a label text and an included layout that
 * gets its own IncludedLayoutBinding. Both inflate overloads end in bind, which wraps the included
 * view before it checks label_text.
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

import com.lanrodex.booxylibrary.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class LinearIncludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, not a view; the included root and its children are reached through it.
   */
  @NonNull
  public final IncludedLayoutBinding includeLayout;

  @NonNull
  public final TextView labelText;

  private LinearIncludeBinding(@NonNull final LinearLayout rootView,
      @NonNull final IncludedLayoutBinding includeLayout, @NonNull final TextView labelText) {
    this.rootView = rootView;
    this.includeLayout = includeLayout;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearIncludeBinding inflate(@NonNull final LayoutInflater inflater) {
    // Detached inflate: with no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearIncludeBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.demo_linear_include, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearIncludeBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.include_layout;
      final View includeLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeLayout == null) {
        break missingId;
      }
      // Bound straight after the lookup, so a failure inside the nested bind surfaces before
      // label_text is checked.
      final IncludedLayoutBinding binding_includeLayout = IncludedLayoutBinding.bind(includeLayout);

      id = R.id.label_text;
      final TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a different root type throws ClassCastException.
      return new LinearIncludeBinding((LinearLayout) rootView, binding_includeLayout, labelText);
    }
    // Names whichever id broke out of the block, either include_layout or label_text.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
