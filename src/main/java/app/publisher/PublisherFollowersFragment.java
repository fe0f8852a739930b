/*
 * Shows the followers of one publisher through BaseDataFragment, which loads from the URL returned
 * by getUrl. It keeps its own publisher, set before display and saved under its own bundle key,
 * because it does not extend PublisherBaseFragment.
 */
package app.publisher;

import app.api.AppUrls;
import app.ui.base.BaseDataFragment;

import android.os.Bundle;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;

public class PublisherFollowersFragment extends BaseDataFragment {
    private static final String followersUrl = AppUrls.apiBaseUrl + "/Publisher/Followers/{Id}";

    private Publisher publisher;

    @Override
    public void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);

        // Restored before loadData so getUrl can read the publisher id; on first creation
        // setPublisher must have been called.
        if(savedInstanceState != null)
            publisher = savedInstanceState.getParcelable("publisher");

        initViews();
        loadData();
    }

    @Override
    protected String getUrl() {
        // Example: publisher id 42 turns "/Publisher/Followers/{Id}" into
        // "/Publisher/Followers/42" after apiBaseUrl.
        return followersUrl.replace("{Id}", String.valueOf(publisher.getId()));
    }

    /** The publisher page's header expands only while the followers list shows its first row. */
    public boolean isListScrolledToTop() {
        return HeaderScrollView.isViewScrolledToTop(findViewInContent(R.id.list));
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("publisher", publisher);
    }
}
