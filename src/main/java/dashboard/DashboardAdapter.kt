/*
 * Adapts a list of dashboard feed items into rows for a list view and mixes up to two native ads
 * into fixed positions. The item list and the ads are read from the listener on every access, so
 * the listener owns all of the data. For each position, getItemViewType picks a ViewType from the
 * item's mainType and itemType, and getView sends the position to the matching bind method. Each
 * bind method inflates a view binding or reuses the one stored in the recycled view's tag, fills
 * in text and images, and sends clicks back to the listener. Whether a long text is expanded is
 * stored on the item itself, so it survives recycling.
 */
package dashboard

import app.adapters.NativeAdBinder
import app.files.AppUtils
import app.files.DateFormatter
import app.ui.binding.BookRowBinding
import app.ui.binding.CardBinding2
import app.ui.binding.DetailPanelBinding
import app.ui.binding.HeaderBarBinding
import app.ui.binding.LinearCardBinding
import app.ui.binding.ListRowBinding
import app.ui.binding.ListRowBinding2
import app.ui.binding.NativeAdRatingBinding
import app.ui.binding.RatingItemBinding2
import app.ui.binding.RelativeCardBinding
import app.ui.binding.StatusRowBinding
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Article
import com.lanrodex.booxylibrary.entities.Author
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.DashboardItem
import com.lanrodex.booxylibrary.entities.Publisher
import com.lanrodex.booxylibrary.entities.ReadingProgress
import com.lanrodex.booxylibrary.entities.User
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * The ListView callbacks (getCount, getItem, getItemViewType, getViewTypeCount, getView) must
 * agree on the same ad layout. An ad is placed at position 4 and at position 14, and every other
 * position maps back to an index in items.
 */
class DashboardAdapter(c: Context, private val listener: DashboardListener): BaseImageAdapter(c) {
    /**
     * Each entry's ordinal is the view type that getItemViewType returns, and getView turns that
     * ordinal back into an entry. Adding an entry also raises getViewTypeCount, and each entry
     * needs its own branch in getView.
     */
    enum class ViewType {
        Ad, ArticleNews, ArticleReview, NewestBook, MasterSlave,
        Forum, Blog, UserActivity, UserAchievement, PublisherArticle, PublisherDiscussion
    }

    /**
     * ListView only hands back a convertView that was built for the same view type, so a reused
     * view here is always an ad row. The root of the inflated layout is cast to NativeAdView, so
     * that layout's root must be a NativeAdView.
     */
    private fun bindAdView(position: Int, convertView: View?,
                           parent: ViewGroup?): View {
        val holder: NativeAdRatingBinding
        var converted: View = if (convertView == null) {
            holder = NativeAdRatingBinding.inflate(inflater, parent, false)
            holder.root.also { it.tag = holder }
        } else {
            convertView
        }
        // getNativeAdAt returns null when the position is not 4 or 14, or when fewer ads are
        // loaded than the slot needs. In that case the view is returned without binding an ad.
        getNativeAdAt(position)?.let {
            NativeAdBinder.bindNativeAd(converted as NativeAdView, it)
        }
        return converted
    }

    /**
     * Binds a news article that has no linked book (itemId == 0). Like every other bind method, it
     * stores the binding in the root's tag so that a recycled row skips inflation and view
     * lookups.
     */
    private fun bindArticleNewsView(position: Int, convertView: View?,
                                    parent: ViewGroup?): View {
        val binding: ListRowBinding
        val root: View = if (convertView == null) {
            binding = ListRowBinding.inflate(inflater, parent, false)
            binding.root.also { it.tag = binding }
        } else {
            binding = convertView.tag as ListRowBinding
            convertView
        }
        // getItem returns null for ad positions and for indices outside items. In that case
        // nothing is rebound and the recycled view keeps whatever it showed before.
        getItem(position)?.let { item ->
            val article = DashboardItemsKt.toArticle(item)

            // The image is loaded only when there is a photo. The next lines hide the icon
            // otherwise, so a recycled row does not show an earlier article's picture.
            if (article.hasPhoto()) {
               loadImage(article, binding.icon)
            }
            with(binding) {
                icon.visibility = if (article.hasPhoto()) View.VISIBLE else View.GONE
                footer.text = article.title
                title.text = DateFormatter.format(article.time, DateFormatter
                    .pattern)
                // The article content is parsed as HTML, so tags in it show up as formatting, not
                // as literal text.
                subtitle.text = Html.fromHtml(article.content)
            }
        }
        return binding.root
    }

