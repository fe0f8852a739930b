/*
 * Dashboard screen for articles. It reports the articles dashboard type, and on a row click it
 * turns the clicked DashboardItem into an Article and opens it in ArticleShowActivity. The item's
 * main fields supply the article's id, photo flag and title. A nonzero item id makes the article a
 * review of the book named by the item id and name; otherwise it is news. markViewCreated and
 * onResponse only defer to the base class.
 */
package dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanrodex.activities.ArticleShowActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.DashboardItem;

public class ArticleListFragment
        extends DashboardFragment {

    @Override
    protected void markViewCreated(Bundle bundle) {
        super.markViewCreated(bundle);
    }

    @Override
    protected DashboardType getDashboardType() {
        return DashboardType.articles;
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
    }

    private Article toReviewArticle(DashboardItem dashboardItem) {
        return buildReviewArticle(dashboardItem);
    }

    /**
     * Uses the same field mapping as DashboardItemsKt.buildArticle, so a change to one needs the
     * same change in the other.
     */
    public Article buildReviewArticle(DashboardItem item) {
        Article article = new Article();
        article.setId(item.getMainId());
        article.setHasPhoto(item.isMainHasPhoto());
        article.setContent(item.getItemValue());
        article.setTime(item.getTime());
        article.setTitle(item.getMainName());
        // For example, itemId 17 gives a review whose book has id 17, while itemId 0 gives a news
        // article with no book.
        article.setType(item.getItemId() != 0 ? Article.Type.review : Article.Type.news);
        if (article.isReview()) {
            Book book = new Book();
            book.setId(item.getItemId());
            book.setName( item.getItemName());
            article.setBook(book);
        }

        return article;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The base class handles the click first, before any navigation happens here.
        super.onItemClick(parent, view, position, id);

        // A position for which the adapter has no item opens nothing.
        DashboardItem item = adapter.getItem(position);
        if (item == null)
            return;

        Article article = toReviewArticle(item);
        ArticleShowActivity.start(getActivityInstance(), article);
    }
}
