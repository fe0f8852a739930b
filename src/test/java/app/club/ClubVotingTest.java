/*
 * Opens the reading club screen straight on its voting section by passing that section's
 * ClubSection ordinal as the showSection extra, without signing in first. It then polls the
 * attached fragments until the voting fragment's view holds the club's info text.
 */
package app.club;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.ReadingClubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The reading club's voting tab shows the running club's info text. */
public class ClubVotingTest extends ScreenTest {

    @Test
    public void votingTabShowsTheClubsInfo() {
        ReadingClubActivity activity = Robolectric.buildActivity(ReadingClubActivity.class,
                new Intent(context(), ReadingClubActivity.class).putExtra("showSection", ClubSection.voting.ordinal())).setup().get();
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ClubVotingFragment && holds(f.getView(), "Solaris: read it, then tell the club what the ocean is.")) return true;
            }
            return false;
        });
    }
}
