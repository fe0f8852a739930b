/*
 * Drives the payment step for the order in the shared cart through a single PaymentState.
 * restoreState picks the state, either from the saved instance state or from the order's price,
 * pay method and link. updateContainers then shows the matching container. Paying launches a
 * browser activity with request code 10, and its result switches the state to PaymentResult, which
 * embeds PaymentDetailsFragment to check the payment. Close, dismiss, exit and a completed check
 * all relaunch BuyingActivity, finish the activity and reset the cart.
 */
package app.checkout

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.ui.binding.FragmentPaymentBinding

import com.lanrodex.R
import com.lanrodex.activities.BuyingActivity
import com.lanrodex.activities.BuyingPaymentBrowserDialogActivity
import com.lanrodex.activities.BuyingPaymentResultDialogActivity
import com.lanrodex.entities.shoppingCart.ShoppingCart2

import app.payment.BaseFragment
import app.payment.PaymentDetailsFragment

class PaymentStatusFragment : BaseFragment<FragmentPaymentBinding>(),
    PaymentDetailsFragment.FlowListener {
    /**
     * restoreState sets this in onViewCreated and refresh, and onSaveInstanceState reads it with
     * !!.
     */
    private var state: PaymentState? = null
    private fun ensureChildFragment(): PaymentDetailsFragment {
        val tag = PaymentDetailsFragment::class.java.simpleName
        // The fragment is looked up by tag so that an instance restored by the child fragment
        // manager is reused rather than duplicated.
        var fragment = childFragmentManager.findFragmentByTag(tag) as PaymentDetailsFragment?
        if (fragment == null) {
            fragment = PaymentDetailsFragment()
        }
        // commit only schedules the replace, so the caller configures the fragment before it is
        // attached.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_payment_result_container, fragment, tag)
            .commit()
        return fragment
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // This maps the saved ordinal back through values(), so ordinal 3 becomes
            // WaitingForPayment.
            state = PaymentState.values()[savedInstanceState.getInt("state")]
        } else {
            // Requires the cart LiveData to already hold a value.
            val cart = ShoppingCart2.data.value!!
            val order = cart.createdOrder
            // The checks run in order, so a free order wins. For example, price 0f with payMethod
            // "pod" gives FreeOrderPaid. A null order, or a null or empty link, falls through to
            // InvalidLink.
            state = if (order != null && order.price == 0f) {
                PaymentState.FreeOrderPaid
            } else if (order != null && "pod" == order.payMethod) {
                PaymentState.PodOrder
            } else if (order?.paymentLink != null && order.paymentLink!!.isNotEmpty()) {
                PaymentState.Idle
            } else
                PaymentState.InvalidLink

        }
    }

    private fun bindListeners() {
        binding.closeButton.setOnClickListener { view: View -> onCloseClicked(view) }
        binding.payButton.setOnClickListener { view: View -> onPayClicked(view) }
        binding.dismissButton.setOnClickListener { view: View -> onDismissClicked(view) }
        binding.exitButton.setOnClickListener { view: View -> onExitClicked(view) }
    }

    private fun onCloseClicked(view: View) {
        finishAndResetCart()
    }

    private fun onPayClicked(view: View) {
        launchPayment()
    }

    private fun onDismissClicked(view: View) {
        finishAndResetCart()
    }

    private fun onExitClicked(view: View) {
        finishAndResetCart()
    }

    private fun launchPayment() {
        val cart = ShoppingCart2.data.value!!
        val order = cart.createdOrder
        // Request code 10 must match the check in onActivityResult.
        BuyingPaymentBrowserDialogActivity.launchFromFragment(
            this,
            10,
            order,
            BuyingPaymentResultDialogActivity.createIntentFromFragment(this, order, false)
        )
        // The state changes right after the launch, without waiting for any result.
        state = PaymentState.WaitingForPayment
        updateContainers()
    }

    private fun showPaymentResult() {
        val fragment = ensureChildFragment()
        fragment.setListener(this)
        val cart = ShoppingCart2.data.value!!
        fragment.setOrder(cart.createdOrder)
        fragment.requestPaymentCheck()
    }

    private fun updateContainers() {
        // Everything is hidden first so that at most one container is visible. A null state leaves
        // all five hidden.
        binding.freeOrderPaidContainer.visibility = View.GONE
        binding.toPayContainer.visibility = View.GONE
        binding.invalidLinkContainer.visibility = View.GONE
        binding.podOrderContainer.visibility = View.GONE
        binding.fragmentPaymentResultContainer.visibility = View.GONE
        when (state) {
            PaymentState.FreeOrderPaid -> binding.freeOrderPaidContainer.visibility = View.VISIBLE
            PaymentState.Idle -> binding.toPayContainer.visibility = View.VISIBLE
            PaymentState.InvalidLink -> binding.invalidLinkContainer.visibility = View.VISIBLE
            // Waiting reuses the same container as Idle.
            PaymentState.WaitingForPayment -> binding.toPayContainer.visibility = View.VISIBLE
            PaymentState.PaymentResult -> {
                binding.fragmentPaymentResultContainer.visibility = View.VISIBLE
                // This runs on every update that lands on PaymentResult, including after
                // recreation, and each run requests a new payment check.
                showPaymentResult()
            }
            PaymentState.PodOrder -> binding.podOrderContainer.visibility = View.VISIBLE
            null -> {
            }
        }
    }

    private fun refreshUi() {
        updateContainers()
    }

    private fun finishAndResetCart() {
        BuyingActivity.launch(requireActivity())
        requireActivity().finish()
        ShoppingCart2.reset()
    }

    //FlowListener methods
    override fun onCheckCompleted() {
        // Called by PaymentDetailsFragment through the listener that showPaymentResult registers.
        finishAndResetCart()
    }

    override fun refresh() {
        super.refresh()
        // This discards the current state and recomputes it from the order, so it can never yield
        // WaitingForPayment or PaymentResult.
        restoreState(null)
        refreshUi()
    }

    override fun createBinding(layoutInflater: LayoutInflater, container: ViewGroup?): FragmentPaymentBinding {
        return FragmentPaymentBinding.inflate(layoutInflater, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10 is the request code used when launching the payment browser
        if (requestCode == 10) {
            // Any result code, including a cancelled one, leads to the check, and data is ignored.
            state = PaymentState.PaymentResult
            updateContainers()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("state", state!!.ordinal)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The state must be set before refreshUi, because updateContainers switches on it.
        restoreState(savedInstanceState)
        bindListeners()
        refreshUi()
    }

    private enum class PaymentState {
        /**
         * Saved state stores ordinals, so each value's position must stay stable between a save
         * and its restore.
         */
        FreeOrderPaid, Idle, InvalidLink, WaitingForPayment, PaymentResult, PodOrder
    }

    companion object {
        private val tag = PaymentStatusFragment::class.java.simpleName
    }
}
