/*
 * Lets the user change the release and the time of one booklist entry, sends the chosen changes to
 * the server, and stores the returned book locally. Tapping the row opens a release picker and
 * tapping the footer opens a date picker. Their callbacks store the pick in selectedRelease or
 * selectedTime and call updateViews, which shows each pick or falls back to the book's stored
 * values. Save sets saving, sends the request and refreshes the views. The inner handler then
 * clears saving, warns on retry, error or partial success, and on a response writes the book
 * through BooklistHelper, calls onChanged and dismisses.
 */
package app.bookdetails

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View
import androidx.core.view.isVisible
import app.api.AppUrls
import app.evvirix.DatePickerFragment
import app.db.helper.BooklistHelper
import app.files.DateFormatter
import app.ui.binding.MediaItemBinding
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.connection.RequestQueue.ResponseProcessor
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Release
import com.lanrodex.booxylibrary.parser.BasicResponseObject
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment
import java.util.Date

/**
 * Dialog for changing the release and time of one entry in the user's booklist. Only the fields
 * the user actually picks are sent.
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the book, its releases and
 * onChanged are then lost, so that dialog closes at once.
 */
class EditMyBookDialog(
    private val myBook: Book? = null,
    private val bookList: List<Release>? = null,
    val onChanged: () -> Unit = {},
) : DialogFragment() {
    private lateinit var binding: MediaItemBinding

    // Null until the user picks a release; once set, it replaces myBook.myBooksRelease in the
    // shown text.
    private var selectedRelease: Release? = null

    // Time in seconds
    private var selectedTime: Int? = null

    // True from the save click until the handler's onFinished; while set, updateViews shows the
    // loading view and disables the primary button.
    private var saving = false

    override fun getDialogTag(): String {
        return EditMyBookDialog::class.java.simpleName
    }

    @SuppressLint("InflateParams")
    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        // Returns before binding is inflated, and the later myBook!! uses rely on this check
        // having passed.
        if (myBook == null) return dismiss()
        binding = MediaItemBinding.inflate(layoutInflater, null, false)

        binding.row.setOnClickListener(::onReleaseEditClick)
        binding.footer.setOnClickListener(::onTimeEditClick)

        // Fills the texts from myBook's stored values, since nothing has been picked yet.
        updateViews()

        builder
            .setTitle(R.string.edit_book)
            .setPrimaryButton(R.string.save, ::onSaveClick)
            .setContentView(binding.root)
    }

    override fun adjustDialog(base: DialogBase?) = Unit

    private fun onReleaseEditClick(view: View) {
        // The picker opens only when the stored release has a non-null publisher, the same test
        // that sets the edit button's visibility in updateViews.
        if (myBook!!.myBooksRelease?.publisher != null) {
            ReleasePickerDialog(
                bookId = myBook.id,
                releases = bookList,
                onSelect = ::onReleaseSelected
            ).show(childFragmentManager)
        }
    }

    private fun onReleaseSelected(release: Release) {
        selectedRelease = release
        updateViews()
    }

    private fun onTimeEditClick(view: View) {
        DatePickerFragment(
            title = getString(R.string.time),
            initDate = Date((selectedTime ?: myBook!!.myBooksTime) * 1000L),
            minDate = 0L,
            maxDate = Date().time,
            onSelect = ::onTimeSelected,
        ).show(childFragmentManager)
    }

    private fun onTimeSelected(date: Date) {
        // Integer division drops leftover milliseconds, e.g. 90500 ms becomes 90 s.
        selectedTime = (date.time / 1000).toInt()
        updateViews()
    }

    private fun onSaveClick(dialog: DialogInterface, which: Int) {
        // Set before updateViews so the loading view shows at once.
        saving = true
        sendEditRequest()
        updateViews()
    }

    private fun sendEditRequest() {
        val request = Request(AppUrls.apiBaseUrl + "/Booklist/EditBookInBooklist")
        request.method = 1
        request.timeout = 21
        // my_book_id is always sent; if nothing was picked, it is the only parameter.
        request.putParam("my_book_id", myBook!!.myBooksId.toString())

        selectedRelease?.let { release ->
            request.putParam("release_id", release.id.toString())
        }
        selectedTime?.let { time ->
            request.putParam("time", time.toString())
        }

        app!!.sendRequest(request, ::onEditResponse)
    }

    private fun onEditResponse(response: Response): Boolean {
        EditBookResponseHandler(response).process()
        // Returns true for every response; the outcomes are handled in EditBookResponseHandler.
        return true
    }

    private fun updateViews() {
        // A pick takes precedence over the stored release, and both may be null.
        val release = selectedRelease ?: myBook!!.myBooksRelease

        // A null or empty publisher shows no_release; otherwise " / year" is added only when year
        // > 0, so publisher "X" with year 0 shows just "X".
        binding.text.text = if (release?.publisher.isNullOrEmpty()) {
            getString(R.string.no_release)
        } else {
            release!!.publisher + if (release.year > 0) {
                " / " + release.year
            } else ""
        }

        // Visibility follows the stored release, not the picked one.
        binding.releaseEditButton.isVisible = myBook!!.myBooksRelease?.publisher != null

        val time = selectedTime ?: myBook.myBooksTime
        binding.footerText.text = DateFormatter.format(time, DateFormatter.DEFAULT_FORMAT)

        binding.loadingView.isVisible = saving
        // Uses a safe call, so nothing happens while dialog is null.
        dialog?.getPrimaryButton()?.isEnabled = !saving
    }

    // Inner so it can reset saving, call updateViews and dismiss this dialog.
    private inner class EditBookResponseHandler(response: Response) :
        ResponseProcessor(response) {

        override fun onRetry() {
            super.onRetry()
            Toast.makeWarningText(requireContext(), R.string.warning_changes_saving_retry).show()
        }

        override fun onFinished() {
            super.onFinished()
            // Clears saving so the loading view hides and the save button is enabled again.
            saving = false
            updateViews()
        }

        override fun onError() {
            super.onError()
            Toast.makeWarningText(requireContext(), R.string.warning_changes_saving_error).show()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            Toast.makeWarningText(requireContext(), R.string.warning_changes_saving_partial).show()
        }

        override fun onResponse(content: BasicResponseObject) {
            super.onResponse(content)

            // The cast throws ClassCastException if content is not a ResponseObject.
            val newBook = (content as ResponseObject).book

            BooklistHelper.updateBookRelease(requireContext(), newBook)

            // onChanged runs before dismiss, while this dialog is still attached.
            onChanged()
            dismiss()
        }
    }
}
