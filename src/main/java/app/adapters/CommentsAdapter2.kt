/*
 * Shows a list of comments with up to two native ad rows placed at rows 2 and 14. Both lists come
 * from the CommentsListener on every call, and the adapter keeps no copies. getCount,
 * isNativeAdPosition and getItem share one position map, so each row is either an ad or a comment
 * shifted back by the ads above it. getView picks the ad or the comment layout by view type.
 * Comment rows send nick, avatar and long-press menu actions back to the listener, and spoiler
 * reveals are stored on the Comment itself.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.files.AppUtils
import app.files.DateFormatter
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Comment
import com.lanrodex.booxylibrary.entities.User
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.booxylibrary.ui.animations.ExpandCollapseAnimation
import app.ui.binding.NativeAdRatingBinding as AdapterNativeAdItemBinding
import app.ui.binding.RatingItemBinding as CommentsAdapterCommentItemBinding
import com.lanrodex.ui.widget.PopupWindow
import com.google.android.gms.ads.nativead.NativeAd

class CommentsAdapter2(
    context: Context,
    private val listener: CommentsListener
) : BaseImageAdapter(context) {

    private val commentViewType = 0
    private val nativeAdViewType = 1
    /**
     * Row indices of the two ad slots. Index 0 of this array also selects the first ad in the list
     * and index 1 the second, which getNativeAdAt relies on.
     */
    private val adPositions = intArrayOf(2, 14)

    /** -------------------------
     * DATA HELPERS
     * ------------------------- */
    private fun getComments(): List<Comment> = listener.getComments()
    /**
     * Entries may be null. Such a slot still counts as an ad row, but getView leaves it unbound.
     */
    private fun getNativeAdList(): List<NativeAd?> = listener.getNativeAds()

    /**
     * Position 2 is an ad as soon as one ad exists, and position 14 needs two. Position 14 also
     * needs the comment count that getCount requires for the second ad row.
     */
    private fun isNativeAdPosition(position: Int): Boolean {
        val ads = getNativeAdList()
        return (ads.size > 1 && getComments().size > adPositions[1] && position == adPositions[1]) ||
                (ads.isNotEmpty() && position == adPositions[0])
    }

    /**
     * Maps row 2 to ad 0 and row 14 to ad 1. Any other row gives index -1, for which getOrNull
     * returns null.
     */
    private fun getNativeAdAt(position: Int): NativeAd? {
        val index = adPositions.indexOf(position)
        return getNativeAdList().getOrNull(index)
    }

    /** -------------------------
     * ADAPTER MEASUREMENTS
     * ------------------------- */
    override fun getCount(): Int {
        var count = getComments().size
        val ads = getNativeAdList()

        // Two ad rows are added only when there are at least 15 comments and two ads, so row 14
        // has comments on both sides. Otherwise one ad row needs at least 3 comments. Example: 20
        // comments and 2 ads give 22 rows, while 10 comments and 2 ads give 11.
        if (count >= adPositions[1] + 1 && ads.size > 1) count += adPositions.size
        else if (count >= adPositions[0] + 1 && ads.isNotEmpty()) count++

        return count
    }

    override fun getViewTypeCount() = 2

    override fun getItemViewType(position: Int): Int {
        return if (isNativeAdPosition(position)) nativeAdViewType else commentViewType
    }

    /**
     * Ad rows report id -1 through the placeholder comment that getItem returns for them.
     */
    override fun getItemId(position: Int) = getItem(position).id.toLong()

    override fun getItem(position: Int): Comment {
        if (isNativeAdPosition(position)) {
            return Comment().apply { id = -1 }
        }
        val ads = getNativeAdList()

        val index = when {
            // Subtracts the ad rows above this row. With 20 comments and 2 ads, row 5 maps to
            // comment 4 and row 21 to comment 19. With one ad, row 10 of 11 maps to comment 9.
            ads.size > 1 && position > adPositions[1] -> position - 2
            ads.isNotEmpty() && position > adPositions[0] -> position - 1
            else -> position
        }

        return getComments()[index]
    }

    /** -------------------------
     * VIEW CREATION
     * ------------------------- */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (getItemViewType(position) == nativeAdViewType) {
            val view = getOrInflateAdView(convertView, parent)
            val binding = view.tag as AdapterNativeAdItemBinding
            val ad = getNativeAdAt(position)

            // A null ad leaves the inflated or recycled ad view as it is.
            ad?.let {
                val root = binding.root
                NativeAdBinder.bindNativeAd(root, it)
            }
            return view
        }

        // Inflate or reuse comment view
        val holder: CommentsAdapterCommentItemBinding
        val view: View
        // The binding is stored in the view's tag at inflation, and a reused view is read back
        // through that tag instead of being inflated again.
        if (convertView == null) {
            holder = CommentsAdapterCommentItemBinding.inflate(inflater, parent, false)
            view = holder.root
            view.tag = holder
        } else {
            holder = convertView.tag as CommentsAdapterCommentItemBinding
            view = convertView
        }

        bindCommentView(holder, getItem(position))
        return view
    }

    private fun getOrInflateAdView(convertView: View?, parent: ViewGroup): View {
        return convertView ?: AdapterNativeAdItemBinding.inflate(inflater, parent, false).let { binding ->
            binding.root.apply { tag = binding }
        }
    }

    /** -------------------------
     * BIND COMMENT
     * ------------------------- */
    private fun bindCommentView(holder: CommentsAdapterCommentItemBinding, comment: Comment) {
        // One listener instance serves both the nick and the avatar, and each opens the comment's
        // author through the listener.
        val clickListener = CommentClickListener(comment)

        holder.labelFour.apply {
            text = comment.user.nick
            setOnClickListener(clickListener)
        }

        holder.titleText.text = comment.text

        // Date
        holder.labelThree.text = DateFormatter.formatTime(context, comment.time)

        // Avatar
        holder.imageView.setOnClickListener(clickListener)
        AppUtils.userPhotoUrl(comment.user)
        loadImage(comment.user, holder.imageView)

        // Rating
        comment.rating?.let {
            // INVISIBLE keeps the rating bar's space in the layout, unlike GONE. This applies both
            // when the rating is not entered and when it is null.
            if (it.isEntered) {
                holder.ratingBar.visibility = View.VISIBLE
                holder.ratingBar.rating = it.value.toFloat()
            } else {
                holder.ratingBar.visibility = View.INVISIBLE
            }
        } ?: run { holder.ratingBar.visibility = View.INVISIBLE }

        // Friend mark
        holder.frameContainer.visibility = if (comment.isFriend) View.VISIBLE else View.GONE

        // Spoiler
        if (comment.containsSpoiler) {
            holder.labelOne.visibility = View.VISIBLE
            // Whether the text is revealed is stored on the Comment, so a recycled row shows the
            // same spoiler state. Every branch sets all three views and both listeners, because
            // the holder may still carry another comment's state.
            if (!comment.isSpoilerShown) {
                holder.labelTwo.visibility = View.VISIBLE
                holder.titleText.visibility = View.GONE
                holder.labelOne.setOnClickListener { revealSpoiler(holder, comment) }
                holder.labelTwo.setOnClickListener { revealSpoiler(holder, comment) }
            } else {
                holder.labelTwo.visibility = View.GONE
                holder.titleText.visibility = View.VISIBLE
                holder.labelOne.setOnClickListener(null)
                holder.labelTwo.setOnClickListener(null)
            }
        } else {
            holder.labelOne.visibility = View.GONE
            holder.labelTwo.visibility = View.GONE
            holder.titleText.visibility = View.VISIBLE
        }

        // Long click menu
        holder.titleText.setOnLongClickListener {
            createPopupMenu(holder.popupAnchor, comment).show()
            true
        }
    }

    private fun revealSpoiler(holder: CommentsAdapterCommentItemBinding, comment: Comment) {
        // Expands the hidden text with an animation and records the reveal on the comment. The
        // next bind then takes the shown branch and clears the label listeners.
        ExpandCollapseAnimation.expand(holder.titleText, 70, null)
        holder.labelTwo.visibility = View.GONE
        comment.isSpoilerShown = true
    }

    /** -------------------------
     * POPUP MENU
     * ------------------------- */
    private fun createPopupMenu(view: View, comment: Comment): PopupWindow {
        // Both items are offered for every comment, and each item's action is left to the
        // listener. The empty lambda is the third constructor argument.
        return PopupWindow(context, view, {}, *arrayOf(
            PopupWindow.PopupItem(
                context.getString(R.string.delete_comment),
                R.drawable.ic_delete
            ) { listener.onDeleteComment(comment) },
            PopupWindow.PopupItem(
                context.getString(R.string.report_abuse),
                R.drawable.ic_menu_report
            ) { listener.onReportComment(comment) }
        ))
    }

    /** -------------------------
     * CLICK INTERACTIONS
     * ------------------------- */
    inner class CommentClickListener(private val comment: Comment) : View.OnClickListener {
        override fun onClick(v: View) {
            listener.onUserClicked(comment.user)
        }
    }

    /**
     * Supplies the data that the adapter reads on each call, and receives the user, report and
     * delete actions.
     */
    interface CommentsListener {
        fun onUserClicked(user: User)
        fun onReportComment(comment: Comment)
        fun onDeleteComment(comment: Comment)
        fun getComments(): List<Comment>
        fun getNativeAds(): List<NativeAd?>
    }
}
