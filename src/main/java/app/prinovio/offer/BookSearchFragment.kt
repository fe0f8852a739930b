/*
 * Searches books by name as the user types and lists each match with its releases so one can be
 * picked. Each text change starts a delayed coroutine that sends a request with timeout 17.
 * onResponse routes that timeout to SearchResponseHandler, which refills the shared books list and
 * calls renderResults to rebuild the rows. Picking a release or a 'book only' row reports it to
 * the listener, then clears the input, list and rows. The offers LiveData only changes the list's
 * bottom padding, adding room while the offer holds books.
 */
package app.prinovio.offer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.DragEvent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.api.AppUrls
import app.api.BaseFragment.BaseResponseHandler
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Release
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.prinovio.PrinovioCreateOffer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.binding.BookSearchBinding
import app.ui.binding.CardBinding
import app.ui.binding.TitleBinding
import app.ui.binding.EmptyViewBinding
import app.storage.ImageLoader
import app.files.AppUtils

class BookSearchFragment : BaseBindingFragment<BookSearchBinding>() {
    private companion object

    /**
     * Pending delayed search, replaced on each text change and cancelled on new input, on the IME
     * search key and in onPause. Cancelling only stops a search that has not started: once
     * startSearch runs, the request is already sent.
     */
    private var searchJob: Job? = null
    /**
     * Current results and the only source renderResults draws from. New searches, empty input and
     * picks clear it, and only a response whose text still matches the input fills it.
     */
    private val books = ArrayList<Book>()

    /**
     * Handles responses to the book search request, and every outcome hides the loading view that
     * startSearch showed. The failure paths only show a warning toast and do not re-render the
     * rows.
     */
    private inner class SearchResponseHandler(response: Response) : BaseResponseHandler(response) {
        override fun onResend() {
            super.onResend()
            Toast.makeWarningText(requireContext(), R.string.search_connection_problem).show()
            binding.loadingView.visibility = View.GONE
        }

        override fun onFailureOrError() {
            super.onFailureOrError()
            Toast.makeWarningText(requireContext(), R.string.alert_error_search).show()
            binding.loadingView.visibility = View.GONE
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            response.statusString
            Toast.makeWarningText(requireContext(), R.string.prinovio_warning_offer_publisher_error).show()
            binding.loadingView.visibility = View.GONE
        }

        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
            // Replaces the list instead of appending, so a late response shows only its own books;
            // one whose text is no longer the input's (cleared, a row picked, typed on) is dropped.
            if (response.request.params["text"] == binding.searchInput.text.toString().trim()) {
                books.clear()
                books += content.books
                renderResults()
            }
            binding.loadingView.visibility = View.GONE
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): BookSearchBinding =
        BookSearchBinding.inflate(inflater)

