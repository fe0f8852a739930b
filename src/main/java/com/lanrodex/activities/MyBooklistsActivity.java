/*
 * Shows the user's booklists as a list fragment beside a tabbed ViewPager2 pager with one detail
 * page per booklist, inside a two-pane layout. LoadBooklistsTask reads booklists, book memberships
 * and scanned books off the main thread into its own collections, and applyLoadedData then swaps
 * them into the activity fields that the fragments read through the callback getters. onResume,
 * onDataChanged, the add dialog's result and the empty-state button all go through onContentReady.
 * That method reloads only when the stored data differs from what is held. A logged-in load that
 * is empty or failed binds SyncBooklistsService, and onSyncComplete runs a fresh load.
 */
package com.lanrodex.activities;

import app.api.AdLoader;
import app.booklist.BooklistDetailFragment;
import app.booklist.BooklistSettings;
import app.booklist.BooklistsFragment;
import database.DaoProvider;
import logging.Logger;
import app.db.helper.BooklistHelper;
import app.adapters.PagerAdapterBase;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.lanrodex.R.id;
import com.lanrodex.R.layout;
import com.lanrodex.R.string;
import com.lanrodex.app.Activity;
import com.lanrodex.booxylibrary.DbHelper;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.booxylibrary.entities.BooksInBooklists;
import com.lanrodex.booxylibrary.ui.widget.TwoPaneLayout;
import com.lanrodex.fragments.mybooklists.SyncBooklistsService;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import dashboard2.DashboardSection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"unchecked"})
public class MyBooklistsActivity extends Activity
    implements BooklistsFragment.Callbacks, BooklistDetailFragment.BooklistDataListener,
    ServiceConnection, SyncBooklistsService.SyncListener {
  private static final String TAG = "MyBooklistsAct";
  // Replaced as a whole by each applied load. The pager adapter keeps its own filtered copy, so it
  // must be updated through refreshList after this changes.
  private ArrayList booklists = new ArrayList<>();
  // Cleared and refilled rather than reassigned, so the list object handed out by getScannedBooks
  // stays the same across reloads.
  private ArrayList allBooks = new ArrayList<>();
  // Maps a book id to the list of booklists that contain that book. A book in no booklist has no
  // entry, so getBooklistsFor returns null for it.
  private SparseArray booklistsByBookId = new SparseArray<>();
  private TabLayout tabLayout;
  // -1 means no booklist is open in the second pane. selectBooklist sets it and back navigation
  // resets it; setBooklists reads it to reopen the same booklist after a reload.
  private int selectedBooklistId = -1;
  private ViewPager2 pager;
  private BooklistPagerAdapter adapter;
  // Keeps startLoading from running a second task until onContentReady clears it.
  private boolean loadStarted;
  // Set only in applyLoadedData. setupContent, setupViews and onStart check it before using the
  // loaded data.
  private boolean dataLoaded;
  private BooklistsFragment booklistFragment;
  private TwoPaneLayout twoPaneLayout;
  // Keyed by Booklist objects, so lookups depend on Booklist's equals and hashCode matching the
  // instances the load put in.
  private HashMap booksByBooklist = new HashMap<>();

  //~--- methods --------------------------------------------------------------
  private void addListFragment() {
    // Looks the fragment up by tag first, so one the fragment manager already holds is reused and
    // no second copy is added to the container.
    booklistFragment =
        (BooklistsFragment) getSupportFragmentManager().findFragmentByTag("listFragment");
    if (booklistFragment == null) {
      booklistFragment = new BooklistsFragment();
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

      ft.add(id.listFragmentContainer, booklistFragment, "listFragment");
      ft.commit();
    }
  }

  private void setActivityTitle() {
    setTitle(string.my_booklists);
  }

  // Needs booklistFragment and adapter, which setupViews creates in onCreate.
  private void refreshList() {
    booklistFragment.refresh();
    adapter.setBooklists(booklists);
  }

  // A null list or a change in count counts as changed. Otherwise each pair with equal ids
  // compares last-change timestamps; for example old {1:t5, 2:t7} against new {1:t5, 2:t8} returns
  // true at id 2.
  private boolean hasBooklistChanged(ArrayList oldList, ArrayList newList) {
    if (oldList == null || newList == null || oldList.size() != newList.size()) {
      return true;
    }

    for (Booklist b : (ArrayList<Booklist>) oldList) {
      for (Booklist b2 : (ArrayList<Booklist>) newList) {
        if (b.getId() == b2.getId() && !b.getLastChangeTimestamp().equals(
                b2.getLastChangeTimestamp())) {
          return true;
        }
      }
    }

    return false;
  }

  private boolean sizesDiffer(ArrayList oldList, ArrayList newList) {
    // Compares counts only. A null from queryBooklists after an SQL error counts as a difference.
    return (oldList == null || newList == null || oldList.size() != newList.size());
  }

  SyncBooklistsService syncService;
  private Booklist selectedBooklist;

  // Fills its own loaded* collections in the background, and only onPostExecute on the main thread
  // moves them into the activity's fields.
  private class LoadBooklistsTask extends AsyncTask<Void, Void, Void> {
    private long startTime = 0;

    private ArrayList loadedBooklists;
    private final HashMap loadedBooksByBooklist = new HashMap<>();
    private final SparseArray loadedBooklistsByBookId = new SparseArray<>();
    private final ArrayList loadedAllBooks = new ArrayList<>();

    @Override protected Void doInBackground(Void... params) {
      startTime = System.currentTimeMillis();
      return loadInBackground(params);
    }

    @Override protected void onPostExecute(Void aVoid) {
      onLoadFinished(aVoid);
    }

    /**
     * Set when the booklists come back null, the membership query throws, or the scanned-book
     * query fails. It sends a logged-in user to sync and makes setupContent show the empty layout.
     */
    private boolean loadFailed;

    protected Void loadInBackground(Void... params) {
      // A logged-out user gets an empty booklist list and no memberships, but updateBooklistData
      // still loads scanned books.
      if (getApp().isLoggedIn()) {
        loadedBooklists = BooklistHelper.getAllBooklists(getContext());
        if (loadedBooklists != null) {
          loadBooklistsAndBooks();
        } else {
          loadedBooklists = new ArrayList<>();
          loadFailed = true;
        }
      } else {
        this.loadedBooklists = new ArrayList<>();
      }
      updateBooklistData();
      Log.d(TAG, "LoadTaks_doInBackground: " + (System.currentTimeMillis() - startTime));
      return null;
    }

    @SuppressWarnings({"unchecked"})
    private void loadBooklistsAndBooks() {
      DbHelper helper = getApp().getDatabaseManager().getDbHelper();
      loadedBooksByBooklist.clear();
      loadedBooklistsByBookId.clear();
      if (!getApp().isLoggedIn()) {
        return;
      }
      try {
        Dao dao = helper.getBooksInBooklistsDao();
        Dao bookDao = helper.getBookDao();

        QueryBuilder builder = dao.queryBuilder();
        QueryBuilder bookQ = bookDao.queryBuilder();
        // The joined book query adds an ordering by name with SQLite's LOCALIZED collation, and
        // its select is limited to the id used by the join.
        bookQ.orderByRaw("name COLLATE LOCALIZED");
        bookQ.selectColumns("_id");

        // Inner join of each membership's book_id to the book's _id, so the query returns only
        // membership rows whose book row exists.
        builder.join("book_id", "_id", bookQ);
        List<BooksInBooklists> list = builder.query();
        for (BooksInBooklists bi : list) {
          Book book = bi.getBook();
          Booklist booklist = bi.getBooklist();
          if (book != null && booklist != null) {
            ArrayList booksForBooklist = (ArrayList) loadedBooksByBooklist.get(booklist);
            if (booksForBooklist == null) {
              booksForBooklist = new ArrayList();
              loadedBooksByBooklist.put(booklist, booksForBooklist);
            }
            // The membership row's values are copied onto the Book so readers of a booklist's
            // books get them from the Book itself.
            book.setMyBooksId(bi.getMyBooksId());
            book.setMyBooksTime(bi.getMyBooksTime());
            book.setBooklist(booklist.getId());
            book.setReadingProgress(bi.getReadingProgress());
            book.setBorrow(bi.getBorrow());
            book.setMyBooksRelease(bi.getRelease());

            booksForBooklist.add(book);

            // booklists durch die ein buch geht
            ArrayList bookListList = (ArrayList) loadedBooklistsByBookId.get(book.getId());
            if (bookListList == null) {
              bookListList = new ArrayList();
              loadedBooklistsByBookId.put(book.getId(), bookListList);
            }
            // Several rows can link the same book and booklist; the check keeps each booklist once
            // per book.
            if (!bookListList.contains(booklist)) {
              bookListList.add(booklist);
            }
          }
        }
      } catch (SQLException e) {
        e.printStackTrace();
        loadFailed = true;
      }
    }

    /**
     * Writes selectedBooklist from the background thread. On a reload it is null, because
     * onContentReady clears it, so a fresh one is created and given the current count, e.g. 3
     * scanned books gives a count of 3.
     */
    private void updateBooklistData() {
      loadedAllBooks.clear();
      loadedAllBooks.addAll(fetchQueriedBooklists());
      if (selectedBooklist == null) {
        selectedBooklist = BooklistHelper.createDefaultBooklist(getContext());
      }
      selectedBooklist.setBooksCount(loadedAllBooks.size());
      BooklistHelper.insertAtPosition(loadedBooklists, selectedBooklist);
    }

    private ArrayList fetchQueriedBooklists() {
      // An empty result is still a success; only null marks the load as failed.
      ArrayList allBooks = queryBooklists();
      if (allBooks == null) {
        loadFailed = true;
        return new ArrayList();
      }
      return allBooks;
    }

    protected void onLoadFinished(Void aVoid) {
      super.onPostExecute(aVoid);
      // An empty or failed load by a logged-in user starts a sync instead of showing the data;
      // empty means no booklist beside the scanned-books one updateBooklistData always adds.
      // onSyncComplete runs a new task, and that task may bind the sync again if the result is
      // still empty.
      if (getApp().isLoggedIn() && !loadFailed && loadedBooklists != null
          && loadedBooklists.size() > 1) {
        applyLoadedData();
      } else {
        // Nothing usable locally: sync first, the listener reloads afterwards
        if (getApp().isLoggedIn()) {
          SyncBooklistsService.bind(MyBooklistsActivity.this, MyBooklistsActivity.this);
        } else {
          applyLoadedData();
        }
      }
    }

    /**
     * dataLoaded has to be set before setupContent, which otherwise returns at once. refreshList
     * then pushes the new booklists into the list fragment and the pager.
     */
    private void applyLoadedData() {
      booklists = loadedBooklists;
      booksByBooklist = loadedBooksByBooklist;
      booklistsByBookId = loadedBooklistsByBookId;
      allBooks.clear();
      allBooks.addAll(loadedAllBooks);
      dataLoaded = true;
      setupContent(!loadFailed);
      refreshList();
      hideExtraPanel();
      Log.d(TAG, "onDataLoaded: ");
    }
  }

  // Reads all scanned books, newest insertionTime first. It returns null instead of an empty list
  // when the query throws, which lets callers tell failure from no books.
  private ArrayList queryBooklists() {
    ArrayList results = new ArrayList<>();
    try {
      QueryBuilder queryBuilder = DaoProvider.getInstance(getContext()).getScannedBookDao().queryBuilder();
      queryBuilder.orderBy("insertionTime", false);
      results.addAll(queryBuilder.query());
      return results;
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }

  // The extra panel shown here stays up until applyLoadedData or setupViews hides it.
  private void startLoading() {
    if (loadStarted) {
      return;
    }
    showExtraPanel();
    new LoadBooklistsTask().execute();
    loadStarted = true;
  }

  // Does nothing when the load succeeded with a non-null list. Otherwise it replaces the whole
  // content view with the empty layout, whose button calls onContentReady to check for data again.
  private void setupContent(boolean addButtonVisible) {
    if (!dataLoaded) {
      return;
    }
    if (!addButtonVisible || booklists == null) {
      setContentView(layout.activity_booklists_add_empty);
      findViewById(id.addBooklistembtyBttn).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onContentReady();
        }
      });
    }
  }

  private void setupViews() {
    // The content view must be set before the lookups below, and the list fragment container must
    // exist before addListFragment commits into it.
    setContentView(layout.activity_booklists_pager);

    twoPaneLayout = findViewById(id.two_pane_layout);

    if (dataLoaded) {
      hideExtraPanel();
    }
    addListFragment();
    setupPager();
  }

  private void selectBooklist(Booklist booklist) {
    // Opens the second pane and stores the id so the selection can be restored after the adapter's
    // list is rebuilt.
    pager.setCurrentItem(adapter.indexOfBooklist(booklist), false);
    twoPaneLayout.showPaneTwo();
    selectedBooklistId = booklist.getId();
  }

  @Override public List getBooklistsFor(Book book) {
    return (List) booklistsByBookId.get(book.getId());
  }

  @Override public void onResponseDone(Response response) {
  }

  public static void launchActivity(android.app.Activity source) {
    // The activity starts from the ad callback. The callback returns null because its type expects
    // a return value.
    AdLoader.INSTANCE.showInterstitial(source, () -> {
      Intent i = new Intent(source, MyBooklistsActivity.class);
      source.startActivity(i);
      return null;
    });
  }

  private void setupPager() {
    pager = findViewById(id.booklistPager);

    adapter = new BooklistPagerAdapter(this);
    pager.setAdapter(adapter);

    tabLayout = findViewById(id.booklistTabs);

    TabLayoutMediator mediator =
        new TabLayoutMediator(tabLayout, pager, true, new TabLayoutMediator.TabConfigurationStrategy() {
          @Override public void onConfigureTab(TabLayout.Tab tab, int position) {
            Booklist booklist = (Booklist) adapter.booklists.get(position);
            // Tab titles are upper-cased in the device's default locale, and each tab shows the
            // booklist's disabled icon.
            tab.setText(booklist.getName().toUpperCase(Locale.getDefault()));
            tab.setIcon(BooklistHelper.getBooklistIconDisabled(booklist));
          }
        });
    mediator.attach();

    pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Follows swipes only while a booklist is open (id not -1), so paging with the second pane
        // closed does not create a selection.
        if (!adapter.booklists.isEmpty() && selectedBooklistId != -1) {
          selectedBooklistId = ((Booklist) adapter.booklists.get(position)).getId();
        }
      }
    });
  }

  @Override public ArrayList getBooklists2() {
    return booklists;
  }

  @Override public ArrayList getScannedBooks() {
    return allBooks;
  }

  @Override public void onSyncComplete() {
    Logger.log(TAG, "SyncBooklistsService finished ---");

    // Starts a task directly instead of going through startLoading, so loadStarted does not block
    // the reload after a sync.
    new LoadBooklistsTask().execute();
  }

  @Override public Booklist getScannedBooklist() {
    // Created lazily here as well, because the fragments may ask for it before any load has run.
    if (selectedBooklist == null) {
      selectedBooklist = BooklistHelper.createDefaultBooklist(getContext());
    }
    return selectedBooklist;
  }

  @Override public boolean allowsBackNavigation() {
    // Back first closes an open second pane and clears the selection. Only when that pane is
    // closed does the default back handling run.
    if (twoPaneLayout != null && twoPaneLayout.isPaneTwoShown()) {
      twoPaneLayout.closePaneTwo();
      this.selectedBooklistId = -1;
      return true;
    }
    return super.allowsBackNavigation();
  }

  @Override protected void onContentReady() {
    super.onContentReady();
    // Reload only when the stored booklists or scanned books changed
    if (hasBooklistChanged(booklists, BooklistHelper.getAllBooklists(
        getApplicationContext())) || sizesDiffer(allBooks, queryBooklists())) {
      booksByBooklist.clear();
      // Each of these resets is needed: without loadStarted cleared, startLoading returns at once,
      // and without selectedBooklist cleared, the old count would be reused.
      selectedBooklist = null;
      loadStarted = false;
      dataLoaded = false;
      startLoading();
    }
  }

  @Override public void onAddClick() {
    // Request code 23 has to match the check in onActivityResult.
    LoginDialogActivity.launchForResult(this, 23);
  }

  @SuppressWarnings("unchecked")
  @Override public ArrayList getBooksOf(Booklist b) {
    ArrayList books = (ArrayList) booksByBooklist.get(b);
    if (books == null) {
      books = new ArrayList();
    }
    return books;
  }

  @SuppressWarnings("unchecked")
  @Override public void onBooklistClick(Booklist booklist) {
    AdLoader.INSTANCE.showInterstitial(this, () -> null);
    selectBooklist(booklist);
  }

  @Override protected DashboardSection getMainMenuItem() {
    return DashboardSection.myBooklists;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result code for request 23 leads to a data check.
    if (requestCode == 23) {
      onContentReady();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A restored instance is replaced by a freshly launched one
    if (savedInstanceState != null) {
      launchActivity(this);
      finish();
    } else {
      setActivityTitle();
      setupViews();
    }
  }

  @Override public void onDataChanged() {
    onContentReady();
  }

  @Override protected void onResume() {
    super.onResume();
    onContentReady();
  }

  @Override public void onServiceConnected(ComponentName name, IBinder service) {
    // The binder is expected to be SyncBooklistsService's LocalBinder. Registering the listener is
    // what makes onSyncComplete fire.
    syncService = ((SyncBooklistsService.LocalBinder) service).getService();
    syncService.setListener(this);
  }

  @Override public void onServiceDisconnected(ComponentName name) {
  }

  @Override protected void onStart() {
    super.onStart();
    // On a restart with data already held, the adapter is refilled from the current fields without
    // reloading.
    if (dataLoaded) {
      setupContent(true);
      refreshList();
    }
  }

  //~--- inner classes --------------------------------------------------------

  private class BooklistPagerAdapter extends PagerAdapterBase {
    /**
     * Null until the first setBooklists. getItemCount and indexOfBooklist treat null as empty.
     */
    private ArrayList booklists;

    public BooklistPagerAdapter(FragmentActivity fa) {
      super(fa);
    }

    /**
     * Matches the booklist ids that getItemId returns, so the pager can tell whether a page's
     * fragment still belongs to a booklist in the list.
     */
    @Override public boolean containsItem(long itemId) {
      for (Booklist b : (ArrayList<Booklist>) booklists) {
        if (b.getId() == itemId) {
          return true;
        }
      }
      return false;
    }

    @Override public Fragment createFragment(int position) {
      // Each page receives its booklist as the "booklist" parcelable argument.
      Fragment singlePageClass = BooklistDetailFragment.createFor(MyBooklistsActivity.this.getContext());
      Booklist b = (Booklist) booklists.get(position);

      Bundle b1 = new Bundle();
      b1.putParcelable("booklist", b);

      singlePageClass.setArguments(b1);

      return singlePageClass;
    }

    @Override public int getItemCount() {
      return booklists == null ? 0 : booklists.size();
    }

    @Override public long getItemId(int position) {
      // A negative position yields 0 instead of indexing the list.
      if (position > -1) {
        return ((Booklist) booklists.get(position)).getId();
      } else {
        return 0;
      }
    }

    //~--- get methods --------------------------------------------------------

    int indexOfBooklist(Booklist booklist) {
      if (booklists == null) {
        return -1;
      }

      return booklists.indexOf(booklist);
    }

    //~--- methods ------------------------------------------------------------

    void setBooklists(ArrayList list) {
      // Booklists with id 0 are always dropped. When empty booklists are hidden, those without
      // books in booksByBooklist are dropped too; for example A with 2 books, B with none and an
      // id-0 list leave only A.
      BooklistSettings settings = BooklistSettings.getInstance(MyBooklistsActivity.this.getContext());
      ArrayList checklist = new ArrayList<>();
      boolean showAll = !settings.isHidingEmptyBooklists();
      for (Booklist b : (ArrayList<Booklist>) list) {
        if (b.getId() != 0 && (showAll || (booksByBooklist.get(b) != null
            && !((ArrayList) booksByBooklist.get(b)).isEmpty()))) {
          checklist.add(b);
        }
      }
      this.booklists = checklist;
      notifyDataSetChanged();

      // The booklists are new instances after a reload, so the earlier selection is matched by id,
      // and selectBooklist reopens the second pane.
      if (selectedBooklistId != -1) {
        for (Booklist b : (ArrayList<Booklist>) booklists) {
          if (b.getId() == selectedBooklistId) {
            selectBooklist(b);
          }
        }
      }
    }
  }
}
