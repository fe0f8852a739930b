/*
 * Lets the user add books by scanning or typing ISBNs, keeping each new one as a ScannedBook row
 * in a local ORMLite table. Each valid new ISBN takes the same path: lookupIsbn stores the row,
 * searchByIsbn sends a remote lookup, and onResponseDone hands the reply to a handler that updates
 * the row and shows a dialog. While a dialog or another screen is up, hideScanner pauses camera
 * scanning, and every exit path calls showScanner to resume it. The fragment factory must be set
 * before super.onCreate, and the binding must exist before the list, panel and observers are set
 * up.
 */
package com.lanrodex.activities

import app.adapters.ScannedBookAdapter
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.AboutPages
import app.api.AppUrls
import results.ScanResult
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Booklist
import com.lanrodex.booxylibrary.entities.ScannedBook
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.ui.dialog.BookAlreadyInBooklistDialog
import com.lanrodex.ui.dialog.ConfirmDialog
import com.lanrodex.ui.dialog.ErrorDialog
import com.lanrodex.ui.dialog.ScannedBooksHintDialogFragment
import com.j256.ormlite.dao.Dao
import dashboard2.DashboardSection
import database.DaoProvider
import events.ScanEvent
import app.ui.binding.LinearButtonBinding2 as ButtonBarBinding
import app.ui.binding.ConstraintSearchBinding
import app.dialogs.BookPickerDialog
import app.dialogs.FindOrCreateDialog
import eu.janmuller.android.simplecropimage.CropImage
import app.files.AppUtils
import app.db.helper.BooklistHelper
import helpers.IsbnValidator
import java.io.File
import java.io.IOException
import java.sql.SQLException
import kotlinx.coroutines.delay
import app.storage.LibraryCore
import scanner.CameraScannerFragment
import scanner.ScanState
import scanner.BaseScannerFragment
import scanner.ScannerViewModel

/**
 * Shared state: booklist, when set, sends each found book to that booklist instead of leaving it
 * in the scanned list. lastIsbn suppresses repeated handling of the same code, and pendingIsbn
 * carries the ISBN across the photo and crop activity results.
 */
class AddBookScanActivity : Activity() {
    private lateinit var binding: ConstraintSearchBinding
    /**
     * Created on first use, which is the observer registration in onCreate, so the DAO is fetched
     * once per activity instance.
     */
    private val daoLazy: Dao<ScannedBook, String> by lazy { createDao(this) }
    /**
     * Refreshes the list, count and scroll position through reloadScannedBooks when the
     * scanned-book table reports a change; registered in onCreate and unregistered in onDestroy as
     * a pair.
     */
    private val daoObserver = Dao.DaoObserver { reloadScannedBooks(this) }

    private var booklist: Booklist? = null
    private lateinit var adapter: ScannedBookAdapter
    private var dialogShowing = false
    /**
     * Last valid ISBN handled; a repeat of it only resumes the scanner. It is cleared in onResume
     * and after an invalid ISBN, so the same code can be tried again.
     */
    private var lastIsbn: String? = null
    /**
     * ISBN of the book whose cover photo is being taken; set before SelectImageActivity starts,
     * cleared after the crop step or when selection is cancelled.
     */
    private var pendingIsbn: String? = null

    // Scanner components
    private lateinit var scannerManager: ScannerViewModel

