/*
 * Lets the user record how far they are in a book, either as a page out of a page count or as a
 * percentage on a seek bar, and saves it to the server and the local database. Startup runs a
 * small state machine in dispatchState. It fetches all reading progresses, falls back to the books
 * of booklist 4 when that list is empty, and then shows the editor, a no-books screen or a retry
 * layout. Inside the editor a horizontal list picks the current book. Text watchers, the seek bar
 * listener and the radio listener keep the inactive representation derived from the active one
 * through refreshAllFields. Saving first makes sure the book sits in booklist 5, moving or adding
 * it if needed, then sends the progress; responses are routed by the number passed to setTimeout,
 * and a completed book can go on to booklist 2 and the rating and comment screens.
 */
package com.lanrodex.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.helper.BooklistHelper
import com.lanrodex.R
import com.lanrodex.app.DialogActivity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.DbHelper
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.BooksInBooklists
import com.lanrodex.booxylibrary.entities.ReadingInfo
import com.lanrodex.booxylibrary.entities.ReadingProgress
import com.lanrodex.entities.ResponseObject
import com.j256.ormlite.dao.Dao
import app.api.AppUrls
import app.api.BaseFragment
import app.ui.binding.CheckBoxFrameBinding
import app.ui.binding.ProgressRelativeBinding
import app.storage.ImageLoader
import app.files.AppUtils
import app.files.DateFormatter
import java.sql.SQLException

class UpdateReadingProgressActivity : DialogActivity() {
    /**
     * Statistics from the all-progresses response; updateReadingInfoText hides its label when this
     * is null or when both length and position are 0.
     */
    private var readingInfo: ReadingInfo? = null
    /**
     * Books shown in the horizontal list. Elements may be null, because restoreState adds the
     * intent book even when no valid one was passed.
     */
    private var books: ArrayList<Book?>? = null
    /**
     * Book being edited. selectBookFromList only fills it while it is still null, and the adapter
     * highlights the row whose myBooksId matches it.
     */
    private var book: Book? = null
    /**
     * Screen state read by dispatchState: 0 starts a fetch, 1 is loading, -1 means no books, 2 is
     * the editor for books from the booklist fallback, and 3 is the editor for books from
     * progresses or the intent. It is not written in onSaveInstanceState, so a recreated activity
     * starts again at 0.
     */
    private var state = 0
    /**
     * Inflated once, on the first dispatch to state 2 or 3; isProgressUnchanged checks
     * isInitialized because it can run before then.
     */
    private lateinit var binding: CheckBoxFrameBinding
    private var adapter: BookListAdapter? = null
    /**
     * Which input is authoritative. It keeps its value when the user switches to a book without
     * saved progress, so that book opens in the last mode used.
     */
    private var progressType = ReadingProgress.Type.pages

    private class BookViewHolder(val binding: ProgressRelativeBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Cover URL last loaded into this holder, compared in bindItem so that rebinding the same
         * book does not reload the image.
         */
        var text: String = ""
    }

    private inner class BookListAdapter : RecyclerView.Adapter<BookViewHolder>() {
        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
            val binding = ProgressRelativeBinding.inflate(layoutInflater, parent, false)
            return BookViewHolder(binding)
        }

        /**
         * Fills one row with the cover, progress bar, last-update time and name; the row of the
         * current book gets a selected divider.
         */
        fun bindItem(holder: BookViewHolder, position: Int) {
            val book = books!![position]

            val bookCoverUrl = AppUtils.bookCoverUrl(book)

            if (bookCoverUrl != holder.text) {
                ImageLoader.loadImage(bookCoverUrl, holder.binding.iconImage)
            }

            holder.text = bookCoverUrl

            if (book!!.readingProgress != null) {
                if (book.readingProgress!!.type === ReadingProgress.Type.pages) {
                    // Pages progress is scaled to a percentage, e.g. page 50 of 200 gives 50 / 200
                    // * 100 = 25.
                    holder.binding.progressBar.progress = (book.readingProgress!!.actualPage.toFloat() / book.readingProgress!!.pages.toFloat() * 100).toInt()
                } else {
                    // In percent mode actualPage already holds the percentage, so it goes to the
                    // bar unchanged.
                    holder.binding.progressBar.progress = book.readingProgress!!.actualPage
                }
                holder.binding.titleText.text = DateFormatter.format(book.readingProgress!!.time, DateFormatter.TIME_FORMAT)
            } else {
                holder.binding.progressBar.progress = 0
                holder.binding.titleText.text = ""
            }
            holder.binding.valueText.text = book.name
            // Highlights the current selection; showBookDetails calls notifyDataSetChanged so the
            // highlight moves when the selection changes.
            holder.binding.divider.isSelected = book.myBooksId == this@UpdateReadingProgressActivity.book!!.myBooksId
            holder.itemView.setOnClickListener {
                // The position is captured at bind time; clicking a row makes that book the
                // current one and reloads the editor fields.
                showBookDetails(books!![position])
            }
            // With a single book the list frame is hidden, since there is nothing to choose.
            holder.binding.frameLayout.visibility = if (itemCount == 1) View.GONE else View.VISIBLE
        }

