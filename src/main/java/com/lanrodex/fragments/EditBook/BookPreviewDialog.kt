package com.lanrodex.fragments.EditBook

import app.storage.ImageLoader
import app.ui.binding.ContainerBinding
import com.lanrodex.R
import com.lanrodex.activities.BookActivity
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * A custom dialog fragment that displays a preview of a book.
 * The preview includes the book's image, name, and author(s).
 * Clicking on the preview card opens the book's detail page.
 *
 * @property book The book to display in the preview; null when the system re-creates the dialog,
 * e.g. on rotation, which then closes at once.
 */
class BookPreviewDialog(val book: Book? = null) : DialogFragment() {

	/**
	 * Returns the tag used to identify the dialog.
	 *
	 * @return The tag of the dialog.
	 */
	override fun getDialogTag(): String {
		// Every preview dialog uses the same tag, the class's simple name.
		return BookPreviewDialog::class.java.simpleName
	}

	/**
	 * Prepares the dialog builder with the book preview content.
	 *
	 * @param builder The dialog builder to configure.
	 */
	override fun prepareDialogBuilder(builder: DialogBase.Builder) {
		if (book == null) return dismiss()
		// Inflated without a parent; the root is handed to the builder as content view.
		val binding = ContainerBinding.inflate(layoutInflater)
		val previewCard = binding.card

		// Load the book's cover image into the preview.
		ImageLoader.loadBookImage(book, previewCard.image)
		previewCard.caption.text = book.name
		previewCard.title.text = book.authorsAsString

		// Set a click listener on the preview card to open the book's detail page.
		previewCard.root.setOnClickListener{
			// Opens the book page without dismissing, so the preview is still open on return.
			BookActivity.open(requireActivity(), book)
		}

		// The primary button only closes; opening the book is done through the card.
		builder
			.setTitle(R.string.book_view_dialog_title)
			.setPrimaryButton(R.string.close) { dialog, which ->
				dismiss()
			}
			.setContentView(binding.root)
	}

	/**
	 * Allows for additional adjustments to the dialog after it's created.
	 * Not used in this implementation.
	 *
	 * @param base The created dialog base.
	 */
	override fun adjustDialog(base: DialogBase?) {
	}
}
