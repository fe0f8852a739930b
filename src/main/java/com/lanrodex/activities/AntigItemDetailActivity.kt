/*
 * Shows the detail screen for one shop item that is fetched by id. onCreate reads the id, inflates
 * the layout, wires the click handlers and calls bindDetails. Until a response has arrived,
 * bindDetails only starts the request and hides the content. When the response comes,
 * ResponseHandler copies the detail, book, carrier and item lists into fields and calls
 * bindDetails again, which fills the views, schedules the cover load and builds the tabs. The
 * same, series and related tabs each redraw one shared container through showPage, and the content
 * becomes visible only once loadCover runs from a posted callback.
 */
package com.lanrodex.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import app.norrevo.AntiqueItemAdapter
import app.api.AppUrls
import app.files.AppUtils
import app.storage.ImageLoader
import app.ui.binding.ConstraintBarrierBinding
import app.ui.binding.ScrollDetailsBinding
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPrinovio
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.prinovio.PrinovioSeries
import com.lanrodex.entities.shoppingCart.Carrier
import com.google.android.material.tabs.TabLayout

class AntigItemDetailActivity: Activity() {
    /**
     * bindDetails checks this flag before it starts the network request.
     */
    private var detailRequested = false

    /**
     * Its initialization doubles as the "response arrived" test in bindDetails. Reading it earlier
     * throws, so loadCover and onAddToCartClicked depend on the response having been handled.
     */
    private lateinit var prinovioItemDetail: ShopItemDetailPrinovio
    private var book: Book? = null
    private var cheapestCarrier: Carrier? = null
    /**
     * A null list means no tab is created for that group. showPage relies on this, because it
     * dereferences these fields with !!.
     */
    private var sameItems: ArrayList<ShopItemDetailPrinovio>? = null
    private var series: PrinovioSeries? = null
    private var relatedItems: ArrayList<ShopItemDetailPrinovio>? = null

    private lateinit var binding: ScrollDetailsBinding

    /**
     * Stays 0 when the intent lacks the extra; onCreate tests for that value.
     */
    private var itemId = 0

    /**
     * Each tab stores one of these values as its tag, and showPage maps the tag back to a list.
     */
    private enum class PageType {
        Same,
        Series,
        Related,
    }

    companion object {
        /**
         * Puts the id under the same key that onCreate reads.
         */
        fun createIntent(context: Context, id: Int): Intent {
            return Intent(context, AntigItemDetailActivity::class.java).apply {
                putExtra("prinovio_item_id", id)
            }
        }
    }

    /**
     * Each callback runs the base handling first and then shows a warning toast specific to this
     * screen.
     */
    private inner class ResponseHandler(response: Response): com.lanrodex.app.SimpleActivity.ResponseHandler(response) {
        override fun onRetry() {
            super.onRetry()

            Toast.makeWarningText(context, R.string.details_retry_warning).show()
        }

        override fun onNetworkError() {
            super.onNetworkError()

            Toast.makeWarningText(context, R.string.details_network_error).show()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()

            Toast.makeWarningText(context, R.string.details_unexpected_error).show()
        }

        override fun onResponse(content: ResponseObject) {
            super.onResponse(content)

            // Every field is assigned before bindDetails runs, so its second pass finds
            // prinovioItemDetail initialized.
            val detail = content.prinovioItemDetail
            prinovioItemDetail = detail.prinovioItemDetail
            book = detail.book
            cheapestCarrier = detail.cheapestCarrier
            sameItems = detail.sameItems

            series = detail.series
            relatedItems = detail.relatedItems

            bindDetails()
        }
    }

    private fun addDetailView(parent: ViewGroup, prinovioDetail: ShopItemDetailPrinovio) {
        val b = ConstraintBarrierBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Tapping an item opens a new instance of this activity for that item's id.
        AntiqueItemAdapter.ItemViewHolder(b).bindPrinovio(prinovioDetail) {
            startActivity(createIntent(this, it.id))
        }
        parent.addView(b.root)
    }

    private fun showPage(pageType: PageType) {
        // The !! calls hold only because setupTabs creates a tab for a type only when its field is
        // non-null. Series entries are unwrapped to their itemDetail.
        val iter: Iterable<ShopItemDetailPrinovio> = when(pageType) {
            PageType.Same -> sameItems!!
            PageType.Series -> series!!.items.map { it.itemDetail }
            PageType.Related -> relatedItems!!
        }

        binding.moreItemsContainer.apply {
            // Clearing first makes a tab switch replace the list instead of appending to it. With
            // 3 items the loop adds item, divider, item, divider, item, which is 5 children.
            removeAllViews()
            iter.forEachIndexed { i, it ->
                if (i > 0) {
                    addView(LayoutInflater.from(context).inflate(R.layout.fragment_bookshelves_divider, this, false))
                }
                addDetailView(this, it)
            }
        }
    }

