/*
 * Shows a user's reading statistics for one year or a chosen date range, fetched from the server
 * and bound into a detail layout. onCreateContent builds the header links and year list and calls
 * refresh, which sends one request and shows a spinner until onResponse hands the matching reply
 * to StatsResponseHandler. The handler stores stats, sets loaded and calls refresh again, which
 * now binds the values. Picking a year or a range changes year or dateRange and clears both flags
 * through resetAndRefresh, so the cycle repeats for the new period.
 */
package app.evvirix

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.api.AppUrls
import app.api.BaseFragment
import app.ui.binding.DetailScreenBinding
import com.lanrodex.R
import com.lanrodex.activities.BookActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.UserYearStats
import com.lanrodex.entities.ResponseObject
import com.lanrodex.ui.dialog.YearStatsSelectDialog
import app.files.DateFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import app.storage.ImageLoader

class YearStatsFragment : BaseListFragment() {
    companion object {
        private val yearStatsUrl = AppUrls.apiBaseUrl + "/User/GetYearStats/"
    }

    /**
     * Years offered by the year picker, newest first; set in setupYears and read only after
     * onCreateContent has run.
     */
    private lateinit var years: List<Int>
    private var binding: DetailScreenBinding? = null
    /**
     * Throws once onDestroyView has nulled binding, so it is only usable while the view exists.
     */
    private val getBinding get() = binding!!
    private var stats: UserYearStats? = null
    private var year = 0
    /**
     * Start and end of a custom period; when non-null it takes precedence over year in the request
     * and in the title.
     */
    private var dateRange: Pair<Date, Date>? = null
    /**
     * requested stops refresh from sending a second request for the same period; loaded says stats
     * holds the reply for the current period.
     */
    private var requested = false
    private var loaded = false
    /**
     * The last stats request sent. Responses to earlier requests, for a period no longer selected,
     * are dropped.
     */
    private var statsRequest: Request? = null

    private fun setupHeader() {
        getBinding.reviewSummary.movementMethod = LinkMovementMethod.getInstance()
        // This label doubles as the message shown when a period has no books, see bindStats.
        getBinding.infoLabelOne.text = getString(R.string.your_stats).replace("{user}", currentUser.getName())
        setupLinks()
    }

