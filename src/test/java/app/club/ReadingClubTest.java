package app.club;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.ReadingClubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The reading club: a reader who is not a member joins the running club, a member leaves it after
 * confirming; its readers and past clubs are listed.
 */
public class ReadingClubTest extends ScreenTest {

    @Test
    public void readerJoinsTheClub() {
        signIn("cecilie");
        ReadingClubActivity activity = Robolectric.buildActivity(ReadingClubActivity.class).setup().get();
        View[] join = new View[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ClubDetailFragment && f.getView() != null) join[0] = f.getView().findViewById(R.id.btnJoinClub);
            }
            return join[0] != null && join[0].isShown();
        });
        join[0].performClick();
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
                if (f instanceof ClubDetailFragment && f.getView() != null && f.getView().findViewById(R.id.btnLeaveClub) != null) overview[0] = f;
            }
            return overview[0] != null;
        });
        overview[0].getView().findViewById(R.id.btnLeaveClub).performClick();
        idle();
        for (Fragment f : overview[0].getChildFragmentManager().getFragments()) {
            ((DialogFragment) f).getDialog().findViewById(R.id.primaryButton).performClick();
        }
        waitFor(() -> server.store().first("club_members",
                m -> m.path("club").asInt() == 2 && m.path("user").asInt() == userId("anna")) == null);
    }

    @Test
    public void readersAndPastClubsAreListed() {
        signIn("anna");
        ReadingClubActivity activity = Robolectric.buildActivity(ReadingClubActivity.class,
                new Intent(context(), ReadingClubActivity.class).putExtra("showSection", ClubSection.readers.ordinal())).setup().get();
        waitFor(() -> holds(section(activity, ClubReadersFragment.class), "anna"));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(ClubSection.history.ordinal());
        waitFor(() -> holds(section(activity, ClubHistoryFragment.class), "Pride and Prejudice"));
    }

    private static View section(ReadingClubActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }
}
