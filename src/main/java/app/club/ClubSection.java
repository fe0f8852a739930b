/*
 * Lists the club screen's tabs, each pairing the fragment class to create with a title string
 * resource. createFragment builds a fresh fragment through the class's no-argument constructor,
 * and getTitle fills the {count} placeholder for the discussion and readers tabs from the given
 * club.
 */
package app.club;

import android.text.TextUtils;

import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.ReadingClub;

public enum ClubSection {
    overview(ClubDetailFragment.class, R.string.club_detail),
    discussion(HistoryItemFragment.class, R.string.discussion),
    readers(ClubReadersFragment.class, R.string.title_club_readers),
    voting(ClubVotingFragment.class, R.string.title_voting),
    history(ClubHistoryFragment.class, R.string.history_pages);

    Class fragmentClass;
    int titleRes;

    ClubSection(Class fragmentClass, int titleRes) {
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
    }

    public ClubFragment createFragment()  {
        try {
            // Reflection needs an accessible no-argument constructor; if instantiation fails the
            // stack trace is printed and null is returned, so callers must handle null.
            return (ClubFragment) fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public CharSequence getTitle(ReadingClub club) {
        if (this == discussion) {
            return TextUtils.replace(App.getAppContext().getText(titleRes), new String[] { "{count}" }, new String[] { String.valueOf(club.getDiscussionItemsCount()) });
        } else if (this == readers) {
            return TextUtils.replace(App.getAppContext().getText(titleRes), new String[]{"{count}"}, new String[]{String.valueOf(club.getReadersCount())});
        } else {
            // Other tabs use the resource text unchanged, with no placeholder filled.
            return App.getAppContext().getText(titleRes);
        }
    }
}
