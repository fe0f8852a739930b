/*
 * Shows scanned books in a RecyclerView through ListAdapter, which compares each submitted list
 * with the previous one using DiffCallback. Each row shows a cover picked from the scan state
 * together with a caption. A tap on the row goes to onBookClick and a tap on the first image goes
 * to onDeleteClick.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.files.AppUtils
import app.storage.ImageLoader
import app.ui.binding.ImageTextBinding2 as ImageTextBinding
import com.lanrodex.booxylibrary.entities.ScannedBook

class ScannedBookAdapter(
    private val onBookClick: (ScannedBook) -> Unit,
    private val onDeleteClick: (ScannedBook) -> Unit
) : ListAdapter<ScannedBook, ScannedBookAdapter.ViewHolder>(DiffCallback()) {

    class DiffCallback : DiffUtil.ItemCallback<ScannedBook>() {

        override fun areItemsTheSame(oldItem: ScannedBook, newItem: ScannedBook): Boolean {
            // Rows are matched by ISBN, so the differ treats two scans with the same ISBN as the
            // same item.
            return oldItem.isbn == newItem.isbn
        }

        override fun areContentsTheSame(oldItem: ScannedBook, newItem: ScannedBook): Boolean {
            // Returning false makes every matched item rebind whenever a new list is submitted.
            return false
        }

    }

    inner class ViewHolder(val binding: ImageTextBinding) : RecyclerView.ViewHolder(binding.root)

    private fun onDeleteClicked(book: ScannedBook, view: View) = onDeleteClick(book)

    private fun onBookClicked(book: ScannedBook, view: View) = onBookClick(book)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ImageTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item  = getItem(position)
        val v = holder.binding
        // Picks the cover in this order: the cover URL for a found book's bookId, then the local
        // photo saved in the book images folder as the ISBN with a .jpg suffix, and otherwise
        // bookCoverUrl(0).
        if (item.isBookFound) {
            val url: String = AppUtils.bookCoverUrl(item.bookId)
            ImageLoader.loadImage(url, v.secondImage)
        } else if (item.hasPhoto()) {
            val url = "file://" + AppUtils.getBookImagesFolder(v.root.context) + "/" + item.isbn + ".jpg"
            ImageLoader.loadImage(url, v.secondImage)
        } else {
            val url: String = AppUtils.bookCoverUrl(0)
            ImageLoader.loadImage(url, v.secondImage)
        }
        // The caption falls back to the ISBN when the name is null or empty.
        v.captionView.text = if (item.name == null || item.name!!.isEmpty()) item.isbn else item.name
        v.firstImage.setOnClickListener { view ->  onDeleteClicked(item, view) }
        v.root.setOnClickListener { view ->  onBookClicked(item, view)  }
    }

}
