/*
 * Runs the screen where a user adds books to a shared offer held in PrinovioCreateOffer.data.
 * Books come in by scanning, by searching, or through a single add-book screen for indefinite
 * offers. The hosted fragments report ISBNs, releases or chosen books back through SearchListener.
 * Each report shows the extra panel and sends a price request whose timeout value doubles as the
 * tag onResponseDone uses to pick out the reply. ResponseHandler turns a priced book into a
 * confirm dialog that adds it to the offer, or into an error dialog or toast, and every change to
 * the shared offer flows back through the observer into the list, total price and visibility of
 * the books area.
 */
package com.lanrodex.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.prinovio.offer.BaseBindingFragment
import app.prinovio.offer.BookSearchFragment
import app.prinovio.offer.OfferAddBookFragment
import app.prinovio.offer.OfferConfirmDialog
import app.prinovio.offer.ScannerFragment
import app.api.AppUrls
import helpers.IsbnValidator
import listeners.SearchListener
import app.ui.binding.TabbedScreenBinding
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Currencies
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.prinovio.PrinovioCreateOffer
import com.lanrodex.entities.prinovio.CyneLixBook
import com.lanrodex.entities.prinovio.OfferType
import com.lanrodex.ui.dialog.ConfirmDialog
import com.google.android.material.tabs.TabLayout
import connectivity.Connectivity

class CyneLixAddBookActivity2 : Activity(), SearchListener {

    /**
     * Each entry pairs the fragment class that showTab creates by reflection with its title. The
     * order matters because setupTabs and updateBooksHolder map tab positions straight to
     * ordinals, so Scanner must stay first and Search second.
     */
    enum class Tab(val screenClass: Class<*>, val titleRes: Int) {
        Scanner(ScannerFragment::class.java, R.string.screen_title_scanner),
        Search(BookSearchFragment::class.java, R.string.screen_title_search),
        IndefiniteCount(OfferAddBookFragment::class.java, R.string.screen_title_add_book)
    }

