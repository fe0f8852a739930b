/*
 * Shows the current user's booklists as pinned section headers and, when one is tapped, fetches
 * that booklist's books and animates them in directly beneath it. Setup runs in order:
 * onCreateContent restores the open booklist, initViews builds the adapter and animator, and
 * loadData sends the booklists request and starts a background load of each book's booklists. All
 * rows live in one shared list inside UserBooksData, which the adapter reads and the animator
 * changes through its callbacks. Each request carries a numeric code in its timeout field.
 * onResponse reads that code to route the response: 100 goes to the booklists handler, and any
 * other value goes to the books handler, which looks up the matching booklist in
 * pendingBooklistRequests.
 */
package app.evvirix

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import app.api.AppUrls
import app.api.BaseFragment.BaseResponseHandler
import app.ui.binding.ItemHeaderBinding
import app.ui.binding.ProgressRowBinding2
import com.lanrodex.R
import com.lanrodex.activities.BookActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Booklist
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.booxylibrary.ui.animations.ListViewAnimator
import com.lanrodex.booxylibrary.ui.widget.AnimatedPinnedSectionListView
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.ui.dialog.BooklistSortDialog
import com.lanrodex.ui.dialog.BooklistSortDialog.Sort
import de.halfbit.pinnedsection.PinnedSectionListView
import app.db.helper.BooklistHelper
import app.storage.ImageLoader

class UserBooksFragment : BaseListFragment() {
    /**
     * Holds the single row list that the adapter renders and the animator mutates.
     */
    private val state = UserBooksData()
    /**
     * Lets loadData send the booklists request only once. The retry buttons call requestBooklists
     * directly instead.
     */
    private var booklistsRequested = false
    /**
     * Maps a books request code to the booklist it was sent for. While an entry exists, that
     * booklist's header shows its header.root view. The map is cleared on every new selection, so
     * a late response for an earlier booklist finds no entry and is dropped.
     */
    private val pendingBooklistRequests: HashMap<Int, Int> = HashMap()
    /**
     * Pre-incremented in requestBooks, so the first books request gets code 201. This keeps every
     * books code away from the value 100 that onResponse reserves for booklists.
     */
    private var lastRequestCode = 200

    // Becomes true once the booklists response has been handled
    private var isVisibleToUser = false
    /**
     * These lateinit views are assigned in initViews, so they must not be touched before
     * onCreateContent has run.
     */
    private lateinit var listView: AnimatedPinnedSectionListView
    private lateinit var adapter: UserBooksAdapter
    private lateinit var animator: ListViewAnimator<AdapterItem>
    private lateinit var sortButton: View

    companion object {
        /**
         * The current user's id is appended to this URL.
         */
        private val BOOKLISTS_URL = AppUrls.apiBaseUrl + "/Booklist/GetUserBooklists/"
        /**
         * The booklist id is appended to this URL.
         */
        private val BOOKS_URL = AppUrls.apiBaseUrl + "/Booklist/GetBooksFromBooklist/"
    }

    /**
     * Keeps booklist headers and book rows in one flat list. The rows of the open booklist sit
     * directly after its header.
     */
    class UserBooksData {
        private var booklists = listOf<Booklist>()
        val items = ArrayList<AdapterItem>()
        /**
         * Looked up by book id when binding a book row. The background LoadBooklistsTask replaces
         * the whole array.
         */
        var booksByBooklist = SparseArray<ArrayList<Booklist>>()
        /**
         * Starts as bookname and is replaced by the persisted choice in loadData.
         */
        var sortOrder: Sort = Sort.bookname

        /**
         * Stays null while no booklist is expanded.
         */
        var selectedBooklistId: Int? = null

        /**
         * Appends one header item per booklist to items without clearing the existing entries.
         */
        fun setBooklists(newBooklists: ArrayList<Booklist>) {
            this.booklists = newBooklists
            for (booklist in newBooklists) {
                val item = AdapterItem.BooklistItem(booklist)
                items.add(item)
            }
        }

        /**
         * Recomputed on every access and gives the animator the book rows that are currently
         * shown.
         */
        val bookItems get() = items.filterIsInstance<AdapterItem.BookItem>()

        val itemCount get() = items.size

        /**
         * Scans from the top and returns -1 when no header has this id.
         */
        fun indexOfBooklist(booklistId: Int): Int {
            for ((index, item) in items.withIndex()) {
                if (item is AdapterItem.BooklistItem && item.booklist.id == booklistId) return index
            }
            return -1
        }

