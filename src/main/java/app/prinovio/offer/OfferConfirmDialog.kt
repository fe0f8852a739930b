/*
 * Asks the user to confirm an offer for one book, showing its cover, title, authors and price
 * formatted in the buying currency. Confirm passes the book to onConfirm and then dismisses, while
 * cancel only dismisses. onClose runs from onDismiss, so it follows either choice, and the early
 * dismiss when the book is missing.
 */
package app.prinovio.offer

import android.content.DialogInterface
import app.storage.ImageLoader
import app.ui.binding.HomeBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Currencies
import com.lanrodex.entities.prinovio.CyneLixBook
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the book and the callbacks
 * are then lost, so that dialog closes at once.
 */
class OfferConfirmDialog(
    private val cyneLixBook: CyneLixBook? = null,
    private val onConfirm: (CyneLixBook) -> Unit = {},
    private val onClose: () -> Unit = {},
) : DialogFragment() {

    private fun onConfirmClicked(dialog: DialogInterface, which: Int) {
        // onConfirm runs before dismiss, so on confirm it always runs before onClose.
        onConfirm(cyneLixBook!!)
        dismiss()
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClose()
    }

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        // A missing book (for example, after the system re-creates the dialog) closes it before
        // any content is set on the builder.
        if (cyneLixBook == null) return dismiss()

        val binding = HomeBinding.inflate(layoutInflater)

        ImageLoader.loadBookImage(cyneLixBook.book, binding.imageView)
        binding.secondTextView.text = cyneLixBook.book.name
        binding.titleTextView.text = cyneLixBook.book.getAuthorsAsString()
        binding.thirdTextView.text = getString(
            R.string.prinovio_offer_confirm,
            Currencies.getCurrencyForBuying().formatPriceValue(cyneLixBook.price)
        )

        builder.setTitle(R.string.prinovio_offer_confirm_title)
        builder.setPrimaryButton(R.string.prinovio_offer_confirm_ok) { d, w ->
            onConfirmClicked(d, w)
        }
        builder.setSecondButton(R.string.prinovio_offer_confirm_cancel) { d, w ->
            onCancelClicked(d, w)
        }

        builder.setContentView(binding.root)
    }

    override fun getDialogTag(): String {
        return OfferConfirmDialog::class.java.simpleName
    }

    override fun adjustDialog(base: DialogBase) {}
}
