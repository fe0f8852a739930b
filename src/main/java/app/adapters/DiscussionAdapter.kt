/*
 * Supplies the rows of a discussion list through BaseImageAdapter. Each row's binding is inflated
 * once and stored in the row's tag, so a recycled row skips inflation. Each bind writes the user's
 * nick, the item text and the formatted time, loads the user's image into the badge, and sends
 * taps on the nick or badge to the listener's user callback. A long press on the title opens a
 * popup anchored on popupAnchor, with two entries that forward the item to the primary and
 * secondary actions. The listener is set separately; while it is null, the icon stays hidden and
 * every tap does nothing.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.files.DateFormatter
import app.ui.binding.InfoCardBinding as DiscussionAdapterDiscussionItemBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.DiscussionItem
import com.lanrodex.booxylibrary.entities.User
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.ui.widget.PopupWindow

/**
 * A null items list makes getCount report 0, but getItem asserts non-null, so callers must stay
 * within getCount.
 */
open class DiscussionAdapter(context: Context?, private val items: ArrayList<DiscussionItem>?) : BaseImageAdapter(context) {

    interface DiscussionListener {
        fun canShowActions(item: DiscussionItem): Boolean
        fun onItemPrimaryAction(comment: DiscussionItem)
        fun onItemSecondaryAction(comment: DiscussionItem)
        fun onUserClick(user: User)
    }

    /**
     * Stays null until setListener is called, and is read at click time rather than at bind time.
     */
    private var listener: DiscussionListener? = null

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): DiscussionItem {
        return items!![position]
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).id.toLong()
    }

    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        val row: View
        val binding: DiscussionAdapterDiscussionItemBinding
        val item = getItem(position)

        // The binding is kept in the tag so that a recycled row can reach its views without
        // looking them up again.
        if (v == null) {
            binding = DiscussionAdapterDiscussionItemBinding.inflate(layoutInflater, parent, false)
            row = binding.root
            row.tag = binding
        } else {
            row = v
            // The cast only succeeds for rows this adapter created, since only those carry this
            // binding type as their tag.
            binding = v!!.tag as DiscussionAdapterDiscussionItemBinding
        }

        bindView(binding, item)

        return row
    }

    private fun bindView(binding: DiscussionAdapterDiscussionItemBinding, item: DiscussionItem) {
        // One listener instance serves both the nick and the badge, and it captures this item so a
        // recycled row reports the item it now shows.
        val userClickListener = UserClickListener(item)

        binding.footerText.text = item.user.nick
        binding.footerText.setOnClickListener(userClickListener)
        binding.title.text = item.text
        binding.subtitle.text = DateFormatter.formatTime(context, item.time)
        binding.badge.setOnClickListener(userClickListener)
        // The icon is shown only when a listener exists and approves this item; otherwise it is
        // set to GONE, which also clears the state left by a recycled row.
        if (listener != null && listener!!.canShowActions(item)) {
            binding.icon.visibility = View.VISIBLE
        } else {
            binding.icon.visibility = View.GONE
        }
        loadImage(item.user, binding.badge)
        // The listener is reassigned on every bind, so the popup always refers to the current item
        // rather than the one from a previous binding.
        binding.title.setOnLongClickListener { view ->
            createPopupMenu(binding.popupAnchor, item).show()
            true
        }
    }

    private fun createPopupMenu(v: View, comment: DiscussionItem): PopupWindow {
        return PopupWindow(context, v,
                ({ }),
                PopupWindow.PopupItem(context.getString(R.string.application_copy), R.drawable.ic_content_copy_grey, { listener?.onItemPrimaryAction(comment) }),
                PopupWindow.PopupItem(context.getString(R.string.book_discussion_respond), R.drawable.ic_action_reply, { listener?.onItemSecondaryAction(comment) }))
    }

    fun setListener(listener: DiscussionListener?) {
        this.listener = listener
    }

    /**
     * Being inner, it reads the adapter's current listener when the click happens, so a listener
     * set after binding still receives the tap.
     */
    inner class UserClickListener(private var item: DiscussionItem) : View.OnClickListener {

        override fun onClick(view: View) {
            listener?.onUserClick(item.user)
        }
    }
}
