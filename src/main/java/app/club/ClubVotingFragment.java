/*
 * Shows the club's info text in a plain TextView built in code. refresh fills it at creation and
 * can be called again to copy in the current club's text.
 */
package app.club;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The voting tab of a reading club (ClubSection.voting). The club reply carries only whether a
 * vote runs (is_voting) and no call of the code fetches the ballot, so the tab shows the club's
 * info text.
 */
public class ClubVotingFragment extends ClubFragment {
    private TextView infoText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        infoText = new TextView(getActivity());
        setContentView(infoText);
        refresh();
    }

    @Override
    public void refresh() {
        // Refresh may run before onCreateContent or without a club; the view is then left as it
        // is.
        if (infoText != null && getClub() != null) {
            infoText.setText(getClub().getInfoText());
        }
    }
}