    override fun onResponse(response: Response) {
        super.onResponse(response)
        // The timeout value doubles as the request tag: 17 is what requestBooksByName sets, so
        // only search responses reach SearchResponseHandler, and this method ignores all others.
        when (response.requestTimeout) {
            17 -> SearchResponseHandler(response).handle()
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops a search still waiting out its 750 ms delay, so nothing is sent while paused.
        searchJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The watcher must be attached before the argument text is set below, so that a preset
        // name fires it and starts a search.
        setupSearchInput()
        PrinovioCreateOffer.data.observe(viewLifecycleOwner) { onOffersChanged(it) }
        // An optional bookName argument prefills the input. For example, 'Dune' (4 characters)
        // triggers a search after the delay, but 'It' (2 characters) does not.
        arguments?.getString("bookName")?.apply {
            binding.searchInput.setText(this)
        }
    }

    ///lifecycle inputs methods
    private fun setupSearchInput() {
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit drops the previous pending search, so only the last edit in a quick
                // burst of keystrokes leads to a request.
                searchJob?.cancel()

                // Emptied input clears the results at once and hides the clear button.
                if (s.isNullOrEmpty()) {
                    books.clear()
                    renderResults()
                    binding.searchClear.visibility = View.GONE
                } else {
                    val text = s.toString().trim()
                    // A search needs at least 3 trimmed characters: 'ab' only shows the clear
                    // button, while 'abc' sends a request 750 ms after the last edit. Input of
                    // only spaces is not empty but trims to length 0, so it shows the clear button
                    // without searching.
                    if (text.length > 2)
                        searchJob = lifecycleScope.launch {
                            delay(750L) // debounce
                            startSearch(text)
                        }
                    binding.searchClear.visibility = View.VISIBLE
                }
            }
        })
        binding.searchInput.setOnEditorActionListener(::onSearchEditorAction)
        binding.searchClear.setOnClickListener(::onClearClicked)
        binding.dropTarget.setOnDragListener(::onSearchDrag)
    }

    private fun onSearchEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        // The IME search key skips the delay and searches at once. The key is consumed even when
        // the text is too short to search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            handled = true
            searchJob?.cancel()
            val text = binding.searchInput.text.toString().trim()
            if (text.length > 2) startSearch(text)
        }
        return handled
    }

    private fun onClearClicked(view: View) {
        clearSearch()
    }

    private fun onSearchDrag(view: View, event: DragEvent): Boolean {
        // Returning true on ACTION_DRAG_STARTED keeps this view receiving the rest of the drag,
        // and the keyboard is hidden as the drag begins. Every other drag action returns false.
        if (event.action == DragEvent.ACTION_DRAG_STARTED) {
            hideSoftKeyboard()
            return true
        }
        return false
    }

    private fun onOffersChanged(offers: PrinovioCreateOffer) {
        updateBottomPadding(offers.books.isNotEmpty())
    }

    ///network methods
    private fun startSearch(text: String) {
        // Shows the loading view and empties books without re-rendering, so the old rows stay on
        // screen until a matching response replaces them.
        binding.loadingView.visibility = View.VISIBLE
        books.clear()
        requestBooksByName(text)
    }

    private fun requestBooksByName(name: String) {
        // The timeout 17 is matched again in onResponse, and the text param is what handleResponse
        // compares with the current input.
        Request(AppUrls.apiBaseUrl + "/Prinovio/GetPurchaseBooksByName").apply {
            setTimeout(17)
            setMethod(1)
            putParam("text", name)
            sendRequest(this)
        }
    }

    ///render methods
    private fun renderResults() {
        binding.apply {
            // Rebuilds every row from books each time. Each book gets a full-width separator
            // unless it is first, then its card, then one row per release with inset separators
            // between them, or a single 'no release' row. For example, book A with 2 releases and
            // book B with none give: card A, release, inset separator, release, full separator,
            // card B, no-release row.
            container.removeAllViews()
            books.forEachIndexed { index, book ->
                if (index > 0) addSeparator(container, false)
                addBookRow(container, book)
                if (book.releases.isNotEmpty())
                    book.releases.forEachIndexed { releaseIndex, release ->
                        if (releaseIndex > 0) addSeparator(container)
                        // A release with publisherId -1 is drawn as a 'book only' row, which
                        // selects the whole book rather than a release.
                        if (release.publisherId == -1) addBookOnlyRow(container, book)
                        else addReleaseRow(container, release)
                    }
                else
                    addNoReleasesRow(container)
            }
            // The empty view appears only when the input has text but no books are listed. An
            // empty input shows neither rows nor the empty view.
            emptyView.visibility = if (books.isEmpty() && !searchInput.text.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun addBookRow(container: ViewGroup, book: Book) {
        // Book card with no click listener; the name goes into subtitle and the authors into
        // title.
        val row = CardBinding.inflate(layoutInflater, container, false)
        ImageLoader.loadBookImage(book, row.icon)
        row.subtitle.text = book.name
        row.title.text = book.authorsAsString
        // The language flag is shown only for books that are not in the user's language.
        if (!book.language.isUserLang(context)) {
            row.lang.setImageResource(book.language.imageSmall)
            row.lang.visibility = View.VISIBLE
        } else
            row.lang.visibility = View.GONE
        container.addView(row.root)
    }

    private fun addSeparator(container: ViewGroup, isReleaseSeparator: Boolean = true) {
        val row = EmptyViewBinding.inflate(layoutInflater, container, false)
        if (isReleaseSeparator) {
            // Insets are applied only when the content's layout params support margins; otherwise
            // the separator stays full width.
            val marginLayoutParams = row.content.layoutParams as? ViewGroup.MarginLayoutParams
            if (marginLayoutParams != null) {
                marginLayoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.margin_single)
                marginLayoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.margin_single)
                row.content.layoutParams = marginLayoutParams
            }
        }
        container.addView(row.root)
    }

    private fun addBookOnlyRow(container: ViewGroup, book: Book) {
        val row = TitleBinding.inflate(layoutInflater, container, false)
        row.secondary.text = getString(R.string.prinovio_search_book_only)
        row.isbnView.isVisible = false
        row.root.setOnClickListener { onBookClicked(book, it) }
        container.addView(row.root)
    }

    private fun addNoReleasesRow(container: ViewGroup) {
        val row = TitleBinding.inflate(layoutInflater, container, false)
        // Making the radio invisible rather than gone keeps its space, so the text lines up with
        // the selectable rows. This row has no click listener.
        row.radio.isInvisible = true
        row.secondary.text = getString(R.string.prinovio_search_no_release)
        row.isbnView.isVisible = false
        container.addView(row.root)
    }

    private fun addReleaseRow(container: ViewGroup, release: Release) {
        val row = TitleBinding.inflate(layoutInflater, container, false)
        row.secondary.text = "${release.publisher} (${release.year})"
        row.isbnView.text = release.isbn
        row.root.setOnClickListener { onReleaseClicked(release, it) }
        container.addView(row.root)
    }

    /// results click methods
    private fun onReleaseClicked(release: Release, view: View) {
        // Reports only the release id, then clears the input and the results so the list closes
        // after a pick.
        listener?.onReleaseSelected(release.id)
        clearSearch()
    }

    private fun onBookClicked(book: Book, view: View) {
        listener?.onBookSelected(book)
        clearSearch()
    }

    ///utils
    private fun updateBottomPadding(offersVisible: Boolean) {
        binding.container.apply {
            // Bottom padding is bottombar_size while the offer has no books, and bottombar_size
            // plus 122 dp in pixels once it holds at least one book. The other paddings are kept
            // as they are.
            val bottomPadding = resources.getDimensionPixelSize(R.dimen.bottombar_size)
            setPadding(
                paddingLeft, paddingTop, paddingRight,
                if (offersVisible) bottomPadding + AppUtils.dpToPx(requireContext(), 122f) else bottomPadding
            )
        }
    }

    private fun clearSearch() {
        // Clearing the text also fires the watcher, which cancels any pending search and hides the
        // clear button.
        binding.searchInput.text?.clear()
        books.clear()
        renderResults()
    }
}
