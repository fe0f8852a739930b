/*
 * A base for profile tabs that reads its User and optional section data from the fragment
 * arguments. Section data is delivered only on a fresh view, so a recreated tab does not apply it
 * again. The scroll check passes through three overridable levels.
 */
package app.evvirix;

import android.os.Bundle;
import android.view.View;

import com.lanrodex.booxylibrary.entities.User;

import app.api.ScaffoldFragment;

/**
 * A tab of a user's profile: the profile's User comes in the arguments ("user"), and the tab that
 * the profile opens on may get extra data ("sectionData"), handed to onSectionDataReceived once
 * its views exist.
 */
public abstract class BaseListFragment extends ScaffoldFragment {

    public User getUser() {
        // Null when no arguments were set or they hold no "user".
        return getArguments() == null ? null : (User) getArguments().getParcelable("user");
    }

    public User getCurrentUser() {
        return getUser();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle sectionData = getArguments() == null ? null : getArguments().getBundle("sectionData");
        // savedInstanceState is non-null after recreation, which skips the delivery then.
        if (savedInstanceState == null && sectionData != null) onSectionDataReceived(sectionData);
    }

    public void onSectionDataReceived(Bundle sectionData) {
    }

    /**
     * Whether the tab's list shows its first row, so that the profile header may expand.
     */
    public boolean isScrolledToTop() {
        return isListScrolledToTop();
    }

    public boolean isListScrolledToTop() {
        return canScrollUp();
    }

    /**
     * Bottom of the chain isScrolledToTop, isListScrolledToTop, canScrollUp; the default true lets
     * the profile header expand.
     */
    public boolean canScrollUp() {
        return true;
    }

    public void showLayout(int layout) {
        setContentLayout(layout);
    }
}
