/*
 * Holds the message-row binding so the adapter reaches its views.
 */
package app.bookdetails

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LinearMessageBinding

internal class ReleaseViewHolder(val binding: LinearMessageBinding) :
    RecyclerView.ViewHolder(binding.root)
