/*
 * Shows one book's detail screen: a trimmed description with an add-description prompt when it is
 * empty, a buy button with the lowest price, an expandable block of original title, original year
 * and releases, and reading-progress rows for books from a booklist query. onCreateContent binds
 * the lateinit views first, then bindBookDetails fills the description, buy button and progress
 * rows, and setupClickListeners wires the header and fills the expandable block once.
 * bindBookDetails runs again from refresh and after a successful progress update, so the progress
 * holder is cleared before each refill. The expanded flag is shared by the toggle and
 * updateHeaderVisibility.
 */
package app.bookdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ScrollView
import app.db.helper.BooklistHelper
import app.ui.binding.LinearProgressBinding
import app.files.AppUtils
import com.lanrodex.activities.EditBookActivity
import com.lanrodex.activities.PublisherActivity
import com.lanrodex.activities.UpdateReadingProgressActivity
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Currencies
import com.lanrodex.booxylibrary.entities.ReadingProgress
import com.lanrodex.booxylibrary.entities.Release
import com.lanrodex.booxylibrary.ui.animations.ExpandCollapseAnimation
import com.lanrodex.booxylibrary.ui.widget.Button
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.booxylibrary.ui.widget.Toast

class BookDetailsFragment : BaseFragment() {

    lateinit var scrollView: ScrollView

    lateinit var description: TextView

    lateinit var additionalTop: View
    lateinit var additionalHeader: View
    lateinit var additionalHeaderCollapsed: View
    lateinit var additionalHeaderExpanded: View
    lateinit var additionalContent: ViewGroup
    /**
     * Starts false on each creation, so the block begins collapsed; toggleAdditionalContent flips
     * it and updateHeaderVisibility reads it to pick the header variant.
     */
    private var expanded = false

    lateinit var extraInfoHolder: ViewGroup

    lateinit var buyButton: Button

    /**
     * Rebinds only the description, buy button and progress rows; the expandable block is not
     * rebuilt, since populateAdditionalContent runs only from onCreateContent.
     */
    fun refresh() {
        bindBookDetails()
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        setContentLayout(R.layout.fragment_book_details)

        // Order matters: the layout must be set before these lookups, and bindViews must run
        // before the two calls below, which read the lateinit fields.
        bindViews()
        bindBookDetails()
        setupClickListeners()
    }

    private fun bindViews() {
        scrollView = findViewById(R.id.contentScrollView) as ScrollView
        description = findViewById(R.id.descriptionText) as TextView
        additionalTop = findViewById(R.id.additionalTop)
        additionalHeader = findViewById(R.id.additionalHeader)
        additionalHeaderCollapsed = findViewById(R.id.additionalHeaderCollapsed)
        additionalHeaderExpanded = findViewById(R.id.additionalHeaderExpanded)
        additionalContent = findViewById(R.id.additionalContent) as ViewGroup
        extraInfoHolder = findViewById(R.id.extraInfoHolder) as ViewGroup
        buyButton = findViewById(R.id.buyButton) as Button
    }

