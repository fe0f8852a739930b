/*
 * Opens the author screen the way the app does, through AuthorActivity.startWithTab from a plain
 * host activity. It checks three tabs against the test server's data: the books list, a seeded
 * comment, and a rating that gets saved. AuthorTabs2Test reuses open.
 */
package app.author;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The author page's tabs, each opened the way the app opens an author on a tab. */
public class AuthorTabsTest extends ScreenTest {

    /**
     * Only the id is set on the Author. startWithTab builds the intent from it and the tab, and
     * the screen is then built from whatever the host last started, so it runs with the app's own
     * extras.
     */
    static AuthorActivity open(int id, AuthorTab tab) {
        Author author = new Author();
        author.setId(id);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AuthorActivity.startWithTab(from, author, tab);
        return Robolectric.buildActivity(AuthorActivity.class, lastStarted()).setup().get();
    }

    @Test
    public void booksOfTheAuthorAreListed() {
        AuthorActivity activity = open(1, AuthorTab.books);
        tab(activity, AuthorBooksFragment.class);
        waitFor(() -> shows(activity, "Krakatit"));
    }

    @Test
    public void commentsOnTheAuthorAreListed() {
        server.store().insert("comments", Store.object().put("user", userId("bruno")).put("type", "author").put("item", 1)
                .put("text", "His plays still read well.").put("is_spoiler", "0").put("time", Store.now()));
        AuthorActivity activity = open(1, AuthorTab.comments);
        tab(activity, AuthorCommentsFragment.class);
        waitFor(() -> shows(activity, "His plays still read well."));
    }

    @Test
    public void ratingIsSaved() {
        signIn("anna");
        AuthorActivity activity = open(1, AuthorTab.ratings);
        RatingsFragment ratings = tab(activity, RatingsFragment.class);
        settle(500);
        // The rating is changed on the fragment directly, not through a widget; myRating then
        // finds it in the store by type, item and the signed-in user's id.
        ratings.onRatingChange(5);
        waitFor(() -> myRating(1) != null);
        assertEquals(5, myRating(1).path("value").asInt());
    }

    private static ObjectNode myRating(int author) {
        return server.store().first("ratings", r -> "author".equals(r.path("type").asText())
                && r.path("item").asInt() == author && r.path("user").asInt() == userId("anna"));
    }
}
