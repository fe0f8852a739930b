/*
 * Shows a DatePicker inside the app's dialog builder, starting at initDate and limited by minDate
 * and maxDate, and keeps the last day the user moved to in selectedDate. OK hands that date to
 * onSelect and closes the dialog; Cancel only closes it.
 */
package app.evvirix

import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.DatePicker
import androidx.appcompat.view.ContextThemeWrapper
import com.lanrodex.R
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment
import java.util.Calendar
import java.util.Date

/**
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the title, dates and
 * onSelect are then lost, so that dialog closes at once.
 */
class DatePickerFragment(
    private val title: String? = null,
    private val initDate: Date? = null,
    private val minDate: Long = 0L,
    private val maxDate: Long = 0L,
    private val onSelect: (Date) -> Unit = {}
) : DialogFragment() {
    // Starts as initDate, so pressing OK without touching the picker returns initDate unchanged,
    // time of day included.
    private var selectedDate: Date? = initDate

    override fun adjustDialog(dialog: DialogBase?) {}

    override fun getDialogTag(): String {
        return DatePickerFragment::class.java.simpleName
    }

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        // With no initDate the builder gets no content and the dialog is dismissed instead.
        if (initDate == null) return dismiss()
        val cal = Calendar.getInstance().apply { time = initDate }
        // Inflated through a ContextThemeWrapper so the layout takes the dialog style rather than
        // the activity's own theme.
        val contentView = LayoutInflater.from(ContextThemeWrapper(requireActivity(), R.style.AppTheme_Dialog))
            .inflate(R.layout.dialog_datepicker, null)

        contentView.findViewById<DatePicker>(R.id.date_picker).apply {
            // Calendar.getInstance() keeps the current clock time, so a picked day carries the
            // time at which it was picked, not midnight.
            init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)) { _, year, month, day ->
                selectedDate = Calendar.getInstance().apply {
                    set(year, month, day)
                }.time
            }
            maxDate = this@DatePickerFragment.maxDate
            minDate = this@DatePickerFragment.minDate
        }

        builder
            .setTitle(title)
            .setPrimaryButton(R.string.ok, DialogInterface.OnClickListener { _, _ ->
                onSelect(selectedDate!!)
                dismiss()
            })
            .setSecondButton(R.string.cancel, DialogInterface.OnClickListener { _, _ ->
                dismiss()
            })
            .setContentView(contentView)
    }
}
