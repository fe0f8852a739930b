/*
 * Static converters from a DashboardItem to entity objects. Each public to* method delegates to a
 * private build* method that creates a fresh entity and fills it from one of the item's two field
 * groups. Authors, books, toUserFromItem and publisher articles read the item id, name and photo
 * flag. Publishers, toUserFromMain and plain articles read the main id, name and photo flag, and a
 * plain article also takes its book from the item fields. Using the wrong converter gives an
 * entity carrying the other object's id.
 */
package dashboard;

import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.DashboardItem;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.User;

public abstract class DashboardItemsKt {

    public static final Author toAuthor(DashboardItem item) {
        return buildAuthor(item);
    }

    public static final Book toBook(DashboardItem item) {
        return buildBook(item);
    }

    public static final Publisher toPublisher(DashboardItem item) {
        return buildPublisher(item);
    }

    public static final User toUserFromItem(DashboardItem item) {
        return buildUserFromItem(item);
    }

    public static final User toUserFromMain(DashboardItem item) {
        return buildUserFromMain(item);
    }

    public static final Article toArticle(DashboardItem item) {
        return buildArticle(item);
    }

    public static final Article toPublisherArticle(DashboardItem item) {
        return buildPublisherArticle(item);
    }

    /**
     * Reads only the item id and name, so the main fields of the item are ignored.
     */
    private static final Author buildAuthor(DashboardItem item) {
        Author author = new Author();
        author.setId(item.getItemId());
        author.setName(item.getItemName());
        return author;
    }

    private static final Book buildBook(DashboardItem item) {
        Book book = new Book();
        book.setId(item.getItemId());
        book.setName( item.getItemName());
        return book;
    }

    private static final Publisher buildPublisher(DashboardItem item) {
        Publisher publisher = new Publisher();
        publisher.setId(item.getMainId());
        publisher.setName(item.getMainName());
        // The publisher's logo flag comes from the main photo flag, so it only marks whether a
        // logo exists.
        publisher.setLogo(item.isMainHasPhoto());
        return publisher;
    }

    /**
     * Differs from buildUserFromMain only in reading the item pair instead of the main pair.
     */
    private static final User buildUserFromItem(DashboardItem item) {
        User user = new User();
        user.setId(item.getItemId());
        user.setNick( item.getItemName());
        return user;
    }

    private static final User buildUserFromMain(DashboardItem item) {
        User user = new User();
        user.setId(item.getMainId());
        user.setNick(item.getMainName());
        return user;
    }

    private static final Article buildArticle(DashboardItem item) {
        Article article = new Article();
        article.setId(item.getMainId());
        article.setHasPhoto(item.isMainHasPhoto());
        article.setContent(item.getItemValue());
        article.setTime(item.getTime());
        article.setTitle(item.getMainName());
        // An itemId of 0 gives news; any other value, for example 5, gives a review with a book of
        // id 5 named by itemName.
        article.setType(item.getItemId() != 0 ? Article.Type.review : Article.Type.news);
        if (article.isReview()) {
            Book book = new Book();
            book.setId(item.getItemId());
            book.setName(item.getItemName());
            article.setBook(book);
        }

        return article;
    }

    private static final Article buildPublisherArticle(DashboardItem item) {
        Article article = new Article();
        // Marked with the publisher parent type and always typed as news, whatever the itemId.
        // Unlike buildArticle, it takes its id, title and photo flag from the item fields rather
        // than the main ones.
        article.setParentType(Article.ParentType.publisher);
        article.setId(item.getItemId());
        article.setHasPhoto(item.isItemHasPhoto());
        article.setContent(item.getItemValue());
        article.setTime(item.getTime());
        article.setTitle(item.getItemName());
        article.setType(Article.Type.news);
        return article;
    }

}
