/*
 * These tests drive the reader's booklists screens under Robolectric against the stub server that
 * ScreenTest provides. Every test signs in first; most then seed or change rows in the server
 * store, sync the booklists into the local database and build MyBooklistsActivity. openBooklist
 * waits for the overview to list the booklists before it opens one by id, so the detail tab exists
 * only after that order of steps. Checks poll through waitFor until the screen or the store shows
 * the result, and names reads the detail fragment's adapter items rather than its views.
 */
package app.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.db.helper.BooklistHelper;
import database.DaoProvider;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.AddBookScanActivity;
import com.lanrodex.activities.ImportBooksActivity;
import com.lanrodex.activities.MyBooklistSettingsActivity2;
import com.lanrodex.activities.MyBooklistsActivity;
import com.lanrodex.activities.RemoveBooksFromBooklistsActivity;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.ScannedBook;
import com.lanrodex.fragments.mybooklists.SyncBooklistsService;
import com.lanrodex.stubs.server.Store;
import com.lanrodex.ui.adapters.BooklistDetailAdapterItem;
import com.lanrodex.ui.dialog.BooklistSortDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in reader's booklists: the overview of the synced lists (without the empty ones when
 * the settings say so) and one list's books, sorted by the time they were added; the books selected
 * are taken out of the list, and the open list no longer shows them; an entry's release is picked
 * among the book's releases; the reading list shows each book's progress.
 */
public class MyBooklistsTest extends ScreenTest {

    /** The reader's booklists screen, once it lists them, with the booklist of this id opened. */
    public static MyBooklistsActivity openBooklist(int id) {
        // setup takes the new activity through create, start and resume before the overload waits
        // for its lists.
        return openBooklist(Robolectric.buildActivity(MyBooklistsActivity.class).setup(), id);
    }

    /**
     * It takes the controller rather than the activity so that a caller can later pause and resume
     * the same screen, as the removal test does.
     */
    private static MyBooklistsActivity openBooklist(ActivityController<MyBooklistsActivity> screen, int id) {
        MyBooklistsActivity activity = screen.get();
        // The overview shows this booklist title only once its lists have loaded; clicking before
        // that would act on a screen that is still loading.
        waitFor(() -> shows(activity, "Want to read"));
        // Booklists are read from the local database, so a sync must have stored them first; an id
        // with no stored booklist clicks nothing and leaves the overview as it is.
        for (Booklist b : BooklistHelper.getAllBooklists(context())) if (b.getId() == id) activity.onBooklistClick(b);
        return activity;
    }

