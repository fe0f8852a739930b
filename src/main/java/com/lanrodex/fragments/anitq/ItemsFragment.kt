/*
 * Shows a list of recommended items, fetched once, and can switch into a search mode where typing,
 * sort order and category choice drive paged search requests. Every request goes through
 * executeRequest and returns in onResponseDone, which routes it by its timeout value to one of
 * three inner response handlers. resetPaging clears the search paging state before each new query,
 * and SearchResponseHandler advances it. Scrolling near the end of the list asks for the next
 * page. Tapping the photo toggles the search header between two ConstraintSets built in
 * setupConstraints.
 */
package com.lanrodex.fragments.anitq

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import app.norrevo.AntiqueItemAdapter
import app.norrevo.SortOrderDialog
import app.api.AppUrls
import app.api.BaseBindingFragment
import app.api.BaseFragment
import app.ui.binding.SearchResultsBinding
import com.lanrodex.R
import com.lanrodex.activities.AntigItemDetailActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Category
import com.lanrodex.booxylibrary.entities.Language
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.entities.ResponseObject
import com.lanrodex.ui.dialog.CategoryPickerDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

class ItemsFragment : BaseBindingFragment<SearchResultsBinding>() {

    /**
     * Set once recommended items have arrived, so that a recreated view redisplays them instead of
     * requesting them again.
     */
    private var loaded = false
    /**
     * Switches the list, the text watcher and scroll paging between recommended mode and search
     * mode. Only showSearch and hideSearch change it.
     */
    private var searchActive = false
    /**
     * Index of the next search page to request. It starts at 0 and goes up by one after each
     * search reply that is handled.
     */
    private var page = 0
    /**
     * Set when a search page comes back empty; loadNextPage then stops asking for more.
     */
    private var endReached = false
    /**
     * True while a search request is in flight, so repeated scroll callbacks do not send
     * overlapping page requests.
     */
    private var searching = false
    private var category: Category? = null

    private lateinit var categories: List<Category>
    /**
     * Recommended items, with a header entry whose id is -1 placed first.
     */
    private val items: MutableList<ShopItemDetailPrinovio> = ArrayList()
    /**
     * resetPaging replaces this with a new list, and each reply appends one page to it.
     */
    private var searchResults: MutableList<ShopItemDetailPrinovio> = ArrayList()
    private var order: Order = Order.newest

    /**
     * The first lambda opens the detail screen for a tapped item; the second gives the adapter the
     * current search text.
     */
    private val adapter = AntiqueItemAdapter(
        { item -> startActivity(AntigItemDetailActivity.createIntent(requireContext(), item.id)) },
        { binding.searchInput.text.toString() }
    )

    /**
     * The pending debounced search. It starts as a fresh Job so that the first cancel has
     * something to act on.
     */
    private var searchJob: Job = Job()
    // The last search sent; a reply to an earlier one, whose query or order has since changed, is
    // dropped.
    private var searchRequest: Request? = null
    private val collapsedConstraints = ConstraintSet()
    private val expandedConstraints = ConstraintSet()

    /**************************************************************************************************

     *      P R I V A T E

     **************************************************************************************************/

        private fun searchFromInput() {
            // Starts a search for the current input from page 0 and shows the loading view.
            val text = binding.searchInput.text.toString()
            this.resetPaging()
            requestSearch(text)
            binding.loadingView.visibility = View.VISIBLE
        }

        /**
         * Wires the adapter, the search input, the buttons, the header toggle and scroll paging.
         * It must run after the binding exists, because setupConstraints clones the live layout.
         */
        private fun setupViews() {
            binding.recyclerView.adapter = adapter
            binding.recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(requireContext())
                    .colorResId(R.color.light_grey_divider_separator)
                    .size(1)
                    .build()
            )

            // Setting the text to "" fires afterTextChanged, which in search mode already resets
            // and searches, so the explicit search here runs only outside search mode.
            binding.searchClear.setOnClickListener {
                binding.searchInput.setText("")
                this.resetPaging()
                if (!searchActive) {
                    searchFromInput()
                }
            }
            binding.searchInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (!searchActive) {
                        return
                    }
                    // Every edit cancels the pending search, so only the last edit in a 750 ms
                    // quiet period sends a request.
                    searchJob.cancel()


