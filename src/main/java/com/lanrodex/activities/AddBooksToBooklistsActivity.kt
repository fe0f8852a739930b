/*
 * Lets the user choose booklists to which a given set of book ids is added. onCreate takes the ids
 * from saved state or the launch intent and finishes if there are none. onResume requests the
 * user's booklists once the user is logged in, and LoadBooklistsHandler stores them and preselects
 * those flagged isBookIn before populateList builds the list with a create-new footer. Taps toggle
 * entries in two parallel selection lists, and Save posts the joined ids. SaveBooksHandler then
 * writes the returned books locally, refreshes the chosen booklists and finishes with RESULT_OK.
 * Both server replies arrive in onResponseDone, which routes them by the request's timeout value.
 */
package com.lanrodex.activities

import app.adapters.BooklistAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import app.api.AppUrls
import app.api.ScaffoldFragment
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.app.DialogActivity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Booklist
import com.lanrodex.booxylibrary.entities.BooksInBooklists
import com.lanrodex.entities.ResponseObject
import com.j256.ormlite.misc.TransactionManager
import app.db.helper.BooklistHelper
import java.sql.SQLException

class AddBooksToBooklistsActivity: DialogActivity(), AdapterView.OnItemClickListener, BooklistAdapter.BooklistDataSource {
    /**
     * booklistsRequested stops the fetch from repeating on later resumes or after a restore, and
     * booklistsReceived lets onResume rebuild the list from stored data.
     */
    private var booklistsRequested = false
    private var booklistsReceived = false
    /**
     * populateList runs on every resume once data exists, so without this flag the ListView would
     * gain another create-new footer each time.
     */
    private var footerAdded = false

    private var booklists: ArrayList<Booklist>? = null
    private var listView: ListView? = null
    private var adapter: BooklistAdapter? = null
    private var books: List<Int>? = ArrayList()
    /**
     * selectedBooklists and selectedBooklistsIds are always changed together, so the same
     * booklists appear in both in the same order.
     */
    private var selectedBooklists: ArrayList<Booklist>? = ArrayList()
    private var selectedBooklistsIds: ArrayList<Int>? = ArrayList()

    private fun addFooterOnce(listView: ListView?) {
        if (!footerAdded) {
            listView!!.addFooterView(inflateFooter())
            footerAdded = true
        }
    }

    private val titleText: CharSequence
        get() = resources.getText(R.string.add_to_booklists)

    /**
     * For the ids [3, 7, 12] this returns "3;7;12", and for no selection it returns an empty
     * string.
     */
    private fun joinSelectedBooklistIds(): String {
        val idsBuffer = StringBuilder()
        for (id in selectedBooklistsIds!!) {
            if (idsBuffer.isNotEmpty()) idsBuffer.append(";")
            idsBuffer.append(id)
        }
        return idsBuffer.toString()
    }

    private fun joinBookIds(): String {
        val idsBuffer = StringBuilder()
        // A null books list also yields an empty string.
        books?.forEach { id ->
            if (idsBuffer.isNotEmpty()) idsBuffer.append(";")
            idsBuffer.append(id)
        }
        return idsBuffer.toString()
    }

    private fun inflateFooter(): View = layoutInflater.inflate(R.layout.item_booklist_create_new, null)

    private fun setupButtons() {
        positiveButton.visibility = View.VISIBLE
        positiveButton.setText(R.string.save)
        positiveButton.setOnClickListener { sendAddBooksRequest() }
        negativeButton.visibility = View.VISIBLE
        negativeButton.setText(R.string.cancel)
        negativeButton.setOnClickListener { finish() }
    }

    /**
     * The loading indicator stays up until SaveBooksHandler hides it on failure or the activity
     * finishes on success.
     */
    private fun sendAddBooksRequest() {
        showLoading()
        val url = "${AppUrls.apiBaseUrl}/Booklist/AddBooksToBooklists"
        val request = Request(url).apply {
            method = 1
            // the timeout value also tells this response apart in onResponseDone
            timeout = 1000
            putParam("books", joinBookIds())
            putParam("booklists", joinSelectedBooklistIds())
        }
        makeRequest(request)
    }

