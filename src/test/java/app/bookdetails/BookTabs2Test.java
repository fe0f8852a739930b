/*
 * Checks more of BookActivity's tabs under Robolectric against the stub server's store. Each test
 * seeds rows, signs in where the tab needs a user, and opens the book on one tab through
 * BookTabsTest.open. It then drives that tab's views and waits until the store or the screen shows
 * the result. The booklists tests rely on private helpers: row finds a list row by the count in
 * its title, dialog waits for a tagged child dialog that has a live Dialog, and confirm presses
 * the primary button of a host's child dialogs. Where the screen is re-created, the page is built
 * through an ActivityController so the test keeps a handle it can call recreate on.
 */
package app.bookdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.AppUrls;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.MyDiscussionActivity;
import com.lanrodex.activities.YouTubePlayerDialogActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * More of the book page's tabs, opened as BookTabsTest opens them. The booklists tab's entry edit
 * and its release picker, open when the screen is re-created, close.
 */
public class BookTabs2Test extends ScreenTest {

    @Test
    public void similarBooksAreListed() {
        // bruno marks book 4 as similar to book 1; book 4's name is read from the store so the
        // test does not hard-code it.
        server.store().insert("similar", Store.object().put("user", userId("bruno")).put("book", 1).put("similar_book", 4));
        String name = server.store().first("books", b -> b.path("id").asInt() == 4).path("name").asText();
        BookActivity activity = BookTabsTest.open(1, BookTab.similar);
        // The returned fragment is not used; the call only has to reach the similar tab before the
        // text check.
        tab(activity, SimilarFragment.class);
        waitFor(() -> shows(activity, name));
    }

    @Test
    public void discussionPostIsSentAndListed() {
        signIn("anna");
        BookActivity activity = BookTabsTest.open(2, BookTab.discussion);
        BookDiscussionFragment discussion = tab(activity, BookDiscussionFragment.class);
        settle(500);
        assertFalse(holds(activity.getWindow().getDecorView(), "{count}")); // the tab's title has nothing to fill
        // Tapping the input starts MyDiscussionActivity for a result. Robolectric records the
        // intent instead of launching the activity, so the test takes that intent from the shadow
        // and builds the screen itself.
        discussion.getView().findViewById(R.id.new_discussion_input).performClick();
        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyDiscussionActivity.class.getName(), write.getComponent().getClassName());

