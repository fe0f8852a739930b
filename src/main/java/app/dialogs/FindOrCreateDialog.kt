package app.dialogs

import android.content.DialogInterface
import android.view.View
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment
import app.ui.binding.TwoButtonBarBinding

/**
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the callbacks are then
 * lost, so that dialog closes at once.
 */
class FindOrCreateDialog(private val onFindClick: (() -> Unit)? = null,
                         private val onCreateClick: () -> Unit = {},
                         private val onClose: () -> Unit = {}) : DialogFragment() {
    override fun getDialogTag(): String = FindOrCreateDialog::class.java.simpleName

    // Stays true until one of the actions ran; only then is onClose called on dismiss
    private var cancelOnDismiss = true

    /**
     * The callback runs first, then the flag is cleared before dismiss(). The resulting onDismiss
     * therefore skips onClose.
     */
    private fun onFindClicked(view: View) {
        onFindClick!!()
        cancelOnDismiss = false
        dismiss()
    }

    private fun onCreateClicked(view: View) {
        onCreateClick()
        cancelOnDismiss = false
        dismiss()
    }

    /**
     * Cancel leaves cancelOnDismiss true, so onDismiss still calls onClose.
     */
    private fun onCancelClicked(di: DialogInterface, which: Int) {
        dismiss()
    }

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        if (onFindClick == null) return dismiss()
        TwoButtonBarBinding.inflate(layoutInflater).also { view ->
            view.secondButton.setOnClickListener(this::onFindClicked)
            view.firstButton.setOnClickListener(this::onCreateClicked)

            builder
                .setTitle(R.string.chooseTitleText)
                .setSecondButton(R.string.cancelText, this::onCancelClicked)
                .setContentView(view.root)
        }
    }

    override fun adjustDialog(base: DialogBase) {
    }

    /**
     * Back press and cancel both reach here with the flag still true.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(cancelOnDismiss) onClose()
    }
}
