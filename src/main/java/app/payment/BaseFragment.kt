/*
 * A binding-based checkout page that asks its activity to move the pager and turns the pager's
 * selection call into onShown.
 */
package app.payment

import androidx.viewbinding.ViewBinding
import app.api.BaseBindingFragment

/**
 * A page of the checkout pager (BuyingCartActivity): it moves the pager on through the activity,
 * which is its PageNavigator, and hears when its page is selected.
 */
abstract class BaseFragment<Binding : ViewBinding> : BaseBindingFragment<Binding>() {

    interface PageNavigator {
        fun onNextPage()
        fun onPreviousPage()
    }

    /**
     * Because of the safe cast, this does nothing if the fragment is detached or its activity is
     * not a PageNavigator.
     */
    protected fun goToNextStep() {
        (activity as? PageNavigator)?.onNextPage()
    }

    protected fun goToPreviousStep() {
        (activity as? PageNavigator)?.onPreviousPage()
    }

    fun onPageSelected() {
        onShown()
    }

    /**
     * Shows the page's state anew.
     */
    open fun refresh() {
    }

    /**
     * Called each time the pager selects this page.
     */
    open fun onShown() {
    }
}
