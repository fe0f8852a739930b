/*
 * Shows a book's card together with the booklists that already hold it, and offers to close or
 * remove. prepareDialogBuilder fills the card with the cover, name and authors, adds one
 * icon-and-name row per booklist, and wires both buttons. Tapping the card opens the book in
 * BookActivity. The remove button runs onRemove before dismissing, and onDismiss calls onClose
 * after the base dismissal.
 */
package com.lanrodex.ui.dialog

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import app.db.helper.BooklistHelper
import app.storage.ImageLoader
import app.ui.binding.LinearImageTextBinding
import app.ui.binding.RelativeCardBinding2
import com.lanrodex.R
import com.lanrodex.activities.BookActivity
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Booklist

/**
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the book, its booklists
 * and the callbacks are then lost, so that dialog closes at once.
 */
class BookAlreadyInBooklistDialog(
    private val book: Book? = null, private val booklists: List<Booklist>? = null,
    private val onRemove: () -> Unit = {}, private val onClose: () -> Unit = {}
): DialogFragment() {

    override fun getDialogTag(): String = BookAlreadyInBooklistDialog::class.java.simpleName

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClose.invoke()
    }

    override fun adjustDialog(dialog: DialogBase) {

    }

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        // When the book or the booklists are missing, as in the re-created case, the dialog
        // dismisses before any view is built.
        if (book == null || booklists == null) return dismiss()
        val bind = RelativeCardBinding2.inflate(layoutInflater)
        ImageLoader.loadBookImage(book, bind.image)
        // Here the subtitle shows the book name and the title shows the authors.
        bind.subtitle.text = book.name
        bind.title.text = book.authorsAsString
        bind.card.setOnClickListener {
            BookActivity.openWithExtras(requireActivity(), book)
        }
        for(booklist: Booklist in booklists){
            bind.container.addView(generateBooklistView(booklist,
                bind.container
            ))
        }

        builder
            .setTitle(R.string.book_already_in_booklist)
            .setPrimaryButton(R.string.close) { d, i ->
                dismiss()
            }
            .setSecondButton(R.string.remove_from_booklist){ d, i ->
                onRemove.invoke()
                dismiss()
            }
            .setContentView(bind.root)
    }

    private fun generateBooklistView(booklist: Booklist, container: ViewGroup): View{
        // Inflated with the container for its layout params but not attached; the loop above adds
        // it.
        val bind = LinearImageTextBinding.inflate(layoutInflater, container, false)
        // Each row shows the booklist's pressed-state icon from BooklistHelper.
        bind.icon.setImageResource(BooklistHelper.getBooklistIconPressed(booklist))
        bind.label.text = booklist.name

        return bind.root
    }
}
