/*
 * Lists publishers in a grid and inserts native ads at positions 4 and 14 when the provider has
 * enough ads loaded. The ad list is fetched from the provider on each access, so count, view type
 * and item lookup all see the same ads, and getItem shifts publisher indices past the ad slots.
 * getView inflates either a compact ad layout filled by NativeAdBinder or a grid item whose views
 * are cached in a ViewHolder stored in the tag. setPublishers swaps the whole data set and
 * refreshes the grid.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.binding.NativeAdCompactBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Publisher
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import search.ui.NativeAdProvider

class PublisherResultsAdapter(
    context: Context?,
    private var dataSet: ArrayList<Publisher>?,
    private val nativeAdProvider: NativeAdProvider?
) : BaseImageAdapter(context) {

    companion object

    /**
     * Holder for dataset item
     */
    class ViewHolder {
        var image: ImageView? = null
        var name: TextView? = null
    }

    private val nativeAds: List<NativeAd>
        get() {
            // A missing provider counts as having no ads, so the grid then shows publishers only.
            return nativeAdProvider?.nativeAds ?: emptyList()
        }
    private val adPositions = intArrayOf(4, 14)

    /**
     * Init views
     *
     * @param holder View holder
     * @param view   View
     */
    private fun initHolder(holder: ViewHolder, view: View?) {
        // Looks up the grid item views once per inflated view; the holder keeps them for later
        // binds.
        holder.image = view!!.findViewById(R.id.image)
        holder.name = view.findViewById<View>(R.id.name) as TextView
    }

    /**
     * Bind publisher to view
     *
     * @param holder    View holder
     * @param view      View
     * @param publisher Publisher
     */
    private fun bindPublisher(holder: ViewHolder, view: View?, publisher: Publisher) {
        loadImage(publisher, holder.image)
        holder.name!!.text = publisher.name
    }

    /**
     * Make ad view
     *
     * @param view View
     * @param parent Parent view
     * @return Ad view with its binding as tag
     */
    private fun inflateAdView(view: View?, parent: ViewGroup?): View {
        return view ?: NativeAdCompactBinding.inflate(inflater,parent,false).let { binding ->
            binding.root.also { it.tag = binding }
        }
    }

    /**
     * IS the position is ad
     *
     * @return Is ad position
     */
    private fun isAdPosition(position: Int): Boolean {
        // Slot 4 needs one ad and slot 14 needs two; with a single ad, position 14 is a publisher
        // cell.
        return nativeAds.size > 1 && position == adPositions[1] || nativeAds.isNotEmpty() && position == adPositions[0]
    }

    /**
     * Get native ad for position
     *
     * @return Native ad or null
     */
    private fun getNativeAd(adPosition: Int): NativeAd? {
        // Slot 4 maps to the first ad and slot 14 to the second. Unmatched positions give index -1
        // and therefore null.
        val listIndex = adPositions.indexOf(adPosition)
        return nativeAds.getOrNull(listIndex)
    }

    override fun getCount(): Int {
        // Adds two ad cells for at least 14 publishers and two ads, and otherwise one cell for at
        // least 5 publishers and one ad. For example, 6 publishers with 3 ads give 7 cells, and 4
        // publishers give 4.
        val addCount = if ((dataSet?.size ?: 0) < adPositions[1] || nativeAds.size < 2) {
            if ((dataSet?.size ?: 0) < adPositions[0] + 1 || nativeAds.isEmpty()) 0 else 1
        } else adPositions.size
        return (dataSet?.size ?: 0) + addCount
    }

    override fun getItem(position: Int): Publisher? {
        val adPosition = isAdPosition(position)
        if (adPosition) {
            // Ad cells have no publisher, which makes getItemId return -1 for them.
            return null
        }
        var index = position
        // Skips the earlier ad slots. With two ads, position 20 is publisher 18; with one ad,
        // position 6 is publisher 5.
        if (nativeAds.size > 1 && index > adPositions[1]) {
            index -= 2
        } else if (nativeAds.isNotEmpty() && index > adPositions[0]) {
            index--
        }
        return dataSet?.get(index)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position)?.id?.toLong() ?: -1
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (isAdPosition(position)) {
            1
        } else {
            0
        }
    }

    override fun getView(position: Int, v: View?, parent: ViewGroup?): View {
        var v = v
        var holder: ViewHolder? = null
        var item: Publisher? = null
        var adHolder: NativeAdCompactBinding? = null
        var adItem: NativeAd? = null
        val viewType = getItemViewType(position)
        if (viewType == 1) {
            v = inflateAdView(v, parent)
            adHolder = v.tag as NativeAdCompactBinding
            adItem = getNativeAd(position)
        } else {
            item = getItem(position)
        }
        if (viewType == 1) {
            // An ad cell whose ad is not available is left unfilled.
            if (adItem != null) NativeAdBinder.bindNativeAd(adHolder!!.root, adItem)
        } else {
            if (v == null) {
                v = inflater.inflate(R.layout.grid_item, parent, false)
                holder = ViewHolder()
                initHolder(holder, v)
                // Associate the holder with the view for later lookup.
                v.tag = holder
            } else {
                holder = v.tag as ViewHolder
            }
            // getItem returns null at ad positions, and those positions never reach this branch.
            bindPublisher(holder, v, item!!)
        }
        return v!!
    }

    /**
     * Replaces the list reference and redraws the grid; passing null empties it.
     */
    fun setPublishers(publishers: ArrayList<Publisher>?) {
        dataSet = publishers
        notifyDataSetChanged()
    }
}