        fun getItemAt(position: Int) = this.items[position]

        fun isSelected(booklist: Booklist) = selectedBooklistId == booklist.id

        fun isBooklistAt(index: Int): Boolean {
            val item = this.items[index]
            return item is AdapterItem.BooklistItem
        }

        /**
         * removeAll compares by equals. Because the items are data classes, every entry equal to
         * one in removeItems is removed.
         */
        fun removeItems(removeItems: List<AdapterItem>) {
            items.removeAll(removeItems)
        }

        /**
         * Shifts the rows at insertIndex and after down by newItems.size. The index must be
         * between 0 and items.size.
         */
        fun addItems(newItems: List<AdapterItem>, insertIndex: Int) {
            items.addAll(insertIndex, newItems)
        }
    }

    fun List<Book>.toBookItems() = map { AdapterItem.BookItem(it) }


    /**
     * Sets the sort before requestBooks, because requestBooks reads state.sortOrder into the order
     * parameter. The current rows are animated out, and the refetched ones are animated back in by
     * BooksResponseCallback.
     */
    private fun applySort(booklistId: Int, sort: Sort) {
        state.sortOrder = sort
        saveSort(sort)
        animator.removeItems(state.bookItems)
        requestBooks(booklistId)
    }

    /**
     * Timeout 100 is the tag onResponse uses to recognise the booklists response.
     */
    private fun requestBooklists() {
        booklistsRequested = true
        val url = BOOKLISTS_URL + currentUser.id
        val request = Request(url)
        request.timeout = 100
        sendRequest(request)
    }

    /**
     * Each call takes a fresh code and records it against booklistId. Invalidating the adapter
     * redraws the headers so the pending booklist shows its open state.
     */
    private fun requestBooks(booklistId: Int) {
        val url = BOOKS_URL + booklistId
        val request = Request(url)
        request.putParam("user", currentUser.id.toString())
        request.putParam("order", state.sortOrder.name)
        request.method = 1
        request.timeout = ++lastRequestCode
        sendRequest(request)
        pendingBooklistRequests[lastRequestCode] = booklistId
        adapter.notifyDataSetInvalidated()
    }

    /**
     * First call: this sends the request, starts the map task, restores the sort, and shows
     * loading because isVisibleToUser is still false. Second call, from the booklists response
     * handler: booklistsRequested is already true, so only showContent runs.
     */
    private fun loadData() {
        if (!booklistsRequested) {
            requestBooklists()
            LoadBooklistsTask().execute()
            state.sortOrder = savedSort
        }
        if (!booklistsRequested || isVisibleToUser) {
            showContent()
        } else {
            showLoading()
        }
    }

    /**
     * Persists the sort under userBooksSort. SharedPreferences.apply writes to disk
     * asynchronously.
     */
    private fun saveSort(newSort: Sort) {
        val pref = app.appPreferences
        val editor = pref.edit()
        editor.putString("userBooksSort", newSort.name)
        editor.apply()
    }

    /**
     * Falls back to bookname when nothing is stored. Enum valueOf throws IllegalArgumentException
     * for a stored name that matches no Sort constant.
     */
    private val savedSort: Sort
        get() {
            val sortName = app.appPreferences.getString("userBooksSort", "bookname")
            return Sort.valueOf(sortName ?: "bookname")
        }

    /**
     * Being sealed lets getItemId's when cover both row kinds without an else branch.
     */
    sealed interface AdapterItem {
        data class BooklistItem(val booklist: Booklist) : AdapterItem
        data class BookItem(val book: Book) : AdapterItem
    }

    private class BooklistViewHolder(val binding: ItemHeaderBinding)
    private class BookViewHolder(val binding: ProgressRowBinding2)

    /**
     * Reads rows straight from the fragment's state rather than from its own copy, so changes the
     * animator makes to state are what it renders.
     */
    private inner class UserBooksAdapter(
        context: Context?,
        private val onBooklistClick: (AdapterItem.BooklistItem) -> Unit,
        private val onBookClick: (Book) -> Unit,
        private val getBookBooklists: (Book) -> List<Booklist>?,
    ) : BaseImageAdapter(context), PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * ListView needs view types in the range 0 up to getViewTypeCount minus one, which here
         * means 0 and 1.
         */
        private val booklistViewType = 0
        private val bookViewType = 1

        override fun getItemViewType(position: Int): Int {
            return if (state.isBooklistAt(position)) booklistViewType else bookViewType
        }