    /**
     * Binds an article that is linked to a book (itemId != 0). The article's title, date, book
     * name and HTML content go into the book-row layout.
     */
    private fun bindArticleReviewView(position: Int, convertView: View?,
                                      parent: ViewGroup?): View {
        val binding: BookRowBinding
        val root = if (convertView == null) {
            binding = BookRowBinding.inflate(inflater, parent, false)
            binding.root.also { it.tag = binding }
        } else {
            binding = convertView.tag as BookRowBinding
            convertView
        }

        getItem(position)?.let { item ->
            val article = DashboardItemsKt.toArticle(item)

            if (article.hasPhoto()) {
                loadImage(article, binding.coverImage)
            }

            with(binding) {
                coverImage.visibility = if (article.hasPhoto()) View.VISIBLE else View.GONE
                ratingText.text = article.title
                subtitleText.text = DateFormatter.format(article.time, DateFormatter.pattern)
                titleText.text = article.book.name
                authorText.text = Html.fromHtml(article.content)
            }
        }

        return binding.root
    }

    /**
     * Binds an external blog entry, with a follow toggle and an expand action. Every click
     * listener is reassigned on each bind, because a recycled row would otherwise keep handlers
     * that capture an earlier item.
     */
    private fun bindExternalBlogView(position: Int, convertView: View?,
                                     parent: ViewGroup?): View {
        val binding: RelativeCardBinding
        val root = if (convertView == null) {
            binding = RelativeCardBinding.inflate(inflater, parent, false)
            binding.root.also { it.tag = binding }
        } else {
            binding = convertView.tag as RelativeCardBinding
            convertView
        }

        getItem(position)?.let { item ->
            loadImage(item.mainPhotoUrl, binding.imageView3)
            with(binding) {
                textView5.text = item.mainName
                textView.text = DateFormatter.format(item.time, DateFormatter.pattern)
                textView2.text = item.itemName
                // The item value is trimmed before it is parsed as HTML, so leading or trailing
                // whitespace in the source does not add blank space.
                textView3.text = Html.fromHtml(item.itemValue.trim().toString())

                // The two icons show the follow state as a pair: exactly one of them is visible.
                // INVISIBLE keeps each icon's space in the layout, so switching between them does
                // not shift the row. Both icons call toggleFollow, and the adapter itself never
                // changes isItemFollowed.
                imageView.visibility = if (item.isItemFollowed) View.INVISIBLE else View.VISIBLE
                imageView2.visibility = if (item.isItemFollowed) View.VISIBLE else View.INVISIBLE

                imageView.setOnClickListener {
                    listener.toggleFollow(item)
                }
                imageView2.setOnClickListener {
                    listener.toggleFollow(item)
                }
                // The recommendation label is GONE when the item is not recommended, so it takes
                // no space in the row.
                textView4.visibility = if (item.isMainRecommended) View.VISIBLE else View.GONE
                textView5.setOnClickListener {
                    listener.onItemExpand(item)
                }
                imageView3.setOnClickListener {
                    listener.onItemExpand(item)
                }
            }
        }

        return binding.root
    }

    // Maps a list position to an index into the items, skipping the ad slots at 4 and 14
    private fun adjustPosition(pos: Int): Int {
        // Examples: with two ads, position 15 maps to index 13 (ads at 4 and 14 come before it).
        // With one ad, position 5 maps to 4. Position 3, or any position when no ads are loaded,
        // maps to itself. Ad positions are caught by isNativeAdPosition before this is reached.
        return if (nativeAds.size > 1 && pos > 14) {
            pos - 2
        } else if (nativeAds.isEmpty() || pos <= 4) {
            pos
        } else {
            pos - 1
        }
    }

