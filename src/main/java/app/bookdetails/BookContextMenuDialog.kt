/*
 * Shows a dialog for one book that first lists a row for each of the book's entries in three
 * booklists and then a fixed list of menu actions. It reports the chosen row or action to the
 * hosting activity when that activity implements BookContextListener. The book must be passed in
 * with setBook before the dialog is built, and it is saved to and read back from the instance
 * state under "book". The inflater is taken in onCreate, and prepareDialogBuilder depends on it,
 * so it has to run after onCreate. Book rows come before the menu actions, and a divider goes
 * before every view except the first.
 */
package app.bookdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.db.helper.BooklistHelper
import app.ui.binding.ImageTextRowBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Language
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.ui.dialog.DialogBase

class BookContextMenuDialog : com.lanrodex.ui.dialog.DialogFragment() {

    companion object {
    }

    /**
     * Set in onCreate from the activity; every inflation below force-unwraps it.
     */
    private var inflater: LayoutInflater? = null
    private var book: Book? = null

    override fun getDialogTag(): String = "BookContextMenuDialog"

    interface BookContextListener {
        fun onBookRowSelected(item: BookRowItem)
        fun onMenuActionSelected(action: MenuAction)
    }

    /**
     * Must be called before the dialog is shown: buildBookRows force-unwraps book, so an unset
     * book throws there.
     */
    fun setBook(book: Book) { this.book = book }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        inflater = activityInstance.layoutInflater
        restoreState(savedState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("book", book)
    }

