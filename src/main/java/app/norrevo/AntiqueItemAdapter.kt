/*
 * Shows shop item details in a RecyclerView: entries whose id is -1 get an empty header row, and
 * all others get a card with cover, name, authors, price, and release year plus condition. Lists
 * are diffed by AntiqueItemDiffCallback. On every bind, the adapter reads the current highlight
 * text from getHighlightText and passes it, with the click callback, to ItemViewHolder.
 * ItemViewHolder then underlines and restyles the first case- and accent-insensitive match of that
 * text inside the authors line.
 */
package app.norrevo

import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import text.typeface.FontUtils
import app.storage.ImageLoader
import app.ui.binding.ConstraintBarrierBinding
import app.ui.binding.SingleLinearBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Currencies
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio
import com.lanrodex.fragments.anitq.CustomTypefaceSpan
import java.text.Normalizer
import java.util.regex.Pattern

/**
 * getHighlightText is called on each bind rather than stored, so a new search term reaches only
 * rows that are bound after it changes.
 */
class AntiqueItemAdapter(
    private val onItemClick: (ShopItemDetailPrinovio) -> Unit,
    private val getHighlightText: () -> String
) : ListAdapter<ShopItemDetailPrinovio, AntiqueItemAdapter.BaseViewHolder>(
    AntiqueItemDiffCallback()
) {

    companion object {
        /**
         * The view type values only need to differ from each other; getItemViewType produces them
         * and onCreateViewHolder and bindItem read them back.
         */
        private const val ITEM_TYPE = 0
        private const val HEADER_TYPE = 1
    }

    abstract class BaseViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    class HeaderViewHolder(
        binding: SingleLinearBinding
    ) : BaseViewHolder(binding.root)

    class ItemViewHolder(
        private val binding: ConstraintBarrierBinding
    ) : BaseViewHolder(binding.root) {
        /**
         * NFD splits an accented letter into its base letter and combining marks, and the regex
         * removes the marks, so "é" becomes "e".
         */
        private fun String.stripAccents(): String {
            return Normalizer.normalize(this, Normalizer.Form.NFD)
                .replace(Pattern.compile("\\p{InCombiningDiacriticalMarks}+").toRegex(), "")
        }

        fun bindPrinovio(
            prinovioDetail: ShopItemDetailPrinovio,
            highlightText: String = "",
            onItemClick: (ShopItemDetailPrinovio) -> Unit
        ) {
            with(binding) {
                ImageLoader.loadImage(prinovioDetail.coverUrl, image)
                footer.text = prinovioDetail.name
                val authors = SpannableString(prinovioDetail.authors)
                // Both strings are stripped and compared ignoring case, so the highlight "eco"
                // finds "Éco" at index 0. Only the first match is styled.
                val index = authors.toString().stripAccents()
                        .indexOf(highlightText.stripAccents(), 0, true)
                if (index != -1) {
                    // The !! throws if FontUtils returns no typeface for this context.
                    val typeface = FontUtils.getTypeface(root.context, 9)!!
                    // Both spans start at the match and run for highlightText.length characters of
                    // the original authors text.
                    authors.setSpan(
                        CustomTypefaceSpan("", typeface),
                        index, index + highlightText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    authors.setSpan(
                        UnderlineSpan(),
                        index, index + highlightText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                primaryTitle.text = authors
                caption.text = Currencies.getCurrencyForBuying()
                    .formatPriceValue(prinovioDetail.price)
                // Joins the release year, a localized label and the short condition with a bullet
                // between year and label.
                secondaryTitle.text = "${prinovioDetail.releaseYear} • " +
                        "${root.context.getString(R.string.anticondition)} ${prinovioDetail.conditionShort}"
                // The listener is set again on every bind, so a recycled view reports the item it
                // shows now.
                root.setOnClickListener { onItemClick(prinovioDetail) }
            }
        }
    }

    // Items with id -1 are rendered as headers
    override fun getItemViewType(position: Int): Int =
        if (getItem(position).id == -1)
            HEADER_TYPE else ITEM_TYPE

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        // Header rows inflate SingleLinearBinding and every other type inflates
        // ConstraintBarrierBinding, which is why bindItem can cast non-header holders.
        return if (viewType == HEADER_TYPE) {
            val binding = SingleLinearBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            HeaderViewHolder(binding)
        } else {
            val binding = ConstraintBarrierBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ItemViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Header rows are skipped, so their layout shows only what it inflates. Item rows are cast to
     * ItemViewHolder, which matches what onCreateViewHolder builds for ITEM_TYPE.
     */
    fun bindItem(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_TYPE) {
            val item = getItem(position)
            val itemHolder = holder as ItemViewHolder
            itemHolder.bindPrinovio(item, getHighlightText(), onItemClick)
        }
    }
}