        MyDiscussionActivity screen = Robolectric.buildActivity(MyDiscussionActivity.class, write).setup().get();
        ((EditText) screen.findViewById(R.id.discussion_input)).setText("Are the newts us?");
        screen.getPositiveButton().performClick();
        // The write screen finishing after the positive button is the sign that the post was
        // handled.
        waitFor(screen::isFinishing);
        // Robolectric does not deliver results between activities, so RESULT_OK is handed back to
        // the book page by hand; the page then has to reload the tab and show the new post.
        shadowOf(activity).receiveResult(write, Activity.RESULT_OK, null);
        waitFor(() -> shows(activity, "Are the newts us?"));
    }

    @Test
    public void reviewOfTheBookIsShown() {
        BookActivity activity = BookTabsTest.open(1, BookTab.review);
        tab(activity, ArticleFragment.class);
        // Both the title and the body of book 1's seeded review have to show.
        waitFor(() -> shows(activity, "R.U.R. a century on") && shows(activity, "Why the robots still matter."));
    }

    @Test
    public void trailerOpensThePlayer() {
        // A YouTube watch address on book 1; the test expects the player intent to carry its v
        // parameter, rur1920, as videoId.
        server.store().get("books", 1).put("trailer", "https://www.youtube.com/watch?v=rur1920");
        BookActivity activity = BookTabsTest.open(1, BookTab.trailer);
        tab(activity, TrailerFragment.class).getView().findViewById(R.id.play).performClick();
        Intent player = lastStarted();
        assertEquals(YouTubePlayerDialogActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("rur1920", player.getStringExtra("videoId"));
        // book_title has to carry book 1's name.
        assertEquals("R.U.R.", player.getStringExtra("book_title"));
    }

    @Test
    public void previewIsLoadedFromItsPage() {
        server.store().get("books", 1).put("preview_type", "google_books").put("preview_id", "RUR-1920");
        BookActivity activity = BookTabsTest.open(1, BookTab.preview);
        BookPreviewFragment preview = tab(activity, BookPreviewFragment.class);
        waitFor(() -> shadowOf(preview.webView).getLastLoadDataWithBaseURL() != null);
        assertEquals("file:///android_asset/", shadowOf(preview.webView).getLastLoadDataWithBaseURL().baseUrl);
        // The loaded page has to contain the seeded preview id.
        assertTrue(shadowOf(preview.webView).getLastLoadDataWithBaseURL().data.contains("Preview RUR-1920"));
    }

    @Test
    public void ratingIsChangedAndDeleted() {
        signIn("anna");
        BookActivity activity = BookTabsTest.open(1, BookTab.ratings);
        RatingsFragment ratings = tab(activity, RatingsFragment.class);
        View delete = ratings.getView().findViewById(R.id.ratings_header_delete);
        // The header's delete control has to be visible before anything is changed; the test later
        // expects it to go once the rating is deleted.
        waitFor(() -> delete.getVisibility() == View.VISIBLE);
        ListView list = ratings.getView().findViewById(R.id.ratings_listView);
        list.setSelection(list.getCount() - 1); // scrolled down to the ratings
        waitFor(() -> holds(ratings.getView(), "33% (1x)"));
        // Position 2 is the newest rating, under the two header rows; cecilie's name showing
        // confirms that the ratings rows are drawn.
        list.setSelection(2); // the newest rating, below the two headers
        waitFor(() -> holds(ratings.getView(), "cecilie"));
        // The fragment's change handler is called directly with value 2 instead of touching a
        // rating bar; anna's stored rating of book 1 then has to become 2.
        ratings.onRatingChange(2);
        waitFor(() -> annasRating(1).path("value").asInt() == 2);

        delete.performClick();
        // confirm presses the primary button of the dialog the delete click shows.
        confirm(ratings);
        // annasRating returns null once no book rating by anna for book 1 is left in the store.
        waitFor(() -> annasRating(1) == null);
        waitFor(() -> delete.getVisibility() != View.VISIBLE);
    }

    @Test
    public void bookEntryGetsAnotherReleaseAndIsRemoved() {
        signIn("anna");
        // insert returns the stored row, and its id is kept to look the entry up after each
        // change.
        int entry = server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                .put("booklist", 2).put("release", 6).put("time", Store.now())).path("id").asInt();
        // Run after the entry is seeded and before the page opens, so the booklists the page uses
        // contain the entry.
        syncBooklists();
        BookActivity activity = BookTabsTest.open(6, BookTab.booklists);
        BooklistsFragment lists = tab(activity, BooklistsFragment.class);
        // A row's title holds its booklist with the count in brackets. Child 3 of a row opens the
        // entry edit, and child 2 removes the entry, or with several copies opens a picker.
        row(lists, " (1)").getChildAt(3).performClick();
        DialogFragment edit = dialog(lists, "EditMyBookDialog");
        // The row view inside the edit dialog opens the release picker as the edit's own child
        // dialog, so dialog is called with edit as host.
        edit.getDialog().findViewById(R.id.row).performClick();
        DialogFragment picker = dialog(edit, "ReleasePickerDialog");
        RecyclerView releases = picker.getDialog().findViewById(R.id.item_list);
        // A RecyclerView has no child views until it is laid out, so the scan below would find
        // nothing without this call.
        layout(releases);
        for (int i = 0; i < releases.getChildCount(); i++) {
            // Odeon / 2030 labels release 7, the value the store check below expects after saving.
            if (holds(releases.getChildAt(i), "Odeon / 2030")) releases.getChildAt(i).performClick();
        }
        idle();
        // The edit dialog has to show the picked release before its primary button saves it.
        assertTrue(holds(edit.getDialog().getWindow().getDecorView(), "Odeon / 2030"));
        edit.getDialog().findViewById(R.id.primaryButton).performClick();
        waitFor(() -> server.store().get("my_books", entry).path("release").asInt() == 7);

        // The edit has to be gone before the row's remove control is used, so that the click
        // reaches the row rather than a stale dialog.
        waitFor(() -> !edit.isAdded());
        row(lists, " (1)").getChildAt(2).performClick();
        waitFor(() -> server.store().get("my_books", entry) == null);
        // After removal the row with the (1) count has to leave the tab.
        waitFor(() -> !holds(lists.getView(), " (1)"));
    }

    @Test
    public void entryTimeIsPickedInTheDatePicker() {
        signIn("anna");
        // A fixed time in epoch seconds, so that any change made through the picker can be
        // detected.
        int entry = server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                .put("booklist", 2).put("release", 6).put("time", 1700000000)).path("id").asInt();
        syncBooklists();
        BooklistsFragment lists = tab(BookTabsTest.open(6, BookTab.booklists), BooklistsFragment.class);
        row(lists, " (1)").getChildAt(3).performClick();
        DialogFragment edit = dialog(lists, "EditMyBookDialog");
        edit.getDialog().findViewById(R.id.footer_0a2b).performClick();
        // The footer view of the edit opens the date picker as the edit's child dialog.
        DialogFragment picker = dialog(edit, "DatePickerFragment");
        ((android.widget.DatePicker) picker.getDialog().findViewById(R.id.date_picker)).updateDate(2024, 0, 15);
        picker.getDialog().findViewById(R.id.primaryButton).performClick();
        idle();
        edit.getDialog().findViewById(R.id.primaryButton).performClick();
        // The wait only requires a change; the stored seconds are then turned into a date in the
        // default zone, and only the day is compared, not the time of day.
        waitFor(() -> server.store().get("my_books", entry).path("time").asLong() != 1700000000L);
        long day = java.time.Instant.ofEpochSecond(server.store().get("my_books", entry).path("time").asLong())
                .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toEpochDay();
        assertEquals(java.time.LocalDate.of(2024, 1, 15).toEpochDay(), day);
    }

    @Test
    public void oneOfTwoCopiesIsPickedToBeRemoved() {
        signIn("anna");
        // Two copies of book 6 on booklist 2, with releases 6 and 7, give the row a count of (2).
        int first = server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                .put("booklist", 2).put("release", 6).put("time", Store.now())).path("id").asInt();
        int second = server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                .put("booklist", 2).put("release", 7).put("time", Store.now())).path("id").asInt();
        syncBooklists();
        BooklistsFragment lists = tab(BookTabsTest.open(6, BookTab.booklists), BooklistsFragment.class);
        // With two copies, child 2 opens SelectMyBookDialog to choose which copy goes, instead of
        // removing one at once.
        row(lists, " (2)").getChildAt(2).performClick();
        DialogFragment pick = dialog(lists, "SelectMyBookDialog");
        RecyclerView copies = pick.getDialog().findViewById(R.id.item_list);
        layout(copies);
        for (int i = 0; i < copies.getChildCount(); i++) {
            // Odeon / 2030 labels release 7, so the second copy is removed and the first is kept.
            if (holds(copies.getChildAt(i), "Odeon / 2030")) copies.getChildAt(i).performClick();
        }
        waitFor(() -> server.store().get("my_books", second) == null);
        assertTrue(server.store().get("my_books", first) != null);
        // row waits until the tab counts one copy.
        row(lists, " (1)");
    }

    /** Turning the phone while the copies are offered neither crashes nor leaves a picker that picks nothing. */
    @Test
    public void copyPickerShownWhenTheScreenIsRecreatedIsClosed() {
        signIn("anna");
        // Two copies, so that the remove control brings up the copy picker rather than removing at
        // once.
        for (int release : new int[]{6, 7}) {
            server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                    .put("booklist", 2).put("release", release).put("time", Store.now()));
        }
        syncBooklists();
        // Built through the controller rather than BookTabsTest.open, so the test keeps the handle
        // that recreate needs.
        ActivityController<BookActivity> screen = recreatableBooklistsTabOfKrakatit();
        BooklistsFragment lists = tab(screen.get(), BooklistsFragment.class);
        row(lists, " (2)").getChildAt(2).performClick();
        dialog(lists, "SelectMyBookDialog");

        // recreate tears the activity down and rebuilds it from saved state, as a rotation does.
        // The fragment is looked up again afterwards, because the old one is gone.
        screen.recreate();
        idle();
        BooklistsFragment again = tab(screen.get(), BooklistsFragment.class);
        // The new fragment must hold no copy picker, and its row still has to count both copies.
        assertNull(again.getChildFragmentManager().findFragmentByTag("SelectMyBookDialog"));
        row(again, " (2)");
    }

    @Test
    public void entryEditShownWhenTheScreenIsRecreatedIsClosed() {
        ActivityController<BookActivity> screen = entryEditOnARecreatableBookPage();
        screen.recreate();
        idle();
        assertNull(tab(screen.get(), BooklistsFragment.class).getChildFragmentManager().findFragmentByTag("EditMyBookDialog"));
    }

    @Test
    public void releasePickerShownWhenTheScreenIsRecreatedIsClosed() {
        ActivityController<BookActivity> screen = entryEditOnARecreatableBookPage();
        DialogFragment edit = dialog(tab(screen.get(), BooklistsFragment.class), "EditMyBookDialog");
        edit.getDialog().findViewById(R.id.row).performClick();
        dialog(edit, "ReleasePickerDialog");

        screen.recreate();
        idle();
        // With the release picker open on top of the edit, the edit hosting it must also be gone
        // after re-creation.
        assertNull(tab(screen.get(), BooklistsFragment.class).getChildFragmentManager().findFragmentByTag("EditMyBookDialog"));
    }

    /** Krakatit's page on its booklists tab, built so that it can be re-created. */
    private static ActivityController<BookActivity> recreatableBooklistsTabOfKrakatit() {
        // The intent carries a Book whose only field set here is its id, 6.
        Book book = new Book();
        book.setId(6);
        // selectedTab takes the tab enum's name, in the same way BazaarActivity's section is
        // passed.
        return Robolectric.buildActivity(BookActivity.class, new Intent(context(), BookActivity.class)
                .putExtra("book", book).putExtra("selectedTab", BookTab.booklists.name())).setup();
    }

    /** The book page on its booklists tab, built so that it can be re-created, with anna's entry of Krakatit opened for editing. */
    private static ActivityController<BookActivity> entryEditOnARecreatableBookPage() {
        signIn("anna");
        server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                .put("booklist", 2).put("release", 6).put("time", Store.now()));
        syncBooklists();
        ActivityController<BookActivity> screen = recreatableBooklistsTabOfKrakatit();
        BooklistsFragment lists = tab(screen.get(), BooklistsFragment.class);
        // Child 3 of the (1) row opens the entry edit, which the callers then re-create or build
        // on.
        row(lists, " (1)").getChildAt(3).performClick();
        dialog(lists, "EditMyBookDialog");
        return screen;
    }

    @Test
    public void watchdogIsSetFromTheBuyTab() {
        signIn("anna");
        BookActivity activity = BookTabsTest.open(1, BookTab.buy);
        RecyclerView list = tab(activity, ShopItemAudioFragment.class).getView().findViewById(R.id.recyclerView);
        // The adapter has to hold more than one item before the list is laid out and its first
        // row's button is used.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        layout(list);
        list.getChildAt(0).findViewById(R.id.action_button_0956).performClick();
        // The click has to create a watchdogs row for anna and book 1 in the store.
        waitFor(() -> server.store().first("watchdogs", w -> w.path("user").asInt() == userId("anna") && w.path("book").asInt() == 1) != null);
    }

    @Test
    public void detailsShowTheReadersProgressAndTheReleasesAndOpenTheBuyTab() {
        signIn("anna");
        syncBooklists();
        BookActivity activity = BookTabsTest.open(5, BookTab.basicInfo);
        View details = tab(activity, BookDetailsFragment.class).getView();
        // Both texts from book 5's seed and anna's synced booklists have to show before the buy
        // button is used.
        waitFor(() -> holds(details, ": 60 224") && holds(details, "Penguin"));
        details.findViewById(R.id.buyButton).performClick();
        // The buy button switches the page to the buy tab, whose fragment tab then has to find.
        tab(activity, ShopItemAudioFragment.class);
    }

    @Test
    public void contextMenuMovesTheReadersCopyAndOpensANote() {
        signIn("anna");
        // anna's copy of book 2 is put on booklist 4; the first row of the context menu has to
        // move it to booklist 5.
        int entry = server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 2)
                .put("booklist", 4).put("release", 2).put("time", Store.now())).path("id").asInt();
        syncBooklists();
        BookActivity activity = BookTabsTest.open(2, BookTab.basicInfo);
        tab(activity, BookDetailsFragment.class);
        contextMenu(activity).getChildAt(0).performClick(); // the copy on the wanted list
        waitFor(() -> server.store().get("my_books", entry).path("booklist").asInt() == 5);

        // The menu is opened anew for the second action.
        ViewGroup again = contextMenu(activity);
        for (int i = 0; i < again.getChildCount(); i++) {
            // Rows are matched by their title text, taken from the menu action's resource, so the
            // click does not depend on the row's position.
            if (holds(again.getChildAt(i), activity.getString(BookContextMenuDialog.MenuAction.addNote.getTitleRes2()))) again.getChildAt(i).performClick();
        }
        assertEquals(com.lanrodex.activities.EditBookNoteActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void contextMenuSharesTheBooksAddress() {
        BookActivity activity = BookTabsTest.open(2, BookTab.basicInfo);
        waitFor(() -> shows(activity, "Válka s mloky"));
        ViewGroup menu = contextMenu(activity);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (holds(menu.getChildAt(i), activity.getString(BookContextMenuDialog.MenuAction.share.getTitleRes2()))) menu.getChildAt(i).performClick();
        }
        // The share intent is wrapped in a chooser, so the text that is sent sits in the intent
        // stored under EXTRA_INTENT.
        Intent send = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared address is the localized site URL followed by a path made of the id 2 and the
        // title without diacritics.
        assertEquals(AppUrls.getLocalizedSiteUrl() + "/kniha-2-valka-s-mloky", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The rows of the book's context menu, opened from the header's row as the reader opens it. */
    private static ViewGroup contextMenu(BookActivity activity) {
        // The header's info row opens the menu; the pending work then runs so that the dialog
        // fragment is added before the tag lookup.
        activity.findViewById(R.id.header_container).findViewById(R.id.info_row).performClick();
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BookContextMenuDialog"))
                .getDialog().findViewById(R.id.contentHolder);
    }

    private static ObjectNode annasRating(int book) {
        // Returns the first book rating by anna for the given book, or null when there is none.
        return server.store().first("ratings", r -> "book".equals(r.path("type").asText())
                && r.path("item").asInt() == book && r.path("user").asInt() == userId("anna"));
    }

    /** The booklists tab's row whose title holds the text, once the list holds it. */
    private static ViewGroup row(BooklistsFragment lists, String title) {
        RecyclerView list = lists.getView().findViewById(R.id.list);
        ViewGroup[] row = new ViewGroup[1];
        // Each pass lays the list out again and reads child 0 of every row as its title; if
        // several titles hold the text, the last one wins.
        waitFor(() -> {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup r = (ViewGroup) list.getChildAt(i);
                // Each row is expected to be a ViewGroup whose child 0 is a TextView; the casts
                // throw on a row built otherwise.
                if (((TextView) r.getChildAt(0)).getText().toString().contains(title)) row[0] = r;
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The dialog the fragment shows under the tag, once shown. */
    private static DialogFragment dialog(Fragment host, String tag) {
        // Both the fragment and its Dialog have to exist, because callers call getDialog() on the
        // result at once.
        waitFor(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void confirm(Fragment host) {
        idle();
        // Every child fragment is cast to DialogFragment and has its primary button pressed, so
        // the host must have no other kind of child fragment at this point.
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            ((DialogFragment) f).getDialog().findViewById(R.id.primaryButton).performClick();
        }
    }
}