    /**
     * Binds a forum post. The post's text is shown either as a short preview with an expand
     * control or in full, depending on how many lines it takes up.
     */
    private fun bindForumView(position: Int, convertView: View?,
                              parent: ViewGroup?): View {
        val binding: LinearCardBinding
        val root = if (convertView == null) {
            binding = LinearCardBinding.inflate(inflater, parent, false)
            binding.root.also { it.tag = binding }
        } else {
            binding = convertView.tag as LinearCardBinding
            convertView
        }

        getItem(position)?.let { item ->
            binding.textView5.text = item.mainName
            binding.textView6.text = item.itemName
            binding.textView4.text = DateFormatter.format(item.time, DateFormatter.pattern)
            // When the poster has no photo, 0 is passed in place of the user id. The same pattern
            // is used for every photo URL in this adapter.
            loadImage(AppUtils.userPhotoUrl(if (item.isItemHasPhoto) item.itemId else 0), binding.imageView3, true)
            binding.textView5.setOnClickListener {
                listener.openMainItem(item.mainId)
            }

            // A minimal User is built once per bind from the item's id and name. Both the name and
            // the avatar open that user's profile.
            val user = User().apply {
                id = item.itemId
                nick = item.itemName
            }
            binding.textView6.setOnClickListener {
                listener.openUserProfile(user)
            }
            binding.imageView3.setOnClickListener {
                listener.openUserProfile(user)
            }
            binding.textView3.text = item.itemValue
            binding.textView.text = item.itemValue
            // Collapse long content to the short preview until the user expands it
            binding.textView.post {
                // lineCount is only reliable after layout, which is why this check runs in post.
                // Example: a 5-line text on an item that is not expanded shows the preview
                // (textView3) and the expand control (textView2). A 2-line text, or any expanded
                // item, shows the full textView.
                if (binding.textView.lineCount > 2 && !item.isExpanded) {
                    binding.textView.visibility = View.GONE
                    binding.textView3.visibility = View.VISIBLE
                    binding.textView2.visibility = View.VISIBLE
                } else {
                    binding.textView.visibility = View.VISIBLE
                    binding.textView3.visibility = View.GONE
                    binding.textView2.visibility = View.GONE
                }
            }
            // beginDelayedTransition on the row root animates the visibility changes that follow.
            // Setting isExpanded on the item means the next bind of the same item goes straight to
            // the full text.
            binding.textView2.setOnClickListener {
                TransitionManager.beginDelayedTransition(root as ViewGroup)
                binding.textView.visibility = View.VISIBLE
                binding.textView3.visibility = View.GONE
                item.isExpanded = true
                binding.textView2.visibility = View.GONE
            }
        }

        return binding.root
    }