    private fun setupTabs() {
        // Tabs are added in the fixed order Same, Series, Related. The text reads like "NAME (4)",
        // uppercased.
        val tabList = mutableListOf<TabLayout.Tab>()

        binding.run {
            if (sameItems != null) {
                tabList += tabs.newTab().also {
                    it.text = "${getString(R.string.tab1)} (${sameItems!!.size})".uppercase()
                    it.tag = PageType.Same
                    tabs.addTab(it)
                }
            }

            if (series != null) {
                tabList += tabs.newTab().also {
                    it.text = "${getString(R.string.tab2)} (${series!!.items.size})".uppercase()
                    it.tag = PageType.Series
                    tabs.addTab(it)
                }
            }

            if (relatedItems != null) {
                tabList += tabs.newTab().also {
                    it.text = "${getString(R.string.tab3)} (${relatedItems!!.size})".uppercase()
                    it.tag = PageType.Related
                    tabs.addTab(it)
                }
            }

            // This listener is registered after the tabs are added, so it does not draw the first
            // page; the explicit showPage at the end does that.
            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    showPage(tab.tag as PageType)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })

            // set initial visibility
            tabs.visibility = if (tabs.tabCount > 1) View.VISIBLE else
                View.GONE

            // set initial visibility
            if (tabs.tabCount != 0) {
                // With a single tab the bar itself is hidden, but the container and label still
                // show that tab's items.
                moreItemsContainer.visibility = View.VISIBLE
                moreItemsLabel.visibility = View.VISIBLE
            }
            else {
                moreItemsContainer.visibility = View.GONE
                moreItemsLabel.visibility = View.GONE
            }
        }

        // tabList[0] is the first tab created. For example, if sameItems is null and series is
        // not, the Series page is shown.
        if (tabList.isNotEmpty()) {
            // display initial items type
            showPage(tabList[0].tag as PageType)
        }
    }

    private fun requestDetail() {
        // fetch prinovio detail
        val request = Request(AppUrls.apiBaseUrl + "/Prinovio/GetbyId/" + itemId)
        makeRequest(request)
    }

    private fun bindDetails() {
        // Before the response arrives prinovioItemDetail is uninitialized, so this first pass only
        // starts the request and hides the content behind the extra panel. The response handler
        // calls bindDetails again once the fields are set.
        if (!::prinovioItemDetail.isInitialized) {
            // fetch data
            if (!detailRequested) {
                requestDetail()
            }

            // show extra panel first
            showExtraPanel()
            binding.rootView.visibility = View.INVISIBLE
            return
        }
        val detail = prinovioItemDetail;

        binding.formatText.text = detail.name
        binding.titleText.text = detail.authors
        // The row is hidden when the authors text is empty; the rows below follow the same
        // pattern.
        binding.titleText.visibility = if (binding.titleText.text.isNotEmpty()) View.VISIBLE else View.GONE

        book?.let { book ->
            // book view is active
            binding.reviewDateText.text = book.ratingWithPercentSign
            // An 80 rating gives 80 * 20 / 100 = 16.0.
            binding.ratingIcon.setValue((book.rating * 20/100F))
            binding.ratingIcon.invalidate()

            binding.categoriesView.text = book.categoriesAsString
            binding.categoriesView.visibility = if (binding.categoriesView.text.isNotEmpty()) View.VISIBLE else View.GONE

            // Descriptions of up to 300 characters are shown whole. A 301-character one shows its
            // first 300 characters, then "... " and a show-more link.
            binding.descriptionView.text = if (book.description == null || book.description.length <= 300)
                book.description else
                buildDescription(true)
            // The movement method is required for the ClickableSpan toggle in buildDescription to
            // receive taps.
            binding.descriptionView.movementMethod = LinkMovementMethod.getInstance()
        }
        ?: run {
            // book view is not active
            binding.bookInfoHolder.visibility = View.GONE
            binding.descriptionView.visibility = View.GONE
            binding.categoriesView.visibility = View.GONE
        }

        // Posting defers loadCover until after layout, so rootView.measuredWidth is known.
        binding.rootView.post {
            loadCover()
        }

        val shopItemPrice = detail.currency.formatPriceValue(detail.price)
        binding.reviewBodyText.text = shopItemPrice
        cheapestCarrier?.let {
            // Replaces the "{price}" placeholder in the resource text with the carrier's price,
            // formatted in the item's currency.
            binding.ratingText.text = TextUtils.replace(getText(R.string.cheapest_line),
                arrayOf("{price}"),
                arrayOf(detail.currency.formatPriceValue(it.price)),
            )
        }

        binding.languageText.text = detail.isbn
        // The ISBN, year, pages and binding groups are each hidden when their text is empty.
        binding.isbnGroup.visibility = if (binding.languageText.text.isNotEmpty()) View.VISIBLE else View.GONE

        binding.footerSubtext.text = detail.releaseYear
        binding.yearGroup.visibility = if (binding.footerSubtext.text.isNotEmpty()) View.VISIBLE else View.GONE

        binding.reviewTitleText.text = detail.pages
        binding.pagesGroup.visibility = if (binding.reviewTitleText.text.isNotEmpty()) View.VISIBLE else View.GONE

        binding.captionText.text = detail.binding
        binding.bindingGroup.visibility = if (binding.captionText.text.isNotEmpty()) View.VISIBLE else View.GONE


        binding.descriptionText.text = detail.condition
        // Runs last, after the response lists have been stored by the handler.
        setupTabs()
    }

    private fun initViews() {
        binding.actionButton.setOnClickListener {
            onAddToCartClicked()
        }

        binding.coverImage.setOnClickListener {
            onBookClicked()
        }

        binding.ratingText.setOnClickListener {
            // If no app can open the link, the tap is silently ignored.
            try { startActivity(AppUtils.createViewIntent(getString(R.string.antikvariat_main_url))) }
            catch (_: ActivityNotFoundException) {}
        }

        binding.iconImage.setOnClickListener {
            try { startActivity(AppUtils.createViewIntent(getString(R.string.antikvariat_shop_url))) }
            catch (_: ActivityNotFoundException) {}
        }
    }

    /**
     * Each tap rebuilds the text with the opposite state, because the span captures collapsed. The
     * collapsed form needs book to be non-null and its description to be longer than 300
     * characters, or substring throws; bindDetails calls it only in that case.
     */
    private fun buildDescription(collapsed: Boolean): CharSequence {
        return SpannableStringBuilder().apply {
            val toggleSpan = object : ClickableSpan() {
                override fun onClick(tv: View) {
                    // Animates the height change between the short and full text.
                    TransitionManager.beginDelayedTransition(binding.root)
                    binding.descriptionView.text = buildDescription(!collapsed)
                }
            }

            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent))
            val hidderText: String

            // cut text if exceed 300 characters length
            if (collapsed) {
                val shortenDescription = book!!.description.substring(0, 300)
                append(shortenDescription).append("... ")
                hidderText = getString(R.string.show_more)
            } else {
                append(book!!.description).append(" ")
                hidderText = getString(R.string.show_less)
            }

            // add toggle span
            append(SpannableString(hidderText).apply {
                // Both spans cover only the toggle label, not the description before it.
                setSpan(toggleSpan, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(colorSpan, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }
    }

    private fun onAddToCartClicked() {
        // Logged-out users get the login dialog instead. A logged-in user's cart item wraps the
        // loaded detail.
        if (app.isLoggedIn()) {
            val item = ShopItemPrinovio().also {
                it.detail = prinovioItemDetail
            }

            BuyingAddToCartInfoDialogActivity.launchFromActivity(this, item)
        } else {
            LoginDialogActivity.launch(this)
        }
    }

    private fun onBookClicked() {
        // Passes the book from the response, which is null when the response had none.
        BookActivity.openBookDefaults(this, book)
    }

    private fun loadCover() {
        // Bounds the banner to the root's width. Passing a height of 0 to resize keeps the image's
        // aspect ratio.
        binding.bannerImage.boundingWidth = binding.rootView.measuredWidth
        binding.bannerImage.setBoundingBy(ImageView.BoundingBy.width)

        ImageLoader.getInstance().picasso.load(prinovioItemDetail.coverFullUrl)
            .placeholder(R.drawable.image_loading_placeholder)
            .resize(binding.bannerImage.boundingWidth, 0)
            .into(binding.bannerImage)

        // Undoes the first-pass hiding in bindDetails, so the content appears only after the cover
        // load has started.
        hideExtraPanel()
        binding.rootView.visibility = View.VISIBLE
    }

    override fun onResponseDone(response: Response) {
        super.onResponseDone(response)

        // Every finished response goes through the handler above, which either warns or stores the
        // detail.
        ResponseHandler(response).process()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        // createIntent is the expected source of this extra; the default of 0 marks it as missing.
        itemId = intent.getIntExtra("prinovio_item_id", 0)
        if (itemId == 0) {
            // finish here
            finish()
        }

        binding = ScrollDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        // On this first call prinovioItemDetail is uninitialized, so bindDetails only starts the
        // request and shows the extra panel.
        bindDetails()
    }
}
