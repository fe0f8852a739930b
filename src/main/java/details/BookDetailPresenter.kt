/*
 * Fills two inflated layouts for one book: a detailed card (cover, authors, categories, tags,
 * rating, follow buttons, format badges, next release date) and a compact summary row. The book is
 * fetched from the callback on every access, and every user action is passed back through that
 * callback. Each layout's binding is kept only between its create call and destroyView. Once
 * destroyView has run, the public update methods do nothing because each reaches the views through
 * a nullable binding.
 */
package details

import app.files.AppUtils
import app.files.DateFormatter
import app.storage.ImageLoader
import app.ui.binding.LinearItemBinding
import app.ui.binding.RatingDetailBinding
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrodex.booxylibrary.R
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Tag
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.booxylibrary.ui.widget.Toast

/**
 * Holds no book data itself; the callback supplies the book and handles navigation, follow and tag
 * actions.
 */
class BookDetailPresenter(
    private val callback : BookCallback
) {
    /**
     * Set by createBookView and cleared by destroyView; every method that touches the detail card
     * goes through this nullable field.
     */
    private var bookBinding : RatingDetailBinding? = null
    private var summaryBinding : LinearItemBinding? = null

    /**
     * Not cached: each read calls callback.getBook(), so the views show whatever book the callback
     * returns at that moment.
     */
    private val book : Book get() = callback.getBook()

    /**
     * Runs once, straight after the detail layout is inflated; the inflater is passed on so
     * category and tag rows can be inflated into the same holder.
     */
    private fun bindBook(inflater: LayoutInflater) {
        bookBinding?.apply {
            val context = root.context
            ImageLoader.loadBookImage(book, arrowIcon)
            badgeContainer.setOnClickListener {
                callback.showImages()
            }
            // The first photo is the cover, so only the extra ones are counted: 4 photos gives
            // "+3".
            if (book.photosCount > 1) {
                subtitleText.visibility = View.VISIBLE
                subtitleText.text = String.format("+%d", book.photosCount - 1)
            }
            // The language flag appears only when the book's language differs from the user's.
            if (book.language.isUserLang(context)) {
                badgeIcon.visibility = View.GONE
            } else {
                badgeIcon.visibility = View.VISIBLE
                badgeIcon.setImageResource(book.language.image)
            }
            oldPriceText.text = book.name
            if (book.subname != null && book.subname.isNotEmpty()) {
                priceText.visibility = View.VISIBLE
                priceText.text = book.subname
            }
            // Builds a comma-separated author line where each name is its own clickable link that
            // reports that specific author to the callback.
            val builder = SpannableStringBuilder()
            for (author in book.authors) {
                val clickSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        callback.onAuthorClicked(author)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = context.resources.getColor(R.color.link_color)
                        ds.isUnderlineText = true
                    }
                }
                // A separator is added before every author except the first, so two authors give
                // "A, B".
                if (builder.isNotEmpty()) {
                    builder.append(", ")
                }
                val span = SpannableString(author.fullName)
                span.setSpan(
                    clickSpan,
                    0,
                    author.fullName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(span)
            }
            nameText.text = builder
            // Without a link movement method, the ClickableSpans would draw but never receive
            // taps.
            nameText.movementMethod = LinkMovementMethod.getInstance()
            // Categories go in before tags because both append to categoriesTagsHolder, and that
            // order sets how they appear.
            addCategories(inflater)
            addTagViews(inflater)
            infoText.text =book.ratingWithPercentSign
            infoText.setOnClickListener {
                callback.showRatings()
            }
            ratingIcon.setOnClickListener {
                callback.showRatings()
            }
            // Scales the rating down by a factor of five for the rating widget; a rating of 80
            // gives 16.
            val value = (book.rating * 20 / 100).toFloat()
            ratingIcon.setValue(value)
            // Tapping marks the button selected; setSummarySelected lets the caller clear it
            // later.
            actionButton.setOnClickListener {
                callback.showFollowers()
                actionButton.isSelected = true
            }
            // Sets the initial visibility of the follow/following pair; the callback's follow and
            // unfollow handlers do not refresh it here, so the caller must call updateFollowState
            // again.
            updateFollowState()
            follow.setOnClickListener {
                callback.follow()
            }
            following.setOnClickListener {
                callback.unfollow()
            }
            infoRow.setOnClickListener {
                callback.showContextMenu()
            }
            if (book.hasEBookRelease()) {
                thumbnail.visibility = View.VISIBLE
                thumbnail.setOnClickListener {
                    Toast.makeInfoText(context, R.string.book_type_ebook).show()
                }
            }
            if (book.hasAudioBookRelease()) {
                logo.visibility = View.VISIBLE
                logo.setOnClickListener {
                    Toast.makeInfoText(context, R.string.book_type_audiobook).show()
                }
            }
            // earliest release time (in seconds) that is not in the past
            val now = (System.currentTimeMillis() / 1000).toInt()
            // Int.MAX_VALUE stands for "no upcoming release found". For example, if now is 1000
            // and the release times are 900, 1500 and 1200, the result is 1200.
            var result = Int.MAX_VALUE
            for (release in book.releases) {
                if (release.releaseTime > 0 &&
                    release.releaseTime >= now &&
                    release.releaseTime < result) {
                    result = release.releaseTime
                }
            }
            if (result > 0 && result < Int.MAX_VALUE) {
                // The label is chosen by the total number of releases, not by how many are still
                // upcoming.
                val stringId = if (book.releases.size == 1) {
                    R.string.book_release_1
                } else {
                    R.string.book_release_2
                }
                ratingText.text = context.getString(stringId) + "\n" +
                        DateFormatter.format(result, DateFormatter.pattern)
                ratingText.visibility = View.VISIBLE
            } else {
                ratingText.visibility = View.GONE
            }
        }
    }

    /**
     * Public so the caller can refresh the buttons after a follow or unfollow; exactly one of the
     * two buttons is visible.
     */
    fun updateFollowState() {
        bookBinding?.apply {
            val followed = book.isFollowed
            follow.visibility = if (followed) View.GONE else View.VISIBLE
            following.visibility = if (followed) View.VISIBLE else View.GONE
        }
    }

    fun setSummarySelected(selected: Boolean) {
        bookBinding?.actionButton?.isSelected = selected
    }

    /**
     * Inserts a "/" view before each category once the holder already has a child, so the
     * categories read "A / B / C".
     */
    private fun addCategories(inflater: LayoutInflater) {
        bookBinding?.apply {
            for (category in book.categories) {
                if (categoriesTagsHolder.childCount != 0) {
                    val spaceView = inflater.inflate(R.layout.text_item, categoriesTagsHolder, false)
                    val spaceText = spaceView.findViewById<TextView>(R.id.category_name)
                    spaceText.text = "/"
                    categoriesTagsHolder.addView(spaceView)
                }
                val tagView = inflater.inflate(R.layout.text_item, categoriesTagsHolder, false)
                val tagText = tagView.findViewById<TextView>(R.id.category_name)
                tagText.text = category.name
                categoriesTagsHolder.addView(tagView)
            }
        }
    }

    /**
     * Shows at most the first three tags, then always adds a trailing "more" chip, even when there
     * are no tags.
     */
    private fun addTagViews(inflater: LayoutInflater) {
        val tags = book.tags
        for (i in 0 until 3) {
            if (i >= tags.size) {
                break
            }
            bookBinding?.categoriesTagsHolder?.addView(
                createTagView(tags[i], inflater)
            )
        }
        bookBinding?.categoriesTagsHolder?.addView(
            createMoreTagsView(inflater)
        )
    }

    private fun createTagView(tag: Tag, inflater: LayoutInflater): View {
        // The inflater receives the holder only for layout parameters (attachToRoot is false); the
        // caller adds the view.
        val tagView = inflater.inflate(R.layout.tag_item, bookBinding?.categoriesTagsHolder, false)
        val subnameText = tagView.findViewById<TextView>(R.id.text_view)
        subnameText.text = tag.name
        tagView.setOnClickListener {
            callback.onTagClicked(tag)
        }
        return tagView
    }

    /**
     * The limit here must match the three in addTagViews. With 5 tags, remaining is 2, so the chip
     * shows "+2" and the plural label for 2; otherwise it shows "+" and a plain label.
     */
    private fun createMoreTagsView(inflater: LayoutInflater): View {
        val tagView = inflater.inflate(R.layout.tag_item, bookBinding?.categoriesTagsHolder, false)
        val textView1 = tagView.findViewById<TextView>(R.id.text_view)
        val textView2 = tagView.findViewById<TextView>(R.id.title_view)
        val tags = book.tags
        val maxTags = 3
        if (maxTags < tags.size) {
            val remaining = (tags.size - maxTags)
            textView2.text = "+$remaining"
            textView1.text = AppUtils.getStringArrayItem(tagView.context,
                R.array.book_more_tags, remaining)
        } else {
            textView2.text = "+"
            textView1.setText(R.string.book_more_tags)
        }
        tagView.setOnClickListener {
            callback.addTag()
        }
        return tagView
    }

    fun createBookView(layoutInflater: LayoutInflater, container: ViewGroup) {
        // Attaching to the container here is what puts the card on screen; bindBook depends on
        // this binding already being set.
        bookBinding = RatingDetailBinding.inflate(layoutInflater, container, true)
        bindBook(layoutInflater)
    }

    fun createSummaryView(layoutInflater: LayoutInflater, container: ViewGroup) {
        summaryBinding = LinearItemBinding.inflate(layoutInflater, container, true)
        bindSummary()
    }

    /**
     * Releases the view references so later calls become no-ops; the create methods must be called
     * again to show the views.
     */
    fun destroyView() {
        bookBinding = null
        summaryBinding = null
    }

    /**
     * The summary row shows the same language rule as the card, but with the small flag image, the
     * cover URL and the authors as plain text.
     */
    private fun bindSummary() {
        summaryBinding?.apply {
            val language = book.language
            if (language.isUserLang(root.context)) {
                icon.visibility = View.GONE
            } else {
                icon.visibility = View.VISIBLE
                icon.setImageResource(language.imageSmall)
            }
            ImageLoader.loadImage(AppUtils.bookCoverUrl(book), image)
            caption.text = book.name
            title.text = book.authorsAsString
            subtitle.text = book.ratingWithPercentSign
        }
    }
}
