/*
 * Binds a conversation's messages into a RecyclerView. It uses the sent layout when a message's
 * senderId equals currentUserId and the received layout otherwise, and adds one footer row after
 * the last message while loadingVisible is set. Both onBindViewHolder variants go through
 * bindViewHolderWithPayloads, which dispatches by view type. A status-update payload skips the
 * text or special-item body and refreshes only the status line. Footer payloads only reveal a top
 * or bottom load container. Taps on links, special items, failed messages and load-more buttons
 * are passed to the two listeners given to the constructor.
 */
package app.adapters

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.BasicEntity
import com.lanrodex.booxylibrary.entities.ConversationMessage
import com.lanrodex.booxylibrary.entities.ConversationSpecialItem
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.lanrodex.booxylibrary.ui.widget.TextView
import app.files.AppUtils
import app.files.DateFormatter
import app.storage.ImageLoader
import emoticon.HtmlFormatter

class MessagesAdapter(
    private val messages: ArrayList<ConversationMessage>?,
    private val currentUserId: Int,
    private val linkClickListener: TextView.OnLinkClickListener,
    private val itemClickListener: MessageActionListener
) : RecyclerView.Adapter<MessagesAdapter.MessageBaseViewHolder>() {

    /**
     * This flag only changes getItemCount. showLoadingFooter and hideLoadingFooter call no notify
     * method, so the caller has to tell the RecyclerView that the count changed.
     */
    private var loadingVisible = false

    /* ---------------- BIND VIEW HOLDERS ---------------- */
    override fun onBindViewHolder(holder: MessageBaseViewHolder, position: Int) {
        // An empty payload list means a full bind.
        bindViewHolderWithPayloads(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(
        holder: MessageBaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindViewHolderWithPayloads(holder, position, payloads)
    }

    private fun bindViewHolderWithPayloads(
        holder: MessageBaseViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            (holder as FooterViewHolder).bind(payloads)
            return
        }

        // Any other payload, or no payload at all, rebinds the whole message.
        val payloadUpdate = payloads.isNotEmpty() && payloads.contains(PAYLOAD_MESSAGE_STATUS_UPDATE)

        when (getItemViewType(position)) {
            TYPE_SENT -> {
                val message = messages!![position]
                bindSentMessage(message, holder as MessageViewHolder, payloadUpdate)
            }
            TYPE_RECEIVED -> {
                val message = messages!![position]
                bindReceivedMessage(message, holder as MessageViewHolder, payloadUpdate)
            }
        }
    }

    /* ---------------- VIEW HOLDER CREATION ---------------- */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageBaseViewHolder {
        if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_load_more, parent, false)
            return FooterViewHolder(view)
        }

        val layoutId = when (viewType) {
            TYPE_SENT -> R.layout.item_message_sent
            TYPE_RECEIVED -> R.layout.item_message_received
            else -> 0
        }

        // The view type chosen in getItemViewType decides the layout, and both message layouts
        // share MessageViewHolder.
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return MessageViewHolder(view)
    }

    /* ---------------- MESSAGE VIEW HOLDERS ---------------- */
    abstract inner class MessageBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /* ---------------- SENT / RECEIVED ---------------- */
    inner class MessageViewHolder(itemView: View) : MessageBaseViewHolder(itemView) {
        /**
         * The sent and received layouts share this holder, so both must contain all six ids. A
         * missing view fails at this point, because these properties are declared non-null.
         */
        val statusText: TextView = itemView.findViewById(R.id.statusText)
        val messageText: TextView = itemView.findViewById(R.id.messageText)

        val specialItemContainer: View = itemView.findViewById(R.id.specialItemContainer)
        val userAvatar: ImageView = itemView.findViewById(R.id.userAvatar)
        val entityImage: ImageView = itemView.findViewById(R.id.entityImage)
        val specialItemName: TextView = itemView.findViewById(R.id.specialItemName)
    }

    /* ---------------- FOOTER ---------------- */
    inner class FooterViewHolder(itemView: View) : MessageBaseViewHolder(itemView) {
        private val infoText: TextView = itemView.findViewById(R.id.infoText)
        private val topLoadContainer: View = itemView.findViewById(R.id.topLoadContainer)
        private val bottomLoadContainer: View = itemView.findViewById(R.id.bottomLoadContainer)

        /**
         * A top or bottom payload only reveals that container and returns. The button listeners
         * set by the last full bind stay in place.
         */
        fun bind(payloads: List<Any>) {
            val context = itemView.context

            if (payloads.isNotEmpty()) {
                when {
                    payloads.contains(VIEW_TYPE_TOP_LOAD) -> {
                        topLoadContainer.visibility = View.VISIBLE
                        return
                    }
                    payloads.contains(VIEW_TYPE_BOTTOM_LOAD) -> {
                        bottomLoadContainer.visibility = View.VISIBLE
                        return
                    }
                }
            }

            // A full bind hides both containers and rewires their buttons. Each button hides its
            // own container before asking the listener for more, so it cannot be tapped again
            // until the container is shown.
            infoText.text = context.getString(R.string.load_more_messages)

            topLoadContainer.visibility = View.GONE
            bottomLoadContainer.visibility = View.GONE

            topLoadContainer.findViewById<View>(R.id.loadMoreButton).setOnClickListener {
                topLoadContainer.visibility = View.GONE
                itemClickListener.onLoadMoreRequested()
            }

            bottomLoadContainer.findViewById<View>(R.id.loadMoreButton).setOnClickListener {
                bottomLoadContainer.visibility = View.GONE
                itemClickListener.onLoadMoreRequested()
            }
        }
    }

    /* ---------------- BINDERS ---------------- */
    private fun bindSentMessage(message: ConversationMessage, holder: MessageViewHolder, payloadUpdate: Boolean) {
        val context = holder.itemView.context
        // During a status-only update, the body views keep what the last full bind set.
        if (!payloadUpdate) {
            if (message.specialItem == null) {
                holder.messageText.visibility = View.VISIBLE
                holder.messageText.setLinkColor(context.resources.getColor(R.color.gold))
                val text = HtmlFormatter.replaceEmoticonsInString(context, message.text)
                holder.messageText.setTextHtml(text)
                holder.messageText.setOnLinkClickListener(linkClickListener)
                configureLinks(holder.messageText)
                holder.specialItemContainer.visibility = View.GONE
            } else {
                holder.messageText.visibility = View.GONE
                holder.specialItemContainer.visibility = View.VISIBLE

                val url = AppUtils.entityImageUrl(message.specialItem.entity)
                // User items load into entityImage with the extra option flag and hide userAvatar.
                // Every other type loads into userAvatar. Both visibilities are set each time
                // because holders are recycled.
                if (message.specialItem.type === BasicEntity.Type.user) {
                    ImageLoader.loadImageOption(url, holder.entityImage, true)
                    holder.userAvatar.visibility = View.GONE
                    holder.entityImage.visibility = View.VISIBLE
                } else {
                    ImageLoader.loadImage(url, holder.userAvatar)
                    holder.userAvatar.visibility = View.VISIBLE
                    holder.entityImage.visibility = View.GONE
                }

                holder.specialItemName.text = message.specialItem.name
                holder.specialItemContainer.setOnClickListener {
                    itemClickListener.onSpecialItemClicked(message.specialItem!!)
                }
            }
        }

        // Example: a message that is sending shows the sending string instead of a time. A status
        // outside the three listed leaves the line empty.
        holder.statusText.text = when (message.status) {
            ConversationMessage.Status.ok -> DateFormatter.formatTime(context.applicationContext, message.time)
            ConversationMessage.Status.sending -> context.getString(R.string.sending)
            ConversationMessage.Status.failedToSend -> context.getString(R.string.failed_to_send)
            else -> ""
        }

        // Otherwise the row click is cleared, so a recycled holder cannot retry a different
        // message.
        if (message.status == ConversationMessage.Status.failedToSend) {
            holder.itemView.setOnClickListener { itemClickListener.onRetryMessage(message) }
        } else {
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * Works like bindSentMessage but uses a blue link color. The status line always shows the
     * time, and these rows never get a retry click.
     */
    private fun bindReceivedMessage(message: ConversationMessage, holder: MessageViewHolder, payloadUpdate: Boolean) {
        val context = holder.itemView.context
        if (!payloadUpdate) {
            if (message.specialItem == null) {
                holder.messageText.visibility = View.VISIBLE
                holder.messageText.setLinkColor(context.resources.getColor(R.color.blue))
                val text = HtmlFormatter.replaceEmoticonsInString(context, message.text)
                holder.messageText.setTextHtml(text)
                holder.messageText.setOnLinkClickListener(linkClickListener)
                configureLinks(holder.messageText)
                holder.specialItemContainer.visibility = View.GONE
            } else {
                holder.messageText.visibility = View.GONE
                holder.specialItemContainer.visibility = View.VISIBLE

                val url = AppUtils.entityImageUrl(message.specialItem.entity)
                if (message.specialItem.type === BasicEntity.Type.user) {
                    ImageLoader.loadImageOption(url, holder.entityImage, true)
                    holder.userAvatar.visibility = View.GONE
                    holder.entityImage.visibility = View.VISIBLE
                } else {
                    ImageLoader.loadImage(url, holder.userAvatar)
                    holder.userAvatar.visibility = View.VISIBLE
                    holder.entityImage.visibility = View.GONE
                }

                holder.specialItemName.text = message.specialItem.name
                holder.specialItemContainer.setOnClickListener {
                    itemClickListener.onSpecialItemClicked(message.specialItem)
                }
            }
        }

        holder.statusText.text = DateFormatter.formatTime(context.applicationContext, message.time)
    }

    /* ---------------- ITEM COUNT / TYPE ---------------- */
    override fun getItemCount(): Int {
        // A null list counts as empty, so with the footer shown the adapter has exactly one row.
        var count = messages?.size ?: 0
        if (loadingVisible) count++
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // The row just past the last message is the footer. With a null list, that is row 0.
        if ((messages?.size ?: 0) == position) return TYPE_FOOTER
        return if (messages!![position].senderId == currentUserId) TYPE_SENT else TYPE_RECEIVED
    }

    /* ---------------- ACTIONS ---------------- */
    interface MessageActionListener {
        fun onLoadMoreRequested()
        fun onSpecialItemClicked(item: ConversationSpecialItem)
        fun onRetryMessage(message: ConversationMessage)
    }

    /* ---------------- UTILITIES ---------------- */
    private fun configureLinks(view: TextView) {
        // Selection is switched off for the measure pass and switched back on after it.
        // LinkMovementMethod then makes taps on link spans act, and the highlight color tints the
        // pressed link.
        view.setTextIsSelectable(false)
        view.measure(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.setTextIsSelectable(true)
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setHighlightColor(view.resources.getColor(R.color.goldAlphaDark))
    }

    fun showLoadingFooter() { loadingVisible = true }
    fun hideLoadingFooter() { loadingVisible = false }

    companion object {
        private const val TYPE_SENT = 0
        private const val TYPE_RECEIVED = 1
        private const val TYPE_FOOTER = 2

        /**
         * Payload markers are matched with contains, so callers must pass these same Int values.
         * They are kept apart from the view type values 0 to 2.
         */
        private const val PAYLOAD_MESSAGE_STATUS_UPDATE = 11
        private const val VIEW_TYPE_TOP_LOAD = 12
        private const val VIEW_TYPE_BOTTOM_LOAD = 13
    }
}
