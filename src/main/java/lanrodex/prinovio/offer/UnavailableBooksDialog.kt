/*
 * Shows the title, a message followed by the book names, and one OK button that runs onRemove and
 * then closes the dialog.
 */
package lanrodex.prinovio.offer

import com.lanrodex.R
import com.lanrodex.entities.prinovio.CyneLixBook
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * Names the books of a sell offer that can no longer be offered; OK takes them out of the offer
 * through onRemove.
 */
class UnavailableBooksDialog(
    private val title: String,
    private val message: String,
    private val books: List<CyneLixBook>,
    private val onRemove: () -> Unit
) : DialogFragment() {

    override fun getDialogTag(): String = UnavailableBooksDialog::class.java.simpleName

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        builder.setTitle(title)
            .setMessage(message + books.joinToString("") { "\n" + it.book.name })
            .setPrimaryButton(R.string.ok) { _, _ ->
                onRemove()
                dismiss()
            }
    }

    override fun adjustDialog(dialog: DialogBase) {
    }
}