    /**
     * Builds "<this year> <or> <select range>", where each outer phrase is a tappable
     * accent-coloured link opening the year picker or the range picker; the LinkMovementMethod set
     * above is what lets the spans receive taps.
     */
    private fun setupLinks() {
        val yearSpan = SpannableString(getString(R.string.this_year)).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showYearPicker()
                }
            }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccentShade)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val rangeSpan = SpannableString(getString(R.string.select_range)).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showDateRangePicker()
                }
            }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccentShade)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val link = SpannableStringBuilder()
            .append(yearSpan)
            .append(" ")
            .append(getString(R.string.or))
            .append(" ")
            .append(rangeSpan)

        getBinding.reviewSummary.text = link
    }

    private fun setupYears() {
        years = mutableListOf<Int>().apply {
            // register_time is multiplied by 1000, so it is read as seconds and turned into
            // milliseconds.
            val cal = Calendar.getInstance().apply { timeInMillis = currentUser.register_time * 1000L }
            val calNow = Calendar.getInstance()
            // Lists years from the current one down to the registration year, never below the
            // fixed floor; a user who registered two years ago (above the floor) gets three
            // entries.
            for (i in calNow.get(Calendar.YEAR) downTo  maxOf(cal.get(Calendar.YEAR), 2015)) {
                add(i)
            }
        }
    }

    /**
     * Clearing both flags makes refresh treat the current period as never requested and send a new
     * request.
     */
    private fun resetAndRefresh() {
        requested = false
        loaded = false
        refresh()
    }

    private fun requestStats() {
        val request = Request(yearStatsUrl + currentUser.getId()).apply {
            setMethod(1)

            val range = dateRange
            // A null range means year mode, where only year is sent; otherwise from and to go out
            // as day.month.year strings and no year is sent.
            if (range == null) {
                putParam("year", year.toString())
            } else {
                val dateFormat = SimpleDateFormat("dd.MM.yyyy")
                putParam("from", dateFormat.format(range.first))
                putParam("to", dateFormat.format(range.second))
            }
        }

        statsRequest = request
        sendRequest(request)
    }

    private fun refresh() {
        // Until loaded, the spinner shows and at most one request goes out per period; once
        // loaded, the spinner is hidden and the stats are bound.
        if (!loaded) {
            if (!requested) {
                requestStats()
                requested = true
            }
            showLoading()
        } else {
            hideLoading()
            bindStats()
        }
    }

    private fun bindStats() {
        val range = dateRange
        // Dates go to DateFormatter as whole seconds narrowed to Int; the title reads "start -
        // end", or just the year when there is no range.
        val dateStr = range?.let {
            val startDate = it.first.time / 1000L
            val endDate = it.second.time / 1000L
            DateFormatter.format(startDate.toInt(), DateFormatter.DEFAULT_PATTERN) +
                    " - " + DateFormatter.format(endDate.toInt(), DateFormatter.DEFAULT_PATTERN)
        } ?: year.toString()

        getBinding.reviewCount.text = getString(R.string.year_reviews)
            .replace("{year}", dateStr)

        stats!!.let { stats ->
            if (stats.longestBook == null || stats.shortestBook == null) {
                getBinding.reviewsContainer.visibility = View.GONE
                getBinding.infoLabelOne.visibility = View.VISIBLE
                return
            }
            getBinding.reviewsContainer.visibility = View.VISIBLE
            getBinding.infoLabelOne.visibility = View.GONE

            getBinding.headerTitle.text = String.format(getString(R.string.year_books_read), stats.allBooksNum)
            getBinding.headerDetailOne.text = String.format(getString(R.string.year_pages_book), stats.allPagesNum)
            getBinding.badgeLabel.text = String.format(getString(R.string.year_pages_book), stats.pagesPerBook)
            getBinding.statusLabel.text = String.format(getString(R.string.year_pages_book), stats.pagesPerDay)


            // The shortest book fills the gallery views and the longest the cover views; tapping
            // an image or its caption opens that book.
            ImageLoader.loadBookImage(stats.shortestBook, getBinding.galleryImage)
            getBinding.galleryCaption.text = stats.shortestBook.name
            getBinding.galleryTitle.text = String.format(getString(R.string.year_pages_book), stats.shortestBookPages)
            val listener = View.OnClickListener { BookActivity.openBookDefaults(requireActivity(), stats.shortestBook) }
            getBinding.galleryImage.setOnClickListener(listener)
            getBinding.galleryCaption.setOnClickListener(listener)

            ImageLoader.loadBookImage(stats.longestBook, getBinding.coverImage)
            getBinding.coverCaption.text = stats.longestBook.name
            getBinding.coverSubtitle.text = String.format(getString(R.string.year_pages_book), stats.longestBookPages)
            val listener2 = View.OnClickListener { BookActivity.openBookDefaults(requireActivity(), stats.longestBook) }
            getBinding.coverImage.setOnClickListener(listener2)
            getBinding.coverCaption.setOnClickListener(listener2)
            getBinding.sectionTitle.text = getString(R.string.year_your_shelf).replace("{rating}", stats.ratingAvg.toString())
            // A star is full when the average reaches its position: an average of 3 fills the
            // first three and leaves two empty.
            val rating = stats.ratingAvg
            getBinding.ratingStarOne.setImageResource(if (rating >= 1) R.drawable.rating_star_full else R.drawable.rating_star_empty)
            getBinding.ratingStarTwo.setImageResource(if (rating >= 2) R.drawable.rating_star_full else R.drawable.rating_star_empty)
            getBinding.ratingStarThree.setImageResource(if (rating >= 3) R.drawable.rating_star_full else R.drawable.rating_star_empty)
            getBinding.ratingStarFour.setImageResource(if (rating >= 4) R.drawable.rating_star_full else R.drawable.rating_star_empty)
            getBinding.ratingStarFive.setImageResource(if (rating >= 5) R.drawable.rating_star_full else R.drawable.rating_star_empty)
            getBinding.infoValueOne.text = String.format("1.%s", stats.topGenre1.name)
            getBinding.infoLabelTwo.text = String.format("2.%s", stats.topGenre2.name)
            getBinding.infoValueTwo.text = String.format("3.%s", stats.topGenre3.name)
        }
    }

    /**
     * Called twice per range: first with no startDate to pick the start, then with the picked
     * start to pick the end.
     */
    private fun showDateRangePicker(startDate: Date? = null) {
        val selectedDate = Calendar.getInstance()

        // Defaults to today; with an existing range, the start step opens on its start and the end
        // step on its end.
        dateRange?.let {
            selectedDate.time = if (startDate != null) it.second else it.first
        }

        // The pair holds both bounds: the end step allows the picked start up to now, the start
        // step registration up to now.
        val minDate = startDate?.let { it.time to System.currentTimeMillis() }
            ?: (currentUser.register_time * 1000L to System.currentTimeMillis())

        DatePickerFragment(
            title = getString(if (startDate != null) R.string.end_date else R.string.start_date),
            initDate = selectedDate.time,
            minDate = minDate.first,
            maxDate = minDate.second,
            onSelect = { date -> onDateRangePicked(startDate, date) }
        ).show(childFragmentManager)
    }

    private fun onDateRangePicked(startDate: Date?, date: Date) {
        // A null startDate means the start was just picked, so the end picker opens with it;
        // otherwise both ends are known and a new request starts.
        if (startDate == null) {
            showDateRangePicker(date)
        } else {
            dateRange = Pair(startDate, date)
            resetAndRefresh()
        }
    }

    private fun showYearPicker() {
        YearStatsSelectDialog(years.toMutableList(), year) { y: Int ->
            onYearPicked(y)
        }.show(childFragmentManager)
    }

    private fun onYearPicked(year: Int) {
        this.year = year
        dateRange = null
        resetAndRefresh()
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        binding = DetailScreenBinding.inflate(layoutInflater).apply { setContentView(root) }
        setupHeader()
        // year must be set before refresh, because the first request sends it.
        year = Calendar.getInstance().get(Calendar.YEAR)
        setupYears()
        refresh()
    }

    override fun isScrolledToTop(): Boolean {
        return binding?.contentScroll == null || getBinding.contentScroll.scrollY == 0
    }

    override fun onResponse(response: Response) {
        super.onResponse(response)
        // Every response still reaches super first; only the reply to the current stats request
        // updates this screen.
        if (response.request != statsRequest) {
            return
        }
        StatsResponseHandler(response).execute()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Runs after the base handler has processed the contents; marking the period loaded makes the
     * following refresh bind instead of requesting again.
     */
    private inner class StatsResponseHandler(response: Response) : BaseFragment.BaseResponseHandler(response) {
        override fun handleResponse(contents: ResponseObject) {
            super.handleResponse(contents)
            stats = contents.getUserYearStats()
            loaded = true
            refresh()
        }
    }
}