    // Launcher for the camera permission request
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        onCameraPermissionResult(isGranted)
    }

    /**
     * Both entry points start the same activity; only startWithBooklist adds the "booklist" extra
     * that onCreate reads into booklist.
     */
    companion object {
        fun start(activity: SimpleActivity) {
            activity.startActivity(Intent(activity, AddBookScanActivity::class.java))
        }

        @JvmStatic
        fun startWithBooklist(activity: SimpleActivity, booklist: Booklist?) {
            val intent = Intent(activity, AddBookScanActivity::class.java)
            intent.putExtra("booklist", booklist)
            activity.startActivity(intent)
        }
    }

    /**
     * On recreation this restored value is the booklist in use, because onCreate reads the intent
     * extra only when there is no saved state.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        booklist = savedInstanceState.getParcelable("booklist")
    }

    /**
     * Saved under the same key as the intent extra, so both sources fill the same field.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("booklist", booklist)
    }

    // ── LifecycleEx ──────────────────────────────────────────────

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen: the permission check may put a fresh scanner
        // fragment in place, lastIsbn is reset so a code scanned before leaving can be scanned
        // again, and the reload starts background searches for rows not yet found.
        checkCameraPermission()
        lastIsbn = null
        loadScannedBooks()
    }

    override fun onDestroy() {
        getBookDao().unregisterObserver(daoObserver)
        super.onDestroy()
    }

    /**
     * super.onCreate can restore fragments from saved state, so the custom factory must already be
     * installed for CameraScannerFragment to be rebuilt through its empty constructor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // MUST be set before super.onCreate()
        supportFragmentManager.fragmentFactory = ScannerFragmentFactory()
        super.onCreate(savedInstanceState)

        lockOrientation()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Read only on a fresh start; after recreation the booklist comes back through
        // onRestoreInstanceState.
        if (savedInstanceState == null && intent?.extras?.containsKey("booklist") == true) {
            booklist = intent.extras?.getParcelable("booklist")
        }

        // Sets the layout FIRST
        binding = ConstraintSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Sets up the views in the newly loaded layout
        initViews()
        setupRecyclerView()
        setupBottomPanel()

        // Now that everything is ready, set up your observers
        getBookDao().registerObserver(daoObserver)

        // The scanner view model comes from the LibraryCore singleton, so its live data can hold a
        // scan from before this activity; onScanResult relies on one-shot events so an old scan is
        // not handled twice.
        scannerManager = LibraryCore.getInstance().resultCache

        scannerManager.scanResult.observe(this) { scanEvent ->
            onScanResult(scanEvent)
        }

        scannerManager.scanState.observe(this) { state ->
            if (state is ScanState.Running) {
                // Each time scanning reaches Running, the help button appears after five seconds;
                // hideScanner hides it again whenever a dialog takes over.
                lifecycleScope.launchWhenCreated {
                    delay(5000)
                    binding.backButton.visibility = View.VISIBLE
                }
            }
        }
    }

    // ── Initialization ───────────────────────────────────────────

    private fun initViews() {
        // The keyboard search action and the close button both submit the typed ISBN; the other
        // buttons open the FAQ tab, the scanned-books screen and the intent built by
        // AppUtils.createAppSettingsIntent.
        binding.run {
            searchInput.setOnEditorActionListener { _, actionId, keyEvent ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onManualIsbnEntered()
                    true
                } else {
                    false
                }
            }
            closeButton.setOnClickListener {
                onManualIsbnEntered()
            }
            backButton.setOnClickListener {
                AboutActivity.startAtTab(this@AddBookScanActivity, AboutPages.AboutPage.faq)
            }
            titleText.setOnClickListener {
                ScannedBooksActivity.launch(this@AddBookScanActivity)
            }
            filterButton.setOnClickListener {
                startActivity(AppUtils.createAppSettingsIntent(context))
            }
        }
    }

    // ── Camera Scanner ───────────────────────────────────────────

    private fun checkCameraPermission() {
        // Three cases: granted shows the preview, an earlier request recorded in preferences shows
        // the footer bar without asking again, and otherwise an explanatory dialog is shown whose
        // listener launches the system request.
        when {
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED -> {
                showCameraPreview()
            }
            hasAskedCameraPermission() -> {
                // Already asked before
                binding.footerBar.visibility = View.VISIBLE
            }
            else -> {
                // First time — show dialog
                ErrorDialog().apply {
                    setTitle(this@AddBookScanActivity.context, R.string.permission_required)
                    setMessage(this@AddBookScanActivity.context, R.string.this_app_needs_access_permission_error)
                    setErrorDialogListener { requestCameraPermission() }
                    show(supportFragmentManager)
                }
            }
        }
    }

    /**
     * The footer bar and the camera preview are exclusive: the bar is shown only when the camera
     * cannot be used.
     */
    private fun showCameraPreview() {
        // show the camera preview
        binding.footerBar.visibility = View.GONE
        showScannerFragment()
    }

    // ── Camera Permission ─────────────────────────────────────────

    private fun onCameraPermissionResult(
        isGranted: Boolean
    ) {
        if (isGranted) {
            showCameraPreview()
        } else {
            // denied — show the footer bar instead
            binding.footerBar.visibility = View.VISIBLE
        }
    }

    private fun requestCameraPermission() {
        permissionLauncher.launch(android.Manifest.permission.CAMERA)
        // The flag is written right after launching, before the user answers, so even a dismissed
        // request counts as asked; commit writes it synchronously, before any later onResume
        // check.
        markCameraPermissionAsked()
    }

    private fun getPrefs(): SharedPreferences {
        val sharedPref = getPreferences(MODE_PRIVATE)
        return sharedPref
    }

    private fun markCameraPermissionAsked() {
        // save - we already asked for the permission, don't ask again
        getPrefs().edit().putBoolean("askedCameraPermission", true).commit()
    }

    private fun hasAskedCameraPermission(): Boolean {
        // A missing key and a stored false both give false, so only a stored true skips the
        // explanatory dialog.
        return if (getPrefs().contains("askedCameraPermission")) {
            getPrefs().getBoolean("askedCameraPermission", false)
        } else false
    }

    // ── Normal Methods ────────────────────────────────────────────

    private fun hideKeyboard2() = hideKeyboard()

    /**
     * An ISBN counts as saved when a row with that primary key exists in the scanned-book table.
     */
    private fun isBookSaved(isbn: String): Boolean {
        return getBookDao().queryForId(isbn) != null
    }

    // ── EventsListener ───────────────────────────────────────────

    override fun onResponseDone(response: Response) {
        // The request timeout doubles as the request tag here: 100 marks an ISBN search and 3000 marks
        // an add-to-booklist call. Changing either value in the senders breaks this routing.
        when (response.request.timeout) {
            100 -> IsbnSearchResponseHandler(response).process()
            3000 -> AddToBooklistResponseHandler(response).process()
        }
    }

    /**
     * Reads back the ISBN and background flag that searchByIsbn put in the request extras. The row
     * is looked up when the handler is built, so if the book was deleted meanwhile,
     * onPartialSuccess and onResponse return early.
     */
    private inner class IsbnSearchResponseHandler(response: Response) : ResponseHandler(response) {
        val scannedBook: ScannedBook? =
            response.request.extras.getString("isbn")?.let { findBook(it) }
        /**
         * True for searches started by loadScannedBooks; those only update the stored row, and
         * only foreground searches show toasts, dialogs or resume the scanner.
         */
        val isBackground = response.request.extras.getBoolean("isBackground")

        private fun findBook(isbn: String): ScannedBook? {
            return getBookDao().queryForId(isbn)
        }

        override fun onRetry() {
            super.onRetry()
            if (!isBackground) {
                Toast.makeWarningText(this@AddBookScanActivity, R.string.retry).show()
                showScanner()
            }
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            val book = scannedBook ?: return
            if(!isBackground) {
                // With status OK_SUGGEST and a non-empty candidate list for a book not yet found,
                // the picker opens. Any other partial result shows the find-or-create dialog for
                // an unfound book, or a warning and a resumed scanner for a found one.
                if (info?.statusString == "OK_SUGGEST") {
                    val books = (responseObject as ResponseObject).books
                    if (!books.isNullOrEmpty() && !book.isBookFound) {
                        showBookSelection(book, books)
                    }
                } else if (!book.isBookFound) {
                    showNotFoundDialog(book)
                } else {
                    Toast.makeWarningText(this@AddBookScanActivity, R.string.bookNotFound).show()
                    showScanner()
                }
            }
        }

        override fun onResponse(responseObject: ResponseObject) {
            val book = scannedBook ?: return
            // Only the first search result is used; an empty list passes null to setBook, and the
            // !! expects the books list to be present in every reply.
            val results = responseObject.searchResults.books!!
            val result =
                if (!results.isEmpty()) results[0] else null
            // Booklists are looked up only when there is a result, so booklists is null exactly
            // when result is null.
            val booklists =
                if (result != null) BooklistHelper.getBooklistsContainingBook(applicationContext, result) else null

            book.setBook(result)
            // The row is updated before any UI branch, so background searches also persist what
            // they found; SQL errors here are ignored.
            try {
                getBookDao().update(book)
            } catch (ignored: SQLException) {
            }

            if(!isBackground) {
                if (!book.isBookFound) { // After search the book to search does not exist
                    showNotFoundDialog(book)
                } else if (booklist != null) { // If it is for a booklist
                    // Delete from local storage and send to /Booklist/AddBookToBooklist
                    try {
                        getBookDao().delete(book)
                    } catch (ignored: SQLException) {}
                    // The first release of the result, if any, is sent as release_id; with no
                    // releases, addBookToBooklist leaves the parameter out.
                    val release = result?.releases?.firstOrNull()
                    addBookToBooklist(result!!.id, booklist!!.id, release?.id)
                } else {
                    if(booklists?.isNotEmpty() == true) { // If the book is already in one or more booklists
                        // Show AlreadyInBooklist dialog:
                        //      If Remove -> delete book from scannedBook
                        //      If Cancel -> resume scanning
                        showAlreadyInBooklist(book, result!!, booklists)
                    } else { // This is just adding to the local Scanned Book
                        showScanner()
                    }
                }
            }
        }

    }

    /**
     * Handles replies to addBookToBooklist; onFinished resumes the scanner, so the retry and
     * partial-success paths only show a toast.
     */
    private inner class AddToBooklistResponseHandler(response: Response) :
        ResponseHandler(response) {

        override fun onRetry() {
            super.onRetry()
            Toast.makeWarningText(this@AddBookScanActivity, R.string.retry).show()
        }

        public override fun onPartialSuccess() {
            Toast.makeWarningText(this@AddBookScanActivity, R.string.bookNotSaved).show()
        }

        override fun onResponse(responseObject: ResponseObject) {
            super.onResponse(responseObject)

            // Store the book in the local booklist and show the result to the user.
            val request = response.request
            // The booklist id is read back from the request's own params, e.g. the string "42" put
            // by addBookToBooklist becomes 42, so the reply needs no extra activity state.
            val booklistId_ = Integer.parseInt(request.params["booklist_id"] as String)
            val book = responseObject.book
            // The returned book is added to the local copy of that booklist.
            BooklistHelper.addBookToBooklistById(this@AddBookScanActivity, book, booklistId_)

            Toast.makeInfoText(this@AddBookScanActivity, R.string.bookSaved).show()
        }

        override fun onFinished() {
            super.onFinished()
            showScanner()
        }
    }

    // ── Dialogs ───────────────────────────────────────────────────

    private fun showInvalidIsbnError() {
        // ERROR -> This is not a valid ISBN
        ErrorDialog().apply {
            setTitle(this@AddBookScanActivity.getString(R.string.invalidIsbn_title))
            setMessage(this@AddBookScanActivity.getString(R.string.invalidIsbn))
            setErrorDialogListener { showScanner() }
            show(supportFragmentManager)
        }
    }

    /**
     * Used when the ISBN already has a scanned row; scanning is paused while the dialog is up and
     * resumed when it is dismissed.
     */
    private fun showRetryErrorDialog() {
        hideScanner()
        ErrorDialog().apply {
            setTitle(this@AddBookScanActivity.getString(R.string.isbn_already_scanned_title))
            setMessage(this@AddBookScanActivity.getString(R.string.isbn_already_scanned))
            setErrorDialogListener { showScanner() }
            show(supportFragmentManager)
        }
    }

    /**
     * Callbacks in order: search by hand, create the book in the editor (request code 4000, which
     * resumes the scanner in onActivityResult), or cancel and resume scanning.
     */
    fun showNotFoundDialog(book: ScannedBook) {
        hideScanner()
        FindOrCreateDialog(
            {
                SearchActivity.start(this@AddBookScanActivity)
            },
            {
                EditBookActivity.startFromScannedBookForResult(this@AddBookScanActivity, book, false, 4000)
            },
            {
                showScanner()
            }
        ).show(supportFragmentManager)
    }

    /**
     * Reached from lookupIsbn when a non-premium user already has 10 scanned rows.
     */
    private fun showLimitReachedError() {
        hideScanner()
        ErrorDialog().apply {
            setTitle(this@AddBookScanActivity.getText(R.string.limit_reached).toString())
            setMessage(this@AddBookScanActivity.getText(R.string.you_have_reached_the_limit_of_10_pending_books_please_go_to_the_settings_and_purchase_the_premium_account_to_scan_more_at_once).toString())
            setErrorDialogListener { showScanner() }
            show(supportFragmentManager)
        }
    }

    /**
     * Remove deletes the scanned row through deleteBook; cancel keeps it and resumes scanning.
     */
    fun showAlreadyInBooklist(book: ScannedBook, currentBook: Book, list: ArrayList<Booklist>) {
        hideScanner()
        BookAlreadyInBooklistDialog(
            currentBook,
            list,
            {
                deleteBook(book)
            },
            {
                showScanner()
            }
        ).show(supportFragmentManager)
    }

    // ── Send and Receive Actions ──────────────────────────────────

    private fun searchByIsbn(book: ScannedBook, isBackground: Boolean = false) {
        // The timeout of 100 is what routes the reply to IsbnSearchResponseHandler, and the extras
        // carry the ISBN and background flag back to it.
        val request = Request(AppUrls.apiBaseUrl + "/Search/FindByISBNExtended/" + book.isbn)
        request.timeout = 100
        val bundled = Bundle()
        bundled.putString("isbn", book.isbn)
        bundled.putBoolean("isBackground", isBackground)
        request.setExtras(bundled)
        makeRequest(request)
    }

    private fun addBookToBooklist(bookId: Int, booklistId: Int, releaseId: Int?) {
        val request = Request(AppUrls.apiBaseUrl + "/Booklist/AddBookToBooklist")
        request.method = 1
        // The timeout of 3000 routes the reply to AddToBooklistResponseHandler, which reads
        // booklist_id back from these params.
        request.timeout = 3000
        request.putParam("book_id", bookId.toString())
        request.putParam("booklist_id", booklistId.toString())
        if (releaseId != null) request.putParam("release_id", releaseId.toString())
        makeRequest(request)
    }

    /**
     * showScanner runs only when the delete succeeds; on SQLException the trace is printed and
     * nothing else happens.
     */
    private fun deleteBook(book: ScannedBook) {
        try {
            getBookDao().delete(book)
            showScanner()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    private fun showBookSelection(book: ScannedBook, books: ArrayList<Book>) {
        if (dialogShowing) return

        hideScanner()

        // Callbacks in order: apply a chosen candidate, edit by hand (request code 4000), take a
        // cover photo, or cancel and resume scanning.
        BookPickerDialog(
            books,
            {
                applyChosenBook(book, it)
            },
            {
                EditBookActivity.startFromScannedBookForResult(this@AddBookScanActivity, book, false, 4000)
            },
            {
                startPhotoCapture(book)
            },
            {
                showScanner()
            }
        ).show(supportFragmentManager)
    }

    /**
     * Stores the chosen candidate on the scanned row and resumes scanning even if the update
     * fails.
     */
    private fun applyChosenBook(book: ScannedBook, chosen: Book) {
        book.setBook(chosen)
        try {
            getBookDao().update(book)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        showScanner()
    }

    // ── Local DataSource ────────────────────────────────────────

    private fun loadScannedBooks() {
        // Orders rows newest first by insertionTime; the title shows the row count, so three rows
        // give "3". Each row not yet found is searched again in the background so its data can be
        // filled in without dialogs.
        try {
            val books = getBookDao().queryBuilder()
                .apply { orderBy("insertionTime", false) }
                .query()
            adapter.submitList(books)

            binding.titleText.text = books.size.toString()

            books.filter { !it.isBookFound }.forEach {
                searchByIsbn(it, true)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    // DAO initialization, called lazily
    private fun createDao(activity: AddBookScanActivity): Dao<ScannedBook, String> {
        return DaoProvider.getInstance(activity.context).getScannedBookDao()
    }

    private fun getBookDao(): Dao<ScannedBook, String> {
        return daoLazy
    }

    // ── Scanned Books List ───────────────────────────────────────

    private fun setupRecyclerView() {
        adapter = ScannedBookAdapter(
            { book -> onBookTapped(book) },
            { book -> onBookSelected(book) }
        )

        // Portrait uses a horizontal strip and landscape a vertical column, each with spacing 5
        // through the list extensions; any other orientation leaves the layout manager null.
        val layoutManager: LinearLayoutManager? = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                binding.resultList.addHorizontalSpace(5)
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                binding.resultList.addVerticalSpace(5)
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            }
            else -> null
        }

        binding.resultList.apply {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            this.adapter = this@AddBookScanActivity.adapter
        }
    }

    /**
     * Tapping a row opens it through handleScannedBook.
     */
    private fun onBookTapped(book: ScannedBook) {
        handleScannedBook(book)
    }

    /**
     * Selecting a row asks whether to remove it.
     */
    private fun onBookSelected(book: ScannedBook) {
        confirmRemoveBook(book)
    }

    /**
     * The bottom panel button opens the book editor directly, for adding a book without scanning.
     */
    private fun setupBottomPanel() {
        val panelBinding = ButtonBarBinding.inflate(layoutInflater, null, false)
        panelBinding.button.setOnClickListener {
            EditBookActivity.start(this@AddBookScanActivity)
        }
        setBottomPanelContent(panelBinding.root)
        showBottomPanel()
    }

    // ── Utilities ────────────────────────────────────────────────

    override fun getMainMenuItem(): DashboardSection = DashboardSection.scanBook

    /**
     * The inverse of hideScanner, except for the help button, which only comes back through the
     * scan-state observer in onCreate.
     */
    private fun showScanner() {
        binding.scannerContainer.visibility = View.VISIBLE
        scannerManager.resumeScanning()
        hideExtraPanel()
    }

    /**
     * Every dialog path calls this first: scanning pauses, the help button hides, and the extra
     * panel takes the scanner's place.
     */
    private fun hideScanner() {
        binding.backButton.visibility = View.GONE
        scannerManager.pauseScanning()
        showExtraPanel()
        binding.scannerContainer.visibility = View.GONE
    }

    /**
     * Locked to the orientation at launch, so rotation cannot recreate the activity and the list
     * orientation chosen in setupRecyclerView stays matched to the screen.
     */
    private fun lockOrientation() {
        // Lock to landscape if current orientation is landscape, otherwise portrait
        requestedOrientation = if (resources.configuration.orientation ==
            Configuration.ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Replaces whatever is in fragment_container with a new CameraScannerFragment built by the
     * activity's factory, so repeated calls from onResume do not stack fragments.
     */
    private fun showScannerFragment() {
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                supportFragmentManager.fragmentFactory.instantiate(
                    CameraScannerFragment::class.java.classLoader,
                    CameraScannerFragment::class.java.name
                ) as BaseScannerFragment
            )
            .commit()
    }

    // This inner class acts as the instantiation layer
    inner class ScannerFragmentFactory : FragmentFactory() {
        /**
         * Builds CameraScannerFragment with its no-argument constructor and hands every other
         * class to the default FragmentFactory; the fragment manager also uses this factory when
         * it restores fragments.
         */
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
            return when (className) {
                CameraScannerFragment::class.java.name -> {
                    // Force it to use the empty constructor
                    CameraScannerFragment()
                }
                else -> super.instantiate(classLoader, className)
            }
        }
    }

    // ── Photo Capture ─────────────────────────────
    private fun startPhotoCapture(scannedBook: ScannedBook) {
        // The target is <images folder>/<isbn>.jpg, e.g. ISBN 9780306406157 gives
        // .../9780306406157.jpg, created before the picker opens; if creation throws, no photo is
        // taken and the scanner state is left unchanged.
        val imagePath = AppUtils.getBookImagesFolder(this.context) + "/" + scannedBook.isbn + ".jpg"
        val file = File(imagePath)
        try {
            file.createNewFile()
        } catch (e: IOException) {
            return
        }

        pendingIsbn = scannedBook.isbn
        // Request code 1000 brings the chosen image back to onActivityResult, where pendingIsbn
        // names the book it belongs to.
        SelectImageActivity.launchFromActivity(this, 1000, imagePath)
        hideScanner()
    }

    private fun startCrop(isbn: String, path: String): Unit {
        // The crop writes to the same <isbn>.jpg path that startPhotoCapture created and
        // handleScannedBook passes to the editor; request code 2000 returns here.
        val dstPath = AppUtils.getBookImagesFolder(this.context) + "/" + isbn + ".jpg"
        val intent = Intent(this, CropImage::class.java)
        intent.putExtra("image-path", File(path).absolutePath)
        intent.putExtra("save-path", dstPath)
        intent.putExtra("scale", true)
        startActivityForResult(intent, 2000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request codes: 1000 is image selection, which leads to the crop step; 2000 is the crop,
        // which marks the photo; 4000 is the editor closing, which only resumes scanning.
        when (requestCode) {
            1000 -> {
                // An image path pointing to an existing file goes to the crop step, with
                // pendingIsbn kept for code 2000; the scanner stays hidden meanwhile.
                if (resultCode == RESULT_OK && pendingIsbn != null) {
                    val path = data!!.getStringExtra("result")
                    if (path != null) {
                        val file = File(path)
                        if (file.exists() && file.isFile) {
                            startCrop(pendingIsbn!!, path)
                        }
                    }
                    hideScanner()
                } else {
                    // If cancelled, show scanner
                    showScanner()
                    pendingIsbn = null
                }
            }
            2000 -> {
                if (resultCode == RESULT_OK) {
                    if (data!!.getStringExtra("save-path") == null) {
                        return
                    }
                    // On success the stored row is flagged as having a photo, which
                    // handleScannedBook later uses to pass the image path to the editor.
                    try {
                        val book = getBookDao().queryForId(pendingIsbn)!!
                        book.setHasPhoto(true)
                        getBookDao().update(book)
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }
                // The scanner resumes and pendingIsbn is cleared for both a finished and a
                // cancelled crop.
                showScanner()
                pendingIsbn = null
            }
            4000 -> {
                showScanner()
            }
        }
    }

    /**
     * Deletion goes through BooklistHelper.removeScannedBook rather than the DAO directly; either
     * button resumes the scanner.
     */
    private fun confirmRemoveBook(b: ScannedBook) {
        hideScanner()
        ConfirmDialog().apply {
            setMessage(this@AddBookScanActivity.context, R.string.are_you_sure_you_want_to_delete_this_book)
            setConfirmDialogListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    BooklistHelper.removeScannedBook(this@AddBookScanActivity.context, b)
                    showScanner()
                }

                override fun onCancel() {
                    showScanner()
                }
            })
            show(supportFragmentManager)
        }
    }

    /**
     * Checks run in order: the hint dialog first, then a found book opens its page, then an
     * unfound book with a photo opens the editor with the <isbn>.jpg path, and otherwise the
     * editor gets only the ISBN and name.
     */
    private fun handleScannedBook(book: ScannedBook) {
        if (ScannedBooksHintDialogFragment.shouldShowHintDialog(this.context, book)) {
            val dialog = ScannedBooksHintDialogFragment()
            dialog.setScannedBook(book)
            dialog.show(supportFragmentManager)
        } else if (book.isBookFound) {
            BookActivity.openBookById(
                this,
                book.bookId,
                book.name
            )
        } else if (book.hasPhoto()) {
            EditBookActivity.startWithIsbnAndPhoto(
                this,
                book.isbn,
                book.name,
                AppUtils.getBookImagesFolder(this.context) + "/" + book.isbn + ".jpg"
            )
        } else {
            EditBookActivity.startWithIsbn(
                this,
                book.isbn,
                book.name
            )
        }
    }

    /**
     * Called by the DAO observer. Unlike loadScannedBooks, it scrolls to the newest row and starts
     * no searches, so the updates written by background searches do not start further searches.
     */
    private fun reloadScannedBooks(activity: AddBookScanActivity) {
        try {
            val books = activity.getBookDao().queryBuilder()
                .apply { orderBy("insertionTime", false) }
                .query()
            activity.adapter.submitList(books)
            activity.binding.resultList.scrollToPosition(0)
            activity.binding.titleText.text = books.size.toString()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    private fun onScanResult(scanEvent: ScanEvent<ScanResult>) {
        // An event already handled carries nothing new.
        val scanResult = scanEvent.getContentIfNotHandled() ?: return
        lookupIsbn(scanResult.isbn)
    }

    // ── Validation and Work ───────────────────────

    private fun onManualIsbnEntered() {
        // The text is trimmed, and the field is cleared and the keyboard hidden even when nothing
        // was entered.
        val isbn = binding.searchInput.text.toString().trim()

        if (isbn.isNotEmpty()) {
            lookupIsbn(isbn)
        }

        binding.searchInput.setText("")
        hideKeyboard()
    }

    /**
     * The single path for camera and typed ISBNs. The duplicate check comes before validation, so
     * a repeated code only resumes scanning, and lastIsbn is set only for valid codes.
     */
    private fun lookupIsbn(isbn: String) {
        // Case: empty ISBN
        if (isbn.isEmpty()) {
            return
        }

        // Case: duplicate check — just restart scanner
        if (isbn == lastIsbn) {
            showScanner()
            return
        }

        hideKeyboard2()

        // Case: invalid ISBN
        if (!IsbnValidator.isValid(isbn)) {
            showInvalidIsbnError()
            lastIsbn = null
            return
        }

        // Case: valid ISBN — handle the rest
        lastIsbn = isbn

        // Both checks return before a row is created, so an existing row is never recreated and a
        // non-premium user holds at most 10 rows: with 10 stored, the next new valid ISBN shows
        // the limit dialog.
        when {
            // Case: ISBN already scanned
            isBookSaved(isbn) -> {
                showRetryErrorDialog()
                return
            }

            // Case: scan limit reached
            !app.isPremium() && getBookDao().countOf() >= 10 -> {
                showLimitReachedError()
                return
            }

        }
        // The extra panel replaces the scanner view until the search reply decides what to show
        // next.
        showExtraPanel()

        binding.scannerContainer.visibility = View.GONE

        // Save locally
        // Trigger remote
        val book = ScannedBook(isbn, null)
        try {
            book.setInsertionTime(System.currentTimeMillis())
            getBookDao().create(book)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        searchByIsbn(book)
    }
}