                    // Empty text searches at once, with no delay, and hides the clear button.
                    if (s == null || s.isEmpty()) {
                        this@ItemsFragment.resetPaging()
                        searchFromInput()
                        binding.searchClear.visibility = View.GONE
                    } else {
                        // Debounced search once the query is longer than two characters
                        if (s.length > 2) {
                            // For example, typing "abc" and pausing sends a page-0 search for
                            // "abc" 750 ms later. A one- or two-character query only cancels the
                            // pending job and sends nothing.
                            searchJob = lifecycleScope.launch {
                                delay(750)
                                Logger.log("selling", "search trig: $s")
                                this@ItemsFragment.resetPaging()
                                requestSearch(s.toString())
                                binding.loadingView.visibility = View.VISIBLE
                            }
                        }
                        binding.searchClear.visibility = View.VISIBLE
                    }
                }
            })

            setupConstraints()
            // This local is shared by the photo click listener and the scroll listener, which both
            // flip it.
            var autoTitlesExpanded = false
            binding.photoImage.setOnClickListener {
                autoTitlesExpanded = !autoTitlesExpanded
                // Starting the delayed transition before applyTo animates the switch between the
                // two constraint sets.
                TransitionManager.beginDelayedTransition(binding.root)
                when (autoTitlesExpanded) {
                    false -> collapsedConstraints
                    else -> expandedConstraints
                }.applyTo(binding.searchHolder)
            }

            binding.primaryButton.setOnClickListener {
                // Categories are fetched on the first tap, and CategoriesResponseHandler then
                // stores them and opens the picker itself.
                if (::categories.isInitialized) {
                    showCategoryPicker()
                } else {
                    requestCategories()
                    binding.loadingView.visibility = View.VISIBLE
                }
            }
            binding.secondaryButton.setOnClickListener {
                hideSoftKeyboard()
                // Choosing an order updates the labels and restarts the search from page 0.
                SortOrderDialog(order) { order: Order ->
                    this.order = order
                    updateSortAndCategoryLabels()
                    searchFromInput()
                }.show(childFragmentManager)
            }
            updateSortAndCategoryLabels()

            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            hideSoftKeyboard()
                            // A drag collapses an expanded header at once, without a transition.
                            if (autoTitlesExpanded) {
                                autoTitlesExpanded = !autoTitlesExpanded
                                collapsedConstraints.applyTo(binding.searchHolder)
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging happens only in search mode; the recommended list is loaded in one
                    // request.
                    if (!searchActive) {
                        return
                    }
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                    // For example, with 10 children shown, the first visible at position 40 and 50
                    // items in total, 10 + 40 >= 50 triggers a load. This fires on every scroll
                    // step near the end, and loadNextPage filters the repeats.
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        loadNextPage()
                    }
                }
            })
        }

        private fun loadNextPage() {
            // searching blocks a second request while one is pending, and endReached stops paging
            // after an empty page.
            if (!searching && !endReached) {
                requestSearch(binding.searchInput.text.toString())
                binding.loadingView.visibility = View.VISIBLE
            }
        }

        private fun setupConstraints() {
            // The collapsed set is the layout as inflated. The expanded set copies it, shows
            // searchPanel2, puts searchPanel1 below the guideline and turns photoImage by 180
            // degrees.
            collapsedConstraints.clone(binding.searchHolder)
            expandedConstraints.apply {
                clone(collapsedConstraints)
                setVisibility(R.id.searchPanel2, View.VISIBLE)
                connect(R.id.searchPanel1, ConstraintSet.TOP, R.id.guideline, ConstraintSet.BOTTOM)
                setRotation(binding.photoImage.id, 180f)
            }
        }


        private fun requestCategories() {
            var url = "${AppUrls.apiBaseUrl}/Search/CategoriesPublishers"
            // The timeout 15 also serves as the routing key in onResponseDone, so it must stay
            // matched with the when branch there.
            val timeout = 15

            val request = Request(url)
            request.setMethod(1)
            request.setTimeout(timeout)

            // lang
            request.putParam("lang", Language.getUserLang(requireContext()).name)

            this.executeRequest(request)
        }



        private fun requestRecommended() {


            var url = "${AppUrls.apiBaseUrl}/Prinovio/GetRecommended"
            // Timeout 11 routes the reply to RecommendedResponseHandler in onResponseDone.
            val timeout = 11

            val request = Request(url)
            request.setTimeout(timeout)

            this.executeRequest(request)
        }

        private fun requestSearch(text: String) {
            var url = "${AppUrls.apiBaseUrl}/Prinovio/Search"
            // Timeout 13 routes the reply to SearchResponseHandler, but only if it matches
            // searchRequest.
            val timeout = 13

            val request = Request(url)
            request.setMethod(1)
            request.setTimeout(timeout)

            // query
            request.putParam("text", text)
            // order
            request.putParam("order", order.name)
            // page
            request.putParam("page", page.toString())
            // category
            category?. let {
                request.putParam("category", "${it.id}")
            }
            // The request is stored before it is sent, so onResponseDone can compare a reply
            // against the latest search.
            searchRequest = request
            this.executeRequest(request)

            // This stays true until SearchResponseHandler finishes or resetPaging clears it.
            searching = true
        }

        private fun resetPaging() {
            // This does not call updateList; the shown list stays until the next reply or
            // updateList replaces it.
            page = 0
            endReached = false
            searching = false
            searchResults = ArrayList()
            binding.recyclerView.scrollToPosition(0)
        }

        private fun showCategoryPicker() {
            val categorySelectDialog = CategoryPickerDialog()
            // The current category, if any, is passed as the single preselected entry; with no
            // category, null is passed.
            categorySelectDialog.setCategories(categories as ArrayList<Category>, category?.let { arrayListOf<Category?>(category) })
            // Any choice, including null, replaces the category and restarts the search from page
            // 0.
            categorySelectDialog.setCategoryPickerDialogListener { category: Category? ->
                this.category = category
                updateSortAndCategoryLabels()
                this.searchFromInput()
            }
            categorySelectDialog.show(childFragmentManager)
        }

        private fun updateSortAndCategoryLabels() {
            // Each order maps to the label resource shown on the sort button.
            val orderRes: Int = when (order) {
                Order.newest -> R.string.lbl_filter_buttonSortBy_time
                Order.alphabet -> R.string.lbl_filter_categories_button
                Order.price -> R.string.lbl_filter_price_price
            }
            binding.secondaryButton.text = getString(orderRes)
            // The category button shows the chosen category's name, or blank when none is chosen.
            binding.primaryButton.text = category?.run { this.name } ?: ""
        }



        private fun updateList() {
            // Recommended mode submits the items list itself. Search mode submits a new copy on
            // each update and shows the empty view when there are no results.
            if (!searchActive) {
                Logger.log("selling", "show recommended")
                adapter.submitList(items)
                binding.searchEmptyView.visibility = View.GONE
            } else {
                Logger.log("selling", "show Search")
                adapter.submitList(searchResults.toList())
                binding.searchEmptyView.visibility = if (searchResults.isEmpty()) View.VISIBLE else View.GONE
            }

        }

        /**************************************************************************************************

         *      P U B L I C

         **************************************************************************************************/
        fun showSearch() {
            // Setting the flag first lets the text watcher and scroll paging act. An immediate
            // search then fills the list with page 0 for the current text.
            searchActive = true
            binding.searchHolder.visibility = View.VISIBLE
            binding.searchInput.focus()
            searchFromInput()
        }

        fun hideSearch() {
            // The flag is cleared before setText(""), so the watcher returns early and sends no
            // search. The order and category then go back to their defaults, and the recommended
            // list is shown again.
            searchActive = false
            binding.searchHolder.visibility = View.GONE
            hideSoftKeyboard()
            collapsedConstraints.applyTo(binding.searchHolder)
            binding.searchInput.setText("")
            category = null
            order = Order.newest
            updateSortAndCategoryLabels()
            resetPaging()
            updateList()
        }

        /**************************************************************************************************

         *      R E S P O N S E

         **************************************************************************************************/

        override fun onResponseDone(response: Response) {
            super.onResponseDone(response)
            // A search reply that does not match the latest searchRequest is dropped, so a slow
            // page from an earlier query cannot be appended to the new results.
            when (response.requestTimeout) {
                11 -> RecommendedResponseHandler(response).process()
                13 -> if (response.request == searchRequest) SearchResponseHandler(response).process()
                15 -> CategoriesResponseHandler(response).process()
            }
        }

        override fun inflateBinding(layoutInflater: LayoutInflater, container: ViewGroup?): SearchResultsBinding {
            return SearchResultsBinding.inflate(layoutInflater)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            setupViews()
            // On the first view, recommended items are requested; on a recreated view, the stored
            // items are shown without a network call.
            if (!loaded) {
                binding.loadingView.visibility = View.VISIBLE
                requestRecommended()
            } else {
                updateList()
            }
        }

        /**
         * Each handler hides the loading view when it finishes and shows a warning toast on retry,
         * on onSuccess2 and on partial success.
         */
        private inner class CategoriesResponseHandler(response: Response) : BaseFragment.BaseResponseHandler(response) {
            override fun onRetry() {
                super.onRetry()
                Toast.makeWarningText(context, R.string.fragment_selling_msg_ftc0).show()
            }

            override fun onFinished() {
                super.onFinished()
                binding.loadingView.visibility = View.GONE
            }

            override fun onSuccess2() {
                super.onSuccess2()
                Toast.makeWarningText(context, R.string.fragment_selling_msg_fe0).show()
            }

            override fun onPartialSuccess() {
                super.onPartialSuccess()
                Toast.makeWarningText(context, R.string.fragment_selling_msg_fpe0).show()
            }

            override fun handleResponse(responseObject: ResponseObject) {
                super.handleResponse(responseObject)
                // The categories are stored, so later taps open the picker without a request.
                categories = responseObject.categoriesPublishers.categories
                showCategoryPicker()
            }

        }

        private inner class RecommendedResponseHandler(response: Response) : BaseFragment.BaseResponseHandler(response) {
            override fun onRetry() {
                super.onRetry()
                Toast.makeWarningText(context, R.string.fragment_selling_msg_ftc0).show()
            }

            override fun onFinished() {
                super.onFinished()
                binding.loadingView.visibility = View.GONE
            }

            override fun onSuccess2() {
                super.onSuccess2()
                Toast.makeWarningText(context, R.string.fragment_selling_msg_fe0).show()
            }

            override fun onPartialSuccess() {
                super.onPartialSuccess()
                Toast.makeWarningText(context, R.string.fragment_selling_msg_fpe0).show()
            }

            override fun handleResponse(responseObject: ResponseObject) {
                super.handleResponse(responseObject)
                // The header with id -1 goes in before the fetched products, so it is always first
                // in items.
                loaded = true
                val header = ShopItemDetailPrinovio()
                header.id = -1
                items.add(header)
                val responseItems = responseObject.prinovioProducts
                items.addAll(responseItems)
                updateList()
            }
        }

        private inner class SearchResponseHandler(response: Response) : BaseFragment.BaseResponseHandler(response) {
            override fun onRetry() {
                super.onRetry()
                Toast.makeWarningText(context, R.string.fragment_selling_msg_ftc0).show()
            }

            override fun onFinished() {
                super.onFinished()
                binding.loadingView.visibility = View.GONE
                // searching is cleared here as well as on success, so a failed page does not block
                // later scroll loads.
                searching = false
            }

            override fun onSuccess2() {
                super.onSuccess2()
                Toast.makeWarningText(context, R.string.fragment_selling_msg_fe0).show()
            }

            override fun onPartialSuccess() {
                super.onPartialSuccess()
                Toast.makeWarningText(context, R.string.fragment_selling_msg_fpe0).show()
            }

            override fun handleResponse(responseObject: ResponseObject) {
                super.handleResponse(responseObject)
                val responseItems = responseObject.prinovioProducts
                searching = false
                searchResults.addAll(responseItems)
                // An empty page marks the end. page still goes up, but loadNextPage will not
                // request again until resetPaging.
                endReached = responseItems.isEmpty()
                page++
                updateList()
            }
        }

    private companion object
}
