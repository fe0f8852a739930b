/*
 * Maps each profile tab to the fragment class that fills it and the title string shown for it, and
 * the declaration order is the display order. The achievements entry has no fragment of its own
 * and borrows the activity title, and getTab sends it to the activity tab instead.
 */
package model;

import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.fragments.user.CommentsFragment;

import app.evvirix.BazaarInsertionsFragment;
import app.evvirix.EvviRixFragment;
import app.evvirix.UserBooksFragment;
import app.evvirix.UserFollowersFragment;
import app.evvirix.UserFriendsFragment;
import app.evvirix.UserProfileFragment;
import app.evvirix.YearStatsFragment;

/**
 * The tabs of a user's profile (UserActivity) in display order, each with its fragment and title.
 * The achievements are shown in the activity tab's header, so that tab opens for them.
 */
public enum Action {
    activity(UserProfileFragment.class, R.string.user_tab_activity),
    books(UserBooksFragment.class, R.string.books),
    evvirix(EvviRixFragment.class, R.string.user_tab_evvirix),
    comments(CommentsFragment.class, R.string.comments),
    stats(YearStatsFragment.class, R.string.user_tab_stats),
    friends(UserFriendsFragment.class, R.string.user_tab_friends),
    bazaar(BazaarInsertionsFragment.class, R.string.bazaar),
    followers(UserFollowersFragment.class, R.string.user_tab_followers),
    /**
     * This is the only entry with a null fragment class, and that null is what getTab tests for.
     */
    achievements(null, R.string.user_tab_activity);

    private final Class<? extends Fragment> fragmentClass;
    private final int titleResId;

    Action(Class<? extends Fragment> fragmentClass, int titleResId) {
        this.fragmentClass = fragmentClass;
        this.titleResId = titleResId;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * The tab that shows this section: achievements open the activity tab.
     */
    public Action getTab() {
        // achievements.getTab() gives activity, while books.getTab() gives books, because every
        // entry that has a fragment class returns itself.
        return fragmentClass == null ? activity : this;
    }
}
