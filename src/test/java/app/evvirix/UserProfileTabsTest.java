/*
 * These tests open a user's profile on a given tab the way the app does: a plain Activity calls
 * UserActivity.startUserProfileTab, and the intent that call started is built into a UserActivity
 * whose controller is kept in the static profile field. Each test then finds the tab's fragment
 * and polls the screen until the stub server's data appears. Only the first test signs in. The
 * stats tests tap the YearStatsFragment's clickable spans to open its pickers, and
 * statsPickerAfterRecreate re-creates the screen through the kept controller to look for a picker
 * afterwards.
 */
package app.evvirix;

import android.app.Activity;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.stubs.server.Server;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import model.Action;

/** A user's profile tabs (activity, booklists, ratings, year stats, bazaar insertions, friends, followers), each opened the way the app opens a profile on a tab; the stats' year and date pickers, open when the screen is re-created, close. */
public class UserProfileTabsTest extends ScreenTest {

    /** The profile screen that open started last. */
    private static ActivityController<UserActivity> profile;

    /**
     * The User carries only an id and a nick, which is all startUserProfileTab is given here.
     */
    private static UserActivity open(String nick, Action tab) {
        User user = new User();
        user.setId(userId(nick));
        user.setNick(nick);
        // Any activity can launch the profile; only the intent it records matters, and lastStarted
        // reads it back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserActivity.startUserProfileTab(from, user, tab);
        // Each call overwrites the field, so it always holds the latest opened profile.
        profile = Robolectric.buildActivity(UserActivity.class, lastStarted()).setup();
        return profile.get();
    }

    @Test
    public void booklistsOfTheUserAreListed() {
        signIn("anna");
        UserActivity activity = open("anna", Action.books);
        tab(activity, UserBooksFragment.class);
        waitFor(() -> shows(activity, "Want to read"));
    }

