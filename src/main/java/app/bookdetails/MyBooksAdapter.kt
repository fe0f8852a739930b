/*
 * Lists booklist entries, one row per Book, showing the release's publisher and year, and passes a
 * tapped book to clickListener. MyBookDiffCallback drives the diffing, so every matched row is
 * rebound.
 */
package app.bookdetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.ui.binding.LinearMessageBinding
import com.lanrodex.booxylibrary.entities.Book

internal class MyBooksAdapter(
    private val clickListener: (book: Book) -> Unit,
) : ListAdapter<Book, ReleaseViewHolder>(MyBookDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReleaseViewHolder {
        val binding =
            LinearMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReleaseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ReleaseViewHolder, position: Int) {
        val book = getItem(position)

        // Follows the same rule as EditMyBookDialog.updateViews: no_release for a null or empty
        // publisher, otherwise " / year" is added only when year > 0.
        holder.binding.messageText.text =
            if (book.myBooksRelease?.publisher.isNullOrEmpty()) {
                holder.binding.messageText.context.getString(R.string.no_release)
            } else {
                book.myBooksRelease!!.publisher + if (book.myBooksRelease!!.year > 0) {
                    " / " + book.myBooksRelease!!.year
                } else ""
            }

        // Each bind sets a new listener, so a recycled row reports the book it currently shows.
        holder.binding.root.setOnClickListener { view ->
            onItemClicked(book, view)
        }
    }

    private fun onItemClicked(book: Book, view: View) {
        clickListener(book)
    }
}