    /**
     * The user id comes from the current session, so this must only run when logged in, as
     * onResume checks.
     */
    private fun requestBooklists() {
        val userId = this.app.session.account.userId
        val url = "${AppUrls.apiBaseUrl}/Booklist/GetUserBooklists/$userId"
        makeRequest(Request(url))
        booklistsRequested = true
    }

    /**
     * Saved state takes precedence, and the intent extra is read only on a fresh start. A missing
     * "books" entry leaves books null, which makes onCreate finish.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            books = savedInstanceState.getIntArray("books")?.toList()
            booklists = savedInstanceState.getParcelableArrayList("booklists")
            selectedBooklistsIds = savedInstanceState.getIntegerArrayList("selectedBooklistsID")
            selectedBooklists = savedInstanceState.getParcelableArrayList("selectedBooklists")
        } else if (intent?.extras?.containsKey("books") == true) {
            books = intent.getIntegerArrayListExtra("books")?.toList()
        }
    }

    /**
     * This does nothing until booklists arrive. The first call replaces the content view with the
     * list layout, so the Save and Cancel buttons appear only after data has loaded. The adapter
     * is rebuilt on each call and is given this activity, which implements
     * BooklistAdapter.BooklistDataSource.
     */
    private fun populateList() {
        if (booklists == null) {
            return
        }
        if (listView == null) {
            setContentView(R.layout.fragment_booklist)
            listView = findViewById<ListView>(R.id.best_of_list_list).also { it.onItemClickListener = this }
            setupButtons()
        }
        addFooterOnce(listView)
        adapter = BooklistAdapter(this, this).also { it.notifyDataSetChanged() }
        listView!!.adapter = adapter
    }

    /**
     * Only sendAddBooksRequest sets a timeout of 1000, so every other response, including the
     * booklist fetch, goes to LoadBooklistsHandler.
     */
    public override fun onResponseDone(response: Response) {
        if (response.request.timeout == 1000) {
            SaveBooksHandler(response).process()
        } else {
            LoadBooklistsHandler(response).process()
        }
    }

    override fun isBooklistSelected(id: Int): Boolean = selectedBooklistsIds!!.contains(id)

    /**
     * The restored flags are read before restoreState. A missing or empty id list closes the
     * activity at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedsLogin(true)
        setContentView(R.layout.activity_add_books_to_booklists)
        if (savedInstanceState != null) {
            booklistsRequested = savedInstanceState.getBoolean("booklistsRequested")
            booklistsReceived = savedInstanceState.getBoolean("booklistsReceived")
        }
        restoreState(savedInstanceState)
        if (books.isNullOrEmpty()) {
            finish()
        } else {
            title = titleText
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The footer comes after all items, so its position equals the item count. With 4
        // booklists, positions 0 to 3 are booklists and position 4 starts the create flow with
        // request code 0.
        if (position == adapter!!.count) {
            //Create new Booklist
            EditBooklistActivity.startCreateForResult(this, 0)
            return
        }
        val booklist: Booklist = adapter!!.getItem(position)
        if (selectedBooklistsIds!!.contains(booklist.id)) {
            selectedBooklistsIds!!.remove(booklist.id)
            selectedBooklists!!.remove(booklist)
        } else {
            selectedBooklistsIds!!.add(booklist.id)
            selectedBooklists!!.add(booklist)
        }
        // Redraws the rows so that their selected state follows isBooklistSelected.
        adapter!!.notifyDataSetInvalidated()
    }

    override fun onResume() {
        super.onResume()
        // If the user is not logged in at this resume, the fetch is tried again on a later one.
        if (app.isLoggedIn && !booklistsRequested) {
            requestBooklists()
        }
        // After a restore, booklistsReceived is true, and the saved booklists are shown again
        // without a new request.
        if (booklistsReceived) {
            populateList()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match those read in restoreState and onCreate.
        outState.putIntArray("books", books?.toIntArray())
        outState.putParcelableArrayList("booklists", booklists)
        outState.putParcelableArrayList("selectedBooklists", selectedBooklists)
        outState.putIntegerArrayList("selectedBooklistsID", selectedBooklistsIds)
        outState.putBoolean("booklistsRequested", booklistsRequested)
        outState.putBoolean("booklistsReceived", booklistsReceived)
    }

    /**
     * The adapter is only created once booklists is non-null, and the !! relies on that.
     */
    override fun getBooklists(): ArrayList<Booklist> = booklists!!

