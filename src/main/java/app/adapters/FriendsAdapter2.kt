/*
 * Lists users in a list view with up to two native ad rows at positions 4 and 14, using the same
 * slot rules as the book results adapter: counting, typing and item lookup each re-read the
 * provider's ads. User rows are inflated once, and their views are found and cached in a holder
 * kept in the row's tag. Each bind shows the nickname, the avatar and a badge for friends.
 */
package app.adapters

import app.files.AppUtils
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.User
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.booxylibrary.ui.widget.ImageView
import app.ui.binding.NativeAdCompactBinding as AdapterNativeAdSmallItemBinding
import com.google.android.gms.ads.nativead.NativeAd
import search.ui.NativeAdProvider

class FriendsAdapter2(
    context: Context?,
    private var users: MutableList<User>,
    private val nativeAdSource: NativeAdProvider?
) : BaseImageAdapter(context) {
    // List positions where native ads are shown
    private val adPositions = intArrayOf(4, 14)

    override fun getCount(): Int {
        val size = users.size
        val adCount = when {
            // Example: 15 users with two ads add 2 rows, 5 to 14 users with any ad add 1, and 4
            // users add none.
            size >= adPositions[1] + 1 && nativeAds.size > 1 -> 2
            size >= adPositions[0] + 1 && nativeAds.isNotEmpty() -> 1
            else -> 0
        }
        return size + adCount
    }

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (isAdPosition(position)) 1 else 0

    override fun getItem(position: Int): User? {
        // Ad rows have no user; getItemId then yields -1.
        if (isAdPosition(position)) return null
        val userIndex = when {
            // With two ads position 16 reads users[14]; with one ad position 5 reads users[4].
            nativeAds.size > 1 && position > adPositions[1] -> position - 2
            nativeAds.isNotEmpty() && position > adPositions[0] -> position - 1
            else -> position
        }
        return users[userIndex]
    }

    override fun getItemId(position: Int): Long = getItem(position)?.id?.toLong() ?: -1L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        if (getItemViewType(position) == 1) {
            val adView = inflateAdView(convertView, parent)
            val binding = adView.tag as AdapterNativeAdSmallItemBinding
            getNativeAd(position)?.let { ad -> NativeAdBinder.bindNativeAd(binding.root, ad) }
            return adView
        }
        val view: View?
        val b: UserViewHolder
        if (convertView == null) {
            // The layout's views are looked up once here and reused through the tag on later
            // binds.
            view = inflater.inflate(R.layout.item_avatar_compact, parent, false)
            b = UserViewHolder()
            initHolderViews(b, view!!)
            view.tag = b
        } else {
            view = convertView
            b = convertView.tag as UserViewHolder
        }

        // A view type of 0 means this is not an ad slot, so getItem returns a user here.
        val user = getItem(position)!!
        bindUserRow(b, view, user)

        return view!!
    }

    fun setUsers(users: ArrayList<User>) {
        this.users = users
        notifyDataSetChanged()
    }

    private fun bindUserRow(b: UserViewHolder, view: View?, user: User) {
        b.nickView!!.text = user.nick
        // The previous URL is read before the holder is updated; it is passed to loadImage along
        // with the new URL, then replaced.
        val prevPhotoURL = b.avatarUrl
        val photoURL = AppUtils.userPhotoUrl(user)
        loadImage(photoURL, b.avatar, true, prevPhotoURL)
        b.avatarUrl = photoURL
        if (user.isFriend) b.friendBadge!!.visibility = View.VISIBLE
        else b.friendBadge!!.visibility = View.GONE
    }

    private fun initHolderViews(b: UserViewHolder, view: View) {
        b.nickView = view.findViewById<View>(R.id.text_nickname) as TextView
        b.avatar = view.findViewById(R.id.image_photo)
        b.friendBadge = view.findViewById(R.id.image_friend)
    }

    private val nativeAds: List<NativeAd>
        get() = nativeAdSource?.getNativeAds() ?: emptyList()

    private fun isAdPosition(position: Int): Boolean {
        val ads = nativeAds
        // The second slot also requires at least 15 users; the first slot needs only one ad.
        return if (ads.size > 1 && users.size >= adPositions[1] + 1 && position == adPositions[1]) true
        else ads.isNotEmpty() && position == adPositions[0]
    }

    // The ad shown at a position is the one at that position's index in adPositions
    private fun getNativeAd(position: Int): NativeAd? {
        // For non-ad positions the index is -1, which makes getOrNull return null.
        return nativeAds.getOrNull(adPositions.indexOf(position))
    }

    private fun inflateAdView(convertView: View?, parent: ViewGroup?): View {
        if (convertView != null) return convertView
        val binding = AdapterNativeAdSmallItemBinding.inflate(inflater, parent, false)
        val view = binding.root
        view.tag = binding
        return view
    }

    /**
     * Fields stay null until initHolderViews fills them; avatarUrl holds the last photo URL
     * requested for the row.
     */
    class UserViewHolder {
        var avatar: ImageView? = null
        var avatarUrl: String? = null
        var nickView: TextView? = null
        var friendBadge: View? = null
    }
}
