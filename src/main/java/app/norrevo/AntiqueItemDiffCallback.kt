/*
 * Tells DiffUtil how to compare item lists. Items match when their ids are equal, but their
 * contents never count as equal. Every item that keeps its id across a submitted list is therefore
 * reported as changed and rebound, which also reapplies the current highlight text.
 */
package app.norrevo

import androidx.recyclerview.widget.DiffUtil
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio

internal class AntiqueItemDiffCallback : DiffUtil.ItemCallback<ShopItemDetailPrinovio>() {
    /**
     * Two header entries both carry id -1, so they count as the same item.
     */
    fun hasSameId(
        oldItem: ShopItemDetailPrinovio,
        newItem: ShopItemDetailPrinovio
    ): Boolean {
        return oldItem.id == newItem.id
    }

    // Contents are never treated as equal, so every item is rebound
    fun hasSameContent(
        oldItem: ShopItemDetailPrinovio,
        newItem: ShopItemDetailPrinovio
    ): Boolean {
        return false
    }

    override fun areItemsTheSame(oldItem: ShopItemDetailPrinovio, newItem: ShopItemDetailPrinovio): Boolean {
        return this.hasSameId(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: ShopItemDetailPrinovio, newItem: ShopItemDetailPrinovio): Boolean {
        return this.hasSameContent(oldItem, newItem)
    }
}
