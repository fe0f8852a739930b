/*
 * Shows a list of offered books as RecyclerView cells, each with a cover, name, formatted price,
 * an optional remove button and a status label that depends on the offer's state. ListAdapter
 * diffs submitted lists with OfferBookDiffCallback, and onCreateViewHolder inflates one of three
 * cell layouts chosen by the ListLayout given at construction. onBindViewHolder hands each cell to
 * bindOffer. That method fills the views and calls the caller's isRemovable and onRemove lambdas
 * for the bound offer.
 */
package com.lanrodex.activities

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.files.AppUtils
import app.storage.ImageLoader
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Currencies
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.entities.prinovio.CyneLixBook
import com.lanrodex.entities.prinovio.CyneLixBookState

/**
 * The currency default is evaluated once, when the adapter is built. layout is a val read in
 * onCreateViewHolder, so every cell of one adapter uses the same layout.
 */
class CyneLixAdapter(
        private val currency: Currencies = Currencies.getCurrencyForBuying(),
        private val layout: ListLayout = ListLayout.grid,
        private val onRemove: (CyneLixBook) -> Unit,
        private val isRemovable: (CyneLixBook) -> Boolean) :
        ListAdapter<CyneLixBook, CyneLixAdapter.OfferBookViewHolder>(OfferBookDiffCallback()) {

    enum class ListLayout { grid, hlist, vlist }

    /**
     * status is nullable so that a cell layout may leave out labelStatus; bindOffer reaches it
     * only through ?. and skips it in that case.
     */
    class OfferBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.imgBookCover)
        val title: TextView = itemView.findViewById(R.id.labelTitle)
        val price: TextView = itemView.findViewById(R.id.labelPrice)
        val removeButton: View = itemView.findViewById(R.id.buttonRemove)
        val status: TextView? = itemView.findViewById(R.id.labelStatus)
    }

    /**
     * Items are matched by id, so an offer whose price or state changes is rebound in place rather
     * than removed and reinserted; contents are compared with CyneLixBook's equals.
     */
    class OfferBookDiffCallback : DiffUtil.ItemCallback<CyneLixBook>() {
        override fun areItemsTheSame(oldItem: CyneLixBook, newItem: CyneLixBook) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: CyneLixBook, newItem: CyneLixBook) = oldItem == newItem
    }

    /**
     * Wraps the text in a new SpannableString with one strikethrough span over its full length,
     * leaving the input unchanged; for empty text the span covers 0..0.
     */
    private fun strikeThrough(sequence: CharSequence): CharSequence {
        val string = SpannableString(sequence)
        string.setSpan(StrikethroughSpan(), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return string
    }

    /**
     * Views are recycled, so every property a state branch changes is reset here: title and price
     * get plain text before the when, which drops any strikethrough left by a previous item. For
     * example, a holder that showed a rejected book and is then bound to a normal one gets fresh
     * text, and the else branch hides its status label.
     */
    fun bindOffer(holder: OfferBookViewHolder, position: Int) {
        val offer = getItem(position)
        val book = offer.book

        ImageLoader.loadImageWithPlaceholder(
                AppUtils.bookCoverUrl(book),
                holder.cover,
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.lanrodex_loading_animation))

        holder.title.text = book.name
        holder.price.text = currency.formatPriceValue(offer.price)
        // The listener is replaced on every bind, so it always captures this position's offer and
        // never a book shown earlier in the recycled view.
        holder.removeButton.setOnClickListener { onRemove(offer) }
        holder.removeButton.visibility = if (isRemovable(offer)) View.VISIBLE else View.GONE

        // missing, missingReplaced and rejected show a label and strike through the title and
        // price. okReplaced only shows a label, and every other state hides it.
        when (offer.state) {
            CyneLixBookState.missing -> {
                holder.status?.apply {
                    setText(R.string.missing_in_warehouse)
                    visibility = View.VISIBLE
                }
                // This wraps the text already assigned above, so it has to run after the plain
                // assignments.
                holder.title.text = strikeThrough(holder.title.text)
                holder.price.text = strikeThrough(holder.price.text)
            }
            CyneLixBookState.missingReplaced -> {
                holder.status?.apply {
                    setText(R.string.missing_in_warehouse_replaced)
                    visibility = View.VISIBLE
                }
                holder.title.text = strikeThrough(holder.title.text)
                holder.price.text = strikeThrough(holder.price.text)
            }
            CyneLixBookState.okReplaced -> {
                holder.status?.apply {
                    setText(R.string.replaced)
                    visibility = View.VISIBLE
                }
            }
            CyneLixBookState.rejected -> {
                holder.status?.apply {
                    setText(R.string.rejected)
                    visibility = View.VISIBLE
                }
                holder.title.text = strikeThrough(holder.title.text)
                holder.price.text = strikeThrough(holder.price.text)
            }
            else -> {
                holder.status?.visibility = View.GONE
            }
        }
    }

    /**
     * viewType is ignored, so all rows of one adapter share the layout chosen by layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferBookViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layoutId = when (layout) {
            ListLayout.grid -> R.layout.layout_book_cell
            ListLayout.hlist -> R.layout.layout_book_cell_hlist
            ListLayout.vlist -> R.layout.layout_book_cell_vlist
        }
        return OfferBookViewHolder(inflater.inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: OfferBookViewHolder, position: Int) = bindOffer(holder, position)
}
