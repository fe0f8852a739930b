/*
 * Matches releases by id and never treats contents as equal, so every matched item is rebound on
 * each submitted list.
 */
package app.bookdetails

import androidx.recyclerview.widget.DiffUtil
import com.lanrodex.booxylibrary.entities.Release

internal class ReleaseDiffCallback : DiffUtil.ItemCallback<Release>() {

    override fun areItemsTheSame(oldItem: Release, newItem: Release): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Release, newItem: Release): Boolean {
        return false;
    }

}
