package dialogs

import com.lanrodex.R
import com.lanrodex.entities.prinovio.OfferType
import com.lanrodex.entities.prinovio.PrinovioCreateOffer
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * Asks how a new sell offer is made up: books picked one by one, or a count of unknown books shown
 * on photos. The choice is stored on the shared offer before onChosen opens the add-book screen,
 * which needs the type.
 * The default lets the system re-create a shown dialog, e.g. on rotation; onChosen is then lost, so
 * that dialog closes at once.
 */
class AddBookChoiceDialog(
    val onChosen: (() -> Unit)? = null
) : DialogFragment() {

    override fun getDialogTag(): String = AddBookChoiceDialog::class.java.simpleName

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        if (onChosen == null) return dismiss()
        builder.setTitle(R.string.add_book_choice_title)
            .setPrimaryButton(R.string.add_book_choice_books) { _, _ -> choose(OfferType.books) }
            .setSecondButton(R.string.add_book_choice_indefinite) { _, _ -> choose(OfferType.indefinite) }
    }

    private fun choose(type: OfferType) {
        PrinovioCreateOffer.setTypeIndefinite(type)
        dismiss()
        onChosen!!()
    }

    override fun adjustDialog(dialog: DialogBase) {
    }
}
