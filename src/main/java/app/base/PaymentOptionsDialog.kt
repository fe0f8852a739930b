package app.base

import com.lanrodex.R
import com.lanrodex.entities.shoppingCart.BillingInformation.Companion.PaymentOptions
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * Lets the buyer pay online or on delivery; the on-delivery choice shows the carrier's fee
 * (podPrice, formatted) and is offered only when a carrier is chosen.
 * The defaults let the system re-create a shown dialog, e.g. on rotation; onSelect is then lost, so
 * that dialog closes at once.
 */
class PaymentOptionsDialog(
    private val podPrice: String? = null,
    private val onSelect: ((PaymentOptions) -> Unit)? = null,
) : DialogFragment() {

    override fun getDialogTag(): String = PaymentOptionsDialog::class.java.simpleName

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        if (onSelect == null) return dismiss()
        builder.setPrimaryButton(R.string.paymentOptionOnline) { _, _ -> onSelect(PaymentOptions.Online) }
        if (podPrice != null) {
            builder.setSecondButton(getString(R.string.paymentOptionPoD) + " (+" + podPrice + ")") { _, _ ->
                onSelect(PaymentOptions.PoD)
            }
        }
    }

    override fun adjustDialog(dialog: DialogBase?) = Unit
}