    @Test
    public void expandingABooklistShowsItsBooks() {
        UserActivity activity = open("anna", Action.books);
        android.widget.ListView list = tab(activity, UserBooksFragment.class).getView().findViewById(R.id.list_view);
        waitFor(() -> shows(activity, "Read (1)"));
        // Clicking the row that holds the booklist title and count expands it, so its books are
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) if (holds(list.getChildAt(i), "Read (1)")) list.getChildAt(i).performClick();
        waitFor(() -> shows(activity, "R.U.R."));
    }

    @Test
    public void insertionsOfTheUserAreListed() {
        UserActivity activity = open("bruno", Action.bazaar);
        tab(activity, BazaarInsertionsFragment.class);
        waitFor(() -> shows(activity, "R.U.R."));
    }

    @Test
    public void friendsOfTheUserAreListed() {
        UserActivity activity = open("anna", Action.friends);
        tab(activity, UserFriendsFragment.class);
        waitFor(() -> shows(activity, "bruno"));
    }

    @Test
    public void activitiesOfTheUserAreListed() {
        // A comment by the profile's user on book 6, time-stamped now, gives the feed an item of
        // the commented-book kind; its label is checked through the string resource instead of a
        // fixed text.
        server.store().insert("comments", Store.object().put("user", userId("bruno")).put("type", "book").put("item", 6)
                .put("text", "A chemist's nightmare.").put("is_spoiler", "0").put("time", Store.now()));
        UserActivity activity = open("bruno", Action.activity);
        tab(activity, UserProfileFragment.class);
        waitFor(() -> shows(activity, "Krakatit") && shows(activity, activity.getString(R.string.commented_book_lbl)));
    }

    @Test
    public void forumPostOfTheUserIsListed() {
        UserActivity activity = open("anna", Action.activity);
        // descendant returns a ListView found inside the tab's view.
        android.widget.ListView list = descendant(tab(activity, UserProfileFragment.class).getView(), android.widget.ListView.class);
        waitFor(() -> {
            // Layout runs on every poll so that the list's items get child views for holds to
            // search.
            layout(list);
            return holds(list, "Which Čapek to start with?");
        });
    }

    @Test
    public void activitiesWhosePageFailedLoadOnTheNextScroll() {
        int port = server.port();
        // Stopping the stub server makes the first page request fail while the screen opens.
        server.stop(); // the connection is lost while the first page is asked for
        UserActivity activity;
        try {
            activity = open("anna", Action.activity);
            // settle gives the failed request time to complete before the server returns.
            settle(1000);
        } finally {
            // The server restarts on the same port inside finally, so the screen and the following
            // code reach it again even if opening throws.
            server = Server.start(port);
        }
        android.widget.ListView list = descendant(tab(activity, UserProfileFragment.class).getView(), android.widget.ListView.class);
        // The feed is then expected to fill with the post once the server is back.
        waitFor(() -> {
            layout(list);
            return holds(list, "Which Čapek to start with?");
        });
    }

    @Test
    public void ratedBooksOfTheUserAreListed() {
        UserActivity activity = open("cecilie", Action.evvirix);
        tab(activity, EvviRixFragment.class);
        waitFor(() -> shows(activity, "Pride and Prejudice") && shows(activity, "R.U.R."));
    }

    @Test
    public void tappingARatedBookOpensIt() {
        UserActivity activity = open("cecilie", Action.evvirix);
        EvviRixFragment books = tab(activity, EvviRixFragment.class);
        waitFor(() -> shows(activity, "R.U.R."));
        android.widget.ListView list = descendant(books.getView(), android.widget.ListView.class);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row has its own title view, and the click on the title opens the book;
            // lastStarted must name BookActivity.
            android.widget.TextView title = list.getChildAt(i).findViewById(R.id.common_book_rating_item_title_view);
            if (title.getText().toString().equals("R.U.R.")) title.performClick();
        }
        org.junit.Assert.assertEquals(new android.content.ComponentName(context(), com.lanrodex.activities.BookActivity.class), lastStarted().getComponent());
    }

    @Test
    public void yearStatsOfTheUserAreShown() {
        // Time-stamped now, this entry belongs to the current year, which the stats show by
        // default.
        server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                .put("booklist", 2).put("release", 6).put("time", Store.now()));
        UserActivity activity = open("anna", Action.stats);
        tab(activity, YearStatsFragment.class);
        waitFor(() -> shows(activity, "Krakatit"));
    }

    @Test
    public void statsAreShownForThePickedYearAndThenForThePickedRange() {
        server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                .put("booklist", 2).put("release", 6).put("time", 1705320000)); // 15 January 2024; R.U.R. was read in 2023
        UserActivity activity = open("anna", Action.stats);
        YearStatsFragment stats = tab(activity, YearStatsFragment.class);
        android.widget.TextView links = stats.getView().findViewById(R.id.review_summary);
        // The summary only becomes Spanned once it carries its links; span 0 is the year, span 1
        // the date range.
        waitFor(() -> links.getText() instanceof android.text.Spanned);
        android.text.style.ClickableSpan[] spans = ((android.text.Spanned) links.getText())
                .getSpans(0, links.getText().length(), android.text.style.ClickableSpan.class);

        spans[0].onClick(links); // the year
        androidx.fragment.app.DialogFragment years = dialog(stats, "YearStatsSelectDialog");
        androidx.recyclerview.widget.RecyclerView list = years.getDialog().findViewById(R.id.recyclerView);
        waitFor(() -> {
            layout(list);
            return holds(list, "2023");
        });
        for (int i = 0; i < list.getChildCount(); i++) if (holds(list.getChildAt(i), "2023")) list.getChildAt(i).performClick();
        // Picking 2023 swaps the shown books: the current year's entry goes away and the older
        // read appears.
        waitFor(() -> shows(activity, "R.U.R.") && !shows(activity, "Krakatit"));

        spans[1].onClick(links); // the range: its start, then its end
        androidx.fragment.app.DialogFragment start = dialog(stats, "DatePickerFragment");
        ((android.widget.DatePicker) start.getDialog().findViewById(R.id.date_picker)).updateDate(2024, 0, 1);
        start.getDialog().findViewById(R.id.primaryButton).performClick();
        // The end picker reuses the tag, so the wait until the tagged fragment is no longer the
        // start picker keeps the start picker's closing dialog from being taken as the end one.
        waitFor(() -> stats.getChildFragmentManager().findFragmentByTag("DatePickerFragment") != start);
        androidx.fragment.app.DialogFragment end = dialog(stats, "DatePickerFragment");
        ((android.widget.DatePicker) end.getDialog().findViewById(R.id.date_picker)).updateDate(2024, 0, 31);
        end.getDialog().findViewById(R.id.primaryButton).performClick();
        // The range covers the new entry but not the older read, so the list flips back.
        waitFor(() -> shows(activity, "Krakatit") && !shows(activity, "R.U.R."));
    }

    @Test
    public void yearPickerShownWhenTheScreenIsRecreatedIsClosed() {
        org.junit.Assert.assertNull(statsPickerAfterRecreate(0, "YearStatsSelectDialog"));
    }

    @Test
    public void datePickerShownWhenTheScreenIsRecreatedIsClosed() {
        org.junit.Assert.assertNull(statsPickerAfterRecreate(1, "DatePickerFragment"));
    }

    /** The picker under the tag that the stats' link of this index opens, as found once the screen is re-created. */
    private static androidx.fragment.app.Fragment statsPickerAfterRecreate(int link, String tag) {
        YearStatsFragment stats = tab(open("anna", Action.stats), YearStatsFragment.class);
        android.widget.TextView links = stats.getView().findViewById(R.id.review_summary);
        waitFor(() -> links.getText() instanceof android.text.Spanned);
        ((android.text.Spanned) links.getText()).getSpans(0, links.getText().length(), android.text.style.ClickableSpan.class)[link].onClick(links);
        dialog(stats, tag);

        // The kept controller re-creates the latest profile; the lookup then runs on the new
        // YearStatsFragment, where null means the picker did not come back.
        profile.recreate();
        idle();
        return tab(profile.get(), YearStatsFragment.class).getChildFragmentManager().findFragmentByTag(tag);
    }

    private static androidx.fragment.app.DialogFragment dialog(androidx.fragment.app.Fragment host, String tag) {
        // Both the tag and the created dialog are waited for, since getDialog stays null until the
        // fragment has built it.
        waitFor(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null
                && ((androidx.fragment.app.DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (androidx.fragment.app.DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void followersOfTheUserAreListed() {
        // The follow row is stored with the other user as the follower, so the opened profile's
        // followers tab lists that user.
        server.store().insert("friends", Store.object().put("user", userId("cecilie")).put("friend", userId("anna")));
        UserActivity activity = open("anna", Action.followers);
        tab(activity, UserFollowersFragment.class);
        waitFor(() -> shows(activity, "cecilie"));
    }
}
