/*
 * Shows a ranked list of books in a list adapter and mixes in up to two native ads at list
 * positions 5 and 14. Book and ad lists are read from the listener on every access, so row counts
 * and positions always follow what the listener holds at that moment. getCount, getItemViewType
 * and toBookPosition share the same slot rules, so each list position maps either to an ad or to a
 * book index. getView then reuses or inflates a row of the matching type and fills it. A map from
 * book id to its booklists is loaded once at construction and drives the shelf icons on each book
 * row.
 */
package com.lanrodex.fragments.BookRanking

import app.db.helper.BooklistHelper
import app.ui.binding.NativeAdCompactBinding
import app.ranking.RankingType
import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Booklist
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import app.adapters.NativeAdBinder

/**
 * List adapter for a book ranking. Native ads are inserted at the fixed
 * positions in [adSlots].
 */
class BookRankingAdapter(
    var rankingType: RankingType?,
    context: Context?,
    private val listener: BookRankingListener
) : BaseImageAdapter(context) {

    /**
     * Keys are book ids. It is filled by loadShelves from the init block, and bindItem
     * dereferences it with !!, so it must be loaded before any row is bound.
     */
    private var bookshelves: SparseArray<ArrayList<Booklist>>? = null

    /**
     * The adapter keeps no copy of these lists, so what they return at each call decides the
     * count, the ad slots and the book for every position.
     */
    interface BookRankingListener {
        fun getNativeAds(): List<NativeAd>
        fun getBooks(): List<Book>
    }

    init {
        loadShelves()
    }

    class ViewHolder {
        var positionView: TextView? = null
        var titleView: TextView? = null
        var authorView: TextView? = null
        var coverView: ImageView? = null
        var ratingView: TextView? = null
        var firstShelfIcon: ImageView? = null
        var secondShelfIcon: ImageView? = null
        var moreView: TextView? = null

    }

    /**
     * position is the book index, not the list position, so the shown rank skips ads: list
     * position 6 after the ad at 5 maps to index 5 and shows "6.".
     */
    private fun bindItem(holder: ViewHolder, view: View, position: Int, book: Book) {
        holder.positionView!!.text = "${position+1}."
        holder.titleView!!.text = book.name
        holder.authorView!!.text = book.authorsAsString

        loadImage(book, holder.coverView)


        // The ranking type picks the number shown in the rating slot. Favourites and reads show as
        // a count such as "12x", and any other type, including null, shows the book's percent
        // rating.
        when (rankingType) {
            RankingType.favoriteBooks -> {
                holder.ratingView!!.text = java.lang.String.format("%dx", book.favouritesCount)
            }

            RankingType.mostReadedBooks -> {
                holder.ratingView!!.text = java.lang.String.format("%dx", book.readedCount)
            }

            else -> {
                holder.ratingView!!.text = book.getRatingWithPercentSign()
            }
        }

        // Icons come from the book's first two booklists. A missing map entry or an empty list
        // hides both icons and the more label.
        val shelves: ArrayList<Booklist>? = bookshelves!![book.id]
        if (shelves == null || shelves!!.size < 1) {
            holder.firstShelfIcon!!.visibility = View.GONE
        } else {
            holder.firstShelfIcon!!.visibility = View.VISIBLE
            holder.firstShelfIcon!!.setImageResource(BooklistHelper.getBooklistIcon(shelves!!.get(0)))
        }

        if (shelves == null || shelves!!.size < 2) {
            holder.secondShelfIcon!!.visibility = View.GONE
        } else {
            holder.secondShelfIcon!!.visibility = View.VISIBLE
            holder.secondShelfIcon!!.setImageResource(BooklistHelper.getBooklistIcon(shelves!!.get(1)))
        }

        // With three or more booklists, the label counts the ones that have no icon: for 4
        // booklists, {count} becomes 2.
        if (shelves == null || shelves!!.size < 3) {
            holder.moreView!!.visibility = View.GONE
        } else {
            holder.moreView!!.visibility = View.VISIBLE
            val template = context.getString(R.string.ranking_adapter_more_shelves)
            holder.moreView!!.text =
                template.replace("{count}", (shelves!!.size - 2).toString())
        }
    }

    private val books: List<Book>
        get() = listener.getBooks()

    private val nativeAds: List<NativeAd>
        get() = listener.getNativeAds()

    // -------------------------------------------------------------------------
    // Native ad helpers
    // -------------------------------------------------------------------------

    private val adSlots: IntArray = intArrayOf(5, 14)

    /**
     * Converts a list-adapter position to a [books] index by subtracting
     * the number of ad slots inserted before position [i].
     */
    fun toBookPosition(i: Int): Int {
        // The second slot is checked first so that positions past 14 subtract both ads. With two
        // ads, position 15 gives index 13 and position 6 gives 5, while positions 0 to 5 come back
        // unchanged. With one ad, only the first slot is subtracted.
        var pos = i
        if (nativeAds.size > 1 && i > adSlots[1]) {
            pos -= 2
        } else if (nativeAds.isNotEmpty() && i > adSlots[0]) {
            pos -= 1
        }
        return pos
    }

    /**
     * Returns true when list position [i] is the first ad slot (position 5)
     * or the second ad slot (position 14) and enough ads are loaded for it.
     */
    private fun isNativeAdPosition(i: Int): Boolean =
        nativeAds.size > 1 && i == adSlots[1] ||
        (nativeAds.isNotEmpty() && i == adSlots[0])

    /** Returns the NativeAd for the given list position, or null if absent. */
    private fun getNativeAd(i: Int): NativeAd? =
        nativeAds.getOrNull(adSlots.indexOf(i))

    // -------------------------------------------------------------------------
    // ListAdapter overrides
    // -------------------------------------------------------------------------

    override fun getItem(i: Int): Book? =
        if (isNativeAdPosition(i)) Book() else books[toBookPosition(i)]

    /**
     * An ad row is added only when there are enough books to reach its slot. For example, 14 books
     * and two ads give 16 rows, with ads at 5 and 14 and the last book at 15. With 6 to 13 books
     * and at least one ad, there is one extra row.
     */
    override fun getCount(): Int =
        books.size +
        (if (books.size >= adSlots[1] && nativeAds.size > 1) 2
         else if (books.size >= adSlots[0] + 1 && nativeAds.isNotEmpty()) 1
         else 0)

    override fun getItemId(i: Int): Long =
        books[toBookPosition(i)].id.toLong()

    /**
     * Type 1 marks an ad row and type 0 a book row. Because getViewTypeCount returns 2, the list
     * hands back recycled views only of the same type, and the tag casts in getView depend on
     * that.
     */
    override fun getItemViewType(i: Int): Int =
        if (isNativeAdPosition(i)) 1 else 0

    override fun getViewTypeCount(): Int = 2

    override fun getView(i: Int, recycledView: View?, parent: ViewGroup?): View {
        if (getItemViewType(i) == 1) {
            val adView = inflateAdView(recycledView, parent)
            val adBinding = adView.tag as NativeAdCompactBinding
            // The first slot takes the first ad and the second slot the second. If no ad exists
            // for the slot, the view is returned without new ad content.
            getNativeAd(i)?.let { ad -> NativeAdBinder.bindNativeAd(adBinding.root, ad) }
            return adView
        }

        val holder: ViewHolder
        // A new row looks up its child views once and stores them as the tag, and a recycled row
        // reuses that holder.
        val view: View = if (recycledView == null) {
            val v = inflater.inflate(R.layout.book_ranking_item, parent, false)
            holder = ViewHolder()
            bindViews(holder, v)
            v.tag = holder
            v
        } else {
            holder = recycledView.tag as ViewHolder
            recycledView
        }

        // Ad positions have already returned above, so getItem here yields a real book from the
        // mapped index.
        bindItem(holder, view, toBookPosition(i), getItem(i)!!)
        return view
    }

    private fun inflateAdView(recycledView: View?, parent: ViewGroup?): View {
        if (recycledView != null) return recycledView
        val binding = NativeAdCompactBinding.inflate(inflater, parent, false)
        val view = binding.root
        view.tag = binding
        return view
    }

    private fun bindViews(holder: ViewHolder, view: View) {
        holder.positionView = view.findViewById<View>(R.id.item_position) as TextView
        holder.titleView = view.findViewById<View>(R.id.item_title) as TextView
        holder.authorView = view.findViewById<View>(R.id.item_author) as TextView
        holder.coverView = view.findViewById(R.id.item_cover)
        holder.ratingView = view.findViewById<View>(R.id.item_rating) as TextView
        holder.firstShelfIcon = view.findViewById<View>(R.id.icon_first_shelf) as ImageView
        holder.secondShelfIcon = view.findViewById<View>(R.id.icon_second_shelf) as ImageView
        holder.moreView = view.findViewById<View>(R.id.item_more) as TextView
    }

    /**
     * The map is read only at construction, so shelf changes made later do not show in the rows.
     */
    private fun loadShelves() {
        bookshelves = BooklistHelper.getBookToBooklistsMap(context)
    }

    companion object
}