    /**
     * A null list from the listener is treated as empty, so getCount returns 0 and no ads are
     * shown.
     */
    private val items: List<DashboardItem>
        get() = listener.items ?: listOf()
    /**
     * Binds the default layout, which is used for book, author and discussion items and for any
     * type getItemViewType does not recognise. The subject (main) is shown with its picture, and
     * the acting user with the text follows the same collapse and expand rules as forum posts.
     */
    private fun bindMasterSlaveView(position: Int, convertView: View?,
                                    parent: ViewGroup?): View {
        val binding: DetailPanelBinding
        val root = if (convertView == null) {
            binding = DetailPanelBinding.inflate(inflater, parent, false)
            binding.root.also { it.tag = binding }
        } else {
            binding = convertView.tag as DetailPanelBinding
            convertView
        }

        getItem(position)?.let { item ->
            with(binding) {
                labelOne.text = item.mainName
                // Only book and author subjects get a picture URL. Every other mainType passes an
                // empty string to loadImage.
                val photo = when (item.mainType) {
                    DashboardItem.Type.book -> AppUtils.bookCoverUrl(if (item.isMainHasPhoto) item.mainId else 0)
                    DashboardItem.Type.author -> AppUtils.authorPhotoUrl(if (item.isMainHasPhoto) item.mainId else 0)
                    else -> ""
                }
                loadImage(photo, icon)
                labelOne.setOnClickListener {
                    listener.openItem(item)
                }
                icon.setOnClickListener {
                    listener.openItem(item)
                }

                labelThree.text = DateFormatter.format(item.time, DateFormatter.pattern)
                loadImage(AppUtils.userPhotoUrl(if (item.isItemHasPhoto) item.itemId else 0), actionIcon, true)
                valueText.text = item.itemName
                actionIcon.setOnClickListener {
                    listener.openUserProfile(DashboardItemsKt.toUserFromItem(item))
                }
                valueText.setOnClickListener {
                    listener.openUserProfile(DashboardItemsKt.toUserFromItem(item))
                }
                labelTwo.text = item.itemValue
                titleText.text = item.itemValue
                // Same collapse rule as forum posts: here titleText is the full text, labelTwo is
                // the preview and subtitleText is the expand control.
                titleText.post {
                    if (titleText.lineCount > 2 && !item.isExpanded) {
                        titleText.visibility = View.GONE
                        labelTwo.visibility = View.VISIBLE
                        subtitleText.visibility = View.VISIBLE
                    } else {
                        titleText.visibility = View.VISIBLE
                        labelTwo.visibility = View.GONE
                        subtitleText.visibility = View.GONE
                    }
                }
                subtitleText.setOnClickListener {
                    TransitionManager.beginDelayedTransition(root as ViewGroup)
                    titleText.visibility = View.VISIBLE
                    labelTwo.visibility = View.GONE
                    item.isExpanded = true
                    subtitleText.visibility = View.GONE
                }
            }
        }

        return binding.root
    }

    // The first ad is shown at position 4, the second at position 14
    private fun getNativeAdAt(position: Int): NativeAd? {
        // Any position other than 4 or 14 gives -1, and getOrNull returns null for that index as
        // well as for an ad that has not been loaded.
        val index = when (position) {
            4 -> 0
            14 -> 1
            else -> -1
        }
        return nativeAds.getOrNull(index)
    }
    /**
     * The ads are fetched from the listener on every access, so the ad positions and counts follow
     * whatever the listener holds when the list is laid out.
     */
    private val nativeAds: List<NativeAd>
        get() = listener.getNativeAd()

    /**
     * Binds a newest-book item. It shows mainName, the item value and the book cover, and wires no
     * click handlers.
     */
    private fun bindNewestBookView(position: Int, convertView: View?,
                                   parent: ViewGroup?): View {
        val binding: HeaderBarBinding
        val root = if (convertView == null) {
            binding = HeaderBarBinding.inflate(inflater, parent, false)
            binding.root.also { it.tag = binding }
        } else {
            binding = convertView.tag as HeaderBarBinding
            convertView
        }

        getItem(position)?.let { item ->
            with(binding) {
                timeText.text = item.mainName
                nameText.text = item.itemValue
                loadImage(AppUtils.bookCoverUrl(if (item.isMainHasPhoto) item.mainId else 0), avatar)
            }

        }

        return binding.root
    }

    /**
     * Binds a publisher article. The publisher (main) and the article (item) each open their own
     * screen, and the Publisher and Article objects are built once per bind and shared by the
     * click handlers.
     */
    private fun bindPublisherArticleView(position: Int, convertView: View?,
                                         parent: ViewGroup?): View {
        val binding: StatusRowBinding
        val root = if (convertView == null) {
            binding = StatusRowBinding.inflate(inflater, parent, false)
            binding.root.also { it.tag = binding }
        } else {
            binding = convertView.tag as StatusRowBinding
            convertView
        }

        getItem(position)?.let { item ->
            val article = DashboardItemsKt.toPublisherArticle(item)
            binding.thirdText.text = DateFormatter.format(item.time, DateFormatter.pattern)
            loadImage(AppUtils.publisherLogoUrl(if (item.isMainHasPhoto) item.mainId else 0), binding.rightIcon)

            binding.secondText.text = item.mainName
            val publisher = DashboardItemsKt.toPublisher(item)
            binding.secondText.setOnClickListener {
                listener.openPublisher(publisher)
            }
            binding.rightIcon.setOnClickListener {
                listener.openPublisher(publisher)
            }

            // When there is no image, the placeholder is set explicitly, so a recycled row does
            // not keep an earlier article's image.
            if (article.isHasPhoto) {
                loadImage(AppUtils.articleImageUrl(article), binding.leftIcon)
            } else {
                binding.leftIcon.setImageResource(R.drawable.no_book_vertical)
            }
            binding.fourthText.text = item.itemName
            binding.fourthText.setOnClickListener {
                listener.openPublisherArticle(publisher, article)
            }
            binding.leftIcon.setOnClickListener {
                listener.openPublisherArticle(publisher, article)
            }
            binding.firstText.text = article.content
        }
        return binding.root
    }

