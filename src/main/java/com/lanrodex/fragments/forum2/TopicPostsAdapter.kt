/*
 * Feeds a list with the posts of one topic and inserts up to two native ad rows at list positions
 * 5 and 14. setTopic loads the posts and the lock state. The list then asks getCount,
 * getItemViewType and getView, and the position helpers map each position either to an ad from the
 * listener or to a post index shifted past the ads before it. A post row is built by
 * bindPostHeader, which also lays out the body through bindPostBody, and bindClickListeners routes
 * taps, long presses and body links back to the PostActionListener.
 */
package com.lanrodex.fragments.forum2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.adapters.NativeAdBinder
import app.files.DateFormatter
import com.lanrodex.R
import com.lanrodex.app.App
import com.lanrodex.booxylibrary.entities.ForumPost
import com.lanrodex.booxylibrary.entities.Topic
import com.lanrodex.booxylibrary.entities.User
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.lanrodex.booxylibrary.ui.widget.TextView
import app.ui.binding.NativeAdRatingBinding as AdapterNativeAdItemBinding
import app.ui.binding.BookDetailBinding as ForumTopicpostsPostBinding
import com.lanrodex.ui.widget.PopupWindow
import com.google.android.gms.ads.nativead.NativeAd
import forum.CiteParser
import emoticon.HtmlFormatter

