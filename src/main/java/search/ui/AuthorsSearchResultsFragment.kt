/*
 * Shows author search results in a list that puts up to two native ads among the author rows. The
 * fragment passes itself to the adapter as the ad source, so the adapter reads the current ads
 * each time it needs them. refreshAdapter pushes new author lists into the adapter. A tap maps the
 * row back to an author, records it in recent history and opens that author's screen. A row's
 * position and its author index differ by the number of ads placed above that row, so getCount,
 * getItem and isNativeAdPosition must all agree on that shift.
 */
package search.ui

import app.adapters.NativeAdBinder
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanrodex.R
import com.lanrodex.activities.AuthorActivity
import com.lanrodex.booxylibrary.entities.Author
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.google.android.gms.ads.nativead.NativeAd
import app.ui.binding.NativeAdCompactBinding as AdapterNativeAdSmallItemBinding
import app.storage.RecentHistory

class AuthorsSearchResultsFragment : SearchResultsFragment() {
    override fun createAdapter(): BaseImageAdapter {
        return AuthorsAdapterListener(activityInstance, searchResults?.authors, this)
    }

    override fun refreshAdapter() {
        if (adapter != null) {
            // The list is cleared when the fragment has no host or no results, so the adapter
            // never keeps an old list.
            if (host != null && searchResults != null) {
                (adapter as AuthorsAdapterListener?)!!.setAuthors(searchResults!!.authors)
            } else {
                (adapter as AuthorsAdapterListener?)!!.setAuthors(null)
            }
        }
    }

    override fun onItemSelected(position: Int) {
        // Ad rows give null here, so tapping an ad does nothing.
        val author = (adapter as AuthorsAdapterListener?)!!.getItem(position)
        if (author != null) {
            RecentHistory.addRecentlyViewed(author)
            AuthorActivity.startWithTab(activityInstance, author)
        }
    }

    private class AuthorsAdapterListener(context: Context, private var authors: ArrayList<Author>?,
                                 private val listener: NativeAdProvider) : BaseImageAdapter(context) {
        // List positions at which native ads are shown
        private val adPositions = intArrayOf(4, 14)

        /**
         * There are two row types, authors (0) and ads (1), so a recycled view always comes from a
         * row of the same type.
         */
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            return if (isNativeAdPosition(position)) {
                1
            } else {
                0
            }
        }

        override fun getCount(): Int {
            var count = authors?.size ?: 0
            // With 2 ads, 20 authors give 22 rows. With 1 ad, or fewer than 14 authors, one ad is
            // added only once at least 5 authors exist, so 10 authors give 11 rows.
            count += if (count >= adPositions[1] && nativeAds.size > 1) {
                adPositions.size
            } else if (count >= adPositions[0] + 1 && nativeAds.isNotEmpty()) {
                1
            } else {
                0
            }
            return count
        }

        override fun getItemId(position: Int): Long {
            val item = getItem(position)
            // Ad rows have no author and get the id -1.
            return item?.id?.toLong() ?: -1
        }

        override fun getItem(position: Int): Author? {
            if (isNativeAdPosition(position)) {
                return null
            }
            // Skip the ads shown before this position
            var itemPosition = position
            // Example with 2 ads: row 15 maps to author 13 and row 10 maps to author 9, while rows
            // 0 to 3 map straight through.
            if (nativeAds.size > 1 && position > adPositions[1]) {
                itemPosition = position - 2
            } else if (nativeAds.isNotEmpty() && position > adPositions[0]) {
                itemPosition -= 1
            }
            return authors!!.get(itemPosition)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val itemViewType = getItemViewType(position)
            if (itemViewType == 1) {
                val view = createNativeAdView(convertView, parent)
                // A recycled ad view carries its binding in the tag, which createNativeAdView sets
                // when it inflates the view.
                val binding = view.tag as AdapterNativeAdSmallItemBinding
                val nativeAd = getNativeAd(position)
                // When no ad matches the position, the view is returned without ad content.
                if (nativeAd != null) {
                    NativeAdBinder.bindNativeAd(binding.root, nativeAd)
                }
                return view
            }
            var view = convertView
            var viewHolder: ViewHolder?
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_author, parent, false)
                viewHolder = ViewHolder()
                initViewHolder(viewHolder, view)
                view.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder?
            }
            val author = getItem(position)
            bindAuthor(viewHolder!!, view, author!!)
            return view!!
        }

        fun createNativeAdView(convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            if (view == null) {
                val binding = AdapterNativeAdSmallItemBinding.inflate(inflater, parent, false)
                view = binding.root
                view.tag = binding
            }
            return view
        }

        fun initViewHolder(viewHolder: ViewHolder, convertView: View) {
            viewHolder.title = convertView.findViewById(R.id.author_full_name)
            viewHolder.subtitle = convertView.findViewById(R.id.author_age_group)
            viewHolder.cover = convertView.findViewById(R.id.author_photo)
            viewHolder.rating = convertView.findViewById(R.id.author_rating)
            viewHolder.flag = convertView.findViewById(R.id.author_flag)
        }

        fun setAuthors(authors: ArrayList<Author>?) {
            this.authors = authors
            notifyDataSetChanged()
        }

        fun bindAuthor(viewHolder: ViewHolder, convertView: View?, author: Author) {
            viewHolder.title!!.text = author.fullName
            viewHolder.subtitle!!.text = author.bornAndDie
            loadImage(author, viewHolder.cover)
            viewHolder.rating!!.text = author.ratingWithPercentSign
            // The flag is hidden when the author's language is the user's own and shown otherwise.
            if (author.language.isUserLang(context)) {
                viewHolder.flag!!.visibility = View.GONE
            } else {
                viewHolder.flag!!.visibility = View.VISIBLE
                viewHolder.flag!!.setImageResource(author.language.imageSmall)
            }
        }

        private val nativeAds: List<NativeAd>
            get() = listener.nativeAds

        // The ad for a position is the one at the same index as that position in adPositions
        private fun getNativeAd(position: Int): NativeAd? {
            // Row 4 takes the first ad and row 14 takes the second.
            return nativeAds.getOrNull(adPositions.indexOf(position))
        }

        private fun isNativeAdPosition(position: Int): Boolean {
            // Row 14 counts as an ad only when at least two ads are loaded, and row 4 only when at
            // least one is.
            return nativeAds.size > 1 && position == adPositions[1] ||
                    nativeAds.isNotEmpty() && position == adPositions[0]
        }

    }

    /**
     * Holds the views of an author row, filled by initViewHolder.
     */
    class ViewHolder {
        var title: TextView? = null
        var subtitle: TextView? = null
        var rating: TextView? = null
        var cover: ImageView? = null
        var flag: ImageView? = null
    }
}
