/*
 * Lists publishers from the host's search results and opens the tapped one after adding it to the
 * recently viewed history. refreshAdapter re-reads the publishers each time, so the list follows
 * changes to the host's results.
 */
package search.ui;

import app.storage.RecentHistory;

import com.lanrodex.activities.PublisherActivity;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;

import app.adapters.PublisherResultsAdapter;

public class PublisherResultsFragment extends SearchResultsFragment {

  @Override public BaseImageAdapter createAdapter() {
    return new PublisherResultsAdapter(getActivityInstance(),
        getSearchResults()==null
            ? null
            : getSearchResults().getPublishers(),
            this);
  }

  @Override public void refreshAdapter() {
    if (adapter != null) {
      // The host check comes first, because getSearchResults dereferences the host.
      if (host==null || getSearchResults() == null) {
        ((PublisherResultsAdapter) adapter).setPublishers(null);
      } else {
        ((PublisherResultsAdapter) adapter).setPublishers(getSearchResults().getPublishers());
      }
    }
  }

  @Override public void onItemSelected(int index) {
    // The adapter item at the clicked position is the publisher to open.
    Publisher publisher = ((PublisherResultsAdapter) adapter).getItem(index);
    RecentHistory.addRecentlyViewed(publisher);
    PublisherActivity.start(getActivityInstance(), publisher);
  }
}
