/*
 * Shows the offer's photos, which are URI strings, and deletes a photo when its remove button is
 * tapped. Deleting removes the string from PrinovioCreateOffer, whose observer then submits the
 * shorter list. It also deletes the file with the same name in the book images folder. Items are
 * compared by the string alone.
 */
package app.prinovio.offer

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.files.AppUtils
import app.storage.ImageLoader
import app.ui.binding.ConstraintImagesBinding
import com.lanrodex.entities.prinovio.PrinovioCreateOffer
import java.io.File

class PhotosAdapter
    : ListAdapter<String, PhotosAdapter.PhotoViewHolder>(PhotoDiffCallback()) {

    class PhotoViewHolder(val binding: ConstraintImagesBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        return PhotoViewHolder(ConstraintImagesBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        bindPhoto(holder, position)
    }

    fun bindPhoto(holder: PhotoViewHolder, position: Int) {
        val photo = getItem(position)
        ImageLoader.loadImage(photo, holder.binding.imageView)
        // The listener is set again on every bind, so a recycled holder always deletes the photo
        // it currently shows.
        holder.binding.imageView2.setOnClickListener { onDeleteClick(photo, it) }
    }

    private fun onDeleteClick(url: String, view: View) {
        PrinovioCreateOffer.deletePhoto(url)
        // The file URIs built by the add screen end in the image's file name. When the last path
        // segment is null, the photo is only removed from the offer.
        val fileName = Uri.parse(url).lastPathSegment
        if (fileName == null) {
            return
        }
        // The file is looked up by name in the book images folder, which is where the add screen
        // saves captured images.
        val image = File(AppUtils.getBookImagesFolder(view.context), fileName)
        image.delete()
    }

    class PhotoDiffCallback : DiffUtil.ItemCallback<String>() {
        /**
         * Each string is both the identity and the content of an item, so duplicate strings would
         * count as the same item.
         */
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }
    }

}
