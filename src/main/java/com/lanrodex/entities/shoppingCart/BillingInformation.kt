/*
 * Holds a customer's checkout data as an immutable value and turns it into a validation result and
 * two display texts. checkInformationFilled checks the contact, delivery and customer-address
 * groups in that order and stops at the first group that fails. getBillingInformationString and
 * getDeliveryInformationString build newline-separated text from the same fields. updateFromOrder
 * returns a copy filled from an Order, and every other change is also made through copy because
 * all properties are val.
 */
package com.lanrodex.entities.shoppingCart

import android.util.Patterns
import com.lanrodex.R
import com.lanrodex.app.App
import com.lanrodex.entities.shop.Order

/**
 * The phone default is computed from the customerCountry argument only at construction, so
 * copy(customerCountry = other) keeps the old phone value and its prefix.
 */
data class BillingInformation(
    val customerName: String? = null,
    val email: String? = null,
    val customerCountry: Country = Country.cz,

    val phone: String = customerCountry.getPhonePrefix(),
    val deliveryCarrier: Carrier? = null,
    val deliveryPoint: DeliveryPoint? = null,
    val deliveryStreet: String? = null,
    val deliveryCity: String? = null,
    val deliveryZip: String? = null,

    val isAddressEnabled: Boolean = false,
    val customerAddress: String? = null,
    val customerCity: String? = null,
    val customerZip: String? = null,
    val isCompanyEnabled: Boolean = false,
    val companyName: String = "",
    val companyIc: String = "",
    val companyDic: String = "",

    val isNoteEnabled: Boolean = false,
    val note: String? = null,
    val paymentOption: PaymentOptions = PaymentOptions.Online,
    val discountCoupon: Coupon? = null
) {
    companion object {
        const val SPECIAL_TYPE_ZASILKOVNA = "zasilkovna"        // used for "customer picks a point"-type of delivery
        const val SPECIAL_TYPE_ADDRESS = "address"                // used for delivery that needs address to be filled
        enum class CheckStatus { Ok, ErrorBasic, ErrorDelivery, ErrorAddress }

        enum class PaymentOptions { Online, PoD }
    }

    /**
     * Returns the first failing group, so a form with an empty email and no delivery point reports
     * ErrorBasic, never ErrorDelivery.
     */
    fun checkInformationFilled(
        fullAddressRequired: Boolean,
        deliveryRequired: Boolean
    ): CheckStatus {

        val basicFields =
            !email.isNullOrEmpty()
                    && !customerName.isNullOrEmpty()
                    && customerCountry != null
        if (!basicFields) return CheckStatus.ErrorBasic

        if (deliveryRequired) {
            // The phone must be non-empty and also match Patterns.PHONE as a whole, so a string
            // containing only letters fails.
            val deliveryFields =
                !phone.isNullOrEmpty()
                        && Patterns.PHONE.matcher(phone).matches()
                        && when (deliveryCarrier?.getSpecialType()) {
                    SPECIAL_TYPE_ZASILKOVNA -> {
                        deliveryPoint != null
                    }
                    // Address delivery needs all three fields, so an empty zip alone makes the
                    // check return ErrorDelivery.
                    SPECIAL_TYPE_ADDRESS -> {
                        !deliveryStreet.isNullOrEmpty()
                                && !deliveryCity.isNullOrEmpty()
                                && !deliveryZip.isNullOrEmpty()
                    }
                    else -> false
                }
            if (!deliveryFields) return CheckStatus.ErrorDelivery
        } // deliveryRequired

        // Only the customer address fields are checked here. isAddressEnabled and the company
        // fields play no part in the result.
        if (fullAddressRequired) {
            val addressFields =
                !customerAddress.isNullOrEmpty()
                        && !customerCity.isNullOrEmpty()
                        && !customerZip.isNullOrEmpty()
            if (!addressFields) return CheckStatus.ErrorAddress
        }

        return CheckStatus.Ok
    }

    fun getBillingInformationString(): CharSequence {
        val push = StringBuilder()

        // basic contact info
        push.append(customerName).append("\n")
        push.append(email).append("\n")
        push.append(customerCountry.getCountryName()).append("\n")

        // While isAddressEnabled is true, customerAddress, customerCity and customerZip are
        // expected to be non-null because they are dereferenced with !!.
        if (isAddressEnabled) {
            if (!customerAddress!!.isEmpty()) {
                push.append(customerAddress).append(", ")
            }
            if (!customerCity!!.isEmpty()) {
                push.append(customerCity)
            }
            // The separators depend on which parts are present. "Main 1", "Brno", "60200" gives
            // "Main 1, Brno, 60200\n". With an empty city the same data gives "Main 1, 60200\n".
            if (customerZip!!.isEmpty()) {
                push.append("\n")
            } else {
                if (!customerCity!!.isEmpty()) {
                    push.append(", ")
                }
                push.append(customerZip).append("\n")
            }
            // The company block sits inside the address branch, so company data is printed only
            // when isAddressEnabled is also true.
            val companyFilled =
                companyName.isNotEmpty() || companyIc.isNotEmpty() || companyDic.isNotEmpty()
            if (isCompanyEnabled && companyFilled) {
                push.append("\n")
                if (!companyName.isEmpty()) {
                    push.append(companyName).append("\n")
                }
                if (!companyIc.isEmpty()) {
                    // The IC and DIC labels are read from string resources through the application
                    // context.
                    push.append(App.getAppContext().getString(R.string.ic))
                        .append(" ")
                        .append(companyIc).append("\n")
                }
                if (!companyDic.isEmpty()) {
                    // No newline follows the DIC, so the text ends directly after it.
                    push.append(App.getAppContext().getString(R.string.dic))
                        .append(" ")
                        .append(companyDic)
                }
            }
        }

        return push.toString()

    }

    /**
     * StringBuilder appends a null name or email as the text "null".
     */
    fun getDeliveryInformationString(): String {
        val push = StringBuilder()
        push.append(customerName).append("\n")
        push.append(email).append("\n")
        push.append(phone).append("\n")
        if (deliveryCarrier != null) {
            push.append(deliveryCarrier.getName()).append("\n")
            // Carriers with any other special type print only their name.
            when (deliveryCarrier.getSpecialType()) {
                SPECIAL_TYPE_ZASILKOVNA -> {
                    if (deliveryPoint != null) {
                        push.append(deliveryPoint.getName()).append("\n")
                            .append(deliveryPoint.getStreet()).append(", ")
                            .append(deliveryPoint.getCity()).append(", ")
                            .append(deliveryPoint.getZip()).append(" ")
                            .append(deliveryPoint.getCountry())
                    }
                }
                SPECIAL_TYPE_ADDRESS -> {
                    // Address delivery reuses customerCountry as the country line, since there is
                    // no separate delivery country.
                    push.append(deliveryStreet).append(", ")
                        .append(deliveryCity).append(", ")
                        .append(deliveryZip).append("\n")
                        .append(customerCountry.getCountryName())
                }
            }
        }
        return push.toString()
    }

    /**
     * Fields not listed here, such as note, payment option and coupon, keep this instance's values
     * in the returned copy.
     */
    fun updateFromOrder(order: Order): BillingInformation {
        return copy(
            customerName = order.getCustomerName(),
            email = order.getMail(),
            customerCountry = Country.getCountryByValue(order.getCustomerCountry()),
            phone = order.getPhone(),
            deliveryCarrier = order.getDeliveryCarrier(),
            deliveryPoint = order.getDeliveryPoint(),
            deliveryStreet = order.getDeliveryAddress(),
            deliveryCity = order.getDeliveryCity(),
            deliveryZip = order.getDeliveryZip(),
            isAddressEnabled = order.isWithAddressOrder(),
            customerAddress = order.getCustomerAddress(),
            customerCity = order.getCustomerCity(),
            customerZip = order.getCustomerZip(),
            isCompanyEnabled = order.isCompanyOrder(),
            companyName = order.getCompanyName(),
            companyIc = order.getCompanyIC(),
            companyDic = order.getCompanyDIC()
        )
    }
}