    /**
     * Binds a discussion on a publisher page. The publisher header opens the publisher, the
     * poster's name and avatar open the user's profile, and the post text follows the collapse and
     * expand rule.
     */
    private fun bindPublisherDiscussionView(position: Int, convertView: View?,
                                            parent: ViewGroup?): View {
        val binding: ListRowBinding2
        val root = if (convertView == null) {
            binding = ListRowBinding2.inflate(inflater, parent, false)
            binding.root.also { it.tag = binding }
        } else {
            binding = convertView.tag as ListRowBinding2
            convertView
        }

        getItem(position)?.let { item ->
            loadImage(AppUtils.publisherLogoUrl(if (item.isMainHasPhoto) item.mainId else 0), binding.thumbnail)
            binding.timeText.text = item.mainName
            binding.rowLabelOne.text = DateFormatter.format(item.time, DateFormatter.pattern)
            binding.rowLabelTwo.text = item.itemName

            loadImage(AppUtils.userPhotoUrl(if (item.isItemHasPhoto) item.itemId else 0), binding.menuIcon, true)
            val user = DashboardItemsKt.toUserFromItem(item)
            val publisher = DashboardItemsKt.toPublisher(item)
            binding.timeText.setOnClickListener {
                listener.openPublisher(publisher)
            }
            binding.thumbnail.setOnClickListener {
                listener.openPublisher(publisher)
            }
            binding.rowLabelTwo.setOnClickListener {
                listener.openUserProfile(user)
            }
            binding.menuIcon.setOnClickListener {
                listener.openUserProfile(user)
            }
            binding.dateText.text = item.itemValue
            binding.titleText.text = item.itemValue
            // titleText holds the full text, dateText the preview and subtitleText the expand
            // control, despite what their names suggest.
            binding.titleText.post {
                if (binding.titleText.lineCount > 2 && !item.isExpanded) {
                    binding.titleText.visibility = View.GONE
                    binding.dateText.visibility = View.VISIBLE
                    binding.subtitleText.visibility = View.VISIBLE
                } else {
                    binding.titleText.visibility = View.VISIBLE
                    binding.dateText.visibility = View.GONE
                    binding.subtitleText.visibility = View.GONE
                }
            }
            binding.subtitleText.setOnClickListener {
                TransitionManager.beginDelayedTransition(root as ViewGroup)
                binding.titleText.visibility = View.VISIBLE
                binding.dateText.visibility = View.GONE
                item.isExpanded = true
                binding.subtitleText.visibility = View.GONE
            }
        }

        return binding.root
    }

