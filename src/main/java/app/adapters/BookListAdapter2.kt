/*
 * Shows a fixed list of books in a RecyclerView with name, authors and cover, and forwards row
 * taps to the callback. Each holder remembers the cover URL it last requested, so a rebound row
 * showing the same cover is not loaded again.
 */
package app.adapters

import app.files.AppUtils
import app.storage.ImageLoader
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.ui.widget.ImageView
import app.ui.binding.RelativeItemBinding

class BookListAdapter2(
    private val books: List<Book>,
    private val onBookClick: (Book) -> Unit
) : RecyclerView.Adapter<BookListAdapter2.BookViewHolder>() {

    override fun getItemCount(): Int  = books.size
    override fun getItemId(position: Int): Long = getBook(position).id.toLong()

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        val book = getBook(position)
        bindBook(holder, book)
        // Replaced on every bind so a recycled row reports this position's book, not the one it
        // showed before.
        holder.itemView.setOnClickListener { onBookClick(book) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val binding = RelativeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BookViewHolder(binding)
    }

    private fun bindBook(holder: BookViewHolder, book: Book) {
        val b = holder.binding
        val coverURL = AppUtils.bookCoverUrl(book)!!
        // The holder's old URL is read before the next line overwrites it; in the other order the
        // comparison would always match.
        loadBookImage(coverURL, b.image, holder.imageUrl)
        holder.imageUrl = coverURL
        b.subtitle.text = book.name
        b.title.text = book.authorsAsString
    }

    fun getBook(position: Int): Book {
        return books[position]
    }

    inner class BookViewHolder(val binding: RelativeItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var imageUrl: String? = null
    }

    protected fun loadBookImage(imageUrl: String, image: ImageView, prevUrl: String?) {
        // Example: a holder rebound to the same book whose cover is still drawn skips the load,
        // while a new holder or a changed URL always loads.
        if (prevUrl == null || prevUrl != imageUrl || image.drawable == null) {
            ImageLoader.loadImage(imageUrl, image)
        }
    }
}
