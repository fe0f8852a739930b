/*
 * Builds two author cards from the author held by AuthorCardCallback: a detailed rating card and a
 * smaller stats card. Each inflate method creates its binding, adds the root to the container and
 * binds it at once, and clicks on the card go back to the callback. The bindings are kept as
 * nullable state, so bind and update calls do nothing before inflation or after unbind.
 * updateFollowButtons and setFollowSelected refresh the detailed card later when follow state
 * changes.
 */
package details

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.files.AppUtils
import app.storage.ImageLoader
import app.ui.binding.RatingRowBinding
import app.ui.binding.SummaryRowBinding
import com.lanrodex.booxylibrary.entities.Author

class AuthorCardPresenter(
    private val callback: AuthorCardCallback,
) {

    private var binding: RatingRowBinding? = null
    private var statsBinding: SummaryRowBinding? = null

    private fun bindStats() {
        val author = callback.author
        val binding = this.statsBinding ?: return

        ImageLoader.loadImage(AppUtils.authorPhotoUrl(author), binding.coverImage)
        binding.authorText.text = author.fullName
        binding.titleText.text = author.bornAndDie
        binding.detailText.text = author.ratingWithPercentSign
    }

    /**
     * Every {Num} in the followers-count string is replaced with the count, so a count of 12 puts
     * 12 in its place.
     */
    private fun buildFollowersText(context: Context, author: Author): CharSequence = TextUtils.replace(
        context.getString(R.string.celebrity_button_followers_count),
        arrayOf("{Num}"),
        arrayOf<CharSequence>(author.followersCount.toString())
    )

    private fun bindAuthor() {
        val author = callback.author
        val binding = this.binding ?: return
        val context = binding.root.context

        ImageLoader.loadAuthorImage(author, binding.iconImage)

        // The language flag is shown only when the author's language differs from the user's.
        if (author.language.isUserLang(context)) {
            binding.arrowIcon.visibility = View.GONE
        } else {
            binding.arrowIcon.visibility = View.VISIBLE
            binding.arrowIcon.setImageResource(author.language.image)
        }

        binding.countText.text = author.fullName

        // Uses getBornWithYears when it gives text and falls back to bornAndDie when it returns
        // null.
        val year = author.getBornWithYears(context.getString(R.string.orientation_picture))
        if (year != null) {
            binding.titleText.text = year
        } else {
            binding.titleText.text = author.bornAndDie
        }

        binding.scoreText.text = author.ratingWithPercentSign

        binding.scoreText.setOnClickListener { callback.onRatingClick() }
        binding.ratingIcon.setOnClickListener { callback.onRatingClick() }

        // The rating is scaled by 20 and then divided by 100, so a rating of 80 gives 16.
        binding.ratingIcon.setValue(author.rating * 20 / 100)

        binding.ratingRow.setOnClickListener { callback.onRatingRowClick() }

        binding.actionButton.text = buildFollowersText(context, author)
        binding.actionButton.setOnClickListener { callback.onFollowersCountClick() }

        // Sets follow and following visibility from isFollowed and writes the followers text onto
        // actionButton again.
        updateFollowButtons()

        binding.follow.setOnClickListener { callback.onFollowClick() }
        binding.following.setOnClickListener { callback.onFollowingClick() }
    }

    fun inflateAuthorCard(layoutInflater: LayoutInflater, container: ViewGroup) {
        // attachToParent is false, so the root is added to the container on the next line.
        binding = RatingRowBinding.inflate(layoutInflater, container, false)
        container.addView(binding?.root)
        bindAuthor()
    }

    fun inflateStatsCard(layoutInflater: LayoutInflater, container: ViewGroup) {
        statsBinding = SummaryRowBinding.inflate(layoutInflater, container, false)
        container.addView(statsBinding?.root)
        bindStats()
    }

    fun unbind() {
        binding = null
        statsBinding = null
    }

    fun setFollowSelected(selected: Boolean) {
        val binding = this.binding ?: return
        binding.actionButton.isSelected = selected
    }

    fun updateFollowButtons() {
        val binding = this.binding ?: return
        val author = this.callback.author

        binding.actionButton.text = buildFollowersText(binding.root.context, author)

        val isFollowing: Boolean = author.isFollowed
        binding.follow.visibility = if (isFollowing) View.GONE else View.VISIBLE
        binding.following.visibility = if (isFollowing) View.VISIBLE else View.GONE
    }
}
