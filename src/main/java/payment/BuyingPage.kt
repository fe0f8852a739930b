/*
 * Defines the checkout steps in pager order and, for each step, the fragment and title that fill
 * it. Moving between steps goes by ordinal, so the declaration order is the flow.
 */
package payment

import androidx.fragment.app.Fragment
import app.checkout.BillingFragment
import app.checkout.CartFragment
import app.checkout.CheckoutFragment
import app.checkout.PaymentStatusFragment
import com.lanrodex.R

/**
 * The steps of the checkout pager in their order: the cart, the billing details, the order
 * summary and the payment.
 */
enum class BuyingPage {
    SummaryCart, Billing, SummaryOrder, Payment;

    fun createFragment(): Fragment? = when (this) {
        SummaryCart -> CartFragment()
        Billing -> BillingFragment()
        SummaryOrder -> CheckoutFragment()
        Payment -> PaymentStatusFragment()
    }

    fun titleRes(): Int = when (this) {
        SummaryCart -> R.string.buying_page_cart
        Billing -> R.string.buying_page_billing
        SummaryOrder -> R.string.buying_page_summary
        Payment -> R.string.buying_page_payment
    }

    /** The step after this one; the last step has none after it and stays. */
    fun nextPage(): BuyingPage = entries[minOf(ordinal + 1, entries.size - 1)]

    /** The step before this one; the first step stays. */
    fun previousPage(): BuyingPage = entries[maxOf(ordinal - 1, 0)]
}
