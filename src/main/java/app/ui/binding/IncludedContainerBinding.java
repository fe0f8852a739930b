/*
 * Binds the included_container layout, whose LinearLayout root holds an included indicator pager.
 * bind finds that view by its id and passes it to IndicatorPagerBinding.bind. The nested binding
 * is therefore built from the same view tree and is reachable through includedBinding.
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

import com.lanrodex.R;

public final class IncludedContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IndicatorPagerBinding includedBinding;

  private IncludedContainerBinding(@NonNull LinearLayout rootView,
      @NonNull IndicatorPagerBinding includedBinding) {
    this.rootView = rootView;
    this.includedBinding = includedBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludedContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.included_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludedContainerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.indicator_pager;
      View includedBinding = ViewBindings.findChildViewById(rootView, id);
      if (includedBinding == null) {
        break missingId;
      }
      // The nested bind runs only after the lookup has succeeded. Any exception it throws for its
      // own views passes straight out of this bind, since nothing here catches it.
      IndicatorPagerBinding includedBinding_ = IndicatorPagerBinding.bind(includedBinding);

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new IncludedContainerBinding((LinearLayout) rootView, includedBinding_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
