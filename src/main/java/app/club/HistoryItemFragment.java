/*
 * Lists a club's discussion items through a DiscussionAdapter over a list that refresh refills
 * from the chosen club. A club set by setDisplayedClub takes precedence over the screen's club.
 */
package app.club;

import android.os.Bundle;
import android.widget.ListView;

import app.adapters.DiscussionAdapter;

import com.lanrodex.booxylibrary.entities.DiscussionItem;
import com.lanrodex.booxylibrary.entities.ReadingClub;

import java.util.ArrayList;

/**
 * The discussion of a reading club: the club's discussion items as the club reply carries them.
 * The club tab shows the screen's club; the history detail shows the club set with
 * setDisplayedClub.
 */
public class HistoryItemFragment extends ClubFragment {
    /**
     * Handed to the adapter once; refresh clears and refills this same instance instead of
     * replacing it.
     */
    private final ArrayList<DiscussionItem> items = new ArrayList<>();
    private ReadingClub displayedClub;
    private DiscussionAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        ListView listView = new ListView(getActivity());
        setContentView(listView);
        adapter = new DiscussionAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        refresh();
    }

    /**
     * Only stores the club; the list changes on the next refresh, which onCreateContent runs. So
     * set the club before the content is created, or call refresh afterwards.
     */
    public void setDisplayedClub(ReadingClub club) {
        displayedClub = club;
    }

    @Override
    public void refresh() {
        ReadingClub club = displayedClub != null ? displayedClub : getClub();
        items.clear();
        // A missing club or a null item list leaves the list empty.
        if (club != null && club.getDiscussionItems() != null) {
            items.addAll(club.getDiscussionItems());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
