package app.club;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.ReadingClubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The reading club: a reader who is not a member joins the running club. */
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
}
