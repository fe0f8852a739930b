package app.bookdetails

import android.view.View
import app.api.AppUrls
import com.lanrodex.R
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.connection.RequestQueue.ResponseProcessor
import com.lanrodex.booxylibrary.entities.Release
import com.lanrodex.booxylibrary.parser.BasicResponseObject
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment
import app.ui.binding.FrameRecyclerBinding

/**
 * Lists the releases to choose from. If no list is passed in, the releases come from the book
 * fetched by bookId, and that fetch happens only once per dialog.
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the book, releases and
 * onSelect are then lost, so that dialog closes at once.
 */
class ReleasePickerDialog(
    private val bookId: Int = 0,
    private var releases: List<Release>? = null,
    private val onSelect: ((Release) -> Unit)? = null,
) : DialogFragment() {

    private var loading = false
    private var requestDone = false

    private lateinit var binding: FrameRecyclerBinding

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        if (onSelect == null) return dismiss()
        binding = FrameRecyclerBinding.inflate(layoutInflater, null, false)

        val list = binding.list
        // A tap reports the release first and then closes the dialog, so onSelect runs while the
        // dialog is still attached.
        list.adapter = ReleaseAdapter { release ->
            onSelect(release)
            dismiss()
        }
        list.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .size(1).colorResId(R.color.divider).build())
        binding.emptyView.setText(R.string.book_not_released)
        updateViews()

        builder.setTitle(R.string.select_release).setContentView(binding.root)
    }

    override fun getDialogTag() = ReleasePickerDialog::class.java.simpleName

    override fun adjustDialog(dialog: DialogBase) = Unit

    private fun updateViews() {
        // Fetch the book once when no releases were passed in
        if (releases == null && !requestDone) {
            loading = true
            requestBook()
        }
        binding.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        (binding.list.adapter as ReleaseAdapter).submitList(releases)
        // The empty view appears only when no fetch is running and there are no releases. Before
        // that, the loading view stands in.
        binding.emptyView.visibility = if (releases?.isNotEmpty() ?: false || loading) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun requestBook() {
        app!!.enqueue(Request(AppUrls.apiBaseUrl + "/Book/GetById/" + bookId), ::onBookResponse)
    }

    private fun onBookResponse(response: Response): Boolean {
        ReleasesResponseHandler(response).process()
        return true
    }

    private inner class ReleasesResponseHandler(response: Response): ResponseProcessor(response) {

        override fun onSuccess(content: BasicResponseObject) {
            super.onSuccess(content)
            // This only stores the list. The views are redrawn in onFinish.
            setReleases(content.book.releases)
        }

        override fun onFinish() {
            super.onFinish()
            // requestDone must be set before updateViews. Otherwise, after a failed fetch,
            // releases is still null and updateViews would fire another request.
            requestDone = true
            loading = false
            updateViews()
        }

        override fun onFailure() {
            super.onFailure()
            Toast.makeWarningText(requireContext(), R.string.no_internet_connection).show()
        }

    }

    /**
     * This does not redraw the views on its own.
     */
    fun setReleases(releases: List<Release>?) {
        this.releases = releases
    }

    override fun toString(): String {
        return "SelectReleaseDialog(bookId=" + bookId + ", releases=" + releases + ", onSelect=" + onSelect + ")"
    }
}
