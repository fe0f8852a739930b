package app.dialogs

import android.content.DialogInterface
import com.lanrodex.entities.prinovio.CyneLix
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the offer and the callbacks
 * are then lost, so that dialog closes at once.
 */
class OfferChoiceDialog(private val offer: CyneLix? = null,
                        private val onEditSelect: () -> Unit = {},
                        private val onNewSelect: () -> Unit = {}) : DialogFragment() {
    /**
     * This tag is a fixed string, not the class name used by the other dialogs.
     */
    override fun getDialogTag(): String = "EditOfferDialog"
    private var editChosen = false

    private fun onEditClicked(di: DialogInterface, which: Int) {
        editChosen = true
        dismiss()
    }

    private fun onCancelClicked(di: DialogInterface, which: Int) {
        dismiss()
    }

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        if (offer == null) return dismiss()
        builder.setTitle(R.string.editOffersChoiceTitle)
            .setMessage(if (offer.prinovioCarrier?.specialType == "address") R.string.editAddressesText else R.string.editOffersChoiceMessage)
            .setPrimaryButton(R.string.editOffersEditText, this::onEditClicked)

        // Address carriers get only the edit button, which matches the onDismiss rule that always
        // edits for them.
        if (offer.prinovioCarrier?.specialType != "address") {
            builder.setSecondButton(R.string.editOffersCancelText, this::onCancelClicked)
        }
    }

    override fun adjustDialog(base: DialogBase) {
    }

    /**
     * Every dismissal ends here, including back press and the cancel button, and runs exactly one
     * of the two callbacks. So cancelling leads to onNewSelect, not to nothing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Address carriers always go to editing; otherwise the chosen button decides
        when {
            offer!!.prinovioCarrier?.specialType == "address" -> onEditSelect()
            editChosen -> onEditSelect()
            !editChosen -> onNewSelect()
        }

    }
}
