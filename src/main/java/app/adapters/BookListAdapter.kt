/*
 * Adapts a list of books for an Android list view and mixes in up to two native ad rows at fixed
 * positions. Books and ads are read from the BookListDataSource on every access, so getCount,
 * getItem and getView see the current lists. A row position is turned into a book index by
 * subtracting the ad rows above it. getItemViewType splits rows into two view types, so the list
 * hands recycled views of each kind back to the matching branch of getView. Book rows keep their
 * child views in a BookViewHolder stored in the row tag, and ad rows keep their binding there.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.files.DateFormatter
import com.lanrodex.booxylibrary.entities.BookWrapper
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.lanrodex.booxylibrary.ui.widget.TextView
import app.ui.binding.NativeAdCompactBinding as AdapterNativeAdSmallItemBinding
import com.google.android.gms.ads.nativead.NativeAd

internal class BookListAdapter(context: Context?, private val listener: BookListDataSource) : BaseImageAdapter(context) {

    companion object

    /**
     * Zero-based list positions of the ad rows; the slot at index 0 needs at least one ad and the
     * slot at index 1 needs at least two.
     */
    private val adPositions = intArrayOf(4, 14)

    inner class BookViewHolder {
        var titleView: TextView? = null
        var authorView: TextView? = null
        var coverView: ImageView? = null
        var statusView: TextView? = null
        var dateView: TextView? = null
    }

    /**
     * Not cached: each access asks the listener again, so the same call can see a different list
     * after the source changes.
     */
    private val books: List<BookWrapper>
        get() = listener.getBooks()

    private val nativeAds: List<NativeAd>
        get() = listener.getNativeAds()

    private fun isNativeAdPosition(position: Int): Boolean {
        // With one ad only position 4 is an ad row; with two or more ads, positions 4 and 14 both
        // are.
        return nativeAds.size > 1 && position == adPositions[1] ||
                nativeAds.isNotEmpty() && position == adPositions[0]
    }

    // Each ad slot in adPositions maps to the native ad with the same index.
    private fun getNativeAdAt(position: Int): NativeAd? {
        // A position that is not a slot gives indexOf -1, so getOrNull returns null.
        return nativeAds.getOrNull(adPositions.indexOf(position))
    }

    fun bindView(holder: BookViewHolder, view: View?, book: BookWrapper) {
        holder.titleView!!.setText(book.book.name)
        holder.authorView!!.setText(book.book.authorsAsString)
        loadImage(book.book, holder.coverView)

        // releaseTime is compared against the current time in seconds, so an earlier release gets
        // the listen label and any other gets the soon label.
        if (book.releaseTime < System.currentTimeMillis() / 1000) {
            holder.statusView!!.setText(R.string.listen)
        } else {
            holder.statusView!!.setText(R.string.soon)
        }
        val releaseTimeText = DateFormatter.formatDate(
            book.releaseTime,
            DateFormatter.DATE_FORMAT
        )
        holder.dateView!!.text = releaseTimeText
    }

    fun getOrCreateNativeAdView(view: View?, parent: ViewGroup?): View {
        // A recycled view is returned unchanged; a new one keeps its binding in the tag so getView
        // can cast it back.
        return view ?: AdapterNativeAdSmallItemBinding.inflate(inflater, parent, false)
            .let { binding ->
                val v = binding.root
                v.tag = binding
                v
            }
    }

    override fun getCount(): Int {
        // Example: 20 books and 2 ads give 22 rows; 10 books and 2 ads give 11, since only the
        // first slot fits; fewer than 5 books give no ad rows. The first branch adds
        // 2, one row per ad slot.
        return books.size + if (books.size >= adPositions[1] && nativeAds.size > 1) {
            adPositions.size
        } else if (books.size >= adPositions[0] + 1 && nativeAds.isNotEmpty()) {
            1
        } else {
            0
        }
    }

    override fun getItem(i: Int): BookWrapper {
        var index = i

        // Ad rows have no book, so an empty wrapper is returned, and getItemId falls back to -1
        // when the wrapper's book is null.
        if (isNativeAdPosition(index)) {
            return BookWrapper()
        }

        // Example with two ads: position 15 maps to book 13, position 10 maps to book 9, and
        // positions 0 to 3 pass through unchanged.
        if (nativeAds.size > 1 && index > adPositions[1]) {
            index -= 2
        } else if (nativeAds.isNotEmpty() && index > adPositions[0]) {
            index -= 1
        }
        return books.get(index)
    }

    override fun getItemId(i: Int): Long {
        val book = getItem(i)
        return if (book.book != null) book.book.id.toLong() else -1
    }

    override fun getItemViewType(position: Int): Int {
        return if (isNativeAdPosition(position)) 1 else 0
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getView(i: Int, convertView: View?, parent: ViewGroup?): View {
        // Ad rows never reach the BookViewHolder path; when no ad exists for the slot, the view is
        // returned without binding.
        if (getItemViewType(i) == 1) {
            val adView = getOrCreateNativeAdView(convertView, parent)
            val adBinding = adView.tag as AdapterNativeAdSmallItemBinding
            getNativeAdAt(i)?.let { ad ->
                NativeAdBinder.bindNativeAd(adBinding.root, ad)
            }
            return adView
        }

        // A new row gets its holder built once here and stored in the tag, so recycled rows skip
        // the findViewById lookups.
        val convertView = convertView ?: inflater.inflate(R.layout.item_book_simple, parent, false).also { view ->
            val holder = BookViewHolder().also { initViewHolder(it, view) }
            view.tag = holder
        }

        bindView(convertView.tag as BookViewHolder, convertView, getItem(i))
        return convertView
    }

    fun initViewHolder(holder: BookViewHolder, convertView: View) {
        holder.titleView = convertView.findViewById<View>(R.id.books_item_simple_name) as TextView
        holder.authorView = convertView.findViewById<View>(R.id.books_item_simple_author) as TextView
        holder.coverView = convertView.findViewById(R.id.books_item_simple_cover)
        holder.dateView = convertView.findViewById<View>(R.id.books_item_simple_date) as TextView
        holder.statusView = convertView.findViewById<View>(R.id.books_item_simple_status) as TextView
    }

    /**
     * Supplies the live data; the adapter keeps no copies, so both lists are re-read on each call.
     */
    interface BookListDataSource {
        fun getBooks(): List<BookWrapper>
        fun getNativeAds(): List<NativeAd>
    }
}