    private fun restoreState(savedState: Bundle?) {
        if (savedState != null) {
            book = savedState.getParcelable<Book>("book")
        }
    }

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        builder.setUseCompactLayout(true)
        val dialogView = inflater!!.inflate(R.layout.dialog_book_context_menu, null)
        builder.setContentView(dialogView)
        val contentHolder = dialogView.findViewById<ViewGroup>(R.id.contentHolder)
        contentHolder.removeAllViews()
        buildBookRows(contentHolder)
        for (item in menuActions) {
            // The first menu action gets a divider only if buildBookRows added at least one book
            // row.
            if (contentHolder.childCount > 0)
                addDivider(contentHolder)
            addMenuItem(item, contentHolder)
        }
    }

    /**
     * Builds a new list on every read, in this order: addNote, share, edit, sendToUser, then
     * possibly prinovio.
     */
    private val menuActions: ArrayList<MenuAction>
        get() {
        val result = ArrayList<MenuAction>()
        result.add(MenuAction.addNote)
        result.add(MenuAction.share)
        result.add(MenuAction.edit)
        result.add(MenuAction.sendToUser)

        // The prinovio action is offered only when the user's language is not pl. bazaar is never
        // added here.
        if (Language.getUserLang(context) != Language.pl)
            result.add(MenuAction.prinovio)

        return result
    }

    /**
     * Queries booklists 4, 5 and 3 for this book and collects their entries in that order. Each
     * entry of list 5 gives two rows, a ListenRowItem and an AudiobookRowItem. Each entry of list
     * 3 gives a BorrowedItem or a NotBorrowedItem depending on isBorrowed. It then adds one view
     * per item and returns the items.
     */
    private fun buildBookRows(contentHolder: ViewGroup): ArrayList<BookRowItem> {
        val booksRead = BooklistHelper.getBooksInBooklist(requireContext(), 4, book!!.id)
        val booksListenAndWatched = BooklistHelper.getBooksInBooklist(requireContext(), 5, book!!.id)
        val booksOwned = BooklistHelper.getBooksInBooklist(requireContext(), 3, book!!.id)
        // A flag is true when its booklist holds two or more entries. It decides whether the rows
        // from that list show their release line, so that entries of the same kind can be told
        // apart.
        val multipleRead = booksRead.size > 1
        val multipleListen = booksListenAndWatched.size > 1
        val multipleOwned = booksOwned.size > 1
        val result = ArrayList<BookRowItem>()

        for (book in booksRead) {
            if (contentHolder.childCount > 0)
                addDivider(contentHolder)
            result.add(BookRowItem.ReadRowItem(book))
        }
        for (book in booksListenAndWatched) {
            if (contentHolder.childCount > 0)
                addDivider(contentHolder)
            result.add(BookRowItem.ListenRowItem(book))
        }
        for (book in booksListenAndWatched) {
            if (contentHolder.childCount > 0)
                addDivider(contentHolder)
            result.add(BookRowItem.AudiobookRowItem(book))
        }
        for (book in booksOwned) {
            if (contentHolder.childCount > 0)
                addDivider(contentHolder)
            if (book.isBorrowed)
                result.add(BookRowItem.BorrowedItem(book))
            else
                result.add(BookRowItem.NotBorrowedItem(book))
        }

        // Views are added only in this loop, so it is where the dividers between book rows appear.
        for (item in result) {
            if (contentHolder.childCount > 0)
                addDivider(contentHolder)

            // Exhaustive over the five sealed subclasses. Listen and audiobook rows share one flag
            // because both come from list 5.
            val multipleItems = when (item) {
                is BookRowItem.ReadRowItem -> multipleRead
                is BookRowItem.AudiobookRowItem, is BookRowItem.ListenRowItem -> multipleListen
                is BookRowItem.BorrowedItem, is BookRowItem.NotBorrowedItem -> multipleOwned
            }
            addBookRow(item, contentHolder, multipleItems)
        }

        return result
    }

    private fun addBookRow(item: BookRowItem, contentHolder: ViewGroup, multipleItems: Boolean) {
        val binding = ImageTextRowBinding.inflate(inflater!!, contentHolder, false)
        binding.subtitleText.setText(item.getTitleRes())
        binding.icon.setImageResource(item.getIconRes())

        // The release line is built even when it is hidden.
        binding.release.visibility = if (multipleItems) View.VISIBLE else View.GONE
        val booksRelease = item.getBook().myBooksRelease
        val publisher = booksRelease?.publisher
        // A publisher with a positive year Y shows as "Publisher / Y". A year of 0 or less shows
        // only the publisher. A missing release, or a null or empty publisher, falls back to the
        // no_booksrelease string.
        val title = if (booksRelease != null && publisher != null && publisher.isNotEmpty()) {
            publisher.toString() + if (booksRelease.year > 0) " / ${booksRelease.year}" else ""
        } else
            getString(R.string.no_booksrelease)
        binding.release.text = title
        binding.root.setOnClickListener { v -> onBookRowClicked(item, v) }
        contentHolder.addView(binding.root)
    }

    /**
     * Dismisses the dialog even when the activity is not a BookContextListener, in which case the
     * selection goes nowhere.
     */
    private fun onBookRowClicked(item: BookRowItem, view: View) {
        val activity = activityInstance
        val listener = if (activity is BookContextListener) activity else null
        listener?.onBookRowSelected(item)
        dismiss()
    }

    private fun addDivider(contentHolder: ViewGroup) {
        contentHolder.addView(
            inflater!!.inflate(
                R.layout.view_dialog_divider,
                contentHolder,
                false
            )
        )
    }

    private fun addMenuItem(item: MenuAction, contentHolder: ViewGroup) {
        val itemView = inflater!!.inflate(R.layout.dialog_menu_item, contentHolder, false)
        val iconView = itemView.findViewById<ImageView>(R.id.icon)
        iconView.setImageResource(item.iconRes2)
        val titleView = itemView.findViewById<TextView>(R.id.titleText)
        titleView.setText(item.titleRes2)
        itemView.setOnClickListener { v -> onMenuItemClicked(item, v) }
        contentHolder.addView(itemView)
    }

    /**
     * Unlike a book row click, the dialog stays open when the activity does not implement
     * BookContextListener.
     */
    private fun onMenuItemClicked(action: MenuAction, view: View) {
        val activity = activityInstance
        if (activity != null && activity is BookContextListener) {
            activity.onMenuActionSelected(action)
            dismiss()
        }
    }

    override fun adjustDialog(dialog: DialogBase) {
        // The default dialog appearance is kept.
    }

    /**
     * Holds the title string and icon drawable for each action. bazaar is defined but menuActions
     * does not include it.
     */
    enum class MenuAction(@StringRes private val titleRes: Int, @DrawableRes private val iconRes: Int) {
        addNote(R.string.addbook_note, R.drawable.ic_note2), share(R.string.share, R.drawable.ic_share),
        edit(R.string.edit, R.drawable.ic_edit_outline), sendToUser(R.string.book_send, R.drawable.ic_outbox),
        bazaar(R.string.bazaar, R.drawable.ic_internet_globe),
        prinovio(R.string.prinovio_name, R.drawable.ic_internet_globe);

        @get:DrawableRes
        val iconRes2
            get() = iconRes

        @get:StringRes val titleRes2 get() = titleRes
    }

    /**
     * A row type fixes only the title and icon. All row types carry the booklist entry the row
     * stands for, which is handed to the listener on click.
     */
    sealed class BookRowItem private constructor(
        private val myBook: Book,
        @param:StringRes private val titleResId: Int,
        @param:DrawableRes private val iconResId: Int) {

        @StringRes
        fun getTitleRes(): Int { return titleResId }

        @DrawableRes
        fun getIconRes(): Int { return iconResId }

        fun getBook(): Book { return myBook }

        class ReadRowItem(myBook: Book) : BookRowItem(myBook, R.string.was_read,
            R.drawable.ic_read_done)

        class ListenRowItem(myBook: Book) : BookRowItem(myBook, R.string.have_listened_or_watched,
            R.drawable.ic_play_circle_outline)

        class NotBorrowedItem(myBook: Book) : BookRowItem(myBook, R.string.have_owned,
            R.drawable.ic_library)

        class BorrowedItem(myBook: Book) : BookRowItem(myBook, R.string.book_borrowed,
            R.drawable.ic_audiotrack)

        class AudiobookRowItem(myBook: Book) : BookRowItem(myBook, R.string.book_audiobook,
            R.drawable.ic_headphones)
    }
}