class TopicPostsAdapter(
    context: Context,
    private val listener: PostActionListener
) : BaseImageAdapter(context), TextView.OnLinkClickListener {

    /**
     * Implemented by the host; each callback receives the post, user or parsed id behind a tap,
     * and nativeAds supplies the ads placed into the list.
     */
    interface PostActionListener {
        val nativeAds: List<NativeAd>
        fun onPostCite(post: ForumPost)
        fun onPostQuote(post: ForumPost)
        fun onPostFlag(post: ForumPost)
        fun onPostEdit(post: ForumPost)
        fun onPostReport(post: ForumPost)
        fun onUserClick(user: User)
        fun onBookLinkClick(bookId: Int)
        fun onAuthorLinkClick(authorId: Int)
        fun onLinkClick(link: String)
    }

    /**
     * Null until setTopic is first called; getCount then reports 0.
     */
    private var posts: ArrayList<ForumPost>? = null
    /**
     * Copied onto each post as its row is bound in getView.
     */
    private var topicId = 0
    /**
     * When true, the cite button and the action row are hidden on every post.
     */
    private var locked = false

    // list positions at which native ads are shown
    private val adIndices = intArrayOf(5, 14)

    /**
     * Read from the listener on every access, so the ad positions and the row count follow
     * whatever ads the host holds at that moment.
     */
    private val nativeAds: List<NativeAd> get() = listener.nativeAds

    fun setTopic(topic: Topic) {
        this.topicId = topic.id
        this.posts = topic.posts
        this.locked = topic.isLocked
        // Makes the list re-query the count and rebind the visible rows with the new posts and
        // lock state.
        notifyDataSetChanged()
    }

    /**
     * With 14 or more posts and at least two ads, two rows are added to the count, for the ads at
     * positions 5 and 14; with 6 or more posts and one ad, one row is added.
     * Example: 20 posts and 2 ads give 22 rows.
     */
    override fun getCount(): Int {
        val n = posts?.size ?: 0
        var extra = 0
        if (n >= adIndices[1] && nativeAds.size > 1) extra = 2
        else if (n >= adIndices[0] + 1 && nativeAds.isNotEmpty()) extra = 1
        return n + extra
    }

    override fun getItem(i: Int): ForumPost {
        // Ad rows have no post, so a placeholder with id -1 is returned instead.
        if (isAdPosition(i)) {
            val post = ForumPost()
            post.id = -1
            return post
        }
        // Example with two ads and 20 posts: position 10 maps to post 9 and position 20 to post
        // 18.
        val p = toDataIndex(i)
        return posts!![p]
    }

    override fun getItemId(i: Int): Long {
        if (isAdPosition(i)) {
            val ad = getNativeAd(i)
            // An ad row uses the ad's placement id, or -1 if no ad fills the slot.
            return if (ad != null) ad.placementId else -1
        }
        return posts!![toDataIndex(i)].id
    }

    /**
     * Type 0 is a post row and type 1 an ad row, so a recycled view handed back to getView matches
     * the kind of row at that position.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(i: Int): Int = if (isAdPosition(i)) 1 else 0

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {
        val typ = getItemViewType(i)
        if (typ == 1) {
            // The cast holds because getOrInflateAdView stores the ad binding as the view tag.
            val adView = getOrInflateAdView(view, parent)
            val b = adView.tag as AdapterNativeAdItemBinding
            val nativeAd = getNativeAd(i)
            // If no ad exists for the slot, the view is returned without being bound.
            if (nativeAd != null) {
                val adContainer = b.root
                NativeAdBinder.bindNativeAd(adContainer, nativeAd)
            }
            return adView
        }

        val post = getItem(i)
        post.topicId = topicId
        // Reuses the binding kept in the tag of a recycled post row, or inflates one and stores it
        // there.
        val holder: ForumTopicpostsPostBinding = if (view == null) {
            val b = ForumTopicpostsPostBinding.inflate(
                inflater, parent, false
            )
            b.root.tag = b
            b
        } else {
            view.tag as ForumTopicpostsPostBinding
        }

        // Listeners are set again on each bind, so a recycled row acts on this post and not on the
        // one it showed before.
        bindPostHeader(holder, post)
        bindClickListeners(holder, post)
        return holder.root
    }

    // links of the form "kniha-<id>" and "autor-<id>" open a book or an author
    override fun onLinkClick(link: String) {
        if (link.startsWith("kniha")) {
            // Takes the second hyphen-separated part, so "kniha-12" gives book id 12.
            val bookId = Integer.valueOf(link.split("-".toRegex()).toTypedArray()[1])
            listener.onBookLinkClick(bookId)
        } else if (link.startsWith("autor")) {
            val authorId = Integer.valueOf(link.split("-".toRegex()).toTypedArray()[1])
            listener.onAuthorLinkClick(authorId)
        } else
            listener.onLinkClick(link)
    }

    /**
     * Resets the body views so a recycled row does not keep the quote layout of its previous post;
     * bindPostBody then shows only the parts it fills.
     */
    private fun hideCommentViews(binding: ForumTopicpostsPostBinding) {
        binding.dateText.visibility = View.GONE
        binding.sizeText.visibility = View.GONE
        binding.infoPanel.visibility = View.GONE
    }

    private fun isAdPosition(i: Int): Boolean {
        // Position 5 needs at least one ad and position 14 at least two; with one ad, position 14
        // is an ordinary post.
        return (nativeAds.size > 1 && i == adIndices[1]) || (nativeAds.isNotEmpty() && i == adIndices[0])
    }

    private fun toDataIndex(i: Int): Int {
        // subtract number of ads that appear before this visual position
        var idx = i
        // Example: with two ads, position 15 is post 13; with one ad, position 15 is post 14. Ad
        // positions never reach here, as both callers check isAdPosition first.
        if (nativeAds.size > 1 && i > adIndices[1]) idx -= 2
        else if (nativeAds.isNotEmpty() && i > adIndices[0]) idx -= 1
        return idx
    }

    private fun getNativeAd(i: Int): NativeAd? {
        // indexOf gives 0 for position 5, 1 for position 14 and -1 elsewhere; getOrNull turns -1
        // or a missing ad into null.
        val idx = adIndices.indexOf(i)
        return nativeAds.getOrNull(idx)
    }

    private fun bindPostHeader(binding: ForumTopicpostsPostBinding?, post: ForumPost?) {
        // Does nothing when the binding or the post is null.
        if (binding != null && post != null) {
            loadImage(post.user, binding.menuIcon)
            binding.footerText.text = post.user.nick
            val progressText =
                DateFormatter.format(context, post.time)
            binding.progressText.text = progressText
            val session = App.getInstance().session
            // The action row shows only when a signed-in account's nick equals the poster's nick,
            // the post is editable and the topic is not locked.
            if (post.user != null && session != null && session.account != null && session.account.nick == post.user.nick && post.isEditable && !locked) binding.actionRow.visibility = View.VISIBLE else binding.actionRow.visibility = View.GONE
            binding.cite.visibility = if (locked) View.GONE else View.VISIBLE
            bindPostBody(binding, post)
            binding.flagActive.visibility = if (post.isNewPost) View.VISIBLE else View.GONE
        }
    }

    // a post with a quotation is shown as: text before the quote, the quoted block, text after the quote
    private fun bindPostBody(binding: ForumTopicpostsPostBinding, post: ForumPost) {
        hideCommentViews(binding)
        val text = post.text
        // The parsed parts map as follows: before goes to dateText, author and after to the quote
        // panel, and tail to sizeText.
        val s = CiteParser.parse(text)
        // Without a quotation, the whole text with emoticons replaced goes into dateText.
        if (!s.isMatched) {
            binding.dateText.visibility = View.VISIBLE
            binding.dateText.setTextHtml(HtmlFormatter.replaceEmoticonsInString(context, text))
            binding.dateText.setOnLinkClickListener(this)
        } else {
            if (s.before.isNotEmpty()) {
                binding.dateText.setTextHtml(HtmlFormatter.replaceEmoticonsInString(context, s.before))
                binding.dateText.setOnLinkClickListener(this)
                binding.dateText.visibility = View.VISIBLE
            }
            // An author "X" is shown as the label "X:" above the quoted block.
            binding.titleText.text = String.format("%s:", s.author)
            binding.authorText.setTextHtml(s.after)
            binding.authorText.setOnLinkClickListener(this)
            binding.infoPanel.visibility = View.VISIBLE
            if (s.tail.isNotEmpty()) {
                binding.sizeText.visibility = View.VISIBLE
                binding.sizeText.setTextHtml(HtmlFormatter.replaceEmoticonsInString(context, s.tail))
                binding.sizeText.setOnLinkClickListener(this)
            }
        }
    }

    private fun createPopupMenu(view: View, post: ForumPost): PopupWindow {
        return PopupWindow(context, view, {}, PopupWindow.PopupItem(context.getString(R.string.report), R.drawable.ic_info, { listener.onPostEdit(post) }), PopupWindow.PopupItem(context.getString(R.string.action_block), R.drawable.ic_edit, { listener.onPostReport(post) }))
    }

    private fun bindClickListeners(binding: ForumTopicpostsPostBinding, post: ForumPost) {
        binding.footerText.setOnClickListener { view -> listener.onUserClick(post.user) }
        binding.menuIcon.setOnClickListener { view -> listener.onUserClick(post.user) }
        binding.cite.setOnClickListener { view -> listener.onPostCite(post) }
        binding.flagIcon.setOnClickListener { view -> listener.onPostQuote(post) }
        binding.starIcon.setOnClickListener { view -> listener.onPostFlag(post) }
        // A new popup is built on each bind so that its items act on this row's post.
        val menu = createPopupMenu(binding.popupAnchor, post)
        // Selection is turned off because a selectable TextView uses long presses itself, which
        // could take them from the listeners below.
        binding.dateText.setTextIsSelectable(false)
        binding.sizeText.setTextIsSelectable(false)
        binding.dateText.setOnLongClickListener { _ -> menu.show(); true }
        binding.sizeText.setOnLongClickListener { _ -> menu.show(); true }
    }

    private fun getOrInflateAdView(view: View?, parent: ViewGroup): View {
        // A recycled ad row is reused as is; a new one stores its binding in the tag for getView.
        val adView = view ?: run {
            val b = AdapterNativeAdItemBinding.inflate(inflater, parent, false)
            b.root.tag = b
            b.root
        }
        return adView
    }
}