    private inner class SaveBooksHandler(response: Response): BaseResponseHandler(response) {

        /**
         * The transaction writes all of saveFrom or none of it. SQL and state errors are only
         * printed, so onResponse still shows the toast and finishes.
         */
        private fun saveBooks(saveFrom: ArrayList<Book>) {
            val helper = app.session.dbHelper
            try {
                helper.connectionSource.also { connection ->
                    TransactionManager.callInTransaction<Void>(connection) {
                        val booksInBooklistsDao = helper.booksInBooklistsDao
                        val releaseDao = helper.releaseDao
                        val bookDao = helper.bookDao
                        for (book in saveFrom) {
                            // The book is stored first, so the link row points at a stored book.
                            bookDao.createOrUpdate(book)
                            if (book.myBooksRelease != null) releaseDao.createOrUpdate(book.myBooksRelease)
                            // Each returned book names its target through booklistId. The link row
                            // gets a null booklist if no selected booklist has that id.
                            val booklist = selectedBooklists?.firstOrNull { it.id == book.booklistId }
                            BooksInBooklists().run {
                                myBooksId = book.myBooksId
                                myBooksTime = book.myBooksTime
                                release = book.myBooksRelease
                                this.book = book
                                this.booklist = booklist
                                booksInBooklistsDao.createOrUpdate(this)
                            }
                        }
                        // callInTransaction needs a return value, and null satisfies the Void
                        // type.
                        null
                    }
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        /**
         * Each selected booklist is refreshed by id after the local save.
         */
        private fun updateBooklistCounts() {
            for (booklistId in selectedBooklistsIds!!) {
                BooklistHelper.refreshBooklistById(this@AddBooksToBooklistsActivity, booklistId)
            }
        }

        /**
         * When saving fails, an error dialog is shown and the activity stays open so Save can be
         * pressed again.
         */
        public override fun onRetry() {
            super.onRetry()
            hideLoading()
            showErrorDialog(R.string.oops, R.string.retry_trying)
        }

        public override fun onPartialSuccess() {
            hideLoading()
            showErrorDialog(R.string.oops, R.string.failure)
        }

        public override fun onResponse(responseObject: ResponseObject) {
            // This throws if the response carries no books list.
            val booksToSave = responseObject.books!!
            saveBooks(booksToSave)
            updateBooklistCounts()
            showInfoToast(R.string.successfully_added)
            setResult(RESULT_OK)
            finish()
        }
    }

    private abstract inner class BaseResponseHandler(response: Response): SimpleActivity.ResponseHandler(response) {

        public override fun onNetworkError() {
            super.onNetworkError()
        }
    }

    private inner class LoadBooklistsHandler(response: Response): BaseResponseHandler(response) {

        /**
         * When loading fails, the finishing variant of the error dialog is used, because the
         * screen has nothing to show without booklists.
         */
        public override fun onRetry() {
            super.onRetry()
            hideLoading()
            showErrorDialogWithFinish(R.string.oops, R.string.retry_trying, true)
        }

        public override fun onPartialSuccess() {
            showErrorDialogWithFinish(R.string.oops, R.string.oops, true)
        }

        public override fun onResponse(responseObject: ResponseObject) {
            booklists = responseObject.booklists
            // Booklists that already contain the books start out selected in both selection lists.
            booklists!!.forEach { booklist -> if (booklist.isBookIn) { selectedBooklistsIds!!.add(booklist.id); selectedBooklists!!.add(booklist) } }
            booklistsReceived = true
            populateList()
        }
    }

    companion object {

        @Suppress("unused")
        @JvmStatic
        fun launchFromFragment(fragment: ScaffoldFragment, books: ArrayList<Int>?, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), AddBooksToBooklistsActivity::class.java)
            intent.putExtra("books", books)
            if (!(fragment.app.isLoggedIn)) {
                LoginDialogActivity.launchWithIntent(fragment, intent)
            }
            fragment.startActivityForResult(intent, requestCode)
        }

        fun launchFromActivity(activity: Activity, books: ArrayList<Int>?, requestCode: Int) {
            val intent = Intent(activity, AddBooksToBooklistsActivity::class.java)
            intent.putExtra("books", books)
            if (!(activity.app.isLoggedIn)) {
                LoginDialogActivity.launchWithIntent(activity, intent)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
