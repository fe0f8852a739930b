/*
 * Feeds a list view with book search results plus up to two native ad rows, placed at positions 4
 * and 14 once enough books exist. Row count, view type and item lookup each re-read the ads from
 * the provider, so they agree only while the provider returns the same ads. Book rows show a
 * language flag, cover, rating and up to two booklist icons taken from the callback's map keyed by
 * book id. setBooks swaps the list and triggers a redraw.
 */
package app.adapters

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import app.db.helper.BooklistHelper
import app.files.AppUtils
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Booklist
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import app.ui.binding.NativeAdCompactBinding as AdapterNativeAdSmallItemBinding
import app.ui.binding.RelativeDetailBinding as SearchActivitySearchResultsBooksItemBinding
import com.google.android.gms.ads.nativead.NativeAd
import search.ui.NativeAdProvider

class BookResultsAdapter(
    context: Context,
    private var books: ArrayList<Book>?,
    private val callback: BookAdapterCallback,
    private val nativeAdSource: NativeAdProvider?
) : BaseImageAdapter(context) {
    // List positions where native ads are shown
    private val adPositions = intArrayOf(4, 14)

    /**
     * Supplies each book's booklists keyed by book id; returning null hides all booklist icons and
     * text.
     */
    interface BookAdapterCallback {
        fun getBooklistsByBook(): SparseArray<ArrayList<Booklist>>?
    }

    override fun getCount(): Int {
        val size = books?.size ?: 0
        return when {
            // Example: 20 books with two ads give 22 rows, 10 books with any ad give 11, and 3
            // books give 3 because no ad slot is reached.
            size >= adPositions[1] + 1 && nativeAds.size > 1 -> size + adPositions.size
            size >= adPositions[0] + 1 && nativeAds.isNotEmpty() -> size + 1
            else -> size
        }
    }

    /**
     * Two view types keep ad rows and book rows in separate recycling pools, so a reused view has
     * the tag binding its type expects.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (isAdPosition(position)) 1 else 0

    override fun getItem(position: Int): Book {
        return when {
            // Ad rows get a placeholder with id -1, which getItemId then returns for them.
            isAdPosition(position) -> Book().apply { id = -1 }
            // Positions past an ad slot shift back by the ads before them: with two ads position
            // 15 reads books[13], with one ad position 10 reads books[9].
            nativeAds.size > 1 && position > adPositions[1] -> books!![position - 2]
            nativeAds.isNotEmpty() && position > adPositions[0] -> books!![position - 1]
            else -> books!![position]
        }
    }

    override fun getItemId(position: Int): Long = getItem(position).id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (getItemViewType(position) == 1) {
            val adView = inflateAdView(convertView, parent)
            val binding = adView.tag as AdapterNativeAdSmallItemBinding
            // If the provider has no ad for this slot, the ad layout is returned without binding.
            getNativeAd(position)?.let { ad -> NativeAdBinder.bindNativeAd(binding.root, ad) }
            return adView
        }
        val view: View
        val b: SearchActivitySearchResultsBooksItemBinding
        if (convertView == null) {
            b = SearchActivitySearchResultsBooksItemBinding.inflate(inflater, parent, false)
            view = b.root
            view.tag = b
        } else {
            view = convertView
            b = convertView.tag as SearchActivitySearchResultsBooksItemBinding
        }

        val book = getItem(position)
        b.lang.visibility = if (!book.language.isUserLang(context)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        b.lang.setImageResource(book.language.imageSmall)
        b.countText.text = book.name
        b.titleText.text = book.authorsAsString
        // The view's tag holds the URL loaded into it before; it is handed to loadImage as the
        // previous URL and then replaced with the new one.
        val prevCoverURL = b.avatarView.tag as? String
        val coverURL = AppUtils.bookCoverUrl(book)
        loadImage(coverURL, b.avatarView, prevCoverURL)
        b.avatarView.tag = coverURL
        b.timeText.text = book.ratingWithPercentSign

        val booklists = getBooklists(book.id)
        if (booklists != null && booklists.size >= 1) {
            b.leadingIcon.visibility = View.VISIBLE
            b.leadingIcon.setImageResource(BooklistHelper.getBooklistIconPressed(booklists[0]))
        } else {
            b.leadingIcon.visibility = View.GONE
        }
        if (booklists != null && booklists.size >= 2) {
            b.trailingIcon.visibility = View.VISIBLE
            b.trailingIcon.setImageResource(BooklistHelper.getBooklistIconPressed(booklists[1]))
        } else {
            b.trailingIcon.visibility = View.GONE
        }
        // Example: five booklists show two icons, and the remaining count, 3, is substituted for
        // {count} in the text.
        if (booklists != null && booklists.size >= 3) {
            b.subtitleText.visibility = View.VISIBLE
            b.subtitleText.text = context.getString(R.string.lists_more).replace("{count}", (booklists.size - 2).toString())
        } else {
            b.subtitleText.visibility = View.GONE
        }

        return view
    }

    private fun getBooklists(bookId: Int): ArrayList<Booklist>? {
        return callback.getBooklistsByBook()?.get(bookId)
    }

    fun setBooks(books: ArrayList<Book>?) {
        this.books = books
        notifyDataSetChanged()
    }

    /**
     * Queried on every access rather than cached.
     */
    private val nativeAds: List<NativeAd>
        get() = nativeAdSource?.getNativeAds() ?: emptyList()

    private fun isAdPosition(position: Int): Boolean {
        val ads = nativeAds
        // The second slot needs more than one ad and at least 15 books; the first slot needs only
        // one ad.
        return if (ads.size > 1 && position == adPositions[1] && (books?.size ?: 0) >= adPositions[1] + 1) true
        else ads.isNotEmpty() && position == adPositions[0]
    }

    // The ad shown at a position is the one at that position's index in adPositions
    private fun getNativeAd(position: Int): NativeAd? {
        // Position 14 maps to index 1 and so the second ad; a position outside adPositions gives
        // index -1 and so null.
        return nativeAds.getOrNull(adPositions.indexOf(position))
    }

    private fun inflateAdView(convertView: View?, parent: ViewGroup): View {
        if (convertView != null) return convertView
        val binding = AdapterNativeAdSmallItemBinding.inflate(inflater, parent, false)
        val view = binding.root
        view.tag = binding
        return view
    }
}
