package app.dialogs

import app.adapters.BookListAdapter2
import android.content.DialogInterface
import android.view.View
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment
import app.ui.binding.ButtonListBinding

/**
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the books and the
 * callbacks are then lost, so that dialog closes at once.
 */
class BookPickerDialog(private val books: List<Book>? = null,
                       private val onBookClick: (Book) -> Unit = {},
                       private val onCreateClick: () -> Unit = {},
                       private val onAddImage: () -> Unit = {},
                       private val onClose: () -> Unit = {}) : DialogFragment() {
    override fun getDialogTag(): String = BookPickerDialog::class.java.simpleName

    // Stays true until one of the actions ran; only then is onClose called on dismiss
    private var cancelOnDismiss = true

    /**
     * The flag is cleared after the callback but before dismiss(). The onDismiss() that dismiss()
     * triggers then skips onClose, so picking a book never also reports a close.
     */
    private fun selectBook(book: Book) {
        onBookClick(book)
        cancelOnDismiss = false
        dismiss()
    }

    private fun onCreateClicked(view: View) {
        onCreateClick()
        cancelOnDismiss = false
        dismiss()
    }

    /**
     * The callback runs before dismiss(), while the dialog is still attached.
     */
    private fun onAddImageClicked(view: View) {
        onAddImage()
        cancelOnDismiss = false
        dismiss()
    }

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        if (books == null) return dismiss()
        ButtonListBinding.inflate(layoutInflater).also { view ->
            view.listView.adapter = BookListAdapter2(books, ::selectBook)
            view.firstButton.setOnClickListener(this::onCreateClicked)
            view.secondButton.setOnClickListener(this::onAddImageClicked)

            builder
                .setTitle(R.string.bookPickerTitle)
                .setContentView(view.root)
        }
    }

    override fun adjustDialog(base: DialogBase) {
    }

    /**
     * Back press, touching outside and every action all end here. When no action ran, onClose is
     * called once, after super has handled the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(cancelOnDismiss) onClose()
    }
}
