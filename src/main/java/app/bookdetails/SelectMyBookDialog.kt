package app.bookdetails

import app.ui.binding.FrameRecyclerBinding
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * Lets the user pick one of their books; the pick goes to onSelect and the dialog then closes.
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the books and onSelect are
 * then lost, so that dialog closes at once.
 */
data class SelectMyBookDialog(
    private val myBooks: MutableList<Book>? = null,
    private val onSelect: (book: Book) -> Unit = {}
) : DialogFragment() {

    override fun getDialogTag(): String = SelectMyBookDialog::class.java.simpleName

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        if (myBooks == null) return dismiss()
        // Inflated with no parent; the builder attaches the root as the dialog content.
        val binding = FrameRecyclerBinding.inflate(layoutInflater, null, false)
        val adapter = MyBooksAdapter { selectBook(it) }
        binding.list.adapter = adapter
        binding.list.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext()).size(1)
                .colorResId(R.color.divider).build()
        )
        // The list is handed over as is, so the adapter may see later changes made to myBooks.
        adapter.submitList(myBooks)

        builder.setTitle(R.string.set_reading_progress_for_book)
            .setContentView(binding.root)
    }

    override fun adjustDialog(base: DialogBase?) {}

    private fun selectBook(book: Book) {
        // The callback runs before dismiss, while the dialog is still attached.
        onSelect(book)
        this.dismiss()
    }
}
