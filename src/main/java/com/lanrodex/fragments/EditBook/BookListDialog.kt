package com.lanrodex.fragments.EditBook

import android.os.Bundle
import app.ui.binding.RecyclerListBinding2
import com.lanrodex.R
import com.lanrodex.activities.BookActivity
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * A custom dialog fragment that displays a list of books.
 * Clicking on a book in the list navigates to the book's detail page.
 *
 * @property books The list of books to display in the dialog; empty when the system re-creates it.
 */
class BookListDialog(val books: List<Book> = emptyList()) : DialogFragment() {

	private var bookOpened = false

	/**
	 * The list is not kept across a re-creation, so a re-created dialog has nothing to show and closes.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (books.isEmpty()) dismiss()
	}

	/**
	 * Returns the tag used to identify the dialog.
	 *
	 * @return The tag of the dialog.
	 */
	override fun getDialogTag(): String {
		// Every list dialog uses the same tag, the class's simple name.
		return BookListDialog::class.java.simpleName
	}

	/**
	 * Prepares the dialog builder with the book list content.
	 *
	 * @param builder The dialog builder to configure.
	 */
	override fun prepareDialogBuilder(builder: DialogBase.Builder) {
		val binding = RecyclerListBinding2.inflate(layoutInflater)
		val recyclerView = binding.recyclerView

		// Initialize the adapter with the list of books.
		val adapter = BookListAdapter {
			BookActivity.open(requireActivity(), it)
			// Set before dismiss() so the flag already holds when the dismissal runs.
			bookOpened = true
			// Closes the list after navigating, unlike the preview dialog, which stays open.
			dismiss()
		}
		// The list is handed over once; the dialog never submits another.
		adapter.submitList(books)
		recyclerView.adapter = adapter

		// Add a horizontal divider between items in the list.
		recyclerView.addItemDecoration(
			HorizontalDividerItemDecoration.Builder(requireContext())
				.colorResId(R.color.divider)
				.size(1)
				.build()
		)

		// Only a cancel button; choosing a book is done by tapping a row.
		builder
			.setTitle(R.string.booklist_dialog_similar_books)
			.setSecondButton(R.string.cancel) { dialog, which -> dismiss() }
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
