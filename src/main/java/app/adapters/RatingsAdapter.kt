/*
 * Shows user ratings in a list and, once a banner ad has loaded, inserts the banner as an extra
 * row at position 4. Loading starts in the constructor. Its callback stores the banner and calls
 * notifyDataSetChanged, so getCount, getItemViewType and getItem all switch to the shifted layout
 * together. Rating rows cache their views in a ViewHolder kept in the tag, and a tap on a row
 * forwards the rating's user to onUserClick.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import app.api.AdLoader
import app.files.AppUtils
import app.ui.binding.FrameSingleBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Rating
import com.lanrodex.booxylibrary.entities.User
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.google.android.gms.ads.AdView

class RatingsAdapter(
    context: Context,
    private val data: ArrayList<Rating>?,
    private val onUserClick: (User) -> Unit
) : BaseImageAdapter(context) {

    /**
     * Stays null until the banner loads. Whether it is set is all that decides if position 4 is an
     * ad row.
     */
    private var adView: AdView? = null

    companion object

    class ViewHolder {
        var nickView: TextView? = null
        var avatar: ImageView? = null
        var ratingBar: RatingBar? = null
        var friendBadge: View? = null
        var avatarUrl: String? = null
    }

    init {
        // Runs once per adapter instance; a null result leaves the list without an ad.
        AdLoader.loadBannerAd(context) {
            this.onAdLoaded(it)
        }
    }

    private fun onAdLoaded(adView: AdView?) {
        if (adView != null) {
            this.adView = adView
            notifyDataSetChanged()
        }
    }

    /**
     * Bind rating to view
     *
     * @param holder View holder
     * @param view   View
     * @param item   Rating
     */
    private fun bindRating(holder: ViewHolder, view: View, item: Rating) {
        holder.nickView!!.text = item.user.nick
        val url = AppUtils.userPhotoUrl(item.user)
        // holder.avatarUrl carries the URL last loaded into this recycled avatar. It is passed to
        // loadImage as the previous URL and is then replaced.
        loadImage(url, holder.avatar, true, holder.avatarUrl)
        holder.avatarUrl = url
        holder.ratingBar!!.rating = item.value.toFloat()
        if (item.isFriend) {
            holder.friendBadge!!.visibility = View.VISIBLE
        } else {
            holder.friendBadge!!.visibility = View.GONE
        }
        // The listener is replaced on every bind, so a recycled row reports its current rating and
        // not the one it showed before.
        view.setOnClickListener { v: View ->
            onRatingClick(
                item,
                v
            )
        }
    }

    /**
     * On rating click
     *
     * @param rating Rating
     * @param view   View
     */
    private fun onRatingClick(rating: Rating, view: View) {
        onUserClick(rating.user)
    }

    private fun obtainAdView(convertView: View?, parent: ViewGroup): View {

        // A freshly inflated container has a null tag, which getView uses to tell that the banner
        // has not been added yet.
        return convertView ?: FrameSingleBinding.inflate(inflater, parent, false).root
    }

    /**
     * Init views
     *
     * @param holder View holder
     * @param view   View
     */
    private fun initHolder(holder: ViewHolder, view: View) {
        holder.nickView = view.findViewById<View>(R.id.nick) as TextView
        holder.avatar = view.findViewById<View>(R.id.image) as ImageView
        holder.ratingBar = view.findViewById<View>(R.id.userRatingBar) as RatingBar
        holder.friendBadge = view.findViewById(R.id.friendBadge)
    }

    /**
     * Get item
     *
     * @param position Item position
     * @return Rating
     */
    override fun getItem(position: Int): Rating? {
        // Reached only with a non-null list, because getCount returns 0 when the data is null.
        if (data!!.isEmpty()) {
            return null
        }
        val ad = adView != null
        if (ad && position == 4) {
            return null
        }
        // Shifts past the ad row: with the banner loaded, positions 0 to 3 map directly and
        // position 5 reads data[4].
        val ad1 = if (ad && position > 4) 1 else 0
        return data[position - ad1]
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return item?.id?.toLong() ?: -1
    }

    override fun getViewTypeCount(): Int {
        // The types returned are 0 and 2, and the list view needs every type to be below this
        // count, so the count is 3.
        return 3
    }

    override fun getCount(): Int {
        val size = data?.size ?: return 0
        // The ad row needs at least five ratings so that position 4 falls among them. For example,
        // 7 ratings with a banner give 8 rows, and 4 ratings give 4.
        return if (adView != null && size >= 5) size + 1 else size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 4 && adView != null) {
            2
        } else {
            0
        }
    }

    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        var holder: ViewHolder? = null
        var item: Rating? = null
        var v = v
        val viewType = getItemViewType(position)
        if (viewType == 2) {
            return (obtainAdView(v, parent) as ViewGroup).apply {
                // The tag marks a container that already holds the banner, so a recycled container
                // does not add the same view a second time.
                if (tag == null) {
                    adView?.let {
                        addView(it)
                        tag = adView
                    }
                }
            }
        } else {
            item = getItem(position)
        }
        if (viewType != 2) {
            if (v == null) {
                v = inflater.inflate(R.layout.ratings_list_item, parent, false)
                holder = ViewHolder()
                initHolder(holder, v)
                // Associate the holder with the view for later lookup.
                v.tag = holder
            } else {
                holder = v.tag as ViewHolder
            }
            if (item != null) {
                bindRating(holder, v, item)
            }
        }
        return v!!
    }
}
