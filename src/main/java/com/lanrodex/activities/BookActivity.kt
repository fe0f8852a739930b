/*
 * Shows one book's details screen. Every open path in the companion ends in openWithExtras, which
 * starts this activity with the book (often only an id and name) and an optional tab name from
 * inside an interstitial callback. On creation, loadBook drives a small state machine over
 * requested, received and connectionError: it sends a cacheable request for the book and shows a
 * waiting panel, then inflates the tabbed layout once BookLoadHandler has stored the returned book
 * and info. Follow, unfollow and move-to-booklist requests return through onResponseDone, which
 * routes each by the timeout value its request set. Booklist membership is loaded off the main
 * thread into viewArray, and fragments are refreshed only after that load's job completes.
 */
package com.lanrodex.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import app.api.AdLoader
import app.api.AppUrls
import app.bazaar.SelectActionDialog
import app.bookdetails.BookContextMenuDialog
import app.bookdetails.BookContextMenuDialog.BookRowItem
import app.bookdetails.BookContextMenuDialog.MenuAction
import app.bookdetails.BookDetailsFragment
import app.bookdetails.BaseFragment
import app.bookdetails.BookTab
import app.bookdetails.BooklistsFragment
import app.bookdetails.StatsFragment
import details.BookCallback
import details.BookDetailPresenter
import app.db.helper.BooklistHelper
import app.logging.Log2
import com.lanrodex.R
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.OfflineResponse
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Author
import com.lanrodex.booxylibrary.entities.BazaarInsertion
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Tag
import com.lanrodex.booxylibrary.entities.info.BookInfo
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.booxylibrary.ui.widget.ViewPager
import com.lanrodex.entities.ResponseObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BookActivity : com.lanrodex.app.Activity(),
    HeaderScrollView.HeaderScrollViewContentCallback,
    BookCallback, TabPagerIndicator.OnTabReselectedListener,
    BookContextMenuDialog.BookContextListener, SelectActionDialog.ActionListener {

    /**
     * Entry points that build the URLs and intents for this screen; every open path ends in
     * openWithExtras.
     */
    companion object {
        private val moveBookToBooklistUrl: String =
            AppUrls.apiBaseUrl + "/Booklist/MoveBookToBooklist/"

        /**
         * Builds the book fetch URL, e.g. id 42 gives apiBaseUrl followed by "/Book/GetById/42".
         */
        fun buildUrlById(id: Int): String {
            return AppUrls.apiBaseUrl + "/Book/GetById/" + id
        }

        fun getBookUrl(book: Book): String {
            return buildUrlById(book.getId())
        }

        /**
         * Opens a book known only by id and name: a fresh Book carrying just those two fields is
         * sent, and the full data is fetched by id once the activity loads.
         */
        @JvmStatic
        fun showById(activity: android.app.Activity, bookId: Int, bookName: String?) {
            AdLoader.showInterstitial(activity) {
                val book = Book()
                book.setId(bookId)
                book.setName(bookName)
                openWithExtras(activity, book)
            }

        }

        @JvmStatic
        fun showByIdAtSection(
            activity: android.app.Activity, bookId: Int,
            bookName: String?, section: BookTab?
        ) {
            AdLoader.showInterstitial(activity) {
                val book = Book()
                book.setId(bookId)
                book.setName(bookName)
                openWithExtras(activity, book, section)
            }

        }

        @JvmStatic
        fun open(activity: android.app.Activity, book: Book?) {
            openWithExtras(activity, book)
        }

        @JvmStatic
        fun openAtSection(activity: android.app.Activity, book: Book?, section: BookTab?) {
            openWithExtras(activity, book, section)
        }

        // The names the app's screens open a book by.
        @JvmStatic
        @JvmOverloads
        fun start(activity: android.app.Activity, book: Book?, section: BookTab? = null) =
            openWithExtras(activity, book, section)

        @JvmStatic
        fun openBook(activity: android.app.Activity, book: Book?) = open(activity, book)

        @JvmStatic
        fun openBook(activity: android.app.Activity, bookId: Int, bookName: String?) =
            showById(activity, bookId, bookName)

        @JvmStatic
        fun openBookDefaults(activity: android.app.Activity, book: Book?) = open(activity, book)

        @JvmStatic
        fun launch(activity: android.app.Activity, book: Book?) = open(activity, book)

        @JvmStatic
        fun launchBook(activity: android.app.Activity, book: Book?) = open(activity, book)

        @JvmStatic
        fun openBookById(activity: android.app.Activity, bookId: Int, bookName: String?) =
            showById(activity, bookId, bookName)

        @JvmStatic
        fun openBookAtSection(activity: android.app.Activity, bookId: Int, bookName: String?, section: BookTab?) =
            showByIdAtSection(activity, bookId, bookName, section)

        @JvmStatic
        fun openBookTab(activity: android.app.Activity, book: Book?, section: BookTab?) =
            openAtSection(activity, book, section)

        @JvmStatic
        fun openBookTabWithExtras(activity: android.app.Activity, book: Book?, section: BookTab?, extras: Bundle?) =
            openWithExtras(activity, book, section, extras)

        /**
         * Sends the share URL as plain text with a localized subject through the system chooser;
         * the instance shareBook below does the same for the shown book.
         */
        @JvmStatic
        fun shareBook(activity: android.app.Activity, book: Book) {
            val shareIntent = Intent("android.intent.action.SEND")
            shareIntent.setType("text/plain")
            shareIntent.putExtra("android.intent.extra.TEXT", shareUrl(activity, book))
            shareIntent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.bookDetailShareSubject))
            activity.startActivity(Intent.createChooser(shareIntent, "Share using"))
        }

        /**
         * Joins the localized site URL, a slash, the book details path, the book id and the book
         * address, with the appSiteName string placed before both the id and the address.
         */
        fun shareUrl(context: Context, book: Book): String {
            val urlRes = context.resources.getString(R.string.appSiteName)
            val sb = StringBuilder(AppUrls.getLocalizedSiteUrl()).append("/")
                .append(context.resources.getString(R.string.url_path_book_details))
                .append(urlRes).append(book.getId())
            return sb.append(urlRes).append(book.getAddress()).toString()
        }

        /**
         * Starts the activity from inside the AdLoader.showInterstitial callback, so the screen
         * opens only when that callback runs. The tab travels as the enum name, which
         * readIntentExtras turns back with BookTab.valueOf; extras are merged last, so a "book" or
         * "selectedTab" key in them overwrites the values put here.
         */
        @JvmStatic
        @JvmOverloads
        fun openWithExtras(
            activity: android.app.Activity, book: Book?, section: BookTab? = null,
            extras: Bundle? = null
        ) {
            AdLoader.showInterstitial(activity) {
                val intent = Intent(activity, BookActivity::class.java)
                intent.putExtra("book", book)
                if (section != null) {
                    intent.putExtra("selectedTab", section.name)
                }
                if (extras != null) {
                    intent.putExtras(extras)
                }
                activity.startActivity(intent)
            }

        }
    }

    /**
     * Fragment shown in stats_container while followers are visible; it is looked up again by tag
     * in getOrCreateStatsFragment.
     */
    private var statsFragment: StatsFragment? = null

    /**
     * Reuses the tagged stats fragment unless its view hangs under a parent other than the current
     * statsContainer, as happens after setContentView rebuilds the layout. In that case the
     * fragment is removed at once, so the add below works on a manager that no longer holds the
     * old one. The add is committed asynchronously, so the returned fragment has no view yet.
     */
    private fun getOrCreateStatsFragment(): StatsFragment {
        this.statsFragment =
            supportFragmentManager.findFragmentByTag("BookStatsFragment") as StatsFragment?
        val oldView = statsFragment?.view
        if (oldView != null && oldView.parent !== statsContainer) {
            supportFragmentManager.beginTransaction().remove(statsFragment!!)
                .commitNowAllowingStateLoss()
            statsFragment = null
        }
        if (statsFragment == null) {
            statsFragment = StatsFragment()
            val transaction = getSupportFragmentManager().beginTransaction()
            transaction.add(
                R.id.stats_container,
                statsFragment!!,
                "BookStatsFragment"
            )
            transaction.commitAllowingStateLoss()
        }
        return statsFragment!!
    }

    /**
     * View references set by bindViews; they stay null until the book data has arrived and
     * activity_book is inflated.
     */
    private var statsContainer: View? = null
    private var tabIndicator: TabPagerIndicator? = null
    private var viewPager: ViewPager? = null

    // Tab to restore once the reloaded book data arrives
    private var pendingTabIndex: Int = -1

    private var headerScrollView: HeaderScrollView? = null
    /**
     * Makes the header collapse to its maximum scroll only on the first tab selection;
     * showFollowers also sets it.
     */
    private var scrolledToMax: Boolean = false

    /**
     * Replaced by BookLoadHandler with the server copy; lateinit because readIntentExtras may
     * finish the activity without setting it.
     */
    private lateinit var book: Book
    private var info: BookInfo? = null
    /**
     * Tabs available for this book, in BookTab declaration order. An index here is the pager
     * position, and indexOf gives -1 for a tab that was filtered out.
     */
    private val sections: ArrayList<BookTab> = ArrayList()
    private var sectionsAdapter: SectionsPagerAdapter? = null
    /**
     * Booklists map filled by loadBookData on an IO thread and handed to fragments through
     * getBooklistsMap.
     */
    private var viewArray: SparseArray<*> = SparseArray<Any>()
    /**
     * The last booklists load, joined before fragments are refreshed so that they read the new
     * map.
     */
    private var booklistsJob: Job? = null

    /**
     * Tab requested by the intent; loadBook applies it once and then clears it.
     */
    private var selectedSection: BookTab? = null

    /**
     * Presenter that inflates the header and summary views and redraws the follow state, with this
     * activity as its callback.
     */
    private val menuHelper = BookDetailPresenter(this)
    /**
     * Null unless the intent carried comments_order_time; only then does the comments tab get that
     * argument.
     */
    private var commentsOrderTime: Boolean? = null

    override fun getBook(): Book {
        return book
    }

    private val shareUrl: String
        get() = shareUrl(this, book)

    /**
     * Screen-state flags kept across recreation by onSaveInstanceState. requested means the book
     * request has been sent, received means its handler has finished, and connectionError means
     * the handler asked for a retry.
     */
    private var followersVisible: Boolean = false
    private var requested: Boolean = false
    private var received: Boolean = false
    private var connectionError: Boolean = false


    /**
     * Must run after setContentView(activity_book), since both containers belong to that layout; a
     * finishing activity skips the inflation.
     */
    private fun inflateHeaderViews() {
        if (isFinishing) return
        run {
            val headerContainer: ViewGroup = findViewById(R.id.header_container)
            menuHelper.createBookView(layoutInflater, headerContainer)
        }
        run {
            val extraPanelContainer: ViewGroup = findViewById(R.id.extra_panel_container)
            menuHelper.createSummaryView(layoutInflater, extraPanelContainer)
        }
    }

    /**
     * Reload used after returning from editors and by the retry button. The current tab index is
     * kept in pendingTabIndex so that BookLoadHandler.onFinished can reselect it after the layout
     * is rebuilt, and the waiting panel is shown while the same week-cached request runs.
     */
    override fun onContentReady() {
        super.onContentReady()
        if (this.viewPager != null) {
            pendingTabIndex = this.viewPager!!.getCurrentItem()
        }
        showExtraPanel()
        val url = Companion.getBookUrl(book)
        val request = Request(url)
        request.setCacheable(true)
        request.setCacheDuration(OfflineResponse.CacheDuration.Week)
        makeRequest(request)
    }

    /**
     * Saving the book, info and flags lets a recreated activity with received set rebuild its tabs
     * from the saved data without a new request.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("book", book)
        outState.putParcelable("info", info)
        outState.putBoolean("requested", requested)
        outState.putBoolean("received", received)
        outState.putBoolean("connectionError", connectionError)
        outState.putBoolean("followersVisible", followersVisible)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras(savedInstanceState)
        // readIntentExtras finishes the activity without setting book when none was found, so
        // nothing that touches book may run.
        if (!::book.isInitialized) {
            return
        }
        setTitle(book.getName())
        Log2.debug("BookActivity", "onCreate: " + book.getId())
        loadBook()
    }

    /**
     * Called on creation and again from BookLoadHandler.onFinished. On the first call it sends the
     * request, starts the booklists load and shows the waiting panel. Once received is true, it
     * rebuilds the whole layout and then either reopens the followers panel or jumps to the
     * intent's tab.
     */
    private fun loadBook() {
        if (connectionError) {
            showErrorView()
            return
        }
        if (!requested) {
            val url = Companion.getBookUrl(book)
            val request = Request(url)
            request.setCacheable(true)
            request.setCacheDuration(OfflineResponse.CacheDuration.Week)
            makeRequest(request)
            loadBookData()
            requested = true
        }
        if (requested && !received) showExtraPanel()
        if (received) {
            hideExtraPanel()
            // Each call with received set replaces every view, so bindViews and setupViewPager
            // must follow this line.
            setContentView(R.layout.activity_book)
            bindViews()
            populateSections()
            setupViewPager()
            if (followersVisible) {
                // Posted to the header view's queue, so it runs after this rebuild has returned.
                headerScrollView!!.post { this@BookActivity.showFollowers() }
            } else if (selectedSection != null) {
                var index = sections.indexOf(selectedSection)
                if (index >= 0) {
                    this.viewPager!!.setCurrentItem(index)
                }
                selectedSection = null
            }
        }
    }

    /**
     * Saved state wins over the intent, so a recreated activity ignores the original extras;
     * selectedSection and commentsOrderTime come only from the intent and are not saved.
     */
    private fun readIntentExtras(savedInstanceState: Bundle?) {
        var book: Book? = null
        if (savedInstanceState != null) {
            book = savedInstanceState.getParcelable<Book>("book")
            info = savedInstanceState.getParcelable<BookInfo>("info")
            requested = savedInstanceState.getBoolean("requested")
            received = savedInstanceState.getBoolean("received")
            connectionError = savedInstanceState.getBoolean("connectionError")
            followersVisible = savedInstanceState.getBoolean("followersVisible")
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras()!!.containsKey("book")) {
                book = getIntent().getExtras()!!.getParcelable<Book>("book")
                if (getIntent().getExtras()!!.containsKey("selectedTab")) {
                    val tabString: String? = getIntent().getExtras()!!.getString("selectedTab")
                    // The tab arrives as the enum name written by openWithExtras; valueOf throws
                    // for a name that BookTab does not declare.
                    selectedSection = BookTab.valueOf(tabString!!)
                }
                if (getIntent().getExtras()!!.containsKey("comments_order_time")) {
                    Log.d("bookdetail", "initData: contain comments order time")
                    commentsOrderTime =
                        getIntent().getBooleanExtra("comments_order_time", false) as Boolean?
                }

            }
        }
        // With no book there is nothing to show, so the activity closes and book stays
        // uninitialized.
        if (book == null) {
            finish()
            return
        }
        this.book = book
    }

    /**
     * Binds against the freshly inflated activity_book, so references from a previous layout are
     * replaced each time.
     */
    private fun bindViews() {
        viewPager = findViewById(R.id.pager)
        tabIndicator = findViewById(R.id.tabsIndicator)
        statsContainer = findViewById(R.id.stats_container)
        inflateHeaderViews()
        headerScrollView = findViewById(R.id.header_scroll_view)
        headerScrollView!!.setDisableAdjustOpacity(true)
        headerScrollView!!.setHeaderScrollViewContentCallback(this)
    }

    /**
     * Tells the header scroll view whether its content is at the top. It asks the stats fragment
     * when that container is visible and otherwise the fragment of the current page; both must
     * exist by then.
     */
    override fun isScrolledToTop(): Boolean {
        return if (statsContainer!!.getVisibility() == View.VISIBLE) {
            statsFragment!!.isScrolledToTop()
        } else {
            val index = viewPager!!.getCurrentItem()
            sectionsAdapter!!.getFragmentAt(index)!!.isScrolledToTop()
        }
    }

    /**
     * Rebuilt on every layout pass because the available tabs depend on the latest book and info.
     */
    private fun populateSections() {
        sections.clear()
        for (section in BookTab.values()) {
            if (BookTab.isTabAvailable(section, book, info)) {
                sections.add(section)
            }
        }
    }

    /**
     * A new adapter each time drops the previous position-to-fragment map; the indicator takes its
     * tabs from this pager.
     */
    private fun setupViewPager() {
        sectionsAdapter = SectionsPagerAdapter(supportFragmentManager)
        viewPager!!.setAdapter(sectionsAdapter)
        tabIndicator!!.setViewPager(viewPager)
        tabIndicator!!.setOnTabReselectedListener(this)
    }

    /**
     * Replaces viewArray from the database on the IO dispatcher; callers that need the new map
     * join booklistsJob.
     */
    private fun loadBookData() {
        booklistsJob = lifecycleScope.launch(Dispatchers.IO) {
            viewArray = BooklistHelper.getBookToBooklistsMap(this@BookActivity.getContext())
        }
    }

    override fun getInfo(): BookInfo? {
        return info
    }

    override fun getBooklistsMap(): SparseArray<*> {
        return viewArray
    }

    /**
     * Routes every response by the timeout its request set. Values 20 and 21 come from followBook
     * and unfollowBook, and 355 comes from moveToBooklist. Any other value, including the book
     * request, which sets none here, goes to BookLoadHandler.
     */
    override fun onResponseDone(response: Response) {
        val timeout = response.getRequest().getTimeout()
        if (timeout != 20 && timeout != 21) {
            if (timeout != 355) {
                BookLoadHandler(response).process()
            } else {
                BooklistAddHandler(response).process()
            }
        } else {
            FollowResponseHandler(response).process()
        }
    }

    /**
     * The timeout value doubles as a tag that onResponseDone and FollowResponseHandler read back.
     */
    private fun followBook() {
        val url: String = AppUrls.apiBaseUrl + "/Book/Follow/" + book.getId()
        val request = Request(url)
        request.setTimeout(20)
        makeRequest(request)
    }

    private fun unfollowBook() {
        val url: String = AppUrls.apiBaseUrl + "/Book/DeleteFollow/" + book.getId()
        val request = Request(url)
        request.setTimeout(21)
        makeRequest(request)
    }

    /**
     * Sends the two ids as request params so that BooklistAddHandler can read them back from the
     * finished request.
     */
    private fun moveToBooklist(myBook: Book, booklistId: Int) {
        val request = Request(BookActivity.Companion.moveBookToBooklistUrl)
        request.setMethod(1)
        request.setTimeout(355)
        request.putParam("my_book_id", myBook.getMyBooksId().toString())
        request.putParam("booklist_id", booklistId.toString())
        makeRequest(request)
    }

    /**
     * Retry sends the book request through onContentReady, then resets the flags. loadBook then
     * shows the waiting panel instead of this view and, since requested is true, sends no second
     * request.
     */
    private fun showErrorView() {
        setContentView(R.layout.activity_book_connection_error)
        findViewById<View>(R.id.try_again_button).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                onContentReady()
                requested = true
                received = false
                connectionError = false
                loadBook()
            }
        })
    }

    /**
     * Updates the book before the server answers, e.g. 10 followers become 11 at once;
     * FollowResponseHandler reverts the change on partial success. Without a login, only the login
     * dialog opens.
     */
    override fun follow() {
        if (!getApp().isLoggedIn()) {
            LoginDialogActivity.launch(this)
            return
        }
        followBook()
        book.setFollowersCount(book.getFollowersCount() + 1)
        book.setIsFollowed(true)
        menuHelper.updateFollowState()
    }

    /**
     * Makes the same optimistic change in the other direction, e.g. 11 followers become 10; no
     * login check is made here.
     */
    override fun unfollow() {
        unfollowBook()
        book.setFollowersCount(book.getFollowersCount() - 1)
        book.setIsFollowed(false)
        menuHelper.updateFollowState()
    }

    /**
     * Tags can be added while the book has fewer than three, e.g. two tags give true and three
     * give false. Request code 7469 reloads the book on RESULT_OK.
     */
    override fun addTag() {
        val book: Book = this.book
        val canAdd = book.getTags().size < 3
        TagsForBookDialogActivity.startFor(this, book, canAdd, 7469)
    }

    override fun showSection(section: BookTab) {
        if (sections.contains(section)) {
            val index = sections.indexOf(section)
            viewPager?.setCurrentItem(index, true)
        }
    }

    /**
     * Selects the ratings page and runs onTabSelected, so the followers panel is hidden just as
     * for a tab tap.
     */
    override fun showRatings() {
        val i: Int = sections.indexOf(BookTab.ratings as BookTab?)
        viewPager!!.setCurrentItem(i)
        onTabSelected(i)
    }

    /**
     * Switches from the stats panel back to the pager and clears the summary selection in the
     * presenter.
     */
    override fun onTabSelected(tabIndex: Int) {
        viewPager!!.setVisibility(View.VISIBLE)
        statsContainer!!.setVisibility(View.GONE)
        followersVisible = false
        menuHelper.setSummarySelected(false)
        if (!scrolledToMax) {
            headerScrollView!!.scrollToMax()
            this.scrolledToMax = true
        }
    }

    override fun onTabReselected(tabIndex: Int) {
    }

    /**
     * Opens an offer insertion for this book; onSecondaryActionSelected opens a demand instead.
     */
    public override fun onPrimaryActionSelected() {
        EditBazaarInsertionActivity.startForBook(this, BazaarInsertion.Type.offer, book, 0)
    }

    /**
     * Most codes reload the book with onContentReady on RESULT_OK. Code 6415 from editBook
     * restarts the screen with the current book and finishes this one. Code 1553 from the rating
     * screen always reloads and, on RESULT_OK, chains into the comment screen with 1554, which
     * reloads whatever its result.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5415 && resultCode == android.app.Activity.RESULT_OK) {
            onContentReady()
        }
        if (requestCode == 6415 && resultCode == android.app.Activity.RESULT_OK) {
            openWithExtras(this, book)
            finish()
        }
        if (requestCode == 1553) {
            onContentReady()
            if (resultCode == android.app.Activity.RESULT_OK) {
                MyCommentActivity.startForBookActivity(this, book, 1554)
            }
        }
        if (requestCode == 1554) {
            onContentReady()
        }
        if (requestCode == 7469 && resultCode == android.app.Activity.RESULT_OK) {
            onContentReady()
        }
        if (requestCode == 657 && resultCode == android.app.Activity.RESULT_OK) {
            onContentReady()
        }
        if (requestCode == 658 && resultCode == android.app.Activity.RESULT_OK) {
            onContentReady()
        }
    }


    override fun onAuthorClicked(author: Author) {
        AuthorActivity.startWithTab(this, author)
    }

    /**
     * The presenter's views are released before the activity's own teardown.
     */
    override fun onDestroy() {
        menuHelper.destroyView()
        super.onDestroy()
    }

    /**
     * Without a login, the edit intent is handed to the login dialog so that editing can continue
     * after login.
     */
    private fun editBook() {
        val isLogged: Boolean = getApp().isLoggedIn()
        if (isLogged) {

            EditBookActivity.startForResult(
                this, book, 6415)
        } else {
            LoginDialogActivity.launchWithIntent(
                this,
                EditBookActivity.createEditIntent(this, book)
            )
        }
    }

    /**
     * Replaces the pager with the stats panel. Tab index -1 clears the indicator selection, and
     * followersVisible lets loadBook reopen this panel after a rebuild.
     */
    override fun showFollowers() {
        tabIndicator!!.setCurrentItem(-1)
        this.viewPager!!.setVisibility(View.GONE)
        this.statsContainer!!.setVisibility(View.VISIBLE)
        this.followersVisible = true
        menuHelper.setSummarySelected(true)
        getOrCreateStatsFragment()
        headerScrollView!!.scrollToMax()
        this.scrolledToMax = true
    }

    override fun onTagClicked(tag: Tag) {
        BooksByTagActivity.start(this, tag)
    }

    override fun showImages() {
        BookImagesDialogActivity.start(this, book)
    }


    /**
     * Reuses a dialog still held by the fragment manager and shows it only when it is not already
     * added; only a newly built dialog gets setBook.
     */
    override fun showContextMenu() {
        var dialog = supportFragmentManager.findFragmentByTag(
            "BookContextMenuDialog"
        ) as BookContextMenuDialog?
        if (dialog == null) {
            dialog = BookContextMenuDialog()
            dialog.setBook(book)
        }
        if (!dialog.isAdded()) {
            dialog.show(supportFragmentManager)
        }
    }

    public override fun onSecondaryActionSelected() {
        EditBazaarInsertionActivity.startForBook(this, BazaarInsertion.Type.demand, book, 0)
    }

    /**
     * Reloads the booklists map, then waits for it on the main-thread scope before refreshing the
     * booklists and basic info pages. getFragmentAt returns null for a tab that is absent or not
     * instantiated, so those refreshes are skipped.
     */
    override fun onBooklistsChanged() {
        loadBookData()
        lifecycleScope.launch {
        booklistsJob?.join()
        var fragment = sectionsAdapter!!.getFragmentAt(
            sections.indexOf(
                BookTab.booklists
            )
        ) as BooklistsFragment?
        if (fragment != null) {
            fragment.refresh()
        }
        var fragment2 = sectionsAdapter!!.getFragmentAt(
            sections.indexOf(
                BookTab.basicInfo
            )
        ) as BookDetailsFragment?
        if (fragment2 != null) {
            fragment2.refresh()
        }
        }
    }

    /**
     * sendToUser needs a login; otherwise the login dialog carries the target intent with code
     * 658, whose RESULT_OK reloads the book.
     */
    public override fun onMenuActionSelected(action: BookContextMenuDialog.MenuAction) {
        when (action) {
            MenuAction.sendToUser -> if (getApp().isLoggedIn()) {
                SendEntityToUserActivity.start(this, book)
            } else {
                LoginDialogActivity.launchWithIntentForResult(
                    this,
                    SendEntityToUserActivity.createIntent(this, book),
                    658
                )
            }

            MenuAction.bazaar -> showBazaarDialog()
            MenuAction.addNote -> EditBookNoteActivity.startForBook(this, book, 5415)
            MenuAction.share -> shareBook()
            MenuAction.edit -> editBook()
            MenuAction.prinovio -> startCyneLix()
        }
    }

    private fun shareBook() {
        val shareIntent = Intent("android.intent.action.SEND")
        shareIntent.setType("text/plain")
        shareIntent.putExtra("android.intent.extra.TEXT", this.shareUrl)
        val subject = resources.getString(R.string.bookDetailShareSubject)
        shareIntent.putExtra("android.intent.extra.SUBJECT", subject)
        this.startActivity(Intent.createChooser(shareIntent, "Share using"))
    }

    /**
     * Maps each row kind to its action. Audiobook rows move the book to booklist 2 and open the
     * rating screen with 1553, and read rows move it to booklist 5. Listen rows open reading
     * progress with 657, and both borrow rows open the borrow screen.
     */
    override fun onBookRowSelected(item: BookContextMenuDialog.BookRowItem) {
        if (item is BookRowItem.AudiobookRowItem) {
            moveToBooklist(item.getBook(), 2)
            MyRatingActivity.startForBook(this, item.getBook(), 1553)
        } else if (item is BookRowItem.ReadRowItem) {
            moveToBooklist(item.getBook(), 5)
        } else if (item is BookRowItem.ListenRowItem) {
            UpdateReadingProgressActivity.startForResultWithBook(this, item.getBook(), 657)
        } else if (item is BookRowItem.BorrowedItem || item is BookRowItem.NotBorrowedItem) {
            BorrowBookActivity.launchFromActivity(this, item.getBook(), 0)
        } else {
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Reuses a dialog found by its tag or builds a new one; without a login, the login dialog
     * opens instead.
     */
    private fun showBazaarDialog() {
        val isLogged: Boolean = getApp().isLoggedIn()
        if (isLogged) {
            var dialog =
                supportFragmentManager.findFragmentByTag("BazaarSelectActionDialog") as SelectActionDialog?
            if (dialog == null) {
                dialog = SelectActionDialog()
            }
            dialog.show(supportFragmentManager)
        } else {
            LoginDialogActivity.launch(this)
        }
    }

    /**
     * Passes a new Book carrying only the id and name of the shown book.
     */
    private fun startCyneLix() {
        val book = getBook()
        val b = Book()
        b.setId(book.getId())
        b.setName(book.getName())
        CyneLixAddBookActivity2.start(this, b)
    }

    /**
     * Pager adapter over sections that also supplies the indicator's tab views and keeps a map
     * from position to live fragment. Behavior flag 1 is FragmentStatePagerAdapter's
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the current page is resumed.
     */
    private inner class SectionsPagerAdapter(fragmentManager: FragmentManager?) :
        FragmentStatePagerAdapter(
            fragmentManager!!,
            1
        ), PagerAdapterInterface {

        /**
         * Filled by instantiateItem and nulled by destroyItem, so it holds only pages that
         * currently exist.
         */
        private val fragments: SparseArray<BaseFragment?> = SparseArray()


        private fun getIconResId(section: Int): Int {
            return sections.get(section).getIconRes()
        }

        fun getFragmentAt(position: Int): BaseFragment? {
            return this.fragments.get(position)
        }

        public override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            this.fragments.put(position, null)
            super.destroyItem(container, position, `object`)
        }

        /**
         * Builds the page fragment for the tab at this position; only the comments page receives
         * comments_order_time, and only when the intent supplied it.
         */
        public override fun getItem(position: Int): BaseFragment {
            val section = sections.get(position)
            val fragment = BookTab.createFragment(section, book, info)!!
            val commentsOrder = commentsOrderTime
            if (section == BookTab.comments && commentsOrder != null) {
                val arguments = Bundle()
                arguments.putBoolean("comments_order_time", commentsOrder)
                fragment.setArguments(arguments)
            }
            return fragment!!
        }

        /**
         * Records the fragment the base class returns, whether newly made by getItem or restored,
         * so that getFragmentAt can reach it.
         */
        public override fun instantiateItem(container: ViewGroup, position: Int): BaseFragment {
            val fragment =
                super.instantiateItem(container, position) as BaseFragment
            this.fragments.put(position, fragment)
            return fragment
        }

        public override fun getCount(): Int {
            return sections.size
        }

        /**
         * Inflates one tab view with an icon, a title and an optional badge, e.g. badge text 12 is
         * shown as (12); with no badge text, the view keeps its layout text.
         */
        override fun getIndicatorView(parent: ViewGroup, position: Int): View {
            val section: BookTab = sections.get(position)
            val view: View =
                this@BookActivity.getLayoutInflater().inflate(R.layout.book_banner, parent, false)
            val iconView = view.findViewById<View>(R.id.icon) as ImageView
            iconView.setImageResource(this.getIconResId(position))
            val titleView = view.findViewById<View>(R.id.title) as TextView
            titleView.setText(this@BookActivity.getResources().getText(section.getTitleRes()))
            val badgeView = view.findViewById<View>(R.id.badge) as TextView
            val badgeText = BookTab.getBadgeText(section, info)
            if (badgeText != null) {
                badgeView.setText(String.format("(%s)", badgeText))
            }
            return view
        }
    }

    /**
     * Handles follow and unfollow answers; a partial success undoes the optimistic change made in
     * follow or unfollow.
     */
    private inner class FollowResponseHandler(response: Response?) :
        SimpleActivity.ResponseHandler(response) {

        override fun onResponse(responseObject: ResponseObject) {}

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            val followed = book.isFollowed()
            book.setIsFollowed(!followed)
            // Timeout 20 marks a follow, so the follower added there is taken back; otherwise the
            // decrement from an unfollow is taken back.
            if (getResponse().getRequest().getTimeout() == 20) {
                book.setFollowersCount(book.getFollowersCount() - 1)
            } else {
                book.setFollowersCount(book.getFollowersCount() + 1)
            }
            menuHelper.updateFollowState()
        }
    }

    /**
     * Handles the book request: the response replaces book and info, and finishing triggers the
     * layout rebuild.
     */
    inner class BookLoadHandler(response: Response?) :
        SimpleActivity.ResponseHandler(response) {

        override fun onResponse(responseObject: ResponseObject) {
            this@BookActivity.book = responseObject.getBook()
            this@BookActivity.info = responseObject.getInfo() as BookInfo
        }

        /**
         * Marks the error so that the next loadBook shows the retry view.
         */
        override fun onRetry() {
            super.onRetry()
            connectionError = true
        }

        /**
         * loadBook must run first, since it inflates the new pager that the saved tab index is
         * applied to. The jump is not animated, and -1 marks no pending tab.
         */
        override fun onFinished() {
            super.onFinished()
            hideExtraPanel()
            received = true
            loadBook()
            if (pendingTabIndex != -1) {
                viewPager!!.setCurrentItem(pendingTabIndex, false)
                pendingTabIndex = -1
            }
        }
    }

    /**
     * Applies a move reported by the server to the local booklist data, then refreshes the
     * affected pages as onBooklistsChanged does.
     */
    private inner class BooklistAddHandler(response: Response) :
        SimpleActivity.ResponseHandler(response) {

        override fun onResponse(responseObject: ResponseObject) {
            // The ids are read back from the params that moveToBooklist put on the request.
            val myBookId =
                this.getResponse().getRequest().getParams().get("my_book_id")!!.toString().toInt()
            val listId =
                this.getResponse().getRequest().getParams().get("booklist_id")!!.toString().toInt()
            var book = responseObject.getBook()
            // Removes the old entry for this my-book id before adding the server's book to the
            // target list.
            BooklistHelper.removeBookFromBooklist(this@BookActivity, myBookId)
            BooklistHelper.addBookToBooklistById(this@BookActivity, book, listId)
            loadBookData()
            lifecycleScope.launch {
            booklistsJob?.join()
            var fragment =
                sectionsAdapter!!.getFragmentAt(sections.indexOf(BookTab.booklists) as Int) as BooklistsFragment?
            if (fragment != null) {
                fragment.refresh()
            }
            var fragment2 =
                sectionsAdapter!!.getFragmentAt(sections.indexOf(BookTab.basicInfo) as Int) as BookDetailsFragment?
            if (fragment2 != null) {
                fragment2.refresh()
            }
            }
        }
    }
}
