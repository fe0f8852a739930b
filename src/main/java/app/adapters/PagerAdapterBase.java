/*
 * A ViewPager2 adapter base whose createFragment forwards to getFragment, so a subclass overrides
 * either one to build its pages and supplies the page count itself.
 */
package app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Base of the screens' tab pagers (ViewPager2): a subclass gives the page count and builds each
 * page's fragment in createFragment, or in getFragment.
 */
public abstract class PagerAdapterBase extends FragmentStateAdapter {

    public PagerAdapterBase(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return getFragment(position);
    }

    /**
     * Runs only when a subclass overrides neither method: building any page then throws, with a
     * message made of the adapter's simple class name and " builds no page 2" for position 2.
     */
    protected Fragment getFragment(int position) {
        throw new IllegalStateException(getClass().getSimpleName() + " builds no page " + position);
    }
}
