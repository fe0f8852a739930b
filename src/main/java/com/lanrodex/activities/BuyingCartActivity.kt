/*
 * Runs the checkout as pages of a pager the user cannot swipe, one page per `BuyingPage` value in
 * enum order. Pages change only through the `PageNavigator` callbacks, back navigation and the
 * start-page logic. Each selection stores the step in `ShoppingCart2`, except Payment, which
 * clears it. `resolveStartPage` uses this stored step on create and resume, unless
 * `hardPaymentSection` forces Payment. The adapter caches live fragments by position so a
 * selection can tell its fragment that it was selected. All page changes are posted to the pager
 * and run later.
 */
package com.lanrodex.activities

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.ui.binding.IncludedContainerBinding
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.app.DialogActivity
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.entities.shoppingCart.ShoppingCart2
import app.payment.BaseFragment
import payment.BuyingPage

class BuyingCartActivity : Activity(), BaseFragment.PageNavigator {

    private inner class BuyingPagerAdapter(
        fm: FragmentManager
    ) : FragmentStatePagerAdapter(fm, 1), PagerAdapterInterface {

        /**
         * Holds the fragment at each position while it is instantiated; `destroyItem` sets it to
         * null so a destroyed fragment is never notified.
         */
        private val fragmentCache: SparseArray<BaseFragment<*>?> = SparseArray<BaseFragment<*>?>()

        override fun getItem(position: Int): Fragment {
            // Throws if a page's `createFragment` returns null.
            return BuyingPage.values()[position].createFragment()!!
        }

        fun getCachedFragment(position: Int): BaseFragment<*>? {
            return fragmentCache.get(position)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The cast assumes every page fragment is a `BaseFragment`; it is cached whether it
            // was newly created or restored.
            val itemView = super.instantiateItem(container, position) as BaseFragment<*>
            fragmentCache.put(position, itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            fragmentCache.put(position, null)
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int {
            return BuyingPage.values().size
        }

        override fun getIndicatorView(parent: ViewGroup, position: Int): View? {
            // The label is the page title plus a step count, e.g. position 1 of four pages reads
            // "Title\n2 / 4".
            val view = layoutInflater.inflate(R.layout.view_action_bar_indicator, parent, false)
            (view.findViewById<View>(R.id.title) as TextView).setText(
                getString(BuyingPage.values()[position].titleRes()) + "\n" + (position + 1) + " / " + BuyingPage.values().size
            )
            // Steps before the current item are drawn as selected, which is why `updateButtons`
            // redraws the tabs after navigation.
            if (position < binding.includedBinding.viewPager.currentItem) {
                view.isSelected = true
            }
            // The first tab gets its own background, and the last loses its right margin; with a
            // single page, only the first branch applies.
            if (position == 0) {
                view.setBackgroundResource(R.drawable.shape_action_bar_tab_indicator_other_first)
            } else if (position == count - 1) {
                (view.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0
            }
            return view
        }
    }

    private lateinit var pagerAdapter: BuyingPagerAdapter
    private var pendingPage: BuyingPage? = null
    private var hardPaymentSection: Boolean = false
    private lateinit var binding: IncludedContainerBinding

    private fun initViews() {
        pagerAdapter = BuyingPagerAdapter(supportFragmentManager)
        binding.includedBinding.viewPager.adapter = pagerAdapter
        // With swiping and tab clicks disabled, only code in this class changes the page.
        binding.includedBinding.viewPager.setUserSwipeDisable()
        binding.includedBinding.tabIndicator.setViewPager(binding.includedBinding.viewPager)
        binding.includedBinding.tabIndicator.enableSelectedFromFirst()
        binding.includedBinding.tabIndicator.setClickEnabled(false)
    }

    private fun getCurrentPage(): BuyingPage {
        return BuyingPage.values()[binding.includedBinding.viewPager.currentItem]
    }

    private fun resolveStartPage(): BuyingPage? {
        // Set from the saved state or on pause, it makes Payment win over any stored step.
        if (this.hardPaymentSection) {
            return BuyingPage.Payment
        }
        // -1 means no step is stored; an empty cart also restarts at SummaryCart, and `data.value`
        // must be non-null.
        var step: Int = ShoppingCart2.restoreStep()
        if (step == -1) {
            step = BuyingPage.SummaryCart.ordinal
        } else if (ShoppingCart2.data.value!!.shopItems.isEmpty()) {
            step = BuyingPage.SummaryCart.ordinal
        }
        // The stored number is used as an enum ordinal, so it must be a valid index into
        // `BuyingPage.values()`.
        return BuyingPage.values()[step]
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            hardPaymentSection = savedInstanceState.getBoolean("hard_payment_section", false)
        }
        this.pendingPage = resolveStartPage()
    }

    private fun clearStoredStep() {
        ShoppingCart2.removeStep()
    }

    private fun applyPendingPage() {
        val page = this.pendingPage
        if (page != null) {
            selectPage(page, false)
            this.pendingPage = null
        }
    }

    private fun selectPage(page: BuyingPage?, smoothScroll: Boolean) {
        if (page != null) {
            // Deferred to the pager's message queue, so right after this call `getCurrentPage`
            // still returns the old page.
            binding.includedBinding.viewPager.post({ this.selectPageNow(page, smoothScroll) })
        }
    }

    private fun selectPageNow(page: BuyingPage, smoothScroll: Boolean) {
        binding.includedBinding.viewPager.setCurrentItem(page.ordinal, smoothScroll)
        // Null if the fragment for that page is not instantiated yet; then `onPageSelected` is
        // skipped.
        val cachedFragment = pagerAdapter.getCachedFragment(page.ordinal)
        cachedFragment?.onPageSelected()
        // Payment is never stored as a step; returning to Payment relies on `hardPaymentSection`
        // instead.
        if (getCurrentPage() != BuyingPage.Payment) {
            storeCurrentStep()
        } else {
            clearStoredStep()
        }
    }

    /** Redraws the step tabs, whose look depends on the step reached. */
    private fun updateButtons() {
        binding.includedBinding.tabIndicator.notifyDataSetChanged()
    }

    private fun storeCurrentStep() {
        ShoppingCart2.storeStep(getCurrentPage().ordinal)
    }

    override fun onNextPage() {
        selectPage(getCurrentPage().nextPage(), true)
        updateButtons()
    }

    override fun onPreviousPage() {
        selectPage(getCurrentPage().previousPage(), true)
        updateButtons()
    }

    override fun allowsBackNavigation(): Boolean {
        val currentPage = getCurrentPage()
        when (currentPage) {
            BuyingPage.SummaryCart -> return super.allowsBackNavigation()
            // These pages step back within the pager and return true instead of deferring to
            // super.
            BuyingPage.Billing, BuyingPage.SummaryOrder -> {
                selectPage(currentPage.previousPage(), true)
                return true
            }
            BuyingPage.Payment -> {
                // Leaving from Payment resets the cart before the usual back handling.
                ShoppingCart2.reset()
                return super.allowsBackNavigation()
            }
            else -> return super.allowsBackNavigation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishes before inflating, so `binding` and `pagerAdapter` stay uninitialized in this
        // case.
        if (!app.isAppReady) {
            finish()
            return
        }

        binding = IncludedContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The order matters: `applyPendingPage` posts work that uses `pagerAdapter`, which
        // `initViews` creates.
        restoreState(savedInstanceState)
        initViews()
        applyPendingPage()
    }

    override fun onPause() {
        super.onPause()
        // Records Payment here so that `resolveStartPage` in `onResume` keeps the user on Payment.
        this.hardPaymentSection = (getCurrentPage() == BuyingPage.Payment)
    }

    override fun onResume() {
        super.onResume()
        val resumePage: BuyingPage? = resolveStartPage()
        // Only moves when the pages differ; e.g. paused on Billing with Billing stored, nothing is
        // posted.
        if (getCurrentPage() != resumePage) {
            this.pendingPage = resumePage
            applyPendingPage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets a recreated activity restore Payment through `restoreState`.
        outState.putBoolean("hard_payment_section", getCurrentPage() == BuyingPage.Payment)
    }

    companion object {
        private val TAG: String = BuyingCartActivity::class.java.simpleName

        /**
         * Both starters open the same screen without extras, one from a full activity and one from
         * a dialog activity.
         */
        fun startFromActivity(activity: Activity) {
            activity.startActivity(Intent(activity, BuyingCartActivity::class.java))
        }

        fun startFromDialog(dialogActivity: DialogActivity) {
            dialogActivity.startActivity(Intent(dialogActivity, BuyingCartActivity::class.java))
        }
    }
}
