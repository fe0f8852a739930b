/*
 * Lists releases as one-line "publisher / year" rows and reports taps through onClick. ListAdapter
 * diffs submitted lists with ReleaseDiffCallback; onCreateViewHolder inflates a message row and
 * onBindViewHolder fills it.
 */
package app.bookdetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.ui.binding.LinearMessageBinding
import com.lanrodex.booxylibrary.entities.Release

internal class ReleaseAdapter(private val onClick: (Release) -> Unit) :
    ListAdapter<Release, ReleaseViewHolder>(ReleaseDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReleaseViewHolder {
        val binding =
            LinearMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReleaseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ReleaseViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.messageText.text = "${item.publisher} / ${item.year}"
        // The listener is set again on each bind, so a recycled row reports its current item.
        holder.binding.root.setOnClickListener { onClick(item) }
    }
}
