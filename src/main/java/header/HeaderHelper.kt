package header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.storage.ImageLoader
import com.lanrodex.R

/**
 * The author page's header: photo, name, rating, followers and the follow and more buttons, and
 * a small header with the name for when the big one is scrolled away. Clicks go to the listener.
 */
class HeaderHelper(private var listener: HeaderActionsListener?) {
    private var photo: ImageView? = null
    private var name: TextView? = null
    private var smallName: TextView? = null
    private var rating: TextView? = null
    private var followers: Button? = null
    private var follow: Button? = null

    fun addHeader(inflater: LayoutInflater, container: ViewGroup) {
        val context = inflater.context
        val header = LinearLayout(context)
        header.orientation = LinearLayout.VERTICAL
        photo = ImageView(context).also { header.addView(it) }
        name = TextView(context).also { header.addView(it) }
        rating = TextView(context).also {
            it.setOnClickListener { listener?.onRatingsClick() }
            header.addView(it)
        }
        val buttons = LinearLayout(context)
        followers = Button(context).also {
            it.setOnClickListener { listener?.onFollowersClick() }
            buttons.addView(it)
        }
        follow = Button(context).also {
            it.setOnClickListener {
                val author = listener?.author ?: return@setOnClickListener
                if (author.isFollowed) listener?.onUnfollowClick() else listener?.onFollowClick()
            }
            buttons.addView(it)
        }
        Button(context).also {
            it.setText(R.string.more)
            it.setOnClickListener { listener?.onMoreClick() }
            buttons.addView(it)
        }
        header.addView(buttons)
        container.addView(header)
        refreshHeader()
    }

    fun addSmallHeader(inflater: LayoutInflater, container: ViewGroup) {
        smallName = TextView(inflater.context).also { container.addView(it) }
        refreshHeader()
    }

    /** Shows the author's current name, rating, followers and follow state. */
    fun refreshHeader() {
        val author = listener?.author ?: return
        photo?.let { ImageLoader.loadAuthorImage(author, it) }
        name?.text = author.fullName
        smallName?.text = author.fullName
        rating?.text = author.ratingWithPercentSign
        followers?.text = followers?.context?.getString(R.string.author_followers, author.followersCount)
        follow?.setText(if (author.isFollowed) R.string.unfollow else R.string.follow)
    }

    /** While the followers list is open its button is shown pressed. */
    fun setFollowersMode(followersMode: Boolean) {
        followers?.isSelected = followersMode
    }

    fun release() {
        listener = null
    }
}
