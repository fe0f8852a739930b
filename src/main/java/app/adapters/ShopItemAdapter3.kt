/*
 * Builds a RecyclerView list for one book's shop offers: an optional header row, one card per shop
 * item, and an optional final card that holds a nested list of price-comparison offers. Every
 * count, view type and bind asks the Callback again, so positions follow whatever the callback
 * returns at that moment, and the header shifts item positions by one. Each card shares a
 * ProductCardBinding base: ShopItemViewHolder fills in cover, name and price and switches between
 * two ConstraintSets, and each subclass inflates its own detail layout into the card's frame.
 * Expansion state and audio holders are stored at adapter level so they survive recycling, and
 * updatePlayback sends player state to the audio card that currently shows that item.
 */
package app.adapters

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import app.bookdetails.ShopItemAudioFragment
import app.files.DateFormatter
import androidx.core.graphics.drawable.DrawableCompat
import app.files.AppUtils
import app.storage.ImageLoader
import app.ui.binding.ButtonDetailBinding
import app.ui.binding.ConstraintBarrierBinding2
import app.ui.binding.ConstraintButtonsBinding
import app.ui.binding.DetailHeaderBinding
import app.ui.binding.LinearButtonBinding
import app.ui.binding.ProductCardBinding
import app.ui.binding.ProfileFormBinding
import app.ui.binding.RecyclerListBinding3
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.comparator.ComparatorProduct
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPrinovio
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemAudio
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemNewBook
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPalmbook
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemType
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailNewBook
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * The adapter keeps no copy of the data. Every query goes through callback, so the callback's
 * lists must not change between getItemCount and the binds that follow it unless the adapter is
 * notified.
 */
