/*
 * Renders a user's profile card and a smaller list card from the user held by UserCardCallback,
 * and passes taps back to the callback. Each inflate method creates its binding and binds it at
 * once. Because the bindings are nullable state, the bind and update methods do nothing before
 * inflation or after unbind. On the user's own profile the card hides the bottom layout and the
 * follow controls and shows imageOne instead.
 */
package details

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.files.AppUtils
import app.storage.ImageLoader
import app.ui.binding.DetailConstraintBinding
import app.ui.binding.ListItemBinding
import com.lanrodex.ui.widget.PopupWindow

class UserCardPresenter(
    private val callback: UserCardCallback,
) {

    private var binding: DetailConstraintBinding? = null
    private var secondaryBinding: ListItemBinding? = null

    /**
     * Builds a popup anchored to view with a remove-friend item and a report item, each running
     * its given action.
     */
    private fun createPopupMenu(removeFriend: () -> Unit, report: () -> Unit, view: View): PopupWindow {
        return PopupWindow(view.context,
            view,
            {},
            PopupWindow.PopupItem(view.context.getString(R.string.popup_button_remove_friend), R.drawable.ic_remove_friend, removeFriend),
            PopupWindow.PopupItem(view.context.getString(R.string.popup_button_report), R.drawable.ic_report, report),
        )
    }

    private fun bindContent() {
        val binding = this.binding ?: return

        ImageLoader.loadUserImage(callback.user, binding.imageFour)
        binding.textTwo.text = callback.user.nick

        if (!callback.user.city.isNullOrEmpty()) {
            binding.textOne.visibility = View.VISIBLE
            binding.textOne.text = callback.user.city
        } else {
            binding.textOne.visibility = View.GONE
        }

        binding.textThree.text = callback.user.similarityAsPercentWithSign
        binding.progressBar.progress = callback.user.similarityAsPercent

        // On the own profile the bottom layout is hidden and gets no click listener.
        if (callback.isOwnProfile()) {
            binding.bottomLayout.visibility = View.GONE
        } else {
            binding.bottomLayout.setOnClickListener { callback.onBottomLayoutClick() }
        }

        binding.buttonOne.text = buildFollowersText(binding.buttonOne.context)
        binding.buttonOne.setOnClickListener { callback.onFollowersCountClick() }

        binding.buttonTwo.text = buildFollowingText(binding.buttonTwo.context)
        binding.buttonTwo.setOnClickListener { callback.onFollowingCountClick() }

        binding.imageSix.setOnClickListener { callback.onImageSixClick() }

        // This must run before the own-profile block below, which hides both follow and following;
        // in the other order one of them would show again on the own profile.
        updateFollowButtons()

        binding.follow.setOnClickListener { callback.onFollowClick() }
        binding.following.setOnClickListener { callback.onFollowingClick() }

        if (callback.isOwnProfile()) {
            binding.imageSix.visibility = View.INVISIBLE
            binding.follow.visibility = View.INVISIBLE
            binding.following.visibility = View.INVISIBLE
            binding.imageOne.visibility = View.VISIBLE
            binding.imageOne.setOnClickListener { callback.onImageOneClick() }
        }

        binding.indicatorIsOnline.visibility = if (callback.user.isOnline) View.VISIBLE else View.GONE
        // A new popup is built and shown on each tap of reportView.
        binding.reportView.setOnClickListener { createPopupMenu(callback::onRemoveFriendClick, callback::onReportClick, binding.reportView).show() }
    }

    private fun bindSecondaryContent() {
        val binding = this.secondaryBinding ?: return

        ImageLoader.loadUserImage(callback.user, binding.iconImage)
        binding.labelText.text = callback.user.nick
    }

    /**
     * getText keeps any styling of the resource, and TextUtils.replace keeps it while every {Num}
     * becomes the followers count.
     */
    private fun buildFollowersText(context: Context): CharSequence = TextUtils.replace(
        context.getText(R.string.celebrity_profile_info_followers_count),
        arrayOf("{Num}"),
        arrayOf<CharSequence>(callback.user.followersCount.toString())
    )

    /**
     * {Num} becomes the following count and {friends} becomes the item that
     * AppUtils.getStringArrayItem picks from R.array.friends for that count; with a count of 3,
     * both are filled for 3.
     */
    private fun buildFollowingText(context: Context): CharSequence = TextUtils.replace(
        context.getText(R.string.celebrity_profile_following_user),
        arrayOf("{Num}", "{friends}"),
        arrayOf<CharSequence?>(
            callback.user.followingCount.toString(), AppUtils.getStringArrayItem(
                context,
                R.array.friends,
                callback.user.followingCount
            )
        )
    )

    fun setFollowSelected(selected: Boolean) {
        val binding = this.binding ?: return
        binding.buttonOne.isSelected = selected
    }

    fun setFriendSelected(selected: Boolean) {
        val binding = this.binding ?: return
        binding.buttonTwo.isSelected = selected
    }

    /**
     * Friend state, not follower state, decides whether follow or following is visible.
     */
    fun updateFollowButtons() {
        val binding = this.binding ?: return

        binding.buttonOne.text = buildFollowersText(binding.root.context)

        val isFriend: Boolean = callback.user.isFriend
        binding.follow.visibility = if (isFriend) View.GONE else View.VISIBLE
        binding.following.visibility = if (isFriend) View.VISIBLE else View.GONE
    }

    fun inflateCard(layoutInflater: LayoutInflater, container: ViewGroup) {
        binding = DetailConstraintBinding.inflate(layoutInflater, container, false)
        container.addView(binding?.root)
        bindContent()
    }

    fun inflateSecondaryCard(layoutInflater: LayoutInflater, container: ViewGroup) {
        // attachToParent is true, so inflate already adds the root to the container; a second
        // addView would throw because the view already has a parent.
        secondaryBinding = ListItemBinding.inflate(layoutInflater, container, true)
        bindSecondaryContent()
    }

    fun unbind() {
        binding = null
        secondaryBinding = null
    }
}
