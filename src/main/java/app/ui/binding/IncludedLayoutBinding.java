/*
 * Binds an already-inflated layout of tabs above a pager. There is no inflate method, so the
 * caller supplies a root that holds tab_layout and view_pager. bind finds both or throws a
 * NullPointerException naming the first missing id. The constructor then stores each view under
 * two field names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanrodex.R;

/**
 * Binding of the included tabs-over-pager layout (ConstraintIncludeBinding.header,
 * LinearIncludeBinding.includeLayout); include target only, so it has just bind(). The pager and
 * the tabs are also reachable as pager and tabs, the names PrinovioHelpActivity reads.
 */
public final class IncludedLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Same object as tabLayout, assigned from it in the constructor, so a change made through either
   * name shows through the other.
   */
  @NonNull
  public final TabLayout tabs;

  /**
   * Same object as viewPager, under a second name.
   */
  @NonNull
  public final ViewPager2 pager;

  private IncludedLayoutBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.tabs = tabLayout;
    this.pager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a LinearLayout, or the cast on return throws ClassCastException after both
   * lookups have already succeeded.
   */
  @NonNull
  public static IncludedLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new IncludedLayoutBinding((LinearLayout) rootView, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
