/*
 * Feeds a list view with book rows and inserts up to two native ad rows at the fixed list
 * positions 4 and 14. The adapter reads ad and booklist data from the Callback on every call, so
 * getCount, getItemViewType and getItem agree on the current ads and shift book indices past any
 * ad slot at or before a position. getView picks the ad layout or the book layout by view type and
 * reuses recycled views through the binding kept in their tag. Ads are filled by NativeAdBinder
 * and books by the overridable bindBook, which also shows booklist icons.
 */
package app.adapters

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import app.db.helper.BooklistHelper
import app.files.AppUtils
import app.ui.binding.NativeAdRatingBinding
import app.ui.binding.ProgressRowBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Booklist
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Book adapter
 *
 * @param context Context
 * @param books Books collection
 * @param callback Source of native ads and book lists
 */
open class BookAdapter(
    context: Context?,
    private val books: ArrayList<Book>?,
    private val callback: Callback
) : BaseImageAdapter(context) {


    /**
     * Adapter positions of the two ad slots. Slot 4 needs at least one loaded ad and slot 14 needs
     * two, and a slot's index in this array selects which ad fills it.
     */
    private val adPositions = intArrayOf(4, 14)
    /**
     * When true, bindBook hides the language flag even for books in a foreign language;
     * hideRatings likewise hides the rating text of bound rows.
     */
    private var hideLanguage = false
    private var hideRatings = false

    companion object

    /**
     * Get booklist for book
     *
     * @param bookId Book id
     * @return Booklists
     */
    private fun getBookLists(bookId: Int): ArrayList<Booklist>? {
        // A null map means there is no booklist data at all, and SparseArray also yields null for
        // an unknown id; both cases hide every list icon in bindBook.
        val idBooklists = callback.bookListsById ?: return null
        return idBooklists[bookId]
    }

    /**
     * Get native ad for position
     *
     * @return Native ad or null
     */
    private fun getNativeAd(position: Int): NativeAd? {
        // Position 4 maps to index 0 and position 14 to index 1. Any other position gives -1,
        // which getOrNull turns into null, as it does when the ad list is too short for the slot.
        val listIndex = adPositions.indexOf(position)
        return callback.nativeAds.getOrNull(listIndex)
    }

    /**
     * Make ad view
     *
     * @param view View
     * @param parent Parent view
     * @return Ad view with its binding as tag
     */
    private fun inflateAdView(view: View?, parent: ViewGroup): View {
        // A recycled view is reused as is, because view types keep ad rows and book rows in
        // separate recycle pools; a fresh view stores its binding in the tag for getView.
        return view ?: NativeAdRatingBinding.inflate(inflater, parent, false).let { binding ->
            binding.root.also { it.tag = binding }
        }
    }

    /**
     * IS the position is ad
     *
     * @return Is ad position
     */
    private fun isAdPosition(position: Int): Boolean {
        // Slot 14 is an ad only with two or more ads and slot 4 with at least one; with a single
        // ad, position 14 is an ordinary book row.
        return (callback.nativeAds.size > 1 && position == adPositions[1])
                || (callback.nativeAds.isNotEmpty() && position == adPositions[0])
    }

    /**
     * Bind book
     *
     * @param binding Item binding
     * @param book   Book
     */
    protected open fun bindBook(binding: ProgressRowBinding, book: Book) {
        if (!book.language.isUserLang(context) && !hideLanguage) {
            binding.syncIcon.visibility = View.VISIBLE
            binding.syncIcon.setImageResource(book.language.imageSmall)
        } else {
            binding.syncIcon.visibility = View.GONE
        }
        binding.secondaryText.text = book.name
        binding.titleText.text = book.authorsAsString
        val url = AppUtils.bookCoverUrl(book)
        // The tag holds the cover URL last bound to this recycled icon. It is passed to loadImage
        // as the previous URL and is then replaced.
        val previousUrl = binding.statusIcon.tag as? String
        loadImage(url, binding.statusIcon, previousUrl)
        binding.statusIcon.tag = url
        binding.primaryText.text = book.ratingWithPercentSign
        if (hideRatings) {
            binding.primaryText.visibility = View.GONE
        }
        //listIcons
        val bookLists = getBookLists(book.id)
        // The first booklist goes to the lead icon and the second to the trail icon; with three or
        // more, the subtitle counts the rest. For example, five lists show two icons and a count
        // of 3.
        if (bookLists != null && bookLists.size >= 1) {
            binding.leadIcon.visibility = View.VISIBLE
            binding.leadIcon.setImageResource(BooklistHelper.getBooklistIconPressed(bookLists[0]))
        } else {
            binding.leadIcon.visibility = View.GONE
        }
        if (bookLists != null && bookLists.size >= 2) {
            binding.trailIcon.visibility = View.VISIBLE
            binding.trailIcon.setImageResource(BooklistHelper.getBooklistIconPressed(bookLists[1]))
        } else {
            binding.trailIcon.visibility = View.GONE
        }
        if (bookLists != null && bookLists.size >= 3) {
            binding.subtitleText.visibility = View.VISIBLE
            binding.subtitleText.text = context.getString(R.string.items_label)
                .replace("{count}", (bookLists.size - 2).toString())
        } else {
            binding.subtitleText.visibility = View.GONE
        }

    }

    //ListAdapter methods

    override fun getItem(position: Int): Book {
        // Ad rows return an empty Book so that callers such as getItemId still receive a non-null
        // item.
        if (isAdPosition(position)) {
            return Book()
        }
        var p = position
        // Removes the ad slots that come before this position. With two ads, position 15 maps to
        // book 13; with one ad, position 5 maps to book 4.
        if (callback.nativeAds.size > 1 && p > adPositions[1]) {
            p -= 2
        } else if (callback.nativeAds.isNotEmpty() && p > adPositions[0]) {
            p--
        }
        return books!![p]
    }

    override fun getCount(): Int {
        // There are two ad rows only with at least 14 books and two ads; otherwise there is one
        // row with at least 5 books and one ad. For example, 20 books and 2 ads give 22 rows, and
        // 10 books and 2 ads give 11.
        val addCount = if ((books?.size ?: 0) < adPositions[1] || callback.nativeAds
                .size <= 1
        ) {
            if ((books?.size ?: 0) < adPositions[0] + 1 || callback.nativeAds
                    .isEmpty()
            ) 0 else 1
        } else {
            adPositions.size
        }
        return (books?.size ?: 0) + addCount
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).id.toLong()
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * Type 1 marks ad rows and type 0 marks book rows, matching the two types declared above, so
     * recycled views never cross layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isAdPosition(position)) {
            1
        } else {
            0
        }
    }

    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        var v = v
        var item: Book? = null
        var adItem: NativeAd? = null
        var holder: NativeAdRatingBinding? = null
        val viewType = getItemViewType(position)
        if (viewType == 1) {
            v = inflateAdView(v, parent)
            // inflateAdView keeps the ad binding in the tag. An ad row with no matching ad is left
            // unfilled.
            holder = v.tag as NativeAdRatingBinding
            adItem = getNativeAd(position)
        } else {
            item = getItem(position)
        }
        if (viewType == 1) {
            if (adItem != null) {
                NativeAdBinder.bindNativeAd(holder!!.root, adItem)
            }
        } else {
            var holder: ProgressRowBinding? = null
            if (v == null) {
                holder = ProgressRowBinding.inflate(inflater, parent, false)
                v =  holder.root
                v.tag =  holder
            } else {
                holder = v.tag as ProgressRowBinding
            }
            // Both values are non-null here: the else branch above set item, and the view was
            // either inflated or reused with its ProgressRowBinding.
            bindBook(holder!!, item!!)
        }
        return v!!
    }

    /**
     * Supplies the booklists keyed by book id and the loaded native ads in slot order. The adapter
     * keeps no copy of either.
     */
    interface Callback {
        val bookListsById: SparseArray<ArrayList<Booklist>>?
        val nativeAds: List<NativeAd>
    }
}