    @Test
    public void openedBooklistListsItsBooks() {
        signIn("anna");
        syncBooklists();
        MyBooklistsActivity activity = openBooklist(2);
        // The detail fragment can exist before its view is created, so fragments without a view
        // are skipped and polling goes on until the title appears inside the
        // BooklistDetailFragment.
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                if (f instanceof BooklistDetailFragment && v != null && holds(v, "R.U.R.")) return true;
            }
            return false;
        });
    }

    @Test
    public void emptyBooklistsAreHiddenWhenTheSettingSaysSo() {
        signIn("anna");
        syncBooklists();
        // The setting is written before the activity is built, so the screen's first load already
        // applies it.
        BooklistSettings.getInstance(context()).setHideEmptyBooklists(true);
        MyBooklistsActivity activity = Robolectric.buildActivity(MyBooklistsActivity.class).setup().get();
        // Waiting for the non-empty list and its count first shows the lists have loaded, so the
        // assertFalse below cannot pass just because nothing is drawn yet.
        waitFor(() -> shows(activity, "Read (1)"));
        assertFalse(shows(activity, "Want to read"));
    }

    @Test
    public void booksAreSortedByTimeAndTheSelectedOneIsRemoved() {
        signIn("anna");
        // Its server id is kept to check later that the removal deleted exactly this row.
        int krakatit = server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                .put("booklist", 2).put("release", 6).put("time", Store.now())).path("id").asInt();
        // This entry's time is earlier than the one above, so in time order that entry comes first
        // and this book second, ahead of the R.U.R. entry the list already held.
        server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 3)
                .put("booklist", 2).put("release", 3).put("time", Store.now() - 100));
        // The sync comes after both inserts, so the local database holds the two new entries.
        syncBooklists();
        // The controller is kept so that the overview can be paused while the removal screen runs
        // and resumed afterwards.
        ActivityController<MyBooklistsActivity> screen = Robolectric.buildActivity(MyBooklistsActivity.class).setup();
        MyBooklistsActivity activity = openBooklist(screen, 2);
        waitFor(() -> names(tab(activity, BooklistDetailFragment.class)).size() == 3); // the shown one of the list and grid
        BooklistDetailFragment detail = tab(activity, BooklistDetailFragment.class);

        detail.getView().findViewById(R.id.sortButton).performClick();
        // idle lets the fragment transaction commit so the sort dialog can be found by its tag.
        idle();
        ((DialogFragment) detail.getChildFragmentManager().findFragmentByTag(BooklistSortDialog.TAG))
                .getDialog().findViewById(R.id.booklist_sort_time).performClick();
        // Newest first: the entry inserted at the current time, then the earlier one, then the
        // entry the list already had.
        waitFor(() -> names(detail).equals(List.of("Krakatit", "Pride and Prejudice", "R.U.R.")));

        detail.getView().findViewById(R.id.selectButton).performClick();
        // Items without a book are skipped, so the loop finds Krakatit's adapter position even
        // when other rows sit between the books; onPositionChanged toggles that position in select
        // mode.
        for (int i = 0; i < detail.getItems().size(); i++) { // the row tapped while selecting
            BooklistDetailAdapterItem item = (BooklistDetailAdapterItem) detail.getItems().get(i);
            if (item.getBook() != null && "Krakatit".equals(item.getBook().getName())) detail.onPositionChanged(i);
        }
        // The remove button belongs to the activity's view, while its confirmation opens as a
        // ConfirmDialog among the detail's child fragments; idle commits that dialog before the
        // loop looks for it.
        activity.findViewById(R.id.removeBooklistBtn).performClick();
        idle();
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (f instanceof com.lanrodex.ui.dialog.ConfirmDialog) ((DialogFragment) f).getDialog().findViewById(R.id.primaryButton).performClick();
        }
        // Confirming starts RemoveBooksFromBooklistsActivity for a result instead of deleting in
        // place, so the intent it started is replayed into a real build of that activity.
        Intent remove = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RemoveBooksFromBooklistsActivity.class.getName(), remove.getComponent().getClassName());
        screen.pause();
        RemoveBooksFromBooklistsActivity removal = Robolectric.buildActivity(RemoveBooksFromBooklistsActivity.class, remove).setup().get();
        // The store assertions mean something only after the removal screen has finished its own
        // work.
        waitFor(removal::isFinishing);
        assertNull(server.store().get("my_books", krakatit));
        // The user's booklist 2 keeps exactly the other two entries.
        assertEquals(2, server.store().find("my_books", m -> m.path("user").asInt() == userId("anna") && m.path("booklist").asInt() == 2).size());

        // The same intent and the removal's result code are handed to the overview as its activity
        // result.
        shadowOf(activity).receiveResult(remove, shadowOf(removal).getResultCode(), null); // back on the open booklist
        screen.resume();
        // After the resume the open list reloads without the removed book and keeps the time
        // order.
        waitFor(() -> names(tab(activity, BooklistDetailFragment.class)).equals(List.of("Pride and Prejudice", "R.U.R.")));
    }

    @Test
    public void entryGetsAReleaseFetchedFromTheBook() {
        signIn("anna");
        // Name order is set before the screen opens, so its first load already uses it.
        BooklistSettings.getInstance(context()).setSortOrder(BooklistSortDialog.Sort.bookname);
        int krakatit = server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                .put("booklist", 2).put("release", 6).put("time", Store.now())).path("id").asInt();
        syncBooklists();
        MyBooklistsActivity activity = openBooklist(2);
        waitFor(() -> names(tab(activity, BooklistDetailFragment.class)).contains("Krakatit"));
        BooklistDetailFragment detail = tab(activity, BooklistDetailFragment.class);
        for (Object item : detail.getItems()) { // the entry's edit action
            Book book = ((BooklistDetailAdapterItem) item).getBook();
            // Clicking an entry opens EditMyBookDialog among the detail's child fragments; dialog
            // waits for it below.
            if (book != null && "Krakatit".equals(book.getName())) detail.onItemClick((BooklistDetailAdapterItem) item);
        }
        DialogFragment edit = dialog(detail, "EditMyBookDialog");
        // The row opens the release picker as a child of the edit dialog, not of the detail
        // fragment.
        edit.getDialog().findViewById(R.id.row).performClick();
        DialogFragment picker = dialog(edit, "ReleasePickerDialog");
        RecyclerView releases = picker.getDialog().findViewById(R.id.item_list);
        waitFor(() -> {
            // Layout runs on every poll so that the adapter's items get child views to count; two
            // children means both releases have been fetched.
            layout(releases);
            return releases.getChildCount() == 2;
        });
        for (int i = 0; i < releases.getChildCount(); i++) {
            if (holds(releases.getChildAt(i), "Odeon / 2030")) releases.getChildAt(i).performClick();
        }
        // idle lets the chosen release reach the edit dialog before it is saved.
        idle();
        edit.getDialog().findViewById(R.id.primaryButton).performClick();
        // The saved entry now points at release 7 instead of the release 6 it was inserted with.
        waitFor(() -> server.store().get("my_books", krakatit).path("release").asInt() == 7);
    }

    @Test
    public void overviewButtonsOpenTheSettingsImportAndScanScreens() {
        signIn("anna");
        syncBooklists();
        MyBooklistsActivity activity = Robolectric.buildActivity(MyBooklistsActivity.class).setup().get();
        waitFor(() -> shows(activity, "Want to read"));
        View overview = tab(activity, BooklistsFragment.class).getView();
        // The two arrays are read in parallel: button i must start screens[i], so their lengths
        // must match.
        Class<?>[] screens = {MyBooklistSettingsActivity2.class, ImportBooksActivity.class, AddBookScanActivity.class};
        int[] buttons = {R.id.btn_settings, R.id.btn_import, R.id.btn_scan_book};
        for (int i = 0; i < buttons.length; i++) {
            overview.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop step sees only
            // the start made by its own button.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Building each started screen with its intent checks that it opens on what the
            // overview sent.
            Robolectric.buildActivity((Class<? extends android.app.Activity>) screens[i], started).setup();
        }
    }

    @Test
    public void onlyBorrowedBooksAreShownWhenAsked() {
        signIn("anna");
        BooklistSettings.getInstance(context()).setSortOrder(BooklistSortDialog.Sort.bookname);
        // Only this entry carries a borrow object; the second entry has none, so the borrowed
        // filter should keep just this one.
        server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 4).put("booklist", 3)
                .put("release", 0).put("time", Store.now()).set("borrow", Store.object().put("id", 1).put("who", "bruno").put("time", "2026-01-01")));
        server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6).put("booklist", 3)
                .put("release", 0).put("time", Store.now()));
        syncBooklists();
        MyBooklistsActivity activity = openBooklist(3);
        waitFor(() -> names(tab(activity, BooklistDetailFragment.class)).size() == 2);
        BooklistDetailFragment detail = tab(activity, BooklistDetailFragment.class);
        // The filter button is waited for as shown before it is tapped.
        waitFor(() -> detail.getView().findViewById(R.id.borrowedOn).isShown());
        detail.getView().findViewById(R.id.borrowedOn).performClick();
        waitFor(() -> names(detail).equals(List.of("Emma")));
        detail.getView().findViewById(R.id.borrowedOff).performClick();
        // Turning the filter off brings both entries back, in name order.
        waitFor(() -> names(detail).equals(List.of("Emma", "Krakatit")));
    }

    @Test
    public void readingBooklistShowsTheProgressInTheListsLongForm() {
        signIn("anna");
        syncBooklists();
        MyBooklistsActivity activity = openBooklist(5);
        waitFor(() -> shows(activity, "Progress long: 26"));
    }

    @Test
    public void overviewRowShowsTheBooksSubtitle() {
        signIn("anna");
        // The stored book is changed before the sync, so the synced copy carries the subtitle.
        server.store().get("books", 1).put("subname", "Rossum's Universal Robots");
        syncBooklists();
        MyBooklistsActivity activity = Robolectric.buildActivity(MyBooklistsActivity.class).setup().get();
        waitFor(() -> shows(activity, "Want to read"));
        View overview = tab(activity, BooklistsFragment.class).getView();
        waitFor(() -> shows(overview, "R.U.R.") && shows(overview, "Rossum's Universal Robots"));
    }

    @Test
    public void settingsSavedFromTheOverviewReopenTheScreen() {
        signIn("anna");
        syncBooklists();
        MyBooklistsActivity activity = Robolectric.buildActivity(MyBooklistsActivity.class).setup().get();
        waitFor(() -> shows(activity, "Want to read"));
        tab(activity, BooklistsFragment.class).getView().findViewById(R.id.btn_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An OK result from the settings screen makes the overview start a fresh
        // MyBooklistsActivity and finish itself.
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        assertEquals(MyBooklistsActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void booklistsSyncedAfterTheScreenOpenedAreShown() throws Exception {
        signIn("anna");
        // A scanned book stored locally gives the overview something to show before any booklist
        // has been synced.
        Book scanned = new Book();
        scanned.setId(3);
        scanned.setName("Pride and Prejudice");
        DaoProvider.getInstance(context()).getScannedBookDao().create(new ScannedBook("9780141439518", scanned));
        Intent sync;
        // This drains the services that sign-in started until it reaches the booklist sync's
        // intent.
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SyncBooklistsService.class.getName().equals(sync.getComponent().getClassName()));
        // The service is only created, not started, and its binder is registered so that the
        // activity's bindService connects to this very instance.
        ServiceController<SyncBooklistsService> service = Robolectric.buildService(SyncBooklistsService.class, sync).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), SyncBooklistsService.class), service.get().onBind(sync));
        MyBooklistsActivity activity = Robolectric.buildActivity(MyBooklistsActivity.class).setup().get();
        // the first load found no stored booklists: the screen waits for the sync, or shows the scanned book alone
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty()
                || shows(activity, "Pride and Prejudice"));
        service.startCommand(0, 1); // the sign-in's sync gets its replies now
        // Once the held sync runs, the bound screen receives the lists and shows them.
        waitFor(() -> shows(activity, "Want to read"));
    }

    /**
     * getDialog stays null until the fragment has created its dialog, so the poll waits for both
     * the tag and the dialog; callers can then use getDialog directly.
     */
    private static DialogFragment dialog(Fragment host, String tag) {
        waitFor(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The names of the books the opened booklist shows, in its order. */
    private static List<String> names(BooklistDetailFragment detail) {
        List<String> names = new ArrayList<>();
        // Before the adapter is first filled, getItems can be null; that case yields an empty
        // list, so pollers keep waiting instead of throwing.
        for (Object item : detail.getItems() == null ? new ArrayList<>() : detail.getItems()) {
            if (((BooklistDetailAdapterItem) item).getBook() != null) names.add(((BooklistDetailAdapterItem) item).getBook().getName());
        }
        return names;
    }
}
