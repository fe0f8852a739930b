/*
 * Matches booklist entries by myBooksId but never reports equal contents, so matched items are
 * always rebound.
 */
package app.bookdetails

import androidx.recyclerview.widget.DiffUtil
import com.lanrodex.booxylibrary.entities.Book

internal class MyBookDiffCallback : DiffUtil.ItemCallback<Book>() {
    override fun areItemsTheSame(oldItem: Book, newItem: Book): Boolean =
        oldItem.myBooksId == newItem.myBooksId

    override fun areContentsTheSame(oldItem: Book, newItem: Book): Boolean = false
}