    /**
     * Binds a user achievement. The user's name and photo open the profile, and the achievement's
     * name and image open the user's activity. The body text is always the fixed congratulations
     * string.
     */
    private fun bindUserAchievementView(position: Int, convertView: View?,
                                        parent: ViewGroup?): View {
        val binding: CardBinding2
        val root = if (convertView == null) {
            binding = CardBinding2.inflate(inflater, parent, false)
            binding.root.also { it.tag = binding }
        } else {
            binding = convertView.tag as CardBinding2
            convertView
        }

        getItem(position)?.let { item ->
            loadImage(AppUtils.userPhotoUrl(if (item.isMainHasPhoto) item.mainId else 0), binding.photo, true)
            binding.footnoteText.text = item.mainName
            binding.footnoteText.setOnClickListener {
                listener.openUserProfile(DashboardItemsKt.toUserFromMain(item))
            }
            binding.photo.setOnClickListener {
                listener.openUserProfile(DashboardItemsKt.toUserFromMain(item))
            }
            binding.captionText.text = DateFormatter.format(item.time, DateFormatter.pattern)
            binding.headlineText.text = item.itemName
            binding.headlineText.setOnClickListener {
                listener.openUserActivity(DashboardItemsKt.toUserFromMain(item))
            }
            binding.logo.setOnClickListener {
                listener.openUserActivity(DashboardItemsKt.toUserFromMain(item))
            }
            loadImage(AppUtils.achievementImageUrl(item.itemId), binding.logo)
            binding.bodyText.setText(R.string.congratulations)
        }

        return binding.root
    }

    /**
     * Builds the sentence that describes what the user did. The rules are checked in order, and
     * any combination not listed gives an empty string.
     */
    private fun describeAction(item: DashboardItem): CharSequence {
        return when {
            // For activity, itemValue is appended right after the localized prefix, with no
            // separator added.
            item.mainAction == DashboardItem.Action.activity -> {
                context.getString(R.string.last_activity) + item.itemValue
            }
            item.mainAction == DashboardItem.Action.comment && item.itemType == DashboardItem.Type.book -> {
                context.getString(R.string.wrote_review)
            }
            item.mainAction == DashboardItem.Action.comment && item.itemType == DashboardItem.Type.author -> {
                context.getString(R.string.wrote_comment)
            }
            item.mainAction == DashboardItem.Action.rating -> {
                when (item.mainType) {
                    DashboardItem.Type.book -> context.getString(R.string.rated_book)
                    DashboardItem.Type.author -> context.getString(R.string.rated_author)
                    else -> ""
                }
            }
            item.mainAction == DashboardItem.Action.reading_progress -> {
                // itemValue has the form "type:actualPage:pages"
                val values = item.itemValue.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                // The value must have at least three parts. The first must be a
                // ReadingProgress.Type name, and the second and third must be integers. Otherwise
                // valueOf, toInt or the index access throws. dropLastWhile only removes trailing
                // empty parts.
                val progress = ReadingProgress().apply {
                    type = ReadingProgress.Type.valueOf(values[0])
                    actualPage = values[1].toInt()
                    pages = values[2].toInt()
                }
                // Example: "pages:120:300" fills {actualPage} with 120 and {pages} with 300. Any
                // other type fills only {percent}, using the second part, so "percent:45:100"
                // gives 45.
                if (progress.type == ReadingProgress.Type.pages) {
                    TextUtils.replace(context.getString(R.string.tracked_progress), arrayOf("{actualPage}", "{pages}"), arrayOf(values[1], values[2]))
                } else {

                    context.getString(R.string.tracked_progress_percentage).replace("{percent}",values[1])
                }
            }
            item.mainAction == DashboardItem.Action.discussion && item.itemType == DashboardItem.Type.book -> {
                context.getString(R.string.discussed_book)
            }
            item.mainAction == DashboardItem.Action.discussion && item.itemType == DashboardItem.Type.author -> {
                context.getString(R.string.discussed_author)
            }
            item.mainAction == DashboardItem.Action.discussion && item.itemType == DashboardItem.Type.publisher -> {
                context.getString(R.string.discussed_publisher)
            }
            // Achievements get no description here; the user-activity row still sets an empty
            // subtitle for them.
            item.mainAction == DashboardItem.Action.achievement && item.itemType == DashboardItem.Type.achievement -> {
                ""
            }
            else -> ""
        }
    }

