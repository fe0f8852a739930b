/*
 * Binds shop items into a shared row layout, both for RecyclerView adapters built on this abstract
 * class and, through createView, for a single standalone view. bind picks a type label from the
 * item type and then hands the item to bindDetail. bindDetail fills in the name, price and cover.
 * The remove icon is shown only when the holder was built with showRemoveButton, and tapping it
 * passes the bound item to the remove callback.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.storage.ImageLoader
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemAudio
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPalmbook
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemType
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetail
import com.lanrodex.booxylibrary.ui.adapters.HeaderFooterAdapter
import app.ui.binding.IncludeFrameBinding

abstract class ShopItemAdapter2 : HeaderFooterAdapter<RecyclerView.ViewHolder>() {

	companion object {

		/**
		 * Inflates the frame layout and binds the item at once; only the view is returned and the
		 * holder is not kept, so this view is not recycled through an adapter.
		 */
		fun createView(shopItem: ShopItem, parent: ViewGroup,
					   showRemoveButton: Boolean, onRemove: (ShopItem) -> Unit): View {
			val binding = IncludeFrameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			val holder = ShopItemViewHolder(binding, showRemoveButton, onRemove)
			holder.bind(shopItem)
			return holder.itemView
		}

	}

	class ShopItemViewHolder(
		private val binding: IncludeFrameBinding,
		private val showRemoveButton: Boolean,
		private val onRemove: (ShopItem) -> Unit
	) : RecyclerView.ViewHolder(binding.root) {

		private fun onRemoveClicked(item: ShopItem) {
			onRemove(item)
		}

		private fun bindDetail(item: ShopItem, detail: ShopItemDetail) {
			// True when coverUrl is null or empty; the placeholder with name and authors then
			// shows instead of a loaded cover.
			if (detail.coverUrl?.isNotEmpty() != true) {
				binding.includedItem.root.visibility = View.VISIBLE
				binding.includedItem.labelTwo.text = detail.name
				binding.includedItem.labelOne.text = detail.authors
			} else {
				ImageLoader.loadImage(detail.coverUrl, binding.iconPrimary)
				binding.includedItem.root.visibility = View.GONE
			}
			binding.labelOne.text = detail.name
			binding.labelTwo.text = detail.priceWithCurrency
			binding.iconSecondary.setOnClickListener { onRemoveClicked(item) }
			// The listener is set on every bind, but the icon can be tapped only when
			// showRemoveButton is true.
			binding.iconSecondary.visibility = if (showRemoveButton) View.VISIBLE else View.GONE
		}

		private fun bindAudio(audio: ShopItemAudio) {
			audio.detail.also { detail ->
				bindDetail(audio, detail)
			}
		}

		private fun bindPalmbook(palmbook: ShopItemPalmbook) {
			palmbook.detail.also { detail ->
				bindDetail(palmbook, detail)
			}
		}

		fun bind(shopItem: ShopItem) {
			// A null type throws NullPointerException here, and any type not listed throws
			// RuntimeException.
			when (shopItem.type!!) {
				ShopItemType.Audio -> {
					binding.labelThree.setText(R.string.type_audiobook)
					bindAudio(shopItem as ShopItemAudio)
				}
				ShopItemType.PalmBook -> {
					binding.labelThree.setText(R.string.type_palmbook)
					bindPalmbook(shopItem as ShopItemPalmbook)
				}
				ShopItemType.Prinovio -> {
					binding.labelThree.setText(R.string.type_antiquarian)
					// These two types need no cast; their detail is read from the base ShopItem.
					bindDetail(shopItem, shopItem.detail)
				}
				ShopItemType.NewBook -> {
					binding.labelThree.setText(R.string.type_book)
					bindDetail(shopItem, shopItem.detail)
				}
				else -> throw RuntimeException("Unsupported ShopItem type: ${shopItem.type.name}")
			}
		}
	}

}
