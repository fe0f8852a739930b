package cynelix

import android.content.DialogInterface
import android.widget.TextView
import com.lanrodex.R
import com.lanrodex.entities.prinovio.CyneLixBook
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * Names the offer's books that can no longer be bought; onConfirm runs when the user accepts the
 * offer without them.
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the texts, books and
 * onConfirm are then lost, so that dialog closes at once.
 */
class UnavailableItemsDialog(
    private val title: String? = null,
    private val message: String? = null,
    private val books: List<CyneLixBook>? = null,
    private val onConfirm: () -> Unit = {}
) : DialogFragment() {

    override fun getDialogTag(): String = UnavailableItemsDialog::class.java.simpleName

    override fun adjustDialog(dialog: DialogBase) {
    }

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        if (books == null) return dismiss()
        val list = TextView(requireContext())
        list.text = message + "\n\n" + books.joinToString("\n") { it.book.name }
        builder.setTitle(title).setContentView(list)
            .setPrimaryButton(R.string.ok) { _: DialogInterface?, _: Int -> onConfirm(); dismiss() }
    }
}