    /**
     * Binds a user's activity: the user (main), the subject of the action (item) with its picture,
     * an optional rating bar, an optional progress bar, and a description from describeAction.
     */
    private fun bindUserActivityView(position: Int, convertView: View?,
                                     parent: ViewGroup?): View {
        val binding: RatingItemBinding2
        val root = if (convertView == null) {
            binding = RatingItemBinding2.inflate(inflater, parent, false)
            binding.root.also { it.tag = binding }
        } else {
            binding = convertView.tag as RatingItemBinding2
            convertView
        }

        getItem(position)?.let { item ->
            loadImage(AppUtils.userPhotoUrl(if (item.isMainHasPhoto) item.mainId else 0), binding.badge, true)
            binding.caption.text = item.mainName
            val user = DashboardItemsKt.toUserFromMain(item)

            binding.caption.setOnClickListener {
                listener.openUserProfile(user)
            }
            binding.badge.setOnClickListener {
                listener.openUserProfile(user)
            }

            binding.description.text = DateFormatter.format(item.time, DateFormatter.pattern)
            binding.title.text = item.itemName

            // Achievements use itemId directly, with no has-photo check. Any other item type gives
            // null, and then no image is loaded.
            val photo = when (item.itemType) {
                DashboardItem.Type.book -> AppUtils.bookCoverUrl(if (item.isItemHasPhoto) item.itemId else 0)
                DashboardItem.Type.author -> AppUtils.authorPhotoUrl(if (item.isItemHasPhoto) item.itemId else 0)
                DashboardItem.Type.achievement -> AppUtils.achievementImageUrl(item.itemId)
                else -> null
            }
            photo?.let { loadImage(it, binding.thumbnail) }

            // The name and the thumbnail route to the same destination, chosen by itemType. Types
            // other than book, author and achievement ignore the click.
            binding.title.setOnClickListener {
                when (item.itemType) {
                    DashboardItem.Type.book -> listener.openBook(DashboardItemsKt.toBook(item))
                    DashboardItem.Type.author -> listener.openAuthor(DashboardItemsKt.toAuthor(item))
                    DashboardItem.Type.achievement -> listener.openUserActivity(DashboardItemsKt.toUserFromMain(item))
                    else -> {}
                }
            }
            binding.thumbnail.setOnClickListener {
                when (item.itemType) {
                    DashboardItem.Type.book -> listener.openBook(DashboardItemsKt.toBook(item))
                    DashboardItem.Type.author -> listener.openAuthor(DashboardItemsKt.toAuthor(item))
                    DashboardItem.Type.achievement -> listener.openUserActivity(DashboardItemsKt.toUserFromMain(item))
                    else -> {}
                }
            }

            if (item.mainAction == DashboardItem.Action.rating) {
                binding.ratingBar.visibility = View.VISIBLE
                // For ratings, itemValue must parse as a float, for example "4.5". Otherwise
                // toFloat throws.
                binding.ratingBar.rating = item.itemValue.toFloat()
            } else {
                binding.ratingBar.visibility = View.GONE
            }

            // This split keeps trailing empty parts, unlike the one in describeAction. It has the
            // same three-part requirement, and the bar is set from the ReadingProgress's
            // progressAsPercent.
            if (item.mainAction == DashboardItem.Action.reading_progress) {
                val values = item.itemValue.split(":").toTypedArray()
                val progress = ReadingProgress().apply {
                    type = ReadingProgress.Type.valueOf(values[0])
                    actualPage = values[1].toInt()
                    pages = values[2].toInt()
                }
                binding.progress.progress = progress.progressAsPercent
                binding.progress.visibility = View.VISIBLE
            } else {
                binding.progress.visibility = View.GONE
            }

            binding.subtitle.text = describeAction(item)
        }

        return binding.root
    }

    private fun isNativeAdPosition(position: Int): Boolean {
        return (nativeAds.size > 1 && position == 14) || (!nativeAds.isEmpty() && position == 4)
    }

    /**
     * Ad positions return null. Any other position is shifted past the ads that come before it by
     * adjustPosition and then bounds-checked, so out-of-range indices also give null.
     */
    override fun getItem(position: Int): DashboardItem? {
        return if (isNativeAdPosition(position)) {
            null
        } else {
            val adjusted = adjustPosition(position)
            if (adjusted in items.indices) items[adjusted] else null
        }
    }

