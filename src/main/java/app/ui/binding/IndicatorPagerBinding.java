/*
 * Binds an already-inflated layout that holds a tab indicator and a pager under a LinearLayout
 * root. bind looks up tab_indicator, then view_pager, and throws a NullPointerException with the
 * resource name of the first one missing. Otherwise it casts the root and builds the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.ViewPager;

/**
 * Binding of the included tab-indicator-over-pager layout
 * (IncludedContainerBinding.includedBinding);
 * include target only, so it has just bind().
 */
public final class IndicatorPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabPagerIndicator tabIndicator;

  /**
   * Typed as the imported ViewPager, not ViewPager2, so the view_pager id under this root must be
   * on that class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ViewPager viewPager;

  private IndicatorPagerBinding(@NonNull LinearLayout rootView,
      @NonNull TabPagerIndicator tabIndicator, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabIndicator = tabIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tab_indicator;
      TabPagerIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      // The lookup searches only below this root, so the same view_pager id used in other layouts
      // does not clash here.
      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new IndicatorPagerBinding((LinearLayout) rootView, tabIndicator, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
