/*
 * Holds the publisher and its info for one publisher page tab, and carries both across recreation
 * through the saved state bundle. It also declares the scroll-to-top and back-press hooks that the
 * host page queries. Subclasses must call super.markViewCreated first so the restored values are
 * present before they build requests.
 */
package app.publisher;

import app.api.ScaffoldFragment;

import android.os.Bundle;

import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.info.PublisherInfo;

public abstract class PublisherBaseFragment extends ScaffoldFragment {
    private Publisher publisher;
    private PublisherInfo publisherInfo;

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);

        // On first creation the values come from setPublisher and setPublisherInfo, called before
        // the view exists. Only a recreated fragment reads them back from the bundle here.
        if (savedInstanceState != null){
            publisher = savedInstanceState.getParcelable("book");
            publisherInfo = savedInstanceState.getParcelable("bookInfo");
        }
    }

    public abstract boolean isScrolledToTop();

    /**
     * Returns false, so the host handles back unless a subclass consumes it.
     */
    public boolean handleBackPressed() {
        return false;
    }
    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisherInfo(PublisherInfo publisherInfo) {
        this.publisherInfo = publisherInfo;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("book", publisher);
        outState.putParcelable("bookInfo", publisherInfo);
    }
}
