/*
 * Binds the publishers feed; a tap on a publisher opens its page, and a tap on one of its articles
 * opens the news tab showing that article.
 */
package dashboard;

import com.lanrodex.activities.PublisherActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Publisher;

import app.publisher.PublisherTab;

public class PublishersFragment extends DashboardFragment {

    @Override
    public void openPublisherArticle(Publisher publisher, Article article) {
        PublisherActivity.startWithSection(requireActivity(), publisher, PublisherTab.news, article);
    }

    @Override
    protected DashboardType getDashboardType() {
        return DashboardType.publishers;
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
    }

    @Override
    public void openPublisher(Publisher publisher) {
        PublisherActivity.start(getActivityInstance(), publisher);
    }
}
