/*
 * Binds comment-with-rating entries to rows of an Android list, each showing the book name and
 * cover, a formatted time, the comment text and an optional star rating. Taps on the name or
 * cover, and the two items of a long-press popup menu, are passed to the CommentActionListener
 * rather than handled here. Comments flagged as spoilers start with their text hidden behind a
 * frame and a star icon. Tapping either one runs expandSpoiler, which records the choice on the
 * Comment itself, so the text stays shown when the row is bound again. Row bindings are created
 * once and kept in the row tag for reuse.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.files.DateFormatter
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.BookCommentRating
import com.lanrodex.booxylibrary.entities.Comment
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.booxylibrary.ui.animations.ExpandCollapseAnimation
import app.ui.binding.RatingItemBinding3 as UserSectionCommentsAdapterItemBinding
import com.lanrodex.ui.widget.PopupWindow
import java.util.ArrayList

internal class CommentsAdapter(context: Context, private val comments: ArrayList<BookCommentRating>, private val listener:
CommentActionListener) : BaseImageAdapter(context) {

    override fun getCount(): Int {
        return comments.size
    }

    override fun getItem(i: Int): BookCommentRating {
        return comments[i]
    }

    override fun getItemId(i: Int): Long {
        return getItem(i).comment.id.toLong()
    }

    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        // A new row stores its binding in the root tag, which the else branch casts back when the
        // list passes in a recycled view.
        val holder: UserSectionCommentsAdapterItemBinding = if (convertView == null) {
            val binding = UserSectionCommentsAdapterItemBinding.inflate(layoutInflater, parent, false)
            binding.root.setTag(binding)
            binding
        } else convertView.tag as UserSectionCommentsAdapterItemBinding
        bindView(holder, getItem(i))
        return holder.root
    }

    private fun bindView(holder: UserSectionCommentsAdapterItemBinding, rating: BookCommentRating) {
        // Built on every bind, so name and cover taps open the book of the entry now shown in this
        // row, not of one bound earlier.
        val commentClickListener: CommentClickListener = CommentClickListener(rating)
        holder.nameText.setText(rating.getBook().getName())
        holder.nameText.setOnClickListener(commentClickListener)
        holder.dateText.setText(DateFormatter.formatTime(context, rating.getComment().getTime()))
        holder.summaryText.setText(rating.getComment().getText())
        holder.coverImage.setOnClickListener(commentClickListener)
        loadImage(rating.getBook(), holder.coverImage)
        // The bar is shown only when a rating exists and was entered; INVISIBLE keeps its space,
        // so the row layout stays the same.
        if (rating.getRating() != null) {
            if (rating.getRating().isEntered()) {
                holder.ratingBar.setVisibility(View.VISIBLE)
                holder.ratingBar.setRating(rating.getRating().getValue().toFloat())
            } else {
                holder.ratingBar.setVisibility(View.INVISIBLE)
            }
        } else {
            holder.ratingBar.setVisibility(View.INVISIBLE)
        }
        val comment: Comment = rating.getComment()
        if (comment.getContainsSpoiler()) {
            holder.frame.setVisibility(View.VISIBLE)
            // Views are recycled, so both the hidden and the shown case reset the star, the summary
            // and the listeners.
            if (!comment.isSpoilerShown()) {
                holder.starIcon.setVisibility(View.VISIBLE)
                holder.summaryText.setVisibility(View.GONE)
                // The frame and the star both lead to expandSpoiler, so either tap reveals the
                // text.
                holder.frame.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        expandSpoilerOnClick(holder, comment)
                    }
                })
                holder.starIcon.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        revealSpoilerOnClick(holder, comment)
                    }
                })
            } else {
                holder.starIcon.setVisibility(View.GONE)
                holder.summaryText.setVisibility(View.VISIBLE)
                holder.frame.setOnClickListener(null)
                holder.starIcon.setOnClickListener(null)
            }
        } else {
            // Non-spoiler rows hide the frame and the star and always show the summary.
            holder.frame.setVisibility(View.GONE)
            holder.starIcon.setVisibility(View.GONE)
            holder.summaryText.setVisibility(View.VISIBLE)
        }
        // Returning true consumes the long press, so no click fires on the summary after the menu
        // opens.
        holder.summaryText.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                return showCommentMenuOnLongClick(holder, rating)
            }
        })
    }

    private fun expandSpoilerOnClick(holder: UserSectionCommentsAdapterItemBinding, comment: Comment) {
        expandSpoiler(holder, comment)
    }

    private fun revealSpoilerOnClick(holder: UserSectionCommentsAdapterItemBinding, comment: Comment) {
        expandSpoiler(holder, comment)
    }

    private fun showCommentMenuOnLongClick(holder: UserSectionCommentsAdapterItemBinding, rating: BookCommentRating): Boolean {
        createCommentMenu(holder.popupAnchor, rating.getComment()).show()
        return true
    }

    private fun createCommentMenu(anchor: View, comment: Comment): PopupWindow {
        // The first lambda does nothing; the first menu item forwards to onCommentEdit and the
        // second to onCommentDelete.
        return PopupWindow(
            context, anchor, { nullThanks() },
            PopupWindow.PopupItem(context.getString(R.string.report), R.drawable.ic_edit_white) {
                onEditClicked(comment)
            },
            PopupWindow.PopupItem(context.getString(R.string.action_block), R.drawable.ic_delete) {
                onDeleteClicked(comment)
            }
        )
    }

    private fun nullThanks() {
        // No action needed here.
    }

    private fun onEditClicked(comment: Comment) {
        listener.onCommentEdit(comment)
    }

    private fun onDeleteClicked(comment: Comment) {
        listener.onCommentDelete(comment)
    }

    private fun expandSpoiler(holder: UserSectionCommentsAdapterItemBinding, comment: Comment) {
        // Animates the summary open, hides the star and marks the comment as shown, so later binds
        // of the same Comment object take the shown branch.
        ExpandCollapseAnimation.expand(holder.summaryText, 70, null)
        holder.starIcon.setVisibility(View.GONE)
        comment.setSpoilerShown(true)
    }

    /**
     * Keeps the entry it was built for and passes that entry's book to onBookClick.
     */
    inner class CommentClickListener(private var item: BookCommentRating) : View.OnClickListener {
        override fun onClick(v: View) {
            listener.onBookClick(item.getBook())
        }
    }

    /**
     * Implemented by the host; the adapter only forwards these events and changes no data itself.
     */
    interface CommentActionListener {
        fun onCommentDelete(comment: Comment)
        fun onCommentEdit(comment: Comment)
        fun onBookClick(book: Book)
    }
}