class ShopItemAdapter3(
	private val context: Context,
	private val callback: Callback,
) : androidx.recyclerview.widget.RecyclerView.Adapter<ShopItemAdapter3.BaseViewHolder>() {

	/**
	 * Supplies the data and receives the user actions. The first four members are read on every
	 * layout query, and the rest are called from click listeners set during bind.
	 */
	interface Callback {
		/**
		 * Null is treated like an empty list for counting. Binding a shop-item type still uses !!,
		 * so the list must be non-null whenever such a row exists.
		 */
		fun getShopItems(): List<ShopItem>?
		fun getBook(): Book?
		fun getComparisonItems(): List<ComparatorProduct>?
		fun isLoading(): Boolean
		/**
		 * Called from the main action button of the Prinovio, new-book, audio and Palmbook cards.
		 */
		fun onItemClick(shopItem: ShopItem)
		/**
		 * Called only from the clickable link text in the MLP e-book card.
		 */
		fun onItemSelected(shopItem: ShopItem)
		/**
		 * Receives the comparison offer's url from the nested list's action button.
		 */
		fun onOpenUrl(url: String)
		/**
		 * Called from the header row's button.
		 */
		fun onBookClick()
		/**
		 * Receives the whole Prinovio detail object, not the shop item.
		 */
		fun onPrinovioDetailClick(detail: ShopItemDetailPrinovio)
		/**
		 * The caller is expected to report progress back through updatePlayback.
		 */
		fun onPlayClick(shopItem: ShopItemAudio)
	}

	/**
	 * Filled in ShopItemViewHolder.bind for audio items only; a rebound holder drops its earlier
	 * mapping.
	 */
	private val viewHolders = HashMap<ShopItem, ShopItemViewHolder>()
	/**
	 * Holds bindingAdapterPosition values of expanded cards, header row included, so bind can
	 * restore each card's expanded state after recycling.
	 */
	private val expandedPositions = ArrayList<Int>()

	/**
	 * Returns true if at least one shop item is of type Prinovio. A null list counts as none.
	 */
	private fun containsPrinovio(): Boolean {
		return callback.getShopItems()?.any { it.type == ShopItemType.Prinovio } ?: false
	}

	/**
	 * The header appears only when nothing is loading, no Prinovio item is present and a book
	 * exists. Any of these can change between calls, which moves every later position.
	 */
	private fun showsBookHeader(): Boolean {
		return !callback.isLoading() && !containsPrinovio() && callback.getBook() != null
	}

	// The book header, when shown, occupies position 0 before the shop items.
	private fun adjustPosition(position: Int): Int {
		// Example: with the header shown, adapter position 1 maps to shop item 0.
		return if (showsBookHeader()) position - 1 else position
	}

	/**
	 * Maps a raw stock count to a label state. For example, null gives Unknown, 0 gives OutOfStock
	 * and 5 gives Stock(5).
	 */
	private fun toAvailability(value: Int?): Availability {
		return when (value) {
			null -> Availability.Unknown
			0 -> Availability.OutOfStock
			else -> Availability.Stock(value)
		}
	}

	/**
	 * The total is shop items plus one comparison row when comparisons exist, plus one header row.
	 * Example: 3 items, some comparisons and a visible header give 5 rows.
	 */
	override fun getItemCount(): Int {
		return (callback.getShopItems()?.size ?: 0) +
			(if (callback.getComparisonItems().isNullOrEmpty()) 0 else 1) +
			(if (showsBookHeader()) 1 else 0)
	}

	/**
	 * Returns codes 6 for the header, 1 for audio, 2 for Palmbook, 3 for MLP e-book, 4 for
	 * comparison, 5 for Prinovio, 7 for new book, and 0 otherwise.
	 */
	override fun getItemViewType(position: Int): Int {
		if (position == 0 && showsBookHeader()) return 6

		// Any position that does not hit a shop item after the header offset falls through to the
		// comparison or default branches below.
		val itemPosition = adjustPosition(position)
		// getOrNull returns null instead of throwing, which is how positions past the item list
		// reach the comparison check.
		val shopItem = callback.getShopItems()?.getOrNull(itemPosition)
		if (shopItem != null) {
			return when (shopItem.type) {
				ShopItemType.PalmBook -> 2
				ShopItemType.MlpEbook -> 3
				ShopItemType.Prinovio -> 5
				ShopItemType.Audio -> 1
				ShopItemType.NewBook -> 7
				else -> 0
			}
		} else if (itemPosition >= (callback.getShopItems()?.size ?: 0) &&
			!callback.getComparisonItems().isNullOrEmpty()
		) {
			// Example: 3 items, a header and comparisons. Position 4 adjusts to 3, finds no item,
			// and since 3 is at least the size 3, it becomes the comparison row.
			return 4
		} else {
			return 0
		}
	}

	/**
	 * Each shop-item type and the comparison row share the ProductCardBinding shell. Only the
	 * header uses a separate layout.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
		if (viewType == 6) {
			val binding = LinearButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			return BookHeaderViewHolder(binding)
		} else {
			val binding = ProductCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			when (viewType) {
				7 -> return NewBookViewHolder(binding)
				5 -> return PrinovioViewHolder(binding)
				2 -> return PalmbookViewHolder(binding)
				1 -> return AudioViewHolder(binding)
				4 -> return ComparisonViewHolder(binding)
				3 -> return MlpEbookViewHolder(binding)
			}
			// Code 0 has no holder class, so a row of that type ends here.
			throw RuntimeException("UnknownType")
		}
	}

	override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
		bindItem(holder, position)
	}

	/**
	 * Recomputes the view type from the position rather than reading it from the holder, so the
	 * callback data must be the same as when the holder was created.
	 */
	private fun bindItem(holder: BaseViewHolder, position: Int) {
		val viewType = getItemViewType(position)
		// Types 1, 2, 3, 5 and 7 take the else branch and are bound with their shop item. Type 6
		// binds the header, and the remaining type, the comparison row, only runs setupViews.
		if ((viewType != 1) && (viewType != 2) && (viewType != 3) && (viewType != 5) && (viewType != 7)) {
			if (viewType == 6) {
				(holder as BookHeaderViewHolder).bind()
			} else {
				(holder as ShopItemViewHolder).setupViews()
			}
		} else {
			(holder as ShopItemViewHolder).bind(callback.getShopItems()!!.get(adjustPosition(position)))
		}
	}

	/**
	 * Finds the holder through viewHolders, which is filled only in the Audio branch of
	 * ShopItemViewHolder.bind, and such rows are always created as AudioViewHolder. That is why
	 * the cast below holds.
	 */
	fun updatePlayback(shopItem: ShopItem, state: ShopItemAudioFragment.PlaybackState?) {
		// Returns null when no bound holder shows this item, and the update is then dropped.
		val viewHolder = viewHolders[shopItem]
		if ((shopItem is ShopItemAudio) && (viewHolder != null)) {
			(viewHolder as ShopItemAdapter3.AudioViewHolder).updatePlayback(shopItem, state)
		}
	}

	/**
	 * Card for antiquarian offers. The frame holds a ConstraintButtonsBinding with one optional
	 * line per detail field and two buttons.
	 */
	inner class PrinovioViewHolder(
		binding: ProductCardBinding,
	) : ShopItemViewHolder(binding) {

		/**
		 * Inflated once per holder with attachToParent false, then added by hand in init, so
		 * rebinds reuse the same views.
		 */
		private val contentBinding = ConstraintButtonsBinding.inflate(LayoutInflater.from(itemView.context), binding.frame, false)

		init {
			binding.frame.addView(contentBinding.root)
		}

		override fun bind(shopItem: ShopItem) {
			super.bind(shopItem)
			// The Prinovio card's availability line is built from the fixed OutOfStock state
			// rather than from item data.
			binding.titleText.text = SpannableStringBuilder()
				.append(context.getString(R.string.label_availability))
				.append(": ")
				.append(Availability.OutOfStock.toLabel(context))
			bindDetails(shopItem as ShopItemPrinovio)
		}

		private fun bindDetails(shopItem: ShopItemPrinovio) {
			val detail = shopItem.detail
			// TextUtils.replace swaps the {text} placeholder in the styled resource text, which
			// keeps any spans the template carries, unlike String.format.
			contentBinding.titleText.text = TextUtils.replace(
				context.getText(R.string.details_authors),
				arrayOf("{text}"),
				arrayOf(detail.authors)
			)
			// An empty field hides its whole line, label included. The same rule applies to each
			// field below.
			contentBinding.titleText.visibility = if (detail.authors.isNotEmpty()) View.VISIBLE else View.GONE
			contentBinding.labelOne.text = TextUtils.replace(
				context.getText(R.string.details_isbn),
				arrayOf("{text}"),
				arrayOf(detail.isbn)
			)
			contentBinding.labelOne.visibility = if (detail.isbn.isNotEmpty()) View.VISIBLE else View.GONE
			contentBinding.labelTwo.text = TextUtils.replace(
				context.getText(R.string.details_pages),
				arrayOf("{text}"),
				arrayOf(detail.pages)
			)
			contentBinding.labelTwo.visibility = if (detail.pages.isNotEmpty()) View.VISIBLE else View.GONE
			contentBinding.labelThree.text = TextUtils.replace(
				context.getText(R.string.details_year),
				arrayOf("{text}"),
				arrayOf(detail.releaseYear)
			)
			contentBinding.labelThree.visibility = if (detail.releaseYear.isNotEmpty()) View.VISIBLE else View.GONE
			contentBinding.subtitleText.text = TextUtils.replace(
				context.getText(R.string.details_binding),
				arrayOf("{text}"),
				arrayOf(detail.binding)
			)
			contentBinding.subtitleText.visibility = if (detail.binding.isNotEmpty()) View.VISIBLE else View.GONE
			contentBinding.detailText.text = TextUtils.replace(
				context.getText(R.string.details_condition),
				arrayOf("{text}"),
				arrayOf(detail.condition)
			)
			contentBinding.detailText.visibility = if (detail.condition.isNotEmpty()) View.VISIBLE else View.GONE
			// Listeners are replaced on every bind, so they always refer to the item bound most
			// recently.
			contentBinding.primaryButton.setOnClickListener {
				`callback`.onItemClick(shopItem)
			}
			contentBinding.secondaryButton.setOnClickListener {
				`callback`.onPrinovioDetailClick(detail)
			}
		}
	}

	/**
	 * Card for new-book offers. The frame holds a DetailHeaderBinding whose lines are filled from
	 * ShopItemDetailNewBook.
	 */
	inner class NewBookViewHolder(
		binding: ProductCardBinding,
	) : ShopItemViewHolder(binding) {

		private val headerBinding = DetailHeaderBinding.inflate(LayoutInflater.from(itemView.context), binding.frame, false)

		init {
			binding.frame.addView(headerBinding.root)
		}

		override fun bind(shopItem: ShopItem) {
			super.bind(shopItem)
			binding.titleText.text = SpannableStringBuilder()
				.append(context.getString(R.string.label_availability))
				.append(": ")
				.append(Availability.OutOfStock.toLabel(context))
			// The cast requires that items of type NewBook carry a ShopItemDetailNewBook detail.
			val detail = shopItem.detail as ShopItemDetailNewBook
			headerBinding.titleText.text = TextUtils.replace(
				context.getText(R.string.details_book_authors),
				arrayOf("{text}"),
				arrayOf(detail.authors)
			)
			headerBinding.titleText.visibility = if (detail.authors.isNotEmpty()) View.VISIBLE else View.GONE
			headerBinding.priceText.text = TextUtils.replace(
				context.getText(R.string.details_book_isbn),
				arrayOf("{text}"),
				arrayOf(detail.isbn)
			)
			headerBinding.priceText.visibility = if (detail.isbn.isNotEmpty()) View.VISIBLE else View.GONE
			headerBinding.detailText.text = TextUtils.replace(
				context.getText(R.string.details_book_pages),
				arrayOf("{text}"),
				arrayOf(detail.pages)
			)
			headerBinding.detailText.visibility = if (detail.pages.isNotEmpty()) View.VISIBLE else View.GONE
			// Publisher and year are joined with a space into one placeholder value.
			headerBinding.statusText.text = TextUtils.replace(
				context.getText(R.string.details_book_publisher),
				arrayOf("{text}"),
				arrayOf("${detail.publisher} ${detail.releaseYear}")
			)
			// The visibility of this line depends on releaseYear alone.
			headerBinding.statusText.visibility = if (detail.releaseYear.isNotEmpty()) View.VISIBLE else View.GONE
			headerBinding.subtitleText.text = TextUtils.replace(
				context.getText(R.string.details_book_format),
				arrayOf("{text}"),
				arrayOf(detail.binding)
			)
			headerBinding.subtitleText.visibility = if (detail.binding.isNotEmpty()) View.VISIBLE else View.GONE
			headerBinding.actionButton.setOnClickListener {
				// The cast matches how getItemViewType routes NewBook items to this holder.
				`callback`.onItemClick(shopItem as ShopItemNewBook)
			}
		}
	}

	/**
	 * Card for MLP e-book offers. It adds no frame content and replaces the availability line with
	 * a tappable link.
	 */
	inner class MlpEbookViewHolder(
		binding: ProductCardBinding,
	) : ShopItemViewHolder(binding) {

		override fun bind(shopItem: ShopItem) {
			super.bind(shopItem)
			// Disabling the overlay means the expand toggle set in setupViews cannot fire, so this
			// card stays collapsed.
			binding.brandText.visibility = View.GONE
			binding.overlay.isEnabled = false
			val titleText: SpannableStringBuilder = SpannableStringBuilder().apply {
				append(context.getString(R.string.label_availability)).append(": ")
				// The availability line reads: label, colon, Reserved, then a bullet separator
				// that the link is appended to.
				append(Availability.Reserved.toLabel(context)).append("  •  ")
			}
			// The final arrow character is only a placeholder, which the ImageSpan below draws
			// over with the icon.
			val linkSpan = SpannableString(context.getString(R.string.shop_item_link_mlpebook) + "↓")
			// A click anywhere in the link text calls onItemSelected for the bound item.
			val span = object : ClickableSpan() {
				override fun onClick(widget: View) {
					`callback`.onItemSelected(shopItem)
				}

				// Draws the link underlined in the dark text color instead of the theme's default
				// link color.
				override fun updateDrawState(ds: TextPaint) {
					super.updateDrawState(ds)
					ds.isUnderlineText = true
					ds.color = ContextCompat.getColor(
						context, R.color.text_dark
					)
				}
			}
			val icon =
				ContextCompat.getDrawable(
					context, R.drawable.ic_arrow_down
				)!!
			DrawableCompat.setTint(icon, ContextCompat.getColor(context, R.color.icon_tint))
			// Sizes the icon to the text's line height so it sits within the line.
			icon.setBounds(0, 0, binding.titleText.lineHeight, binding.titleText.lineHeight)
			// Covers only the last character, the arrow, with the icon.
			linkSpan.setSpan(ImageSpan(icon), linkSpan.length - 1, linkSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			// The click span covers the whole link, icon included.
			linkSpan.setSpan(span, 0, linkSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			titleText.append(linkSpan)
			// SPANNABLE buffer type keeps the spans live for the movement method.
			binding.titleText.setText(titleText, android.widget.TextView.BufferType.SPANNABLE)
			// Without LinkMovementMethod, a ClickableSpan in a TextView receives no taps.
			binding.titleText.movementMethod = LinkMovementMethod.getInstance()
		}
	}

	/**
	 * Card for audiobook offers. It shows a detail form, a play button with progress and a list of
	 * parts that can be folded.
	 */
	inner class AudioViewHolder(
		binding: ProductCardBinding,
	) : ShopItemViewHolder(binding) {

		private val profileBinding = ProfileFormBinding.inflate(LayoutInflater.from(itemView.context), binding.frame, false)
		/**
		 * Reset to false on every bind, so a recycled holder always starts with its parts
		 * collapsed.
		 */
		private var partsExpanded = false

		init {
			binding.frame.addView(profileBinding.root)
		}

		override fun bind(shopItem: ShopItem) {
			super.bind(shopItem)
			binding.titleText.text = SpannableStringBuilder()
				.append(context.getString(R.string.label_availability))
				.append(": ")
				.append(Availability.OnOrder.toLabel(context))
			bindDetails(shopItem as ShopItemAudio)
		}

		/**
		 * A null state, or a state for another item (compared by identity), resets the card to its
		 * idle play icon with no progress shown.
		 */
		fun updatePlayback(shopItem: ShopItemAudio, state: ShopItemAudioFragment.PlaybackState?) {
			if ((state == null) || (shopItem !== state.item)) {
				profileBinding.iconView.setImageResource(R.drawable.ic_play)
				profileBinding.dateView.visibility = View.GONE
				profileBinding.progressBar.visibility = View.GONE
				return
			}
			profileBinding.iconView.setImageResource(R.drawable.ic_pause)
			// Checking for a positive duration avoids dividing by zero. Example: position 30000
			// and duration 120000 give progress 25 and "00:30 / 02:00".
			if (state.duration > 0) {
				profileBinding.dateView.text =
					formatTime(state.position.toLong()) + " / " +
						formatTime(state.duration.toLong())
				// The multiplication is done in Long before dividing, so large positions times 100
				// do not overflow Int.
				profileBinding.progressBar.progress = ((state.position.toLong() * 100) / state.duration).toInt()
				profileBinding.dateView.visibility = View.VISIBLE
				profileBinding.progressBar.visibility = View.VISIBLE
			} else {
				profileBinding.dateView.visibility = View.GONE
				profileBinding.progressBar.visibility = View.GONE
			}
		}

		/**
		 * Example: 3725000 ms is 3725 s, giving "1:02:05". 65000 ms gives "01:05" because the hour
		 * field is left out when it is zero.
		 */
		private fun formatTime(millis: Long): String {
			val totalSeconds = millis / 1000
			val hours = totalSeconds / 3600
			val minutes = (totalSeconds / 60) % 60
			val seconds = totalSeconds % 60
			return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
			else String.format("%02d:%02d", minutes, seconds)
		}

		private fun bindDetails(shopItem: ShopItemAudio) {
			val detail = shopItem.detail
			profileBinding.detailView.text = TextUtils.replace(
				context.getText(R.string.audiobook_authors),
				arrayOf("{text}"),
				arrayOf(detail.authors)
			)
			// The format line shows whether the recording is abridged or unabridged, taken from
			// the detail's isAbridged flag.
			profileBinding.titleView.text = TextUtils.replace(
				context.getText(R.string.audiobook_format),
				arrayOf("{text}"),
				arrayOf(context.getString(
					if (detail.isAbridged) R.string.audiobook_format_abridged
					else R.string.audiobook_format_unabridged
				))
			)
			profileBinding.captionView.text = TextUtils.replace(
				context.getText(R.string.audiobook_ean),
				arrayOf("{text}"),
				arrayOf(detail.ean)
			)
			profileBinding.statusView.text = TextUtils.replace(
				context.getText(R.string.audiobook_narrators),
				arrayOf("{text}"),
				arrayOf(detail.narrators)
			)
			profileBinding.badgeView.text = TextUtils.replace(
				context.getText(R.string.audiobook_length),
				arrayOf("{text}"),
				arrayOf(detail.length)
			)
			profileBinding.footerView.text = TextUtils.replace(
				context.getText(R.string.audiobook_language),
				arrayOf("{text}"),
				arrayOf(context.getString(detail.language.readableRes))
			)
			profileBinding.actionButton.setOnClickListener {
				`callback`.onItemClick(shopItem)
			}
			profileBinding.iconView.setOnClickListener {
				`callback`.onPlayClick(shopItem)
			}
			// Every bind starts from the idle state. Live progress appears only after the next
			// updatePlayback call for this item.
			updatePlayback(shopItem, null)
			// This template uses a {count} placeholder, which is filled with the number of parts.
			profileBinding.amountView.text = TextUtils.replace(
				context.getText(R.string.audiobook_count),
				arrayOf("{count}"),
				arrayOf("${shopItem.detail.parts.size}")
			)
			partsExpanded = false
			profileBinding.countView.setText(R.string.audiobook_text_show_more)
			profileBinding.countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_compact, 0)
			profileBinding.countView.setOnClickListener {
				// Animates the height change across the parent RecyclerView. The holder must be
				// attached, because itemView.parent is cast without a null check.
				TransitionManager.beginDelayedTransition(itemView.parent as ViewGroup, ChangeBounds())
				partsExpanded = !partsExpanded
				profileBinding.countView.setText(
					if (partsExpanded) R.string.audiobook_text_show_less else R.string.audiobook_text_show_more
				)
				profileBinding.countView.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, if (partsExpanded) R.drawable.ic_arrow_up_compact else R.drawable.ic_arrow_down_compact, 0
				)
				// Rebuilds the part rows to match the new partsExpanded value.
				bindParts(shopItem)
			}
			bindParts(shopItem)
		}

		// Collapsed, only the first two parts are listed.
		private fun bindParts(shopItem: ShopItemAudio) {
			// Clearing the container first means each rebuild replaces the rows rather than adding
			// to them.
			profileBinding.contentLayout.removeAllViews()
			for (index in shopItem.detail.parts.indices) {
				val part = shopItem.detail.parts.get(index)
				// A new row is inflated for every part on each rebuild. No row views are reused.
				val partBinding = LayoutInflater.from(itemView.context).inflate(R.layout.item_audio_part, profileBinding.contentLayout, false)
				partBinding.findViewById<TextView>(R.id.text_view).text = part.name
				partBinding.findViewById<TextView>(R.id.text_view_caption).text = part.time
				profileBinding.contentLayout.addView(partBinding)
				// Example: with 5 parts collapsed, rows 0 and 1 are added, then the loop stops.
				// Expanded, all 5 are added.
				if (!partsExpanded && (index == 1)) break
			}
			// With fewer than three parts there is nothing hidden, so the toggle is removed;
			// otherwise it is shown.
			profileBinding.countView.visibility = if (shopItem.detail.parts.size < 3) View.GONE else View.VISIBLE
		}
	}

	/**
	 * Final card that compares offers for the book. It holds a nested list with two sort buttons.
	 */
	inner class ComparisonViewHolder(
		binding: ProductCardBinding,
	) : ShopItemViewHolder(binding) {

		private val comparisonBinding = RecyclerListBinding3.inflate(LayoutInflater.from(itemView.context), binding.frame, false)
		/**
		 * This value is per holder, so the chosen sort order stays in place when the holder is
		 * rebound.
		 */
		private var sortByPrice = false

		/**
		 * The nested adapter and divider are set up once per holder. Each bind only submits new
		 * lists.
		 */
		init {
			binding.frame.addView(comparisonBinding.root)
			val recyclerView = comparisonBinding.listView
			recyclerView.adapter = ComparisonAdapter()
			recyclerView.addItemDecoration(
				HorizontalDividerItemDecoration.Builder(recyclerView.context)
					.size(1)
					.colorResId(R.color.divider)
					.build()
			)
		}

		/**
		 * Called through bindItem for the comparison row. It requires a non-null book and a
		 * non-empty comparison list, which is the only case where this row exists.
		 */
		override fun setupViews() {
			super.setupViews()
			ImageLoader.loadBookImage(callback.getBook()!!, binding.image)
			binding.priceText.text = callback.getBook()?.name
			val items = callback.getComparisonItems()!!
			// The currency comes from the first offer and is used to format the lowest price.
			val cheapest = items.first().currency
			val minPrice = items.minOf { it.price }
			// Null availabilities are treated as Int.MAX_VALUE so they lose the minimum, and a
			// result still equal to MAX_VALUE means every value was null. Example: [null, 3, 0]
			// gives 0 (OutOfStock), and [null, null] gives null (Unknown).
			val sellCount = items.minOf { it.availability ?: Int.MAX_VALUE }.takeIf { it != Int.MAX_VALUE }
			binding.oldPriceText.text = context.getString(R.string.book_caption_price, cheapest.formatPriceValue(minPrice))
			binding.badgeText.text = context.getString(R.string.product_condition_sell_count, items.size)
			binding.badgeText.visibility = View.VISIBLE
			binding.ratingText.text = context.getString(R.string.product_condition_compare)
			binding.ratingText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right, 0)
			binding.titleText.text = SpannableStringBuilder(context.getString(R.string.label_availability))
				.append(": ")
				.append(toAvailability(sellCount).toLabel(context))
			// With no shop items above it, the card is shown already expanded, without animation,
			// and the overlay is disabled so it cannot be collapsed.
			if (callback.getShopItems().isNullOrEmpty()) {
				binding.brandText.visibility = View.GONE
				transitionTo(true, false)
				binding.nameText.visibility = View.GONE
				binding.overlay.isEnabled = false
			}
			// Listeners are set again on every bind, and the buttons are restyled from the current
			// sortByPrice value before sorting.
			updateSortButtons()
			comparisonBinding.titleView.setOnClickListener {
				sortByPrice = false
				updateSortButtons()
				submitSorted()
			}
			comparisonBinding.subtitleView.setOnClickListener {
				sortByPrice = true
				updateSortButtons()
				submitSorted()
			}
			submitSorted()
		}

		/**
		 * The two buttons swap text color and underline depending on sortByPrice. Setting
		 * paintFlags to ANTI_ALIAS_FLAG removes any earlier underline.
		 */
		private fun updateSortButtons() {
			if (sortByPrice) {
				comparisonBinding.titleView.setTextColor(
					ContextCompat.getColor(
						context, R.color.text_dark
					)
				)
				comparisonBinding.titleView.paintFlags = comparisonBinding.titleView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
				comparisonBinding.subtitleView.setTextColor(
					ContextCompat.getColor(
						context, R.color.text_caption
					)
				)
				comparisonBinding.subtitleView.paintFlags = Paint.ANTI_ALIAS_FLAG
			} else {
				comparisonBinding.titleView.setTextColor(
					ContextCompat.getColor(
						context, R.color.text_caption
					)
				)
				comparisonBinding.titleView.paintFlags = Paint.ANTI_ALIAS_FLAG
				comparisonBinding.subtitleView.setTextColor(
					ContextCompat.getColor(
						context, R.color.text_dark
					)
				)
				comparisonBinding.subtitleView.paintFlags = comparisonBinding.subtitleView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
			}
		}

		/**
		 * Sorts by price or by sequence into a new list. sortedWith is stable, so ties keep the
		 * order the callback supplied.
		 */
		private fun submitSorted() {
			val sorted = callback.getComparisonItems()!!.sortedWith(Comparator { first, second ->
				compareValues<Comparable<*>>(
					if (sortByPrice) first.price else first.sequence,
					if (sortByPrice) second.price else second.sequence
				)
			})
			(comparisonBinding.listView.adapter as? ComparisonAdapter)?.submitList(sorted)
		}
	}

	/**
	 * Nested list of comparison offers. ListAdapter diffs each submitted list against the previous
	 * one using ComparisonDiff.
	 */
	inner class ComparisonAdapter : ListAdapter<ComparatorProduct, ComparisonItemViewHolder>(ComparisonDiff()) {

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComparisonItemViewHolder {
			val binding = ConstraintBarrierBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
			return ComparisonItemViewHolder(binding)
		}

		override fun onBindViewHolder(holder: ComparisonItemViewHolder, position: Int) {
			bindItem(holder, position)
		}

		/**
		 * Each row shows partner logo, partner name, price, availability and delivery cost, and
		 * opens the offer url on tap.
		 */
		private fun bindItem(holder: ComparisonItemViewHolder, position: Int) {
			val item = getItem(position)
			ImageLoader.loadImage(item.partner.logoUrl, holder.binding.iconImage)
			holder.binding.valueText.text = item.partner.name
			holder.binding.captionText.text = item.currency.formatPriceValue(item.price)
			holder.binding.titleText.text = SpannableStringBuilder(context.getString(R.string.label_availability))
				.append(": ")
				.append(toAvailability(item.availability).toLabel(context))
			holder.binding.subtitleText.text = SpannableStringBuilder(context.getString(R.string.product_info_delivery))
				.append(": ")
				.append(
					when (item.deliveryPrice) {
						null -> context.getString(R.string.product_info_item_unknown)
						0f -> SpannableString(context.getString(R.string.product_info_item_free_delivery)).apply {
							setSpan(
								ForegroundColorSpan(
									ContextCompat.getColor(
										context, R.color.text_accent
									)
								),
								0,
								length,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
							)
						}
						else -> context.getString(R.string.product_info_item_delivery, item.currency.formatPriceValue(item.deliveryPrice ?: 0f))
					}
				)
			holder.binding.actionButton.setOnClickListener {
				`callback`.onOpenUrl(item.url)
			}
		}
	}

	inner class ComparisonItemViewHolder(val binding: ConstraintBarrierBinding2) : RecyclerView.ViewHolder(binding.root)

	/**
	 * Header row shown above the shop items when showsBookHeader holds.
	 */
	inner class BookHeaderViewHolder(
		private val headerBinding: LinearButtonBinding,
	) : BaseViewHolder(headerBinding.root) {

		fun bind() {
			// The %s in the styled template is replaced literally by TextUtils.replace, which
			// keeps the template's spans.
			headerBinding.messageText.text = TextUtils.replace(
				context.getText(R.string.shop_book_header),
				arrayOf("%s"),
				arrayOf(callback.getBook()?.name)
			)
			headerBinding.actionButton.setOnClickListener {
				`callback`.onBookClick()
			}
		}
	}

	/**
	 * Card for Palmbook e-book offers. Its six detail lines are always visible, even when a field
	 * is empty.
	 */
	inner class PalmbookViewHolder(
		binding: ProductCardBinding,
	) : ShopItemViewHolder(binding) {

		private val detailBinding = ButtonDetailBinding.inflate(LayoutInflater.from(itemView.context), binding.frame, false)

		init {
			binding.frame.addView(detailBinding.root)
		}

		override fun bind(shopItem: ShopItem) {
			super.bind(shopItem)
			binding.titleText.text = SpannableStringBuilder()
				.append(context.getString(R.string.label_availability))
				.append(": ")
				.append(Availability.OnOrder.toLabel(context))
			bindDetails(shopItem as ShopItemPalmbook)
		}

		private fun bindDetails(shopItem: ShopItemPalmbook) {
			val detail = shopItem.detail
			detailBinding.firstLabel.text = TextUtils.replace(
				context.getText(R.string.details_ebook_authors),
				arrayOf("{text}"),
				arrayOf(detail.authors)
			)
			detailBinding.sixthLabel.text = TextUtils.replace(
				context.getText(R.string.details_publisher),
				arrayOf("{text}"),
				arrayOf(detail.publisher)
			)
			detailBinding.thirdLabel.text = TextUtils.replace(
				context.getText(R.string.details_ebook_isbn),
				arrayOf("{text}"),
				arrayOf(detail.isbn)
			)
			detailBinding.fifthLabel.text = TextUtils.replace(
				context.getText(R.string.details_ebook_pages),
				arrayOf("{text}"),
				arrayOf(detail.pages)
			)
			detailBinding.fourthLabel.text = TextUtils.replace(
				context.getText(R.string.details_language),
				arrayOf("{text}"),
				arrayOf(context.getString(detail.language.readableRes))
			)
			// This line shows the item's drm value inside the sign-in template.
			detailBinding.secondLabel.text = TextUtils.replace(
				context.getText(R.string.details_login_sign_in_with),
				arrayOf("{text}"),
				arrayOf(detail.drm)
			)
			detailBinding.actionButton.setOnClickListener {
				`callback`.onItemClick(shopItem)
			}
		}
	}

	/**
	 * Common base class, so onCreateViewHolder can return header and card holders through one
	 * type.
	 */
	abstract inner class BaseViewHolder(
		itemView: View,
	) : RecyclerView.ViewHolder(itemView)

	/**
	 * Base class for every ProductCardBinding card. It fills in the shared fields and manages the
	 * collapsed and expanded layouts.
	 */
	abstract inner class ShopItemViewHolder(
		val binding: ProductCardBinding,
	) : BaseViewHolder(binding.root) {

		/**
		 * Both sets are built lazily on the first transitionTo, from the layout as it stands at
		 * that moment.
		 */
		private lateinit var hideSet: ConstraintSet
		private lateinit var showSet: ConstraintSet

		private fun ensureConstraintSets() {
			// The sets are built only once per holder, so later layout changes are not captured in
			// them.
			if (this::hideSet.isInitialized && this::showSet.isInitialized) return
			hideSet = ConstraintSet()
			showSet = ConstraintSet()
			// hideSet is a snapshot of the current constraints. showSet copies it and changes only
			// three visibilities.
			hideSet.clone(itemView as ConstraintLayout)
			showSet.clone(hideSet)
			showSet.setVisibility(binding.frame.id, View.VISIBLE)
			showSet.setVisibility(R.id.summary_collapsed, View.GONE)
			showSet.setVisibility(R.id.summary_expanded, View.VISIBLE)
		}

		/**
		 * Subclasses call this first, then overwrite the availability line and fill in their own
		 * frame.
		 */
		open fun bind(shopItem: ShopItem) {
			setupViews()
			val coverUrl = shopItem.detail.coverUrl
			// An empty or missing cover url falls back to the book's cover. Without a book, the
			// image is left as it was.
			if ((coverUrl != null) && coverUrl.isNotEmpty()) {
				ImageLoader.loadImage(coverUrl, binding.image)
			} else {
				callback.getBook()?.let { ImageLoader.loadImage(AppUtils.bookCoverUrl(it), binding.image) }
			}
			binding.priceText.text = shopItem.detail.name
			// A price of zero or less shows the unknown-price text instead.
			if (shopItem.detail.price > 0) {
				binding.oldPriceText.text = shopItem.detail.priceWithCurrency
			} else {
				binding.oldPriceText.setText(R.string.shop_price_unknown)
			}
			when (shopItem.type) {
				ShopItemType.PalmBook,
				ShopItemType.MlpEbook -> {
					binding.ratingText.setText(R.string.dialog_message_shop_delivery_readers)
					binding.ratingText.setCompoundDrawablesRelativeWithIntrinsicBounds(
						0, 0, R.drawable.ic_reader, 0
					)
				}
				ShopItemType.NewBook -> {
					binding.ratingText.setText(R.string.dialog_message_shop_delivery_books)
					binding.ratingText.setCompoundDrawablesRelativeWithIntrinsicBounds(
						0, 0, R.drawable.ic_chevron_right, 0
					)
				}
				ShopItemType.Prinovio -> {
					binding.ratingText.setText(R.string.dialog_message_shop_delivery_antiquarian)
					binding.ratingText.setCompoundDrawablesRelativeWithIntrinsicBounds(
						0, 0, R.drawable.ic_chevron_right, 0
					)
				}
				ShopItemType.Audio -> {
					binding.ratingText.setText(R.string.dialog_message_shop_delivery_audio)
					binding.ratingText.setCompoundDrawablesRelativeWithIntrinsicBounds(
						0, 0, R.drawable.ic_headphones, 0
					)
					// Identity removal drops any earlier item mapped to this recycled holder
					// before it is registered under the new item.
					viewHolders.values.removeAll { it === this }
					viewHolders[shopItem] = this
				}
				else -> {}
			}
			// Restores the saved expansion state without animation, because a recycled holder may
			// still show another row's state.
			transitionTo(expandedPositions.contains(bindingAdapterPosition), false)
		}

		open fun setupViews() {
			setupExpandToggle()
		}

		/**
		 * The default animates the change. Callers restoring state during bind pass false.
		 */
		fun transitionTo(expanded: Boolean, animated: Boolean = true) {
			ensureConstraintSets()
			if (animated) {
				// Requires an attached holder, because the parent is cast without a null check.
				TransitionManager.beginDelayedTransition(itemView.parent as ViewGroup)
			}
			(if (expanded) showSet else hideSet).applyTo(itemView as ConstraintLayout)
		}

		/**
		 * A GONE frame is read as the collapsed state. Each toggle also records or removes the
		 * position in expandedPositions.
		 */
		private fun setupExpandToggle() {
			binding.overlay.setOnClickListener {
				if (binding.frame.visibility == View.GONE) {
					transitionTo(true)
					expandedPositions.add(bindingAdapterPosition)
				} else {
					transitionTo(false)
					expandedPositions.remove(bindingAdapterPosition)
				}
			}
		}
	}

	companion object {}

	/**
	 * Stock states that can be shown on a card or a comparison row. Only Stock carries a value.
	 */
	sealed class Availability {
		object Unknown : Availability()
		object OutOfStock : Availability()
		object Reserved : Availability()
		object OnOrder : Availability()
		class Stock(val count: Int) : Availability()

		/**
		 * OutOfStock, OnOrder and Reserved are colored in the accent color over the whole label.
		 * Stock formats its count into the template, and Unknown stays plain.
		 */
		fun toLabel(context: Context): CharSequence = when (this) {
			OutOfStock -> {
				SpannableString(context.getString(R.string.label_availability_out))
					.apply {
						setSpan(
							ForegroundColorSpan(
								ContextCompat.getColor(
									context, R.color.text_accent
								)
							), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
						)
					}
			}

			OnOrder -> {
				SpannableString(context.getString(R.string.label_availability_on_order))
					.apply {
						setSpan(
							ForegroundColorSpan(
								ContextCompat.getColor(
									context, R.color.text_accent
								)
							), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
						)
					}
			}

			Reserved -> {
				SpannableString(context.getString(R.string.label_availability_reserved))
					.apply {
						setSpan(
							ForegroundColorSpan(
								ContextCompat.getColor(
									context, R.color.text_accent
								)
							), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
						)
					}
			}

			is Stock -> context.getString(R.string.label_availability_stock, count)
			Unknown -> context.getString(R.string.product_info_item_unknown)
		}
	}

	/**
	 * Two offers are the same item when their ids match.
	 */
	private class ComparisonDiff : DiffUtil.ItemCallback<ComparatorProduct>() {

		override fun areItemsTheSame(oldItem: ComparatorProduct, newItem: ComparatorProduct): Boolean {
			return (oldItem.id == newItem.id)
		}

		override fun areContentsTheSame(oldItem: ComparatorProduct, newItem: ComparatorProduct): Boolean {
			// Contents compare the shown values, so a changed price or availability on the same id
			// is redrawn by the diff.
			return (oldItem.id == newItem.id) && (oldItem.price == newItem.price) &&
				(oldItem.availability == newItem.availability) && (oldItem.deliveryPrice == newItem.deliveryPrice)
		}
	}
}
