package lanrodex.prinovio.offer

import com.lanrodex.R
import com.lanrodex.entities.prinovio.CyneLixBook
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * Names the books of a sell offer that can no longer be offered; OK takes them out of the offer
 * through onRemove.
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the texts, books and
 * onRemove are then lost, so that dialog closes at once.
 */
class UnavailableBooksDialog(
    private val title: String? = null,
    private val message: String? = null,
    private val books: List<CyneLixBook>? = null,
    private val onRemove: () -> Unit = {}
) : DialogFragment() {

    override fun getDialogTag(): String = UnavailableBooksDialog::class.java.simpleName

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        if (books == null) return dismiss()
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
