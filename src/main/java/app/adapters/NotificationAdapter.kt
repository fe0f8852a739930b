/*
 * Builds a RecyclerView list from two lists the listener supplies: mail notifications first, then
 * post notifications, then one button row when at least one post exists. The counts are recomputed
 * from the listener on every access, so positions shift as soon as its lists change, and such a
 * change must be followed by notifying the adapter. getItemViewType maps a position to code 1, 2
 * or 3, and onCreateViewHolder picks the matching holder from that code. onBindViewHolder
 * subtracts mailCount to turn a position into a post index. Every holder forwards its clicks to
 * the listener.
 */
package app.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.files.DateFormatter
import app.storage.ImageLoader
import app.ui.binding.ConstraintItemBinding2 as ConstraintItemBinding
import app.ui.binding.EmptyRowBinding
import app.ui.binding.FramedItemBinding
import com.lanrodex.R
import com.lanrodex.entities.Notifications.NotificationMailPost
import com.lanrodex.entities.Notifications.NotificationPost

class NotificationAdapter(private val context: Context, private val listener: NotificationListener) : RecyclerView.Adapter<NotificationAdapter.BaseViewHolder>() {

    /**
     * A null list counts as 0, so a missing list simply contributes no rows.
     */
    private val mailCount: Int
        get() = listener.getMails()?.size ?: 0

    private val postCount: Int
        get() = listener.getPosts()?.size ?: 0

    /**
     * Only posts decide whether the footer appears; with mails alone, no button row is added.
     */
    private val hasFooter: Boolean
        get() = postCount > 0

    interface NotificationListener {
        fun onMailClick(mail: NotificationMailPost)

        fun onPostClick(post: NotificationPost)

        fun onPostActionClick(post: NotificationPost)
        fun onButtonClick()

        fun getMails(): ArrayList<NotificationMailPost>?
        fun getPosts(): ArrayList<NotificationPost>?
    }

    inner class PostViewHolder(private val binding: ConstraintItemBinding) : BaseViewHolder(binding.root) {

        fun bind(notificationPost: NotificationPost) {
            // The visual is chosen by path segment, and the first match wins: a URL containing
            // both "/books/" and "/users/" gets the book image.
            var imageUrl: String? = notificationPost.getImageUrl()

            // Hides all four containers and clears their drawables first, so a recycled holder
            // cannot show another post's picture next to this one.
            resetViews()
            if (imageUrl != null) {
                if (imageUrl.contains("/books/")) {
                    binding.imageContainer.visibility = View.VISIBLE
                    ImageLoader.loadImage(imageUrl, binding.image)
                } else if (imageUrl.contains("/users/")) {
                    binding.footerContainer.visibility = View.VISIBLE
                    ImageLoader.loadImageOption(imageUrl, binding.thumbnail, true)
                } else if (imageUrl.contains("/authors/")) {
                    binding.iconContainer.visibility = View.VISIBLE
                    ImageLoader.loadImage(imageUrl, binding.icon)
                } else {
                    // The arrow is shown when the URL has none of the known segments, and likewise
                    // when there is no URL.
                    binding.arrow.visibility = View.VISIBLE
                }
            } else {
                binding.arrow.visibility = View.VISIBLE
            }

            // The subtitle gets the post text and the title gets the formatted time.
            binding.subtitle.setText(notificationPost.getText(context))
            binding.title.setText(DateFormatter.formatTime(context, notificationPost.time))
            binding.badge.setOnClickListener { view -> listener.onPostActionClick(notificationPost) }
            binding.root.setOnClickListener { view -> listener.onPostClick(notificationPost) }
        }

        private fun resetViews() {
            binding.arrow.visibility = View.GONE
            binding.imageContainer.visibility = View.GONE
            binding.iconContainer.visibility = View.GONE
            binding.footerContainer.visibility = View.GONE

            binding.image.setImageDrawable(null)
            binding.icon.setImageDrawable(null)
            binding.thumbnail.setImageDrawable(null)
        }
    }

    inner class MailViewHolder(private val binding: FramedItemBinding) : BaseViewHolder(binding.root) {

        fun bind(notificationMailPost: NotificationMailPost) {
            ImageLoader.loadUserImage(notificationMailPost.sender, binding.avatar)
            // Puts the sender's name in place of the "{user}" placeholder in the messages string.
            binding.authorText.text = TextUtils.replace(context.getText(R.string.messages), arrayOf("{user}"), arrayOf<CharSequence>(notificationMailPost.sender.name))
            // Empty text shows "..."; any other text is trimmed of characters at or below a space.
            // For example, "  hi\n" becomes "hi", and the next line displays it as "\"hi\"".
            val message = if (notificationMailPost.text.isEmpty()) "..." else notificationMailPost.text.trim { it <= ' ' }.toString()
            binding.dateText.text = "\"" + message + "\""
            binding.titleText.text = DateFormatter.formatTime(context, notificationMailPost.time)
            binding.root.setOnClickListener { view -> listener.onMailClick(notificationMailPost) }
        }
    }

    /**
     * Carries no data, so its click handler is set once in init rather than on every bind.
     */
    inner class ButtonViewHolder(binding: EmptyRowBinding) : BaseViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener { view -> listener.onButtonClick() }
        }
    }

    /**
     * A common base lets the adapter's single generic type cover all three holders.
     */
    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        /**
         * For example, 2 mails and 3 posts give 2 + 3 + 1 = 6 items, while 2 mails and 0 posts
         * give 2.
         */
        return mailCount + postCount + if (hasFooter) 1 else 0
    }

    // Mails come first, then posts, then a single button row when there are posts
    override fun getItemViewType(position: Int): Int {
        // With mailCount 2 and postCount 3, positions 0–1 give 1, positions 2–4 give 2, and
        // position 5 gives 3. Any other position gets 0, which onCreateViewHolder rejects by
        // throwing.
        return if (position < mailCount) {
            1
        } else if (position < mailCount + postCount) {
            2
        } else {
            if (hasFooter && mailCount + postCount == position) {
                3
            } else 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when (viewType) {
            1 -> {
                val binding = FramedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return MailViewHolder(binding)
            }
            2 -> {
                val binding = ConstraintItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return PostViewHolder(binding)
            }
            3 -> {
                val binding = EmptyRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ButtonViewHolder(binding)
            }
            else -> throw IllegalStateException("unknown viewType")
        }
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, i: Int) {
        // Type 3 needs no binding here because ButtonViewHolder wires its click handler in init.
        when (getItemViewType(i)) {
            1 -> {
                val item = listener.getMails()!![i]
                (viewHolder as MailViewHolder).bind(item)
            }
            2 -> {
                // Posts follow the mails, so with 2 mails, position 3 reads post index 1.
                val post = listener.getPosts()!![i - mailCount]
                (viewHolder as PostViewHolder).bind(post)
            }
        }
    }
}
