/*
 * Describes each dashboard destination: three theme icon ids, a title id, the activity to open,
 * and flags that decide when it appears. getSections walks the values in declaration order and
 * keeps those allowed for the current sign-in state and language, so menu order follows enum
 * order. getIconRes picks one of the three icons by colour theme, and createIntent builds the
 * Intent that opens the section's activity.
 */
package dashboard2;

import android.content.Context;
import android.content.Intent;

import com.lanrodex.activities.AboutActivity;
import com.lanrodex.activities.AddBookScanActivity;
import com.lanrodex.activities.PrinovioActivity;
import com.lanrodex.activities.ArticlesActivity;
import com.lanrodex.activities.BazaarActivity;
import com.lanrodex.activities.BooksCrossroadActivity;
import com.lanrodex.activities.BuyingActivity;
import com.lanrodex.activities.DashboardActivity;
import com.lanrodex.activities.Forum2Activity;
import com.lanrodex.activities.GiftListActivity;
import com.lanrodex.activities.MyBooklistsActivity;
import com.lanrodex.activities.MyFriendsActivity;
import com.lanrodex.activities.MyNotesActivity;
import com.lanrodex.activities.ReadingClubActivity;
import com.lanrodex.activities.StreamActivity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Language;

import app.settings.AppTheme;

import java.util.ArrayList;

/**
 * Dashboard sections enumeration
 */
public enum DashboardSection {
    /**
     * Arguments: default, red and blue icons, title, activity, logged-in flag, guest flag,
     * language code. prinovio and bazaar share the same icons.
     */
    dashboard(2131231628, 2131231631, 2131231626, 2131953343, DashboardActivity.class, true, true, ""),
    stream(2131231712, 2131231715, 2131231710, 2131953365, StreamActivity.class, true, false, ""),
    myBooklists(2131231660, 2131231663, 2131231658, 2131953341, MyBooklistsActivity.class, true, true, ""),
    scanBook(2131231701, 2131231702, 2131231700, 2131953363, AddBookScanActivity.class, true, true, ""),
    books(2131231614, 2131231617, 2131231612, 2131953342, BooksCrossroadActivity.class, true, true, ""),
    prinovio(2131231607, 2131231610, 2131231605, 2131953337, PrinovioActivity.class, true, true, "pl"),
    shopping(2131231706, 2131231708, 2131231703, 2131953364, BuyingActivity.class, false, false, ""),
    forum2(2131231635, 2131231638, 2131231633, 2131953345, Forum2Activity.class, true, true, ""),
    articles(2131231600, 2131231603, 2131231598, 2131953338, ArticlesActivity.class, true, true, "pl"),
    readingClub(2131231688, 2131231691, 2131231686, 2131953361, ReadingClubActivity.class, true, true, "pl"),
    bazaar(2131231607, 2131231610, 2131231605, 2131953339, BazaarActivity.class, false, false, "pl"),
    myFriends(2131231667, 2131231670, 2131231665, 2131953350, MyFriendsActivity.class, true, false, ""),
    myNotes(2131231674, 2131231677, 2131231672, 2131953351, MyNotesActivity.class, true, false, ""),
    myReservations(2131231681, 2131231684, 2131231679, 2131953352, GiftListActivity.class, true, false, ""),
    about(2131231586, 2131231589, 2131231584, 2131953335, AboutActivity.class, false, true, "");

    private int defaultIconRes;
    private int redIconRes;
    private int blueIconRes;
    private int titleRes;
    private Class activityClass;
    /**
     * getSections includes a section for signed-in users only when this is true.
     */
    private boolean loggedInOnly;
    /**
     * getSections includes a section for guests only when this is true. shopping and bazaar have
     * both flags false, so neither flag adds them.
     */
    private boolean visibleToGuests;
    private String languageCode;

    DashboardSection(int defaultIconRes, int redIconRes, int blueIconRes, int titleRes, Class activityClass, boolean loggedInOnly, boolean visibleToGuests, String languageCode) {
        this.defaultIconRes = defaultIconRes;
        this.redIconRes = redIconRes;
        this.blueIconRes = blueIconRes;
        this.titleRes = titleRes;
        this.activityClass = activityClass;
        this.loggedInOnly = loggedInOnly;
        this.visibleToGuests = visibleToGuests;
        this.languageCode = languageCode;
    }

    /**
     * Sign-in state is read from App.getInstance on each call. The raw list holds DashboardSection
     * values, and callers cast it.
     */
    public static final ArrayList getSections(Context context) {
        boolean isLoggedIn = App.getInstance().isSignedIn();
        // shopping is added only when signed in and App.isDialogOpen returns true; because its own
        // flags are both false, the general branches never add it.
        boolean shouldShowShopping = isLoggedIn && App.getInstance().isDialogOpen();
        ArrayList sections = new ArrayList();

        for (DashboardSection section : values()) {
            // Language exclusion is tested first, so an excluded section is dropped even when
            // shopping's extra condition holds.
            if (!section.isExcludedForLanguage()) {
                // isLoggedIn is fixed for the call, so only one of these branches can apply. For
                // example, stream has the signed-in flag true and the guest flag false: it is kept
                // for a signed-in user and dropped for a guest.
                if (isLoggedIn && section.isLoggedInOnly()) {
                    sections.add(section);
                } else if (!isLoggedIn && section.visibleToGuests) {
                    sections.add(section);
                }
                if (section == shopping && shouldShowShopping) {
                    sections.add(section);
                }
            }
        }

        return sections;
    }

    /**
     * The user language is looked up again for every section tested. contains means the language
     * name only has to be a substring of the section's code, not equal to it.
     */
    private boolean isExcludedForLanguage() {
        String currentLang = Language.getUserLang(App.getAppContext()).name();
        return this.languageCode.contains(currentLang);
    }

    /**
     * Guests always get AppTheme.getDefault, while signed-in users get the colour theme from their
     * settings; context must be the App instance for the cast below.
     */
    public int getIconRes(Context context) {
        AppTheme currentTheme = AppTheme.getDefault();
        boolean isLoggedIn = ((App) context).isSignedIn();

        if (isLoggedIn) {
            App app = App.getInstance();
            currentTheme = app.getSettings().getColorTheme();
        }

        // red and blue map to their own icon ids; every other theme value falls back to the
        // default icon.
        switch (currentTheme) {
            case red:
                return redIconRes;
            case blue:
                return blueIconRes;
            default:
                return defaultIconRes;
        }
    }

    /**
     * The Intent names only the activity class; no extras or flags are set.
     */
    public Intent createIntent(Context context) {
        return new Intent(context, activityClass);
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isLoggedInOnly() {
        return loggedInOnly;
    }
}