    companion object ActivityLauncher {
        /**
         * Passes the book under the "book" extra, which onCreate reads to open the Search tab with
         * the book's name and to allow a books-type offer when none is set yet.
         */
        fun start(activity: android.app.Activity, book: Book) {
            val intent = Intent(activity, CyneLixAddBookActivity2::class.java)
            intent.putExtra("book", book)
            activity.startActivity(intent)
        }

        /**
         * Starts without a book, so onCreate finishes at once unless the shared offer already has
         * a typeIndefinite set.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, CyneLixAddBookActivity2::class.java)
        }
    }

    /**
     * Fixed in onCreate before any view setup; setupTabs and updateBooksHolder branch on it.
     */
    private lateinit var offerType: OfferType
    /**
     * Cleared for good by onInfoHidden; it is not saved, so a recreated activity shows the info
     * view again.
     */
    private var infoVisible = true
    private lateinit var binding: TabbedScreenBinding

    /**
     * Built at construction, but its lambdas only run once the list is bound; containsBook then
     * reads PrinovioCreateOffer.data.value with !!, so the shared offer must exist by that time.
     */
    private val adapter = CyneLixAdapter(
        Currencies.getCurrencyForBuying(),
        CyneLixAdapter.ListLayout.hlist,
        { onItemClicked(it) },
        { cyneLixBook -> containsBook(cyneLixBook) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val book = intent.extras?.getParcelable<Book?>("book")

        // The shared offer must already hold a value, or this throws. With no type set, a passed
        // book makes this a books offer and records that type on the shared state; with neither,
        // the activity closes before inflating any layout.
        val value = PrinovioCreateOffer.data.value!!
        val type = value.typeIndefinite
        if (type == null) {
            if (book == null) {
                finish()
                return
            }
            offerType = OfferType.books
            PrinovioCreateOffer.setTypeIndefinite(offerType)
        } else {
            offerType = type
        }
        binding = TabbedScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupTabs(book)
        setupList()

        // Fires on each offer change, including the adds and removals made by the dialogs below,
        // so those paths never update the views themselves.
        PrinovioCreateOffer.data.observe(this) { data -> updateOfferView(data!!) }
        Connectivity.observeOffline(this) { isOffline -> updateBooksHolder(isOffline) }

        binding.actionButton.setOnClickListener { view -> onBackClicked(view) }
    }

    private fun requestPurchasePriceByIsbn(isbn: String) {
        val request = Request(AppUrls.apiBaseUrl + "/Prinovio/GetPurchasePriceByISBN")
        // The timeout also identifies the reply: onResponseDone only processes responses whose
        // request timeout is 13 or 15, so changing it here means the answer is dropped.
        request.setTimeout(13)
        request.setMethod(1)
        request.putParam("isbn", isbn)
        makeRequest(request)
    }

    private fun requestPurchasePriceByRelease(releaseId: Int) {
        val request = Request(AppUrls.apiBaseUrl + "/Prinovio/GetPurchasePriceByRelease")
        request.setTimeout(13)
        request.setMethod(1)
        request.putParam("release_id", releaseId.toString())
        makeRequest(request)
    }

    private fun requestPurchasePriceByBook(book: Book) {
        val request = Request(AppUrls.apiBaseUrl + "/Prinovio/GetPurchasePriceByBook")
        // 15 is the other value onResponseDone accepts.
        request.setTimeout(15)
        request.setMethod(1)
        request.putParam("book_id", book.id.toString())
        makeRequest(request)
    }

    private fun setupList() {
        binding.itemList.adapter = adapter
    }

    private fun setupTabs(book: Book?) {
        // Indefinite offers get the one add-book screen with no tab strip and no bottom bar, and
        // no tab listener is registered.
        if (offerType == OfferType.indefinite) {
            binding.tabIndicator.visibility = View.GONE
            binding.bottomHolder.visibility = View.GONE
            showTab(Tab.IndefiniteCount)
            return
        }

        // Index in this list equals the enum ordinal: Scanner at 0, Search at 1.
        val tabs: MutableList<TabLayout.Tab> = mutableListOf()

        val tab1 = Tab.Scanner
        binding.tabIndicator.newTab().apply {
            text = getString(tab1.titleRes).uppercase()
            tag = tab1
            tabs.add(this)
            binding.tabIndicator.addTab(this)
        }

        val tab2 = Tab.Search
        binding.tabIndicator.newTab().apply {
            text = getString(tab2.titleRes).uppercase()
            tag = tab2
            tabs.add(this)
            binding.tabIndicator.addTab(this)
        }

        // Registered before the restore below, so a tab change made there also shows the screen
        // and stores it as the last tab.
        binding.tabIndicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabType = tab.tag as Tab
                showTab(tabType)
                PrinovioCreateOffer.storeLastTab(tabType)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // first tab is scanner
        val lastTab = PrinovioCreateOffer.restoreLastTab()
        // A passed book always opens Search; otherwise the stored tab is restored. For example a
        // book from start() gives Search, index 1 in tabs.
        var restoredType = if (book != null) Tab.Search else lastTab
        binding.tabIndicator.selectTab(tabs[restoredType.ordinal])
        // Called directly as well, so the book name reaches the screen, and because selecting the
        // Scanner tab, already selected when it was added first, does not fire onTabSelected.
        showTab(restoredType, book)
    }

    private fun showTab(tabType: Tab, book: Book? = null) {
        val tag = "tab_" + tabType.name
        // Reuses a fragment already registered under the tag, so arguments are only attached to a
        // freshly created screen; a reused one keeps whatever name it had.
        var screen = supportFragmentManager.findFragmentByTag(tag)
        if (screen == null) {
            screen = tabType.screenClass.newInstance() as Fragment
            if (book != null) {
                val bundle = Bundle()
                bundle.putString("bookName", book.name)
                screen.arguments = bundle
            }
        }

        // Every screen class in Tab must extend BaseBindingFragment, or this cast throws. The listener is
        // set again on each show because a reused fragment may have been created against an
        // earlier instance.
        val baseScreen = screen as BaseBindingFragment<*>
        baseScreen.listener = this
        supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, baseScreen, tag).commit()

        // Scanner gets the violet divider; every other tab, IndefiniteCount included, falls to
        // yellow.
        var color = when (tabType) {
            Tab.Scanner -> ContextCompat.getColor(context, R.color.violet_deep)
            Tab.Search -> ContextCompat.getColor(context, R.color.yellow_100)
            else -> ContextCompat.getColor(context, R.color.yellow_100)
        }
        binding.headerDivider.setBackgroundColor(color)
        // The info view appears only on the Scanner tab and only until the user has dismissed it.
        binding.infoView.visibility = if (infoVisible && tabType == Tab.Scanner) View.VISIBLE else View.GONE
    }

    override fun onReleaseSelected(releaseId: Int) {
        showExtraPanel()
        requestPurchasePriceByRelease(releaseId)
    }

    /**
     * skipCheckIsbn lets the caller bypass IsbnValidator; an invalid ISBN sends no request and
     * shows the unknown-ISBN dialog instead.
     */
    override fun onIsbnEntered(isbn: String, skipCheckIsbn: Boolean) {
        if (skipCheckIsbn || IsbnValidator.isValid(isbn)) {
            requestPurchasePriceByIsbn(isbn)
            showExtraPanel()
        } else {
            showUnknownIsbnError()
        }
    }

    override fun onInfoHidden() {
        infoVisible = false
        binding.infoView.visibility = if (infoVisible) View.VISIBLE else View.GONE
    }

    override fun onBookSelected(book: Book) {
        requestPurchasePriceByBook(book)
        showExtraPanel()
    }

    override fun onResponseDone(response: Response) {
        super.onResponseDone(response)
        // The request timeout is read back as a tag, since the three request methods set no other
        // marker.
        val tag = response.getRequestTimeout()
        // Only the three price requests (tags 13 and 15) are handled here.
        if (tag == 13 || tag == 15) {
            ResponseHandler(response).process()
        }
    }

    /**
     * Removal only happens on confirm, and the list then refreshes through the offer observer;
     * cancel leaves the offer unchanged.
     */
    private fun showRemoveBookConfirm(cyneLixBook: CyneLixBook) {
        val dialog = ConfirmDialog()
        dialog.setMessage(getString(R.string.prinovio_offer_books_remove))
        dialog.setConfirmDialogListener(object : ConfirmDialog.ConfirmDialogListener {
            override fun onConfirm() {
                PrinovioCreateOffer.removeBook(cyneLixBook)
            }

            override fun onCancel() {
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * The first callback adds the book to the shared offer; the second stops a running scanner and
     * hides the extra panel.
     */
    private fun showAddBookDialog(cyneLixBook: CyneLixBook) {
        OfferConfirmDialog(
            cyneLixBook,
            { PrinovioCreateOffer.addBook(it) },
            {
                refreshFragment()
                hideExtraPanel()
            }
        ).show(supportFragmentManager)
    }

    private fun updateOfferView(data: PrinovioCreateOffer) {
        val count = data.allBooks.size
        // The books area needs at least one book, a connection and an offer type other than
        // indefinite.
        val visible = count > 0 && !Connectivity.isOffline(this) && data.typeIndefinite != OfferType.indefinite
        binding.booksHolder.visibility = if (visible) View.VISIBLE else View.GONE
        adapter.submitList(data.allBooks.toList())
        // Title is the formatted total, then the currency symbol on a second line.
        val text = data.currency.decimalFormat.format(data.booksPrice) + "\n" + getString(data.currency.symbolRes)
        binding.titleText.text = text
        // Shown once the total reaches the minimum: with minPrice 100, a total of 100 shows it and
        // 99.99 hides it.
        binding.priceCheckView.visibility = if (data.booksPrice >= data.minPrice) View.VISIBLE else View.GONE
    }

    private fun updateBooksHolder(offline: Boolean) {
        // Only books offers react; for indefinite offers these views stay as setupTabs left them.
        if (offerType == OfferType.books) {
            binding.booksHolder.visibility = if (!offline && adapter.itemCount > 0) View.VISIBLE else View.GONE
            binding.bottomHolder.visibility = if (!offline) View.VISIBLE else View.GONE
            // Maps the selected position straight to the enum, relying on tab order matching
            // ordinals.
            val tabType = Tab.values()[binding.tabIndicator.selectedTabPosition]
            binding.infoView.visibility = if (!offline && infoVisible && tabType == Tab.Scanner) View.VISIBLE else View.GONE
        }
    }

    private fun onItemClicked(cyneLixBook: CyneLixBook) {
        showRemoveBookConfirm(cyneLixBook)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * errorDialog is shared by the three error methods, so each resets title, message and listener
     * before showing it.
     */
    private fun showBookLimitError() {
        errorDialog.setTitle(getString(R.string.prinovio_offer_books_limit))
        errorDialog.setMessage(getString(R.string.prinovio_offer_books_limit_msg))
        errorDialog.setErrorDialogListener { refreshFragment() }
        errorDialog.show(supportFragmentManager)
    }

    private fun showUnknownBookError() {
        errorDialog.setTitle(getString(R.string.prinovio_offer_books_unknown))
        errorDialog.setMessage(getString(R.string.prinovio_offer_books_unknown_msg))
        errorDialog.setErrorDialogListener { refreshFragment() }
        errorDialog.show(supportFragmentManager)
    }

    private fun showUnknownIsbnError() {
        errorDialog.setTitle(getString(R.string.prinovio_offer_books_unknown_isbn))
        errorDialog.setMessage(getText(R.string.prinovio_offer_books_unknown_isbn_msg))
        errorDialog.setErrorDialogListener { refreshFragment() }
        errorDialog.show(supportFragmentManager)
    }

    /**
     * Only stops scanning when the current screen is the scanner; any other screen is left as it
     * is.
     */
    private fun refreshFragment() {
        val fragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
        if (fragment is ScannerFragment) {
            fragment.stopScanning()
        }
    }

    private fun containsBook(cyneLixBook: CyneLixBook): Boolean {
        // Checks books rather than allBooks, the list the adapter displays.
        return PrinovioCreateOffer.data.value!!.books.contains(cyneLixBook)
    }

    /**
     * Maps each outcome of a price request to the UI. Every branch except a priced book within the
     * limit hides the extra panel here; that one leaves it for the add dialog's callback.
     */
    private inner class ResponseHandler(response: Response) : SimpleActivity.ResponseHandler(response) {

        override fun onSuccess() {
            super.onSuccess()
            Toast.makeWarningText(this@CyneLixAddBookActivity2, R.string.error_network_waiting_for_connection).show()
            hideExtraPanel()
            refreshFragment()
        }

        override fun onNetworkError() {
            super.onNetworkError()
            Toast.makeWarningText(this@CyneLixAddBookActivity2, R.string.error_network_unavailable).show()
            hideExtraPanel()
            refreshFragment()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            // NOT_PURCHASEABLE reuses the unknown-book dialog; any other status stops a scanner
            // and shows a generic network warning.
            when (response.statusString) {
                "NOT_PURCHASEABLE" -> showUnknownBookError()
                "UNKNOWN_BOOK" -> showUnknownBookError()
                "UNKNOWN_ISBN" -> showUnknownIsbnError()
                else -> {
                    refreshFragment()
                    Toast.makeWarningText(this@CyneLixAddBookActivity2, R.string.error_network).show()
                }
            }
            hideExtraPanel()
        }

        override fun onResponse(responseObject: ResponseObject) {
            super.onResponse(responseObject)
            val book = responseObject.cyneLixBook
            // A reply that reaches here must carry a book, or this throws; a book over the count
            // limit gets the limit dialog instead of the add dialog.
            if (PrinovioCreateOffer.checkBookCountLimit(book!!)) {
                showAddBookDialog(book)
            } else {
                showBookLimitError()
                hideExtraPanel()
            }
        }
    }
}