    private fun bindBookDetails() {
        // A null description becomes an empty string and surrounding whitespace is trimmed, so a
        // description of only spaces also counts as empty in the check below.
        description.text = String.format("%s", book.description?.trim() ?: "")
        if (description.text.toString().isEmpty()) {
            // Shown only for an empty description; its button opens the edit screen.
            findViewById<View>(R.id.beFirstTexts).visibility = VISIBLE
            findViewById<View>(R.id.addDescriptionButton).setOnClickListener { onEditBookClicked() }
        }

        //"Buy $1234.99"
        val price = bookInfo?.data?.buyLowestPrice ?: -1.0f
        val currency = Currencies.getCurrencyForBuying()!!

        val buyText: CharSequence = getString(R.string.buy)
        var priceText = getString(R.string.price_string_format_buy_button)
        // The template's {value} placeholder gets the currency's formatted price; this runs even
        // for a price of -1, but the text is used only if the check below passes.
        priceText = priceText.replace("{value}", currency.formatPriceValue(price))
        val sb = SpannableStringBuilder()
        sb.append(buyText)
        // A missing bookInfo or data gives -1, leaving just the buy label; a price of exactly 0
        // still passes and is shown.
        if (price >= 0) {
            val coloredPrice = SpannableString(" ($priceText)")
            // The span covers the whole " (...)" part, leading space included, at 12
            // density-independent pixels (the true flag), while the buy label keeps the button's
            // own size.
            val span = AbsoluteSizeSpan(12, true)
            coloredPrice.setSpan(
                span,
                0,
                coloredPrice.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            sb.append(coloredPrice)
        }
        buyButton.text = SpannedString(sb)
        buyButton.setOnClickListener { onBuyClicked() }

        // Runs on every bind, which is why loadRelatedBooks clears its holder first.
        loadRelatedBooks()
    }

    private fun setupClickListeners() {
        additionalHeader.setOnClickListener { onAdditionalHeaderClicked() }

        // Runs once; a second call would append duplicate rows, as nothing clears
        // additionalContent.
        populateAdditionalContent()
    }

    private fun populateAdditionalContent() {
        // Rows are added in order: original title, original year, then one row per release.
        updateHeaderVisibility()

        addOrigNameRow()
        addYearOrigRow()
        for (release in book.releases) {
            val itemView = createReleaseView(release)
            additionalContent.addView(itemView)
        }
    }

    /**
     * Three cases: no releases and a null or empty original title hides both headers; otherwise
     * the expanded flag shows exactly one of the two.
     */
    private fun updateHeaderVisibility() {
        val origName: String? = book.origName
        if (book.releases.isEmpty() && (origName == null || origName.isEmpty())) {
            additionalHeaderCollapsed.visibility = GONE
            additionalHeaderExpanded.visibility = GONE
        } else if (expanded) {
            additionalHeaderCollapsed.visibility = GONE
            additionalHeaderExpanded.visibility = VISIBLE
        } else {
            additionalHeaderCollapsed.visibility = VISIBLE
            additionalHeaderExpanded.visibility = GONE
        }
    }

    private fun addOrigNameRow() {
        val origName: String? = book.origName
        // Null and empty original titles add no row.
        if (origName == null || origName.isEmpty()) return

        // Inflating against the parent without attaching applies its layout params; the addView
        // below does the one attach.
        val itemView = layoutInflater.inflate(
            R.layout.view_book_additional_orig_name,
            additionalContent,
            false
        )
        val titleTextView =
            itemView.findViewById<TextView>(R.id.titleText)
        titleTextView.text = book.origName
        additionalContent.addView(itemView)
    }

    private fun addYearOrigRow() {
        // A yearOrig of 0 adds no row; any other value, negative included, is shown as its plain
        // number.
        if (book.yearOrig == 0) return
        val itemView = layoutInflater.inflate(
            R.layout.view_book_additional_year_orig,
            additionalContent,
            false
        )

        val titleTextView =
            itemView.findViewById<TextView>(R.id.titleTextYear)
        titleTextView.text = book.yearOrig.toString()

        additionalContent.addView(itemView)
    }

    /**
     * Builds one progress row for myBook and appends it to viewGroup; isMultipleBooks decides only
     * whether the release label is visible, its text is always set.
     */
    private fun addProgressRow(viewGroup: ViewGroup, myBook: Book, isMultipleBooks: Boolean) {
        val visible = isMultipleBooks
        val reading: ReadingProgress? = myBook.readingProgress
        val itemView = LinearProgressBinding.inflate(layoutInflater, viewGroup, false)

        // A null reading fails this check and takes the percent branch, which shows 0. For the
        // pages type, page 120 of 300 puts "120" and "300" into the template's two placeholders,
        // while the bar takes progressAsPercent.
        if (reading?.type == ReadingProgress.Type.pages) {
            // TextUtils.replace works on the CharSequence from getText, so styling spans in the
            // template are kept.
            val progressText = TextUtils.replace(
                getText(R.string.reading_progress_message_pages),
                arrayOf("{actualPage}", "{pages}"),
                arrayOf<CharSequence>(
                    reading.actualPage.toString(),
                    reading.pages.toString()
                )
            )
            itemView.message.text = progressText
            itemView.progressBar.progress = reading.progressAsPercent
        } else {
            val percentage = reading?.progressAsPercent ?: 0
            val progressText = TextUtils.replace(
                getText(R.string.reading_progress_message_percents),
                arrayOf("{percentValue}"),
                arrayOf<CharSequence>(percentage.toString())
            )
            itemView.message.text = progressText
            itemView.progressBar.progress = percentage
        }

        itemView.release.visibility = if (visible) VISIBLE else GONE
        val rl = myBook.myBooksRelease
        // Publisher "North" with year 2015 gives "North / 2015", and year 0 gives just "North"; no
        // release, or a null or empty publisher, falls back to the not-assigned string.
        itemView.release.text =
            if (rl != null && rl.publisher != null && !rl.publisher.isEmpty()) {
                "${rl.publisher}${if (rl.year > 0) " / ${rl.year}" else ""}"
            } else getString(R.string.textNotAssigned)

        // Each row's listener captures its own book, so the update screen opens for that row's
        // book.
        itemView.button.setOnClickListener { onProgressClicked(myBook) }

        viewGroup.addView(itemView.root)
    }

    /**
     * Builds one release row without attaching it; populateAdditionalContent adds it.
     */
    private fun createReleaseView(release: Release): View {
        val itemView = layoutInflater.inflate(
            R.layout.view_book_additional_release,
            additionalContent,
            false
        )

        val publisherTextView =
            itemView.findViewById<TextView>(R.id.publisherText)
        // The publisher is wrapped in <u> so setTextHtml underlines it, then the year follows in
        // parentheses: "North" and 1999 give underlined North plus " (1999)"; a null publisher
        // leaves just " (1999)", and with both missing the text is empty.
        val s = StringBuilder()
        if (release.publisher != null)
            s.append("<u>${release.publisher}</u>")
        if (release.year != 0)
            s.append(" (${release.year})")
        publisherTextView.setTextHtml(s.toString())
        publisherTextView.setOnClickListener { onPublisherClicked(release) }

        val isbnView = itemView.findViewById<TextView>(R.id.isbnText)
        // The layout id is replaced by a generated one, so after this line a lookup by
        // R.id.isbnText no longer finds this view.
        isbnView.id = AppUtils.nextId()
        isbnView.text =
            release.isbn.ifEmpty { "\u2014" }

        // The ebook and audiobook buttons are only ever made visible here; when a flag is false
        // they keep the visibility the layout gives them.
        if (release.isEbook) {
            itemView.findViewById<View>(R.id.ebookButton).visibility = VISIBLE
            itemView.findViewById<View>(R.id.ebookButton)
                .setOnClickListener { onEbookClicked() }
        }

        if (release.isAudiobook) {
            itemView.findViewById<View>(R.id.audiobookButton).visibility = VISIBLE
            itemView.findViewById<View>(R.id.audiobookButton)
                .setOnClickListener { onAudiobookClicked() }
        }

        //pages
        itemView.findViewById<TextView>(R.id.pagesText).text =
            if (release.pages != 0) release.pages.toString() else "\u2014"

        //note
        val noteText = itemView.findViewById<TextView>(R.id.noteText)
        // The note is formatted even when null; the next statement hides the view for a null or
        // empty note.
        noteText.text = getString(R.string.note_with_colon, release.note)
        noteText.visibility =
            if (release.note == null || release.note.isEmpty()) GONE else VISIBLE

        return itemView
    }

    private fun loadRelatedBooks() {
        // Clearing first keeps repeated binds from stacking duplicate rows.
        extraInfoHolder.removeAllViews()

        val bookList = BooklistHelper.getBooksInBooklist(requireContext(), 5, book.id)

        // Null and empty results both hide the holder; otherwise each book gets a row, with
        // release labels shown only when there are at least two books.
        if (bookList == null || bookList.isEmpty()) {
            extraInfoHolder.visibility = GONE
        } else {
            extraInfoHolder.visibility = VISIBLE
            // Inside this loop book is the list item, shadowing the fragment's book.
            for (book in bookList) {
                addProgressRow(extraInfoHolder, book, bookList.size > 1)
            }
        }
    }

    private fun onProgressClicked(book: Book) {
        UpdateReadingProgressActivity.start(this, book, INTENT_CODE_UPDATE_READING_PROGRESS)
    }

    private fun onPublisherClicked(release: Release) {
        PublisherActivity.start(
            activityInstance,
            release.publisherId,
            release.publisher
        )
    }

    private fun onEbookClicked() {
        Toast.makeInfoText(context, R.string.coming_soon).show()
    }

    private fun onAudiobookClicked() {
        Toast.makeInfoText(context, R.string.audiobook_coming_soon).show()
    }

    private fun onEditBookClicked() {
        // Request code 0 is not matched in onActivityResult, so returning from the edit screen
        // does not rebind.
        EditBookActivity.startForResult(activityInstance, book, 0)
    }

    private fun onBuyClicked() {
        openTab(BookTab.buy)
    }

    private fun onAdditionalHeaderClicked() {
        toggleAdditionalContent()
    }

    /**
     * Animates from the current state, then flips expanded; the flip must come before
     * updateHeaderVisibility so the header matches the new state.
     */
    protected fun toggleAdditionalContent() {
        if (expanded) {
            ExpandCollapseAnimation.collapse(additionalContent, 100, null)
        } else {
            ExpandCollapseAnimation.expand(additionalContent, 100, null)
        }
        expanded = !expanded
        updateHeaderVisibility()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only RESULT_OK for the progress request rebinds; other results and request codes
            // leave the screen as is.
            INTENT_CODE_UPDATE_READING_PROGRESS -> if (resultCode == Activity.RESULT_OK) {
                bindBookDetails()
            }
        }
    }

    override fun isScrolledToTop(): Boolean {
        // Before bindViews runs, reading the uninitialised scrollView would throw, so the top is
        // reported instead.
        return if (!this::scrollView.isInitialized) true else scrollView.scrollY == 0
    }

    override fun onResponseDone(response: Response) {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Request code for the progress update screen, matched in onActivityResult.
         */
        private const val INTENT_CODE_UPDATE_READING_PROGRESS = 123
    }
}