    /**
     * The id is just the position, so it does not follow an item when the list or the ad layout
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The ad check must come first, because getItem returns null for ad positions, and a null item
     * would otherwise fall through to MasterSlave.
     */
    override fun getItemViewType(position: Int): Int {
        if (isNativeAdPosition(position)) {
            return ViewType.Ad.ordinal
        }
        val item = getItem(position)
        val type = when (item?.mainType) {
            DashboardItem.Type.books -> ViewType.NewestBook
            DashboardItem.Type.book -> ViewType.MasterSlave
            DashboardItem.Type.author -> ViewType.MasterSlave
            DashboardItem.Type.user -> if (item.itemType == DashboardItem.Type.achievement) ViewType.UserAchievement else ViewType.UserActivity
            DashboardItem.Type.forum -> ViewType.Forum
            DashboardItem.Type.publisher -> if (item.itemType == DashboardItem.Type.discussion) ViewType.PublisherDiscussion else ViewType.PublisherArticle
            // An article with a nonzero itemId is shown as a review of that book. An itemId of 0
            // is shown as news.
            DashboardItem.Type.article -> if (item.itemId != 0) ViewType.ArticleReview else ViewType.ArticleNews
            DashboardItem.Type.discussion -> ViewType.MasterSlave
            DashboardItem.Type.external_blog -> ViewType.Blog
            DashboardItem.Type.achievement -> ViewType.UserAchievement
            else -> ViewType.MasterSlave
        }
        return type.ordinal
    }

    /**
     * Adds one row for each ad that has a slot within the list. Example: 20 items with two ads
     * gives 22, 10 items with one ad gives 11, and 4 items gives 4, because position 4 is never
     * reached.
     */
    override fun getCount(): Int {
        val size = items.size
        // Number of ad rows mixed into the list
        val newsPosition = when {
            size >= 14 && nativeAds.size > 1 -> 2
            size >= 5 && nativeAds.isNotEmpty() -> 1
            else -> 0
        }
        return size + newsPosition
    }

    /**
     * Every ViewType has a binder, so the when is exhaustive. The ordinal from getItemViewType
     * indexes straight into values().
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (ViewType.values()[getItemViewType(position)]) {
            ViewType.Ad -> bindAdView(position, convertView, parent)
            ViewType.ArticleNews -> bindArticleNewsView(position, convertView, parent)
            ViewType.ArticleReview -> bindArticleReviewView(position, convertView, parent)
            ViewType.NewestBook -> bindNewestBookView(position, convertView, parent)
            ViewType.MasterSlave -> bindMasterSlaveView(position, convertView, parent)
            ViewType.Forum -> bindForumView(position, convertView, parent)
            ViewType.Blog -> bindExternalBlogView(position, convertView, parent)
            ViewType.UserActivity -> bindUserActivityView(position, convertView, parent)
            ViewType.UserAchievement -> bindUserAchievementView(position, convertView, parent)
            ViewType.PublisherArticle -> bindPublisherArticleView(position, convertView, parent)
            ViewType.PublisherDiscussion -> bindPublisherDiscussionView(position, convertView, parent)
        }
    }

    /**
     * Must match the number of ViewType entries, because ListView keeps a separate pool of
     * recycled views for each type.
     */
    override fun getViewTypeCount() = ViewType.values().size

    /**
     * Supplies the adapter's data (items and native ads) and receives every navigation and follow
     * action from the rows. The adapter keeps no copy of either list.
     */
    interface DashboardListener {
        fun onItemExpand(item : DashboardItem)
        fun openItem(item: DashboardItem)
        fun openUserProfile(user: User)
        fun openUserActivity(user: User)
        fun openPublisher(publisher: Publisher)
        fun openPublisherArticle(publisher: Publisher, article: Article)
        fun openBook(book: Book)
        fun openAuthor(author: Author)
        fun toggleFollow(item: DashboardItem)
        fun getNativeAd() : List<NativeAd>
        /**
         * May be null. The adapter then treats the list as empty.
         */
        val items:List<DashboardItem>?
        fun openMainItem(mainId: Int)
    }

    companion object
}