        override fun getItemCount(): Int {
            return if (books == null) 0 else books!!.size
        }

        public override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
            bindItem(holder, position)
        }
    }

    private fun setupBackButton() {
        findViewById<View>(R.id.buttonBack)!!.setOnClickListener { v -> finish() }
    }

    /**
     * Resets state to 0 so the retry button starts a new fetch through dispatchState.
     */
    private fun showLayout() {
        state = 0
        setContentView(R.layout.layout_reading_progress)
        findViewById<View>(R.id.buttonRetry)!!.setOnClickListener { v -> dispatchState() }
        hideLoading()
    }

    /**
     * Same as showLayout but with the generic loading-error layout; both leave state at 0 for the
     * retry.
     */
    private fun showRetryLayout() {
        state = 0
        setContentView(R.layout.layout_base_loading_error)
        findViewById<View>(R.id.buttonRetry)!!.setOnClickListener { v -> dispatchState() }
        hideLoading()
    }

    /**
     * Switches the editor to another book. updateTypeRadio runs before populateFields so
     * progressType matches the book when the fields are filled, and refreshAllFields then
     * recomputes the derived values.
     */
    private fun showBookDetails(book: Book?) {
        this.book = book

        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }

        updateTypeRadio()
        populateFields()
        refreshAllFields()
    }

    /**
     * Called from onCreate, from the retry buttons and from the two list handlers after they set
     * state. Case 0 sets state to 1 after the request is queued, so another dispatch while waiting
     * only shows the loading indicator.
     */
    private fun dispatchState() {
        when (state) {
            0 -> {
                showLoading()
                requestAllProgresses()
                state = 1
            }
            -1 -> {
                hideLoading()
                setContentView(R.layout.layout_books_booklist_no_books)
                setupBackButton()
            }
            1 -> showLoading()
            2, 3 -> {
                hideLoading()
                // Picks a default book before the views are filled, since showBookDetails below
                // dereferences book.
                selectBookFromList()
                if (!::binding.isInitialized)
                    // Reuses an existing binding so a repeated dispatch does not replace views
                    // that already hold input.
                    binding = CheckBoxFrameBinding.inflate(layoutInflater)
                setContentView(binding.root)
                setupViewListeners()
                showBookDetails(book)
            }
        }
    }

    /**
     * The title and subtitle show only in state 2, when books came from the booklist fallback; the
     * subtitle turns invisible once progress is complete and the checkbox is checked.
     */
    private fun updateVisibility() {
        if (state == 2) {
            binding.titleText.visibility = View.VISIBLE
            if (binding.checkBox.isChecked && isProgressUnchanged()) {
                binding.subtitleText.visibility = View.INVISIBLE
            } else {
                binding.subtitleText.visibility = View.VISIBLE
            }
        } else {
            binding.titleText.visibility = View.GONE
            binding.subtitleText.visibility = View.GONE
        }
    }

    /**
     * Loads the stored progress of the current book into the inputs. Percent mode keeps the
     * percentage in actualPage, so it goes to the seek bar, the actual page stays 0 and the page
     * count comes from the book's releases. Without any progress only the page count is filled.
     * Each setText fires the text watchers.
     */
    private fun populateFields() {
        var actualPage = 0
        var percent = 0
        var pages = 0

        if (book!!.readingProgress != null) {
            progressType = book!!.readingProgress!!.type
            if (book!!.readingProgress!!.type === ReadingProgress.Type.percent) {
                percent = book!!.readingProgress!!.actualPage
                pages = getPagesForBook(book!!)
            } else {
                actualPage = book!!.readingProgress!!.actualPage
                pages = book!!.readingProgress!!.pages
            }
        } else {
            pages = getPagesForBook(book!!)
        }

        binding.contentInclude.actualPageInput.setText(actualPage.toString())

        // A count of 0 (no known release pages) leaves the field empty rather than showing "0", so
        // validateInput reports it as empty.
        if (pages > 0) {
            binding.contentInclude.pagesInput.setText(pages.toString())
        } else {
            binding.contentInclude.pagesInput.setText("")
        }

        binding.contentInclude.progressSeekBar.progress = percent
    }

    /**
     * Without saved progress, progressType keeps its previous value. Checking a radio fires
     * checkedListener, which also switches group visibility and refreshes the fields.
     */
    private fun updateTypeRadio() {
        if (book!!.readingProgress != null) {
            progressType = book!!.readingProgress!!.type
        }

        if (progressType === ReadingProgress.Type.percent) {
            binding.contentInclude.percentRadio.isChecked = true
            binding.contentInclude.percentGroup.visibility = View.VISIBLE
            binding.contentInclude.pagesGroup.visibility = View.GONE
        } else {
            binding.contentInclude.pagesRadio.isChecked = true
            binding.contentInclude.percentGroup.visibility = View.GONE
            binding.contentInclude.pagesGroup.visibility = View.VISIBLE
        }
    }

    private fun setupViewListeners() {
        // Radio states are set before checkedListener is attached, so this initial check triggers
        // no refresh.
        binding.contentInclude.percentRadio.isChecked = progressType === ReadingProgress.Type.percent
        binding.contentInclude.pagesRadio.isChecked = progressType === ReadingProgress.Type.pages

        adapter = BookListAdapter()

        // Horizontal list with one row per entry in books.
        binding.contentInclude.booksRecyclerView.layoutManager = LinearLayoutManager(binding.contentInclude.booksRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        binding.contentInclude.booksRecyclerView.adapter = adapter
        binding.contentInclude.percentRadio.setOnCheckedChangeListener(checkedListener)
        binding.contentInclude.pagesRadio.setOnCheckedChangeListener(checkedListener)
        binding.contentInclude.progressSeekBar.setOnSeekBarChangeListener(seekBarListener)
        binding.contentInclude.stepUpButton.setOnClickListener(clickListener)
        binding.contentInclude.stepDownButton.setOnClickListener(clickListener)

        // Edits to the actual page go to pagesWatcher, which reacts only in pages mode. Edits to
        // the page count go to percentWatcher, which refreshes in both modes because both
        // conversions use the count.
        binding.contentInclude.actualPageInput.addTextChangedListener(pagesWatcher)
        binding.contentInclude.pagesInput.addTextChangedListener(percentWatcher)

        // Toggling the checkbox only changes subtitle visibility; SetProgressHandler reads its
        // checked state again after saving.
        binding.checkBox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> updateVisibility() })

        // saveProgress runs validateInput before anything is sent.
        binding.actionButton.setOnClickListener { saveProgress() }

        // Reading info is already loaded when the editor is built, so its label is set once here.
        updateReadingInfoText()
    }

    /**
     * Only pages mode is checked, since the seek bar in percent mode always holds a value. Each
     * failure shows its own error dialog and stops at the first problem found.
     */
    private fun validateInput(): Boolean {
        if (book == null) {
            showErrorDialog(R.string.dialog_error_title, R.string.error_not_selected_book)
            return false
        }
        if (progressType === ReadingProgress.Type.pages) {
            if (binding.contentInclude.actualPageInput.text.toString().trim().length == 0) {
                showErrorDialog(R.string.dialog_error_title, R.string.error_actual_pages_empty)
                return false
            }
            if (!Regex("^-?\\d+$").matches(binding.contentInclude.actualPageInput.text.toString().trim())) {
                showErrorDialog(R.string.dialog_error_title, R.string.error_actual_pages_invalid_format)
                return false
            }
            if (binding.contentInclude.pagesInput.text.toString().trim().length == 0) {
                showErrorDialog(R.string.dialog_error_title, R.string.error_pages_empty)
                return false
            }
            if (!Regex("^-?\\d+$").matches(binding.contentInclude.pagesInput.text.toString().trim())) {
                showErrorDialog(R.string.dialog_error_title, R.string.error_pages_invalid_format)
                return false
            }
            // Both values match the digit pattern here. Digit strings too long for Int are
            // reported as an invalid format.
            val actualPageValue = binding.contentInclude.actualPageInput.text.toString().trim().toIntOrNull()
            val pagesValue = binding.contentInclude.pagesInput.text.toString().trim().toIntOrNull()
            if (actualPageValue == null || pagesValue == null) {
                showErrorDialog(R.string.dialog_error_title, if (actualPageValue == null) R.string.error_actual_pages_invalid_format else R.string.error_pages_invalid_format)
                return false
            }
            // A page beyond the count is refused, e.g. 310 of 300; equal values are allowed and
            // count as complete.
            if (actualPageValue > pagesValue) {
                showErrorDialog(R.string.dialog_error_title, R.string.error_actual_pages_more_than_pages)
                return false
            }
        }
        return true
    }

    /**
     * Turns the seek bar percentage into a page using the page count field, truncating, e.g. 40%
     * of 250 pages gives 0.4 * 250 = 100. An empty or non-numeric count gives 0.
     */
    private fun computePagesFromPercent(): Int {
        try {
            val pages = binding.contentInclude.pagesInput.text.toString().trim().toInt()

            val value = binding.contentInclude.progressSeekBar.progress
            val valueFraction = value.toFloat() * 1 / 100

            return (valueFraction * pages).toInt()
        } catch (ex: NumberFormatException) {
            return 0
        }
    }

    /**
     * Page count from the book's data. The user's own release wins; otherwise the release with the
     * latest year among those with a nonzero count is used. The search starts at the first release
     * even if its count is 0, e.g. years 2001 (0 pages), 1999 (300) and 2010 (320) yield 320,
     * while a lone 2001 release with 0 pages yields 0.
     */
    private fun getPagesForBook(book: Book): Int {
        if (book.myBooksRelease == null && (book.releases == null || book.releases.isEmpty())) {
            return 0
        }

        if (book.myBooksRelease != null) {
            return book.myBooksRelease!!.pages
        }

        var newest = book.releases[0]

        for (release in book.releases) {
            if (newest.year < release.year && release.pages != 0) {
                newest = release
            }
        }

        return newest.pages
    }

    /**
     * Inverse of computePagesFromPercent: page 50 of 200 gives 25. The result is truncated, so 1
     * of 3 gives 33. A count of 0 or unparsable text gives 0.
     */
    private fun computePercentFromPages(): Int {
        try {
            val actualPages = binding.contentInclude.actualPageInput.text.toString().trim().toInt()
            val pages = binding.contentInclude.pagesInput.text.toString().trim().toInt()

            if (pages > 0) {
                return ((actualPages.toFloat() / pages.toFloat() * 100 / 1).toInt())
            }
        } catch (ex: NumberFormatException) {
        }
        return 0
    }

    /**
     * Only the representation that is not being edited is recalculated, so the user's own input is
     * not overwritten.
     */
    private fun updatePercentField() {
        if (progressType !== ReadingProgress.Type.percent) {
            binding.contentInclude.progressSeekBar.progress = computePercentFromPages()
        }
    }

    private fun updatePagesField() {
        if (progressType !== ReadingProgress.Type.pages) {
            // This setText fires pagesWatcher, which ignores it because the mode is percent.
            binding.contentInclude.actualPageInput.setText(computePagesFromPercent().toString())
        }
    }

    /**
     * Replaces the {percentValue} placeholder in the string resource with the seek bar value.
     */
    private fun updatePercentText() {
        val txt = TextUtils.replace(
                getText(R.string.update_progress_progress_value),
                arrayOf("{percentValue}"),
                arrayOf<CharSequence>(binding.contentInclude.progressSeekBar.progress.toString())
        )
        binding.contentInclude.percentText.setText(txt)
    }

    /**
     * Blank inputs show as "-" in the summary; non-blank ones are inserted as typed, without
     * trimming.
     */
    private fun updatePagesText() {
        var actualPage = "-"
        if (binding.contentInclude.actualPageInput.text.toString().trim().length != 0) {
            actualPage = binding.contentInclude.actualPageInput.text.toString()
        }

        var pages = "-"
        if (binding.contentInclude.pagesInput.text.toString().trim().length != 0) {
            pages = binding.contentInclude.pagesInput.text.toString()
        }

        val txt = TextUtils.replace(getText(R.string.update_progress_pages_value), arrayOf("{actualPage}", "{pages}"), arrayOf<CharSequence>(actualPage, pages))

        binding.contentInclude.summaryText.text = txt
    }

    private fun updateTexts() {
        updatePercentText()
        updatePagesText()
    }

    private fun updateFields() {
        updatePercentField()
        updatePagesField()
    }

    /**
     * Order matters: the fields are recomputed first, so the label, visibility and texts read the
     * updated values.
     */
    private fun refreshAllFields() {
        updateFields()
        updateActionLabel()
        updateVisibility()
        updateTexts()
    }

    /**
     * Attached to stepUpButton and stepDownButton: each moves the bar by one.
     */
    private val clickListener = View.OnClickListener { v ->
        if (v === binding.contentInclude.stepUpButton) {
            binding.contentInclude.progressSeekBar.progress = binding.contentInclude.progressSeekBar.progress + 1;
        } else if (v === binding.contentInclude.stepDownButton) {
            binding.contentInclude.progressSeekBar.progress = binding.contentInclude.progressSeekBar.progress - 1;
        }
    }

    /**
     * Drives the editor only in percent mode. In pages mode the bar only mirrors the typed pages
     * through updatePercentField, and its changes are ignored. Presses on the step buttons arrive
     * here as well, because they set the bar's progress.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
            if (progressType === ReadingProgress.Type.percent) {
                updateActionLabel()
                updateVisibility()
                updatePagesField()
                updateTexts()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * The finish label and the checkbox appear when progress is complete (see
     * isProgressUnchanged). Otherwise state 3 uses the add_to_two string and every other state
     * uses the plain update string; the checkbox is then invisible but keeps its space.
     */
    private fun updateActionLabel() {
        val isUnchangedProgress = isProgressUnchanged()
        if (isUnchangedProgress) {
            binding.actionButton.setText(R.string.action_update_finish)
            binding.checkBox.visibility = View.VISIBLE
        } else if (state == 3) {
            binding.checkBox.visibility = View.INVISIBLE
            binding.actionButton.setText(R.string.action_update_add_to_two)
        } else {
            binding.checkBox.visibility = View.INVISIBLE
            binding.actionButton.setText(R.string.action_update_update)
        }
    }

    /**
     * Unchecking the other radio also calls this with isChecked false, which is ignored so that
     * each switch refreshes only once.
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
            if (buttonView === binding.contentInclude.percentRadio) {
                progressType = ReadingProgress.Type.percent
                binding.contentInclude.percentGroup.visibility = View.VISIBLE
                binding.contentInclude.pagesGroup.visibility = View.GONE
            } else {
                progressType = ReadingProgress.Type.pages
                binding.contentInclude.percentGroup.visibility = View.GONE
                binding.contentInclude.pagesGroup.visibility = View.VISIBLE
            }
            // Recomputes the newly inactive side from the active one, e.g. switching to percent
            // with the bar at 25 and 400 pages sets the actual page to 100.
            refreshAllFields()
        }
    }

    private val pagesWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Ignored in percent mode, where updatePagesField itself writes this field.
            if (progressType === ReadingProgress.Type.pages) {
                updateActionLabel()
                updateVisibility()
                updatePercentField()
                updateTexts()
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    private val percentWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Runs in both modes because the page count feeds both conversions.
            refreshAllFields()
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }

    /**
     * Fills {daysCount} and {percentValue} from readingInfo.length and position; the label is
     * hidden when there is no info or both values are 0.
     */
    private fun updateReadingInfoText() {
        if (readingInfo == null || readingInfo!!.length == 0 && readingInfo!!.position == 0) {
            binding.valueText.visibility = View.GONE
        } else {
            val txt = TextUtils.replace(
                    getText(R.string.update_progress_reading_info),
                    arrayOf("{daysCount}", "{percentValue}"),
                    arrayOf<CharSequence>(readingInfo!!.length.toString(), readingInfo!!.position.toString())
            )
            binding.valueText.text = txt
            binding.valueText.visibility = View.VISIBLE
        }
    }

    /**
     * Ensures the book sits in booklist 5 before its progress is sent. If it is already there, the
     * progress is sent now. If it is in booklist 4 it is moved to 5, and otherwise it is added to
     * 5; both use request 355. The 355 reply in BookMoveHandler then sends the progress with the
     * book id the server returned.
     */
    private fun saveProgress() {
        if (!validateInput()) {
            return
        }

        if (BooklistHelper.isBookLinkedToBooklist(context, book!!.myBooksId, 5)) {
            sendSetProgress(book!!.myBooksId)
        } else if (BooklistHelper.isBookLinkedToBooklist(context, book!!.myBooksId, 4)) {
            moveBookFromBooklistFour()
        } else {
            addBookToBooklist()
        }
    }

    // True when the seek bar is at its maximum or the actual page equals the page count
    private fun isProgressUnchanged(): Boolean {
        // Listeners can fire during setup, before the binding exists.
        if (!::binding.isInitialized) return false;
        if (progressType === ReadingProgress.Type.percent) {
            return binding.contentInclude.progressSeekBar.progress == binding.contentInclude.progressSeekBar.max
        } else if (progressType === ReadingProgress.Type.pages) {
            // Pages mode compares raw, untrimmed texts, so "300" equals "300" but "300 " does not.
            // An actual page that is blank or "0" never counts, so 0 of 0 is not complete.
            return if (binding.contentInclude.actualPageInput.text == null || binding.contentInclude.pagesInput.text == null) false else
                binding.contentInclude.actualPageInput.text.toString().trim().length > 0
                    && (binding.contentInclude.actualPageInput.text.toString().trim() != "0")
                    && binding.contentInclude.actualPageInput.text.toString() ==
                    binding.contentInclude.pagesInput.text.toString()
        }

        return false
    }

    /**
     * Keeps a book that was already chosen from the intent or saved state. Otherwise it takes the
     * book with the latest progress time above 0, or the first book when none has one.
     */
    private fun selectBookFromList() {
        if (book != null) return

        var newestTime = 0

        for (b in books!!) {
            if (b!!.readingProgress != null && Math.max(newestTime, b.readingProgress!!.time) != newestTime) {
                newestTime = b.readingProgress!!.time
                book = b
            }
        }
        if (book == null) {
            book = books!![0]
        }
    }

    /**
     * onResponseDone compares response.requestTimeout against the number given to setTimeout to
     * choose AllProgressesHandler; 132, 133 and 355 to 357 play the same role below.
     */
    private fun requestAllProgresses() {
        val request = Request(ALL_PROGRESSES_URL)
        request.setTimeout(131)
        makeRequest(request)
    }

    /**
     * Fallback source used when there are no progresses; it sends the session user's id as "user".
     */
    private fun requestBooklistBooksForUser() {
        val request = Request(BOOKLIST_BOOKS_URL)
        request.setMethod(1)
        request.setTimeout(132)
        request.putParam("user", app.session.account.userId.toString())
        makeRequest(request)
    }

    private fun addBookToBooklist() {
        moveBookToBooklist(0, 5, 355)
    }

    private fun moveBookFromBooklistTwo() {
        moveBookToBooklist(5, 2, 356)
    }

    private fun moveBookFromBooklistFour() {
        moveBookToBooklist(4, 5, 355)
    }

    /**
     * Sends only the book id and the target list id; requestCode becomes the routing number
     * matched in onResponseDone.
     */
    private fun moveBookToBooklist(fromBooklist: Int, toBooklist: Int, requestCode: Int) {
        val request = Request(MOVE_BOOK_URL)
        request.setMethod(1)
        request.setTimeout(requestCode)
        request.putParam("my_book_id", book!!.myBooksId.toString())
        request.putParam("booklist_id", toBooklist.toString())
        makeRequest(request)
    }

    /**
     * The URL ends in the book id. In percent mode actual_page carries the percentage and no pages
     * parameter is sent; in pages mode both texts are sent as typed. Shows the loading indicator
     * that SetProgressHandler hides.
     */
    private fun sendSetProgress(myBookId: Int): Boolean {
        val request = Request(SET_PROGRESS_URL + myBookId)
        request.setTimeout(133)
        request.setMethod(1)
        request.putParam("progress_type", progressType.name)
        if (progressType === ReadingProgress.Type.percent) {
            request.putParam("actual_page", binding.contentInclude.progressSeekBar.progress.toString())
        } else {
            request.putParam("actual_page", binding.contentInclude.actualPageInput.text.toString())
            request.putParam("pages", binding.contentInclude.pagesInput.text.toString())
        }
        hideKeyboard()
        showLoading()
        makeRequest(request)
        return true
    }

    /**
     * Responses with any other number are ignored.
     */
    override fun onResponseDone(response: Response) {
        if (response.requestTimeout == 131) {
            AllProgressesHandler(response).process()
        } else if (response.requestTimeout == 132) {
            BooklistBooksHandler(response).process()
        } else if (response.requestTimeout == 133) {
            SetProgressHandler(response).process()
        } else if (response.requestTimeout == 355 || response.requestTimeout == 356 || response.requestTimeout == 357) {
            BookMoveHandler(response).process()
        }
    }

    /**
     * Handles the list moves 355, 356 and 357. Errors only show a dialog, and the editor stays as
     * it was.
     */
    private inner class BookMoveHandler(response: Response) : SimpleActivity.ResponseHandler(response) {
        /**
         * Set when a 355 reply sends the progress; onFinished then leaves the loading indicator
         * shown by sendSetProgress for SetProgressHandler to hide.
         */
        private var progressSaved = false

        override fun onFinished() {
            super.onFinished()

            if (!progressSaved)
                hideLoading()
        }

        override fun onRetry() {
            super.onRetry()
            showErrorDialog(R.string.dialog_error_title, R.string.error_try_again_message)
        }

        override fun onNetworkError() {
            super.onNetworkError()
            showErrorDialog(R.string.dialog_error_title, R.string.error_connect_failed)
        }

        override fun onError() {
            super.onError()
            showErrorDialog(R.string.dialog_error_title, R.string.error_connect_failed)
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            showErrorDialog(R.string.dialog_error_title, R.string.error_connect_failed)
        }

        override fun onResponse(responseObject: ResponseObject) {
            // 355 targets booklist 5, while 356 and 357 target booklist 2; any other number leaves
            // -1 and skips the local update.
            var booklistToId = -1
            when (response.requestTimeout) {
                355 -> booklistToId = 5
                356, 357 -> booklistToId = 2
            }
            val newBook = responseObject.book

            if (booklistToId > 0) {
                // Local lists are brought in line with the server. The old entry is removed by its
                // id, and the book returned by the server replaces the current one, because later
                // calls use its myBooksId.
                BooklistHelper.removeBookFromBooklist(this@UpdateReadingProgressActivity, book!!.myBooksId)
                book = newBook
                BooklistHelper.addBookToBooklistById(this@UpdateReadingProgressActivity, newBook, booklistToId)
            }

            when (response.requestTimeout) {
                355 -> {
                    // The progress goes out under the new book's id.
                    sendSetProgress(newBook.myBooksId)
                    progressSaved = true
                }
                356 -> {
                    // The result is set to OK before the rating screen opens; its answer arrives
                    // in onActivityResult under 1553.
                    MyRatingActivity.startForBook(this@UpdateReadingProgressActivity, this@UpdateReadingProgressActivity.book, 1553)
                    setResult(Activity.RESULT_OK)
                }
                357 -> {
                    setResult(Activity.RESULT_OK)
                    MyRatingActivity.startForBook(this@UpdateReadingProgressActivity,
                            this@UpdateReadingProgressActivity.book, 1553)
                }
            }
        }
    }

    /**
     * Handles the 133 progress save.
     */
    private inner class SetProgressHandler(response: Response) : SimpleActivity.ResponseHandler(response) {
        override fun onFinished() {
            super.onFinished()
            hideLoading()
        }

        override fun onRetry() {
            super.onRetry()
            showErrorDialog(R.string.dialog_error_title, R.string.error_try_again_message)
        }

        override fun onNetworkError() {
            super.onNetworkError()
            showErrorDialog(R.string.dialog_error_title, R.string.error_connect_failed)
        }

        override fun onError() {
            super.onError()
            showErrorDialog(R.string.dialog_error_title, R.string.error_connect_failed)
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            showErrorDialog(R.string.dialog_error_title, R.string.error_connect_failed)
        }

        override fun onResponse(responseObject: ResponseObject) {
            // A complete progress with the checkbox checked also moves the book to booklist 2
            // (356), and that reply opens the rating screen.
            if (isProgressUnchanged()) {
                if (binding.checkBox.isChecked) {
                    moveBookFromBooklistTwo()
                }
            }

            val progress = responseObject.readingProgress
            // The saved progress is copied to the in-memory book and to the local database. The
            // progress row is created or updated, and the BooksInBooklists row with the same
            // myBooksId is pointed at it. Database errors are only logged, and the toast and
            // result still follow.
            book!!.readingProgress = progress
            try {
                val helper: DbHelper = app.session.dbHelper
                helper.readingProgressDao.createOrUpdate(progress)
                val dao: Dao<BooksInBooklists, Int> = helper.booksInBooklistsDao
                val inBooklist = dao.queryForId(book!!.myBooksId)
                inBooklist.readingProgress = progress
                dao.update(inBooklist)
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            BooklistHelper.refreshBooklistById(context, 5)
            showInfoToast(R.string.update_progress_saved)
            val intent = Intent()
            intent.putExtra("readingProgress", progress)
            // The caller receives the progress under "readingProgress" with RESULT_OK.
            setResult(Activity.RESULT_OK, intent)

            // The screen stays open in that case so the 356 move can continue to rating and
            // comment; otherwise it closes.
            if (isProgressUnchanged()) {
                if (binding.checkBox.isChecked) {
                    return;
                }
            }

            finish()
        }
    }

    /**
     * Handles the 131 fetch. A retry shows the main layout and failures show the retry layout;
     * both reset state to 0, so their buttons fetch again.
     */
    private inner class AllProgressesHandler(response: Response) : SimpleActivity.ResponseHandler(response) {
        override fun onRetry() {
            super.onRetry()
            showLayout()
        }

        override fun onNetworkError() {
            super.onNetworkError()
            showRetryLayout()
        }

        override fun onError() {
            super.onError()
            showRetryLayout()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            showRetryLayout()
        }

        override fun onResponse(responseObject: ResponseObject) {
            // Reading info, when present, supplies the book list; otherwise the response's own
            // list is used.
            if (responseObject.readingInfo != null) {
                readingInfo = responseObject.readingInfo
                books = readingInfo!!.books
            } else {
                books = responseObject.books
            }
            if (books == null || books!!.size == 0) {

                // State stays 1 while the booklist 4 fallback loads.
                requestBooklistBooksForUser()
            } else {

                state = 3
                dispatchState()
            }
        }
    }

    /**
     * Handles the 132 fallback. An empty result leads to the no-books screen (-1), and anything
     * else opens the editor in state 2.
     */
    private inner class BooklistBooksHandler(response: Response) : SimpleActivity.ResponseHandler(response) {
        override fun onRetry() {
            super.onRetry()
            showLayout()
        }

        override fun onNetworkError() {
            super.onNetworkError()
            showRetryLayout()
        }

        override fun onError() {
            super.onError()
            showRetryLayout()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            showRetryLayout()
        }

        override fun onResponse(responseObject: ResponseObject) {
            books = responseObject.books

            if (books == null || books!!.size == 0) {
                state = -1
                dispatchState()
            } else {
                state = 2
                dispatchState()
            }
        }
    }

    /**
     * Chain after a finished book is moved: rating (1553), then on OK the comment dialog (1554).
     * Any other rating result, and any comment result, closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1553) {
            if (resultCode == Activity.RESULT_OK) {
                MyCommentActivity.startForBookDialog(this@UpdateReadingProgressActivity,
                        book, 1554)
            } else {
                finish()
            }
        }
        if (requestCode == 1554) {
            finish()
        }
    }

    /**
     * Because state is not stored, onCreate after recreation fetches again; the saved book keeps
     * the selection, since selectBookFromList does not replace a non-null book.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("selectedBook", this.book)
        outState.putParcelableArrayList("books", this.books)
        outState.putParcelable("readingInfo", this.readingInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.screen_reading_progress_update)
        restoreState(savedInstanceState)
        dispatchState()
    }

    /**
     * Saved state takes precedence over the intent. A passed book with a positive myBooksId skips
     * the fetch and opens the editor (state 3) with a one-book list. Otherwise state 0 fetches all
     * progresses, which replaces that list.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            book = savedInstanceState.getParcelable("selectedBook")
            books = savedInstanceState.getParcelableArrayList("books")
            readingInfo = savedInstanceState.getParcelable("readingInfo")
        } else if (intent != null && intent.extras != null) {
            val selectedBook = intent.extras!!.getParcelable<Book>("selectedBook")

            if (selectedBook != null && selectedBook.myBooksId > 0) {
                book = selectedBook
                state = 3
            } else {
                state = 0
            }

            books = ArrayList()
            // Without a valid passed book, book is null here, so the list holds one null entry
            // until the fetch replaces it.
            books!!.add(book)
        }
    }

    companion object {

        /**
         * All four endpoints are built on AppUrls.apiBaseUrl; sendSetProgress appends the book id
         * to SET_PROGRESS_URL.
         */
        private val ALL_PROGRESSES_URL = AppUrls.apiBaseUrl + "/Book/GetAllProgresses/"
        private val BOOKLIST_BOOKS_URL = AppUrls.apiBaseUrl + "/Booklist/GetBooksFromBooklist/4"
        private val SET_PROGRESS_URL = AppUrls.apiBaseUrl + "/Book/SetProgress/"
        private val MOVE_BOOK_URL = AppUrls.apiBaseUrl + "/Booklist/MoveBookToBooklist/"

        @JvmStatic
        fun startForResultWithFragment(fragment: BaseFragment, book: Book?, requestCode: Int) {
            val intent = Intent(fragment.context, UpdateReadingProgressActivity::class.java)
            intent.putExtra("selectedBook", book)
            fragment.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun start(activity: SimpleActivity) {
            activity.startActivity(Intent(activity, UpdateReadingProgressActivity::class.java))
        }

        @JvmStatic
        fun startWithBook(activity: SimpleActivity, book: Book?) {
            val intent = Intent(activity, UpdateReadingProgressActivity::class.java)
            intent.putExtra("selectedBook", book)
            activity.startActivity(intent)
        }

        fun startForResultWithBook(activity: SimpleActivity, book: Book?, requestCode: Int) {
            val intent = Intent(activity, UpdateReadingProgressActivity::class.java)
            intent.putExtra("selectedBook", book)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * The functions below forward their arguments unchanged to the start functions above.
         */
        @JvmStatic
        fun openFromActivity(activity: SimpleActivity) = start(activity)

        @JvmStatic
        fun openWithBook(activity: SimpleActivity, book: Book?) = startWithBook(activity, book)

        @JvmStatic
        fun open(fragment: BaseFragment, book: Book?, requestCode: Int) =
            startForResultWithFragment(fragment, book, requestCode)

        @JvmStatic
        fun start(fragment: BaseFragment, book: Book?, requestCode: Int) =
            startForResultWithFragment(fragment, book, requestCode)
    }
}