        override fun getViewTypeCount() = 2

        override fun getCount() = state.itemCount

        /**
         * Only booklist headers stay pinned at the top while the list scrolls.
         */
        override fun isItemViewTypePinned(viewType: Int): Boolean = viewType == booklistViewType

        /**
         * Booklist ids are negated so they differ from book ids. For example, book 5 gives id 5
         * and booklist 5 gives -5.
         */
        override fun getItemId(position: Int): Long {
            val item = getItem(position)
            return when (item) {
                is AdapterItem.BookItem -> item.book.id.toLong()
                is AdapterItem.BooklistItem -> (0 - item.booklist.id).toLong()
            }
        }

        override fun getItem(position: Int) = state.getItemAt(position)

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            return if (getItemViewType(position) == booklistViewType) {
                getBooklistView(position, convertView, parent)
            } else {
                getBookView(position, convertView, parent)
            }
        }

        private fun bindBooklistItem(
            booklistItem: AdapterItem.BooklistItem,
            holder: BooklistViewHolder,
        ) {
            val booklist = booklistItem.booklist
            with(holder.binding) {
                val text = booklist.name + " (" + booklist.booksCount + ")"
                titleTextView.text = text
                // A booklist counts as open only while a books request for it is pending.
                val isOpen = pendingBooklistRequests.values.contains(booklist.id)
                header.root.visibility = if (isOpen) View.VISIBLE else View.GONE
                root.setOnClickListener {
                    // Taps on a booklist with zero books are ignored.
                    if (booklist.booksCount > 0) {
                        onBooklistClick(booklistItem)
                    }
                }
            }
        }

        private fun bindBookItem(
            bookItem: AdapterItem.BookItem,
            holder: BookViewHolder,
        ) {
            val book = bookItem.book
            with(holder.binding) {
                // The language flag is hidden when the book is in the user's own language.
                lang.visibility = if (book.language.isUserLang(root.context)) View.GONE else View.VISIBLE
                lang.setImageResource(book.language.imageSmall)
                secondaryText.text = book.name
                titleText.text = book.authorsAsString
                ImageLoader.loadBookImage(book, statusIcon)
                if (book.readingProgress != null) {
                    loadingBar.visibility = View.VISIBLE
                    loadingBar.progress = book.readingProgress!!.progressAsPercent
                } else {
                    loadingBar.visibility = View.GONE
                }

                primaryText.text = book.ratingWithPercentSign

                // Returns null until LoadBooklistsTask has filled the map, or when the book has no
                // entry, since SparseArray.get returns null for a missing key.
                val booklists = getBookBooklists(book)
                if (booklists != null && booklists.isNotEmpty()) {
                    leadIcon.visibility = View.VISIBLE
                    leadIcon.setImageResource(BooklistHelper.getBooklistIconPressed(booklists[0]))
                } else {
                    leadIcon.visibility = View.GONE
                }
                if (booklists != null && booklists.size >= 2) {
                    trailIcon.visibility = View.VISIBLE
                    trailIcon.setImageResource(BooklistHelper.getBooklistIconPressed(booklists[1]))
                } else {
                    trailIcon.visibility = View.GONE
                }

                // With 5 booklists, two icons are shown and {count} becomes 3.
                if (booklists != null && booklists.size >= 3) {
                    subtitleText.visibility = View.VISIBLE
                    val subtitle = subtitleText.context.getString(R.string.booklists)
                        .replace("{count}", (booklists.size - 2).toString())
                    subtitleText.text = subtitle
                } else {
                    subtitleText.visibility = View.GONE
                }
                // The listener is set again on every bind because recycled views keep the previous
                // book's listener.
                root.setOnClickListener { onBookClick(book) }
            }
        }

        /**
         * Reuses convertView through the holder stored in its tag. The cast holds because ListView
         * only hands back views of the same type reported by getItemViewType.
         */
        fun getBooklistView(
            position: Int,
            inputView: View?,
            parent: ViewGroup,
        ): View {
            val view: View
            val holder: BooklistViewHolder
            if (inputView == null) {
                val binding = ItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = BooklistViewHolder(binding)
                view = holder.binding.root
                view.tag = holder
            } else {
                holder = inputView.tag as BooklistViewHolder
                view = inputView
            }

            val booklist = getItem(position) as AdapterItem.BooklistItem
            bindBooklistItem(booklist, holder)

            return view
        }

        fun getBookView(
            position: Int,
            inputView: View?,
            parent: ViewGroup,
        ): View {
            val view: View
            val holder: BookViewHolder
            if (inputView == null) {
                val binding = ProgressRowBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = BookViewHolder(binding)
                view = holder.binding.root
                view.tag = holder
            } else {
                holder = inputView.tag as BookViewHolder
                view = inputView
            }

            val bookItem = getItem(position) as AdapterItem.BookItem
            bindBookItem(bookItem, holder)

            return view
        }

        /**
         * Pinned headers are drawn with the same layout and binding as ordinary booklist rows.
         */
        fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getBooklistView(position, convertView, parent)
        }

    }

    /**
     * Runs on creation and again after each retry, after setContentLayout, so the adapter and
     * animator are rebuilt against the freshly inflated views.
     */
    private fun initViews() {
        listView = findViewById(R.id.list_view) as AnimatedPinnedSectionListView
        listView.setShadowVisible(false)
        adapter = UserBooksAdapter(
            activityInstance,
            ::selectBooklist,
            { book -> BookActivity.openWithExtras(activityInstance, book) },
            { book -> state.booksByBooklist.get(book.id) },
        )
        listView.adapter = adapter
        listView.setOnItemClickListener { parent, view, position, id -> onListItemClick(parent, view, position, id) }

        // The callbacks change state in place, so the animator decides when rows enter and leave
        // the data set.
        animator = ListViewAnimator(
            context,
            object : ListViewAnimator.ListViewAnimatorCallback<AdapterItem> {

                override fun getListView(): ListView = this@UserBooksFragment.listView

                override fun removeItemsFromDataSet(items: List<AdapterItem>) {
                    state.removeItems(items)
                }

                override fun addItemsToDataSet(
                    items: List<AdapterItem>,
                    newPos: Int
                ) {
                    state.addItems(items, newPos)
                }

            })
        sortButton = findViewById(R.id.sort_button)
        sortButton.setOnClickListener { onSortButtonClick(it) }
    }

    /**
     * The sort dialog opens only while a booklist is expanded.
     */
    private fun onSortButtonClick(v: View) {
        val booklistId = state.selectedBooklistId
        if (booklistId != null) {
            showSortDialog(booklistId)
        }
    }

    /**
     * Tapping the open booklist collapses it. Tapping another one removes the current rows first
     * and then requests the new booklist's books. Clearing the pending map beforehand drops any
     * responses still in flight.
     */
    private fun selectBooklist(booklistItem: AdapterItem.BooklistItem) {
        val booklist = booklistItem.booklist
        val unselect = state.isSelected(booklist)
        pendingBooklistRequests.clear()
        if (unselect) {
            state.selectedBooklistId = null
            adapter.notifyDataSetChanged()
            animator.removeItems(state.bookItems)
        } else {
            if (state.selectedBooklistId != null) {
                animator.removeItems(state.bookItems)
            }
            state.selectedBooklistId = booklist.id
            requestBooks(booklist.id)
        }
        sortButton.visibility = if (state.selectedBooklistId != null) View.VISIBLE else View.GONE
    }

    private fun showSortDialog(booklistId: Int) {
        val dialog = BooklistSortDialog()
        dialog.disableKinds()
        dialog.setCurrentSort(state.sortOrder)
        dialog.setBooklistSortDialogListener { sort -> applySort(booklistId, sort) }
        dialog.show(childFragmentManager)
    }

    /**
     * The selection and the request counter are restored before loadData, so the booklists
     * response handler can reopen the saved booklist.
     */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("openBooklist")) {
                state.selectedBooklistId = savedInstanceState.getInt("openBooklist")
            }
            lastRequestCode = savedInstanceState.getInt("lastRequestCode")
        }
        setContentLayout(R.layout.user_books_list)
        initViews()
        loadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (state.selectedBooklistId != null) {
            outState.putInt("openBooklist", state.selectedBooklistId!!)
        }
        outState.putInt("lastRequestCode", lastRequestCode)
    }

    /**
     * If the booklists are already loaded, the booklist opens at once. Otherwise the stored id is
     * picked up when the booklists response arrives.
     */
    override fun onSectionDataReceived(sectionData: Bundle) {
        if (sectionData.containsKey("openBooklist")) {
            state.selectedBooklistId = sectionData.getInt("openBooklist")
            Log.d("UserBooksFrag", "extraData booklist:" + state.selectedBooklistId)
            if (state.selectedBooklistId != null && isVisibleToUser) {
                pendingBooklistRequests.clear()
                animator.removeItems(state.bookItems)
                requestBooks(state.selectedBooklistId!!)
            }
            sortButton.visibility = if (state.selectedBooklistId != null) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only header rows react here. Book rows handle taps through their own root listener.
     */
    private fun onListItemClick(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        val item = state.items[position]
        if (item is AdapterItem.BooklistItem) {
            selectBooklist(item)
        }
    }

    /**
     * Each failure path swaps in a retry screen. Its button restores the list layout, rebuilds the
     * views and sends the booklists request again.
     */
    private inner class BooklistsResponseCallback(response: Response) : BaseResponseHandler(response) {
        override fun onRetry() {
            super.onRetry()
            setContentLayout(R.layout.retry_layout)
            val retryView = findViewById<View>(R.id.retry_btn)
            retryView.setOnClickListener { onRetryFirst(it) }
            showContent()
        }

        override fun onNetworkError() {
            super.onNetworkError()
            setContentLayout(R.layout.no_internet_layout)
            val tryInternetAgainView = findViewById<View>(R.id.retry_btn)
            tryInternetAgainView.setOnClickListener { onRetrySecond(it) }
            showContent()
        }

        override fun onError() {
            super.onError()
            setContentLayout(R.layout.no_internet_layout)
            val tryInternetAgainView = findViewById<View>(R.id.retry_btn)
            tryInternetAgainView.setOnClickListener { onRetryThird(it) }
            showContent()
        }

        private fun onRetryFirst(v: View) {
            setContentLayout(R.layout.user_books_list)
            initViews()
            requestBooklists()
        }

        private fun onRetrySecond(v: View) {
            setContentLayout(R.layout.user_books_list)
            initViews()
            requestBooklists()
        }

        private fun onRetryThird(v: View) {
            setContentLayout(R.layout.user_books_list)
            initViews()
            requestBooklists()
        }

        /**
         * Adds the headers, marks the data as loaded and switches from loading to content through
         * loadData. It then fetches books for any booklist restored from saved state or section
         * data.
         */
        override fun handleResponse(responseObject: ResponseObject) {
            state.setBooklists(responseObject.booklists)
            isVisibleToUser = true
            adapter.notifyDataSetChanged()
            loadData()
            if (state.selectedBooklistId != null) {
                requestBooks(state.selectedBooklistId!!)
            }
        }
    }

    /**
     * On failure the pending entry is removed and the adapter refreshed, so the header no longer
     * shows as open.
     */
    private inner class BooksResponseCallback(response: Response) : BaseResponseHandler(response) {
        override fun onRetry() {
            super.onRetry()
            Toast.makeInfoText(context, R.string.retry_message).show()
            val requestCode = response.requestTimeout
            pendingBooklistRequests.remove(requestCode)
            adapter.notifyDataSetChanged()
        }

        override fun onError() {
            super.onError()
            Toast.makeInfoText(context, R.string.failed_to_load_message).show()
            val requestCode = response.requestTimeout
            pendingBooklistRequests.remove(requestCode)
            adapter.notifyDataSetChanged()
        }

        /**
         * Only responses whose code is still pending are used, and the entry is removed on use.
         */
        override fun handleResponse(responseObject: ResponseObject) {
            val requestCode = response.requestTimeout
            val booklistId = pendingBooklistRequests[requestCode]
            if (booklistId != null) {
                pendingBooklistRequests.remove(requestCode)
                val booklistPos = state.indexOfBooklist(booklistId)
                val bookItems = responseObject.books.toBookItems()
                // Inserting at the header's index plus one places the books directly under it.
                animator.addItems(bookItems, booklistPos + 1)
                listView.smoothScrollToPositionFromTop(booklistPos)
            }
        }
    }

    override fun onResponse(response: Response) {
        // 100 is the code set in requestBooklists, and every other code belongs to a books
        // request.
        if (response.requestTimeout == 100) {
            BooklistsResponseCallback(response).process()
        } else {
            BooksResponseCallback(response).process()
        }
    }

    override fun isListScrolledToTop(): Boolean {
        return HeaderScrollView.isViewScrolledToTop(listView)
    }

    /**
     * Has no onPostExecute, so rows already bound keep their icons until the adapter is next
     * notified.
     */
    private inner class LoadBooklistsTask : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg voids: Void?): Void? {
            state.booksByBooklist = BooklistHelper.getBookToBooklistsMap(context)
            return null
        }
    }
}
