/*
 * Exercises the reading club screen against the stub server's store: each test signs in a
 * different fixture reader, or none, and polls until the UI or a club_members or my_books row
 * reaches the expected state. Club 2 is the running club throughout: joining adds a membership
 * row, leaving removes it, and starting to read sets that row's reading flag and adds a my_books
 * row. Sections are reached through the showSection extra at launch or by moving the ViewPager.
 * section finds a section's view by fragment type, and overviewButton waits for a button of the
 * overview to be shown.
 */
package app.club;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.ReadingClubActivity;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The reading club: a reader who is not a member joins the running club, a member starts reading
 * its book (which goes on the reading list) and stops again, a member leaves it after confirming;
 * its readers, its discussion and past clubs with their discussion are listed.
 */
public class ReadingClubTest extends ScreenTest {

    @Test
    public void readerJoinsTheClub() {
        signIn("cecilie");
        ReadingClubActivity activity = Robolectric.buildActivity(ReadingClubActivity.class).setup().get();
        // A one-element array lets the polling lambda hand the found button out, since captured
        // locals must be effectively final.
        View[] join = new View[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ClubDetailFragment && f.getView() != null) join[0] = f.getView().findViewById(R.id.btnJoinClub);
            }
            // The button must be shown, not merely inflated, before it is clicked.
            return join[0] != null && join[0].isShown();
        });
        join[0].performClick();
        // A membership row for club 2 and this reader appearing in the store marks the join as
        // done.
        waitFor(() -> server.store().first("club_members",
                m -> m.path("club").asInt() == 2 && m.path("user").asInt() == userId("cecilie")) != null);
    }

    @Test
    public void memberLeavesTheClubAfterConfirming() {
        signIn("anna");
        ReadingClubActivity activity = Robolectric.buildActivity(ReadingClubActivity.class).setup().get();
        Fragment[] overview = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only a member's overview has the leave button, so its presence marks the loaded
                // member view.
                if (f instanceof ClubDetailFragment && f.getView() != null && f.getView().findViewById(R.id.btnLeaveClub) != null) overview[0] = f;
            }
            return overview[0] != null;
        });
        overview[0].getView().findViewById(R.id.btnLeaveClub).performClick();
        idle();
        // After idle every child fragment is cast to DialogFragment and its primary button
        // clicked; only the confirmation dialog is expected there.
        for (Fragment f : overview[0].getChildFragmentManager().getFragments()) {
            ((DialogFragment) f).getDialog().findViewById(R.id.primaryButton).performClick();
        }
        // The membership row vanishing from the store confirms the leave.
        waitFor(() -> server.store().first("club_members",
                m -> m.path("club").asInt() == 2 && m.path("user").asInt() == userId("anna")) == null);
    }

    @Test
    public void readersAndPastClubsAreListed() {
        signIn("anna");
        ReadingClubActivity activity = Robolectric.buildActivity(ReadingClubActivity.class,
                new Intent(context(), ReadingClubActivity.class).putExtra("showSection", ClubSection.readers.ordinal())).setup().get();
        // The readers list must show the signed-in member before the pager moves on.
        waitFor(() -> holds(section(activity, ClubReadersFragment.class), "anna"));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(ClubSection.history.ordinal());
        // Switching pages by ordinal relies on the ClubSection order matching the pager's page
        // order.
        waitFor(() -> holds(section(activity, ClubHistoryFragment.class), "Pride and Prejudice"));
    }

    @Test
    public void memberStartsAndCancelsReading() {
        signIn("bruno");
        ReadingClubActivity activity = Robolectric.buildActivity(ReadingClubActivity.class).setup().get();
        // For this member the btnJoinClub button starts reading: the waits below expect the
        // reading flag, then a my_books row for book 5 in booklist 5.
        overviewButton(activity, R.id.btnJoinClub).performClick();
        waitFor(() -> brunosMembership().path("reading").asBoolean());
        waitFor(() -> server.store().first("my_books", m -> m.path("user").asInt() == userId("bruno")
                && m.path("book").asInt() == 5 && m.path("booklist").asInt() == 5) != null);

        // Cancelling asks for confirmation in a dialog hosted by the overview fragment.
        overviewButton(activity, R.id.btnCancelReading).performClick();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof ClubDetailFragment)) continue;
            for (Fragment d : f.getChildFragmentManager().getFragments()) {
                ((DialogFragment) d).getDialog().findViewById(R.id.primaryButton).performClick();
            }
        }
        waitFor(() -> !brunosMembership().path("reading").asBoolean());
    }

    @Test
    public void discussionOfTheClubAndOfAPastClubIsListed() {
        // One post on the running club 2 and one on past club 1; each shows in a different
        // section.
        server.store().insert("discussion", Store.object().put("user", userId("bruno")).put("type", "club").put("item", 2)
                .put("text", "Is the ocean thinking?").put("time", Store.now()));
        server.store().insert("discussion", Store.object().put("user", userId("cecilie")).put("type", "club").put("item", 1)
                .put("text", "Darcy improves on rereading.").put("time", Store.now()));
        ReadingClubActivity activity = Robolectric.buildActivity(ReadingClubActivity.class,
                new Intent(context(), ReadingClubActivity.class).putExtra("showSection", ClubSection.discussion.ordinal())).setup().get();
        waitFor(() -> holds(section(activity, HistoryItemFragment.class), "Is the ocean thinking?"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(ClubSection.history.ordinal());
        waitFor(() -> holds(section(activity, ClubHistoryFragment.class), "Pride and Prejudice"));
        android.widget.ListView history = section(activity, ClubHistoryFragment.class).findViewById(R.id.lvHistory);
        // Clicking the first history row opens that past club's discussion inside the history
        // section.
        history.performItemClick(history.getChildAt(0), 0, 0);
        waitFor(() -> holds(section(activity, ClubHistoryFragment.class), "Darcy improves on rereading."));
    }

    /** A button of the club's overview, once shown. */
    private static View overviewButton(ReadingClubActivity activity, int id) {
        // The view is looked up afresh on each poll, since the section fragment may not be
        // attached yet.
        View[] button = new View[1];
        waitFor(() -> {
            View overview = section(activity, ClubDetailFragment.class);
            button[0] = overview == null ? null : overview.findViewById(id);
            return button[0] != null && button[0].isShown();
        });
        return button[0];
    }

    /**
     * Queried again on every call, so each poll sees the current store.
     */
    private static com.fasterxml.jackson.databind.node.ObjectNode brunosMembership() {
        return server.store().first("club_members", m -> m.path("club").asInt() == 2 && m.path("user").asInt() == userId("bruno"));
    }

    /**
     * Returns the view of the first attached fragment of that type, or null when none is attached;
     * the view itself can still be null before it is created.
     */
    private static View section(ReadingClubActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }
}
