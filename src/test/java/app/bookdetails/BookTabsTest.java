/*
 * Opens the book screen with an intent that carries a Book holding only its id, plus the tab's
 * name, and checks tabs against the test server's data. Comments, curiosities, series and
 * followers must show seeded text. A signed-in user saves a rating, adds the book to a booklist,
 * puts an item in the cart and deletes a note, and a guest is sent to log in instead.
 * BookTabs2Test reuses open.
 */
package app.bookdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.BuyingAddToCartInfoDialogActivity;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.lanrodex.entities.shoppingCart.ShoppingCart2;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The book page's tabs, each opened the way the app opens a book on a tab. */
public class BookTabsTest extends ScreenTest {

    static BookActivity open(int id, BookTab tab) {
        Book book = new Book();
        book.setId(id);
        // The book goes in under the book extra and the tab as its enum name under selectedTab;
        // everything the tests check is loaded from the id alone.
        return Robolectric.buildActivity(BookActivity.class, new Intent(context(), BookActivity.class)
                .putExtra("book", book).putExtra("selectedTab", tab.name())).setup().get();
    }

    @Test
    public void commentsOfTheBookAreListed() {
        BookActivity activity = open(1, BookTab.comments);
        tab(activity, CommentsFragment.class);
        waitFor(() -> shows(activity, "Short, sharp and still fresh."));
    }

    @Test
    public void ratingIsSaved() {
        signIn("anna");
        BookActivity activity = open(2, BookTab.ratings);
        RatingsFragment ratings = tab(activity, RatingsFragment.class);
        settle(500);
        ratings.onRatingChange(4);
        waitFor(() -> myRating(2) != null);
        assertEquals(4, myRating(2).path("value").asInt());
    }

    @Test
    public void bookIsAddedToABooklist() {
        signIn("anna");
        syncBooklists();
        BookActivity activity = open(2, BookTab.booklists);
        RecyclerView list = tab(activity, BooklistsFragment.class).getView().findViewById(R.id.list);
        // More than one item means the booklists have arrived; the first row's title is kept so
        // the (1) suffix can be checked after adding.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layout(list);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        String name = ((TextView) row.getChildAt(0)).getText().toString();
        // Child 1 of a row adds the book to that booklist.
        row.getChildAt(1).performClick();
        waitFor(() -> server.store().first("my_books",
                b -> b.path("book").asInt() == 2 && b.path("user").asInt() == userId("anna")) != null);
        // The store record shows the add reached the server, and the title with (1) shows the tab
        // refreshed its count.
        waitFor(() -> shows(activity, name + " (1)"));
    }

    @Test
    public void shopItemIsPutInTheCart() {
        signIn("anna");
        BookActivity activity = open(1, BookTab.buy);
        ShopItemAudioFragment buy = tab(activity, ShopItemAudioFragment.class);
        waitFor(() -> shows(activity, "R.U.R. (audiobook)"));
        ShopItem audiobook = buy.getShopItems().get(0);
        // The click must start the add-to-cart info screen, and the item is in the cart once that
        // screen has been built from the same intent.
        buy.onItemClick(audiobook);
        Intent next = lastStarted();
        assertEquals(BuyingAddToCartInfoDialogActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(BuyingAddToCartInfoDialogActivity.class, next).setup();
        assertTrue(ShoppingCart2.Companion.isShopItemInCart(audiobook));
    }

    @Test
    public void curiositiesOfTheBookAreListed() {
        BookActivity activity = open(1, BookTab.curiosities);
        tab(activity, CuriositiesFragment.class);
        waitFor(() -> shows(activity, "The play gave the world the word robot."));
    }

    @Test
    public void seriesOfTheBookIsListed() {
        BookActivity activity = open(3, BookTab.series);
        tab(activity, SeriesFragment.class);
        waitFor(() -> shows(activity, "Austen's novels") && shows(activity, "1. Pride and Prejudice"));
    }

    @Test
    public void noteIsListedAndDeleted() {
        signIn("anna");
        server.store().insert("notes", Store.object().put("user", userId("anna")).put("book", 2)
                .put("text", "Read the newts' chapter again.").put("time", Store.now()));
        BookActivity activity = open(2, BookTab.notes);
        BookNotesFragment notes = tab(activity, BookNotesFragment.class);
        waitFor(() -> shows(activity, "Read the newts' chapter again."));

        // The delete asks in a child dialog whose primary button confirms; the user's notes in the
        // store must then be empty.
        notes.getView().findViewById(R.id.delete).performClick();
        idle();
        for (Fragment f : notes.getChildFragmentManager().getFragments()) {
            ((DialogFragment) f).getDialog().findViewById(R.id.primaryButton).performClick();
        }
        waitFor(() -> server.store().find("notes", n -> n.path("user").asInt() == userId("anna")).isEmpty());
    }

    @Test
    public void followersOfTheBookAreCountedByBooklist() {
        BookActivity activity = open(1, BookTab.basicInfo);
        tab(activity, BookDetailsFragment.class);
        // showFollowers switches from the details tab to the stats tab, where the count 1x must
        // show.
        activity.showFollowers();
        tab(activity, StatsFragment.class);
        waitFor(() -> shows(activity, "1x"));
    }

    @Test
    public void guestIsSentToLogInToRateOrBuy() {
        BookActivity activity = open(1, BookTab.ratings);
        // As a guest, a rating change must start the login dialog instead of saving.
        tab(activity, RatingsFragment.class).onRatingChange(3);
        assertEquals(LoginDialogActivity.class.getName(), lastStarted().getComponent().getClassName());

        ShopItemAudioFragment buy = tab(open(1, BookTab.buy), ShopItemAudioFragment.class);
        // Waiting for non-null shop items lets the first item be taken only once the buy tab has
        // loaded.
        waitFor(() -> buy.getShopItems() != null);
        buy.onItemClick(buy.getShopItems().get(0));
        assertEquals(LoginDialogActivity.class.getName(), lastStarted().getComponent().getClassName());
        // Counting book 1's ratings after both taps checks that the guest's change was not stored;
        // the store must still hold exactly three.
        assertEquals(3, server.store().find("ratings", r -> r.path("item").asInt() == 1 && "book".equals(r.path("type").asText())).size());
    }

    private static ObjectNode myRating(int book) {
        return server.store().first("ratings", r -> "book".equals(r.path("type").asText())
                && r.path("item").asInt() == book && r.path("user").asInt() == userId("anna"));
    }
}
