/*
 * Fills two inflated layouts for a publisher: a header with a full-width banner, logo, name,
 * follower-count button and follow/following toggle, and a compact summary row. The publisher
 * comes from the callback on each access, and the bindings are held only between the create calls
 * and destroyView. Follow and subscribe taps go to the callback; the caller then uses
 * updateFollowState and setFollowSelected to refresh the header.
 */
package details

import app.files.AppUtils
import app.storage.ImageLoader
import app.ui.binding.LinearButtonBinding2
import app.ui.binding.LinearIconBinding
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrodex.booxylibrary.R
import com.lanrodex.booxylibrary.entities.Publisher

class PublisherDetailPresenter(
    private val callback : PublisherCallback
) {
    private var publisherBinding : LinearButtonBinding2? = null
    private var publisherSummaryBinding : LinearIconBinding? = null

    /**
     * Reads the publisher before checking the binding, so the callback is queried even when no
     * view exists; this also refreshes the follower count on the button.
     */
    fun updateFollowState() {
        val followed = getPublisher().isFollowed()
        publisherBinding?.apply {
            follow.visibility = if (followed) View.GONE else View.VISIBLE
            following.visibility = if (followed) View.VISIBLE else View.GONE
            val context = button.context
            button.text = buildFollowersText(context)
        }
    }

    fun setFollowSelected(selected: Boolean) {
        publisherBinding?.button?.isSelected = selected
    }

    private fun bindPublisher() {
        publisherBinding?.apply {
            rightIcon.apply {
                // The banner's bounding width is set to the screen width before the image load
                // starts.
                boundingWidth = AppUtils.getScreenWidth(context)
                ImageLoader.loadImage(AppUtils.publisherHeaderUrl(getPublisher()), rightIcon)
            }
            ImageLoader.loadPublisherImage(getPublisher(), leftIcon)
            label.text = getPublisher().name
            button.apply {
                val context = button.context
                text = buildFollowersText(context)
                setOnClickListener {
                    callback.subscribe()
                    // The button is marked selected on tap; setFollowSelected lets the caller
                    // clear it afterwards.
                    button.isSelected = true
                }
            }
            updateFollowState()
            follow.setOnClickListener {
                callback.follow()
            }
            following.setOnClickListener {
                callback.unfollow()
            }
        }
    }

    private fun bindPublisherSummary() {
        publisherSummaryBinding?.apply {
            val publisher = getPublisher()
            badge.visibility = if (publisher.language.isUserLang(this.badge.context))
                    View.GONE
                else View.VISIBLE
            // The flag image is always set, and only its visibility depends on whether the
            // language is the user's own.
            badge.setImageResource(publisher.language.imageSmall)
            ImageLoader.loadImage(AppUtils.publisherLogoUrl(publisher), icon)
            label.text = publisher.name
        }
    }

    /**
     * Substitutes the {Num} placeholder in the resource text with the follower count; for example,
     * 42 followers replaces {Num} with "42".
     */
    private fun buildFollowersText(context: Context): CharSequence {
        return TextUtils.replace(context.getText(R.string.publisher_followers),
            arrayOf("{Num}"),
            arrayOf(getPublisher().followers.toString()))
    }

    /**
     * Not cached: each call asks the callback again, so the data stays in step with the callback's
     * current publisher.
     */
    private fun getPublisher(): Publisher {
        return callback.requirePublisher()
    }

    fun createPublisherView(layoutInflater: LayoutInflater, container: ViewGroup) {
        publisherBinding = LinearButtonBinding2.inflate(layoutInflater, container, true)
        bindPublisher()
    }

    fun createPublisherSummaryView(layoutInflater: LayoutInflater, container: ViewGroup) {
        publisherSummaryBinding = LinearIconBinding.inflate(layoutInflater, container, true)
        bindPublisherSummary()
    }

    fun destroyView() {
        publisherBinding = null
        publisherSummaryBinding = null
    }
}
