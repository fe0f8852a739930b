/*
 * Shows the booklists of the signed-in user for the current book and lets the user add that book
 * to a list or remove their copy from one. refresh() reads every booklist on an IO coroutine,
 * rebuilds the per-list membership map from the local database and passes a copy to the adapter on
 * the main thread. The adapter's callbacks either send an add or remove request or first pick the
 * user's copy. Each response is routed back by its timeout value, then updates the local database
 * through BooklistHelper and reloads. The loading view is shown before each refresh or request and
 * hidden when it ends.
 */
package app.bookdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.BaseFragment.BaseResponseHandler
import app.api.AppUrls
import com.lanrodex.R
import com.lanrodex.activities.EditBooklistActivity
import com.lanrodex.activities.LoginDialogActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Booklist
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.entities.ResponseObject
import app.db.helper.BooklistHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.files.AppUtils

class BooklistsFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BooklistAdapter

    private lateinit var loadingView: View
    private lateinit var noUserView: View

    /**
     * Written on the IO coroutine in refresh(), with the -1 placeholder appended after the stored
     * lists.
     */
    private var myBooks: ArrayList<Booklist>? = null
    /**
     * Written from the IO coroutine and read on the main thread by adapter callbacks and
     * showBooklistPicker, so readers see either the old map or the finished new one.
     */
    @Volatile
    private var booklistBooks: SparseArray<ArrayList<Book>>? = null

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        setContentLayout(R.layout.fragment_booklists)
        initViews()
    }

    private fun initViews() {
        noUserView = findView(R.id.no_user_view)
        loadingView = findView(R.id.loading_view)
        recyclerView = findView(R.id.list) as RecyclerView
        // The adapter does not reach the fragment directly; it calls back through these five
        // lambdas, in this order.
        adapter = BooklistAdapter(
            { booklist -> onAddBookSelected(booklist) },
            { booklist -> onBooklistSelectedForMyBook(booklist) },
            { booklist -> onBooklistSelectedForRelease(booklist) },
            { booklist -> getBooksInBooklist(booklist) },
            { openBooklistEditor() },
        )
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .size(AppUtils.dpToPx(context, 1.0f))
                .colorResId(R.color.divider).build())
        // The bound reference matches the click listener's (View) -> Unit shape, so openLogin gets
        // the clicked button.
        val listener = ::openLogin
        findView<View>(R.id.btn_login).setOnClickListener(listener)
    }

    /* start region user interactions */

    private fun onAddBookSelected(booklist: Booklist) {
        // No release id is passed, so the request carries only book_id and booklist_id.
        addBookToBooklist(book.id, booklist.id)
    }

    private fun onBooklistSelectedForMyBook(booklist: Booklist) {
        // The remove request is sent only after a single copy is chosen, either by the user or
        // automatically.
        showBooklistPicker(booklist, ::onMyBookChosen)
    }

    private fun onMyBookChosen(myBook: Book) {
        removeMyBookFromBooklist(myBook.myBooksId)
    }

    private fun onBooklistSelectedForRelease(booklist: Booklist) {
        // Unlike removal, this path opens a release picker for the chosen copy rather than sending
        // a request here.
        showBooklistPicker(booklist, ::showReleasePicker)
    }

    private fun showReleasePicker(myBook: Book) {
        EditMyBookDialog(myBook, book.releases, ::onReleaseAdded)
            .show(childFragmentManager)
    }

    private fun onReleaseAdded() {
        refresh()
        Toast.makeInfoText(requireContext(), R.string.added_release_to_booklist).show()
    }

    private fun getBooksInBooklist(booklist: Booklist): List<Book>? {
        // Returns null both before the first refresh completes and for a list that holds no copy
        // of this book.
        return booklistBooks?.get(booklist.id)
    }

    private fun openBooklistEditor() {
        // The request code 10 is the one onActivityResult checks before refreshing.
        EditBooklistActivity.startCreateForResult(this, 10)
    }

    private fun openLogin(btnLogin: View) {
        LoginDialogActivity.launch(activityInstance)
    }

    /* end region user interactions */

    private fun loadBooklistMembership() {
        // For a signed-out user this returns early, so the map stays the empty one refresh() just
        // set.
        if (!app.isLoggedIn) return
        // Only rows for the current book are read, so every group holds copies of that same book.
        val list = app.database.databaseHelper.booksInBooklistsDao.queryBuilder()
                .where().eq("book_id", book.id).query()
        val map = SparseArray<ArrayList<Book>>()
        for (booksIn in list) {
            // Rows without a linked book are skipped, and each kept row copies its own-copy fields
            // onto that book instance. For example, rows in lists 3, 3 and 7 give {3: [a, b], 7:
            // [c]}.
            val myBook = booksIn.book ?: continue
            myBook.myBooksId = booksIn.myBooksId
            myBook.myBooksTime = booksIn.myBooksTime
            myBook.myBooksRelease = booksIn.release
            myBook.borrow = booksIn.borrow
            myBook.readingProgress = booksIn.readingProgress
            myBook.setBooklist(booksIn.booklist.id)
            // Rows are gathered into a new map that replaces the field once complete. Rows are grouped by booklist
            // id, and a group's list is created on its first row.
            var booklist = map[myBook.booklistId]
            if (booklist == null) {
                map.put(myBook.booklistId, ArrayList())
                booklist = map[myBook.booklistId]
            }
            booklist.add(myBook)
        }
        // A single write at the end means readers never see a half-filled map.
        booklistBooks = map
    }

    private fun addBookToBooklist(bookId: Int, booklistId: Int, releaseId: Int? = null) {
        loadingView.visibility = View.VISIBLE
        val request = Request(addBookUrl)
        request.method = 1
        // The timeout also serves as the tag that onResponse switches on; 1000 marks an add.
        request.timeout = 1000
        request.putParam("book_id", bookId.toString())
        request.putParam("booklist_id", booklistId.toString())
        if (releaseId != null) {
            request.putParam("release_id", releaseId.toString())
        }
        sendRequest(request)
    }

    private fun removeMyBookFromBooklist(myBookId: Int) {
        loadingView.visibility = View.VISIBLE
        val request = Request(removeBookUrl)
        request.method = 1
        // 1001 marks a removal for onResponse.
        request.timeout = 1001
        request.putParam("my_book_id", myBookId.toString())
        sendRequest(request)
    }

    private fun showBooklistPicker(booklist: Booklist, onSelect: (Book) -> Unit) {
        // An empty list or no entry does nothing. One copy is used directly, and two or more open
        // a chooser.
        val books = booklistBooks?.get(booklist.id) ?: return
        if (books.size > 1) {
            SelectMyBookDialog(books, onSelect)
                .show(childFragmentManager)
        } else if (books.size == 1) {
            onSelect(books[0])
        }
    }

    override fun onResponse(response: Response) {
        // Requests with any other timeout value are ignored here.
        when (response.request.timeout) {
            1000 -> AddBookResponseHandler(response).process()
            1001 -> RemoveBookResponseHandler(response).process()
            else -> {}
        }
    }

    private inner class AddBookResponseHandler(response: Response) : BaseResponseHandler(response) {
        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
            // The id is read back from the request's own params, which addBookToBooklist always
            // sets.
            val booklistId = response.request.params["booklist_id"].toString().toInt()
            val book = content.book
            BooklistHelper.addBookToBooklistById(requireContext(), book, booklistId)
            reloadData()
            Toast.makeInfoText(requireContext(), R.string.book_added_successfully).show()
        }

        override fun onFailure() {
            super.onFailure()
            showError(R.string.error, R.string.no_internet_connection)
        }

        /**
         * This does not call super and refreshes so the list shows the stored state again.
         */
        override fun onServerError() {
            showError(R.string.error, R.string.server_error_try_again)
            refresh()
        }

        /**
         * This runs after success or failure, so the loading view set in addBookToBooklist is
         * always hidden.
         */
        override fun onFinish() {
            super.onFinish()
            loadingView.visibility = View.GONE
        }
    }

    private inner class RemoveBookResponseHandler(response: Response) : BaseResponseHandler(response) {
        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
            // The id comes from the request, and removeMyBookFromBooklist always puts this param.
            val myBookId = response.request.params["my_book_id"].toString().toInt()
            BooklistHelper.removeBookFromBooklist(requireContext(), myBookId)
            reloadData()
            Toast.makeInfoText(requireContext(), R.string.removed_book_from_list).show()
        }

        override fun onFailure() {
            super.onFailure()
            showError(R.string.error, R.string.no_internet_connection)
        }

        override fun onServerError() {
            showError(R.string.error, R.string.server_error_try_again)
            refresh()
        }

        override fun onFinish() {
            super.onFinish()
            loadingView.visibility = View.GONE
        }
    }

    override fun isAtTop(): Boolean {
        // A missing layout manager makes the comparison null == 0, so this returns false.
        return (recyclerView.layoutManager as LinearLayoutManager?)
                ?.findFirstCompletelyVisibleItemPosition() == 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled editor does not trigger a reload.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a login finished in LoginDialogActivity hides the no-user
        // view and reloads the lists.
        updateNoUserView()
        refresh()
    }

    private fun updateNoUserView() {
        noUserView.visibility = if (app.isLoggedIn) View.GONE else View.VISIBLE
    }

    fun refresh() {
        loadingView.visibility = View.VISIBLE
        // Database reads run on IO, and only the view updates return to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val myBooks = BooklistHelper.getAllBooklists(requireContext())
            this@BooklistsFragment.myBooks = myBooks
            // Cleared before loading so a signed-out user gets an empty map rather than the last
            // user's data.
            booklistBooks = SparseArray()
            val timeMillis = System.currentTimeMillis()
            loadBooklistMembership()
            Log.d("BookBooklistsFrag", "refresh: loadbookstime: " + (System.currentTimeMillis() - timeMillis))
            // Trailing placeholder entry with id -1
            myBooks?.add(Booklist().apply { id = -1 })
            withContext(Dispatchers.Main) {
                // A fresh copy is submitted so the adapter's list is not the one this coroutine
                // changed.
                adapter.submitList(myBooks?.toList())
                loadingView.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Built once from AppUrls.apiBaseUrl when the companion is first used.
         */
        private val addBookUrl = AppUrls.apiBaseUrl + "/Booklist/AddBookToBooklist"
        private val removeBookUrl = AppUrls.apiBaseUrl + "/Booklist/RemoveBookFromBooklist"
    }
}
