/*
 * Shows the checkout billing form and keeps it in step with the shared ShoppingCart2 LiveData. The
 * cart observer fills every section through fillForm. Before any action that changes the cart or
 * leaves the form, saveFormToCartInstance writes the typed values back, so the refill that follows
 * does not lose them. On first display the fragment fetches the last used address once and merges
 * it into the cart. Pressing submit validates the form and, if a coupon code was typed, verifies
 * it on the server before moving to the next step. Responses to the two requests are told apart by
 * the timeout value each request was given.
 */
package app.checkout

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.api.AppUrls
import app.api.BaseFragment.BaseResponseHandler
import app.payment.BaseFragment
import app.base.PaymentOptionsDialog
import app.files.AppUtils
import app.storage.ImageLoader
import app.ui.binding.SettingsFormBinding2
import com.lanrodex.R
import com.lanrodex.activities.BuyingCarriersSelectDialogActivity
import com.lanrodex.activities.BuyingDeliveryPointSelectDialogActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.shoppingCart.BillingInformation
import com.lanrodex.entities.shoppingCart.Country
import com.lanrodex.entities.shoppingCart.ShoppingCart2

class BillingFragment : BaseFragment<SettingsFormBinding2>() {

    companion object {
        private val TAG = BillingFragment::class.java.simpleName

        private val LAST_ADDRESS_URL = AppUrls.apiBaseUrl + "/Shop/GetLastAddress"
    }

    /**
     * Set once the last-address request has been sent, so loadLastOrder does not send it again
     * while waiting. It is kept in the saved-instance bundle, so recreating the view does not
     * resend the request either.
     */
    private var lastOrderRequested = false
    /**
     * Set when the last-address handler finishes. From then on loadLastOrder only hides the
     * loading indicator.
     */
    private var lastOrderReceived = false

    /**
     * Registered as a property initializer, so it runs while the fragment is constructed, which
     * AndroidX requires before the fragment is created. Both picker activities are launched
     * through it.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(it)
        }

    private fun fillAddress(shoppingCart: ShoppingCart2) {
        val billingInformation = shoppingCart.billingInformation
        val addressRequired = shoppingCart.addressRequired()
        // When an address is required the user cannot switch the section off, because its checkbox
        // is hidden.
        if (addressRequired) {
            binding.checkBoxOne.visibility = View.GONE
        }
        // Setting isChecked fires onAddressToggled only when the value actually changes, so the
        // next line sets the visibility explicitly for the unchanged case.
        binding.checkBoxOne.isChecked = billingInformation.isAddressEnabled
        binding.layoutFive.visibility =
            if (binding.checkBoxOne.isChecked) View.VISIBLE else View.GONE
        binding.editTextThirteen.setText(billingInformation.customerAddress)
        binding.editTextTwelve.setText(billingInformation.customerCity)
        binding.editTextFourteen.setText(billingInformation.customerZip)
        fillCompany(billingInformation)
    }

    private fun fillCompany(billingInformation: BillingInformation) {
        binding.checkBoxTwo.isChecked = billingInformation.isCompanyEnabled
        binding.layoutTwo.visibility = if (binding.checkBoxTwo.isChecked) View.VISIBLE else View.GONE
        binding.editTextSixteen.setText(billingInformation.companyName)
        binding.editTextThree.setText(billingInformation.companyIc)
        binding.editTextTwo.setText(billingInformation.companyDic)
    }

    /**
     * fillAddress also fills the company section, so these five calls cover every section apart
     * from the coupon.
     */
    private fun fillForm(shoppingCart: ShoppingCart2) {
        val billingInformation = shoppingCart.billingInformation
        val deliveryRequired = shoppingCart.isDeliveryRequired
        fillContact(billingInformation, deliveryRequired)
        fillDelivery(billingInformation, deliveryRequired)
        fillPayment(billingInformation, shoppingCart.isPaymentOptionsEnabled)
        fillAddress(shoppingCart)
        fillNote(billingInformation)
    }

    private fun fillDelivery(billingInformation: BillingInformation, deliveryRequired: Boolean) {
        binding.labelTextView.visibility = if (deliveryRequired) View.VISIBLE else View.GONE
        binding.layoutFour.visibility = if (deliveryRequired) View.VISIBLE else View.GONE

        // If no carrier is chosen, the name and logo are cleared and the carrier summary row is
        // hidden.
        val deliveryCarrier = billingInformation.deliveryCarrier;
        if (deliveryCarrier != null) {
            binding.textViewOne.text = billingInformation.deliveryCarrier!!.name
            ImageLoader.loadImage(
                AppUtils.carrierImageUrl(billingInformation.deliveryCarrier!!.id),
                binding.imageView
            )
        } else {
            binding.textViewOne.text = ""
            binding.imageView.setImageDrawable(null)
        }
        binding.layoutOne.visibility =
            if (billingInformation.deliveryCarrier != null) View.VISIBLE else View.GONE
        // This field shows only the carrier name, or an empty string when there is none; tapping
        // it opens the carrier picker.
        binding.editTextOne.setText(billingInformation.deliveryCarrier?.name ?: "")

        // The carrier's specialType decides the extra input. With "zasilkovna" the pick-up point
        // field is shown. With "address" the street, city and zip fields are shown. With null both
        // are hidden. Any other value leaves both visibilities as the previous fill left them.
        if (billingInformation.deliveryCarrier?.specialType == "zasilkovna") {
            binding.inputLayoutTwo.visibility = View.VISIBLE
            binding.editTextEight.setText(billingInformation.deliveryPoint?.name)
            binding.layoutThree.visibility = View.GONE
        } else if (billingInformation.deliveryCarrier?.specialType == "address") {
            binding.inputLayoutTwo.visibility = View.GONE
            binding.layoutThree.visibility = View.VISIBLE
            binding.editTextSix.setText(billingInformation.deliveryStreet)
            binding.editTextFive.setText(billingInformation.deliveryCity)
            binding.editTextSeven.setText(billingInformation.deliveryZip)
        } else if (billingInformation.deliveryCarrier?.specialType == null) {
            binding.inputLayoutTwo.visibility = View.GONE
            binding.layoutThree.visibility = View.GONE
        }
    }

    private fun fillNote(billingInformation: BillingInformation) {
        binding.checkBoxFour.isChecked = billingInformation.isNoteEnabled
        binding.layoutSeven.visibility =
            if (binding.checkBoxFour.isChecked) View.VISIBLE else View.GONE
        binding.editTextFifteen.setText(billingInformation.note)
    }

    /**
     * The when expression must cover every PaymentOptions value, so adding an option needs a new
     * string branch here.
     */
    private fun fillPayment(billingInformation: BillingInformation, paymentOptionsEnabled: Boolean) {
        binding.layoutEight.visibility = if (paymentOptionsEnabled) View.VISIBLE else View.GONE
        binding.labelTextViewTwo.setText(
            getString(
                when (billingInformation.paymentOption) {
                    BillingInformation.Companion.PaymentOptions.Online -> R.string.paymentOptionOnline
                    BillingInformation.Companion.PaymentOptions.PoD -> R.string.paymentOptionPoD
                }
            )
        )
    }

    private fun fillContact(billingInformation: BillingInformation, deliveryRequired: Boolean) {
        // An empty stored email falls back to the account mail. An empty stored phone falls back
        // to the country's phone prefix, so the field starts with the prefix already typed.
        binding.editTextTen.setText(if (billingInformation.email.isNullOrEmpty()) app.session.account.mail else billingInformation.email)
        binding.editTextEleven.setText(billingInformation.customerName)
        binding.editTextSeventeen.setText(if (billingInformation.phone.isNotEmpty()) billingInformation.phone else billingInformation.customerCountry.phonePrefix)
        binding.layoutSix.visibility = if (deliveryRequired) View.VISIBLE else View.GONE
        // The spinner position equals the Country ordinal because the adapter is built from
        // Country.values() in declaration order.
        binding.spinner.setSelection(billingInformation.customerCountry.ordinal)
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            lastOrderRequested = savedInstanceState.getBoolean("lastOrderRequested")
            lastOrderReceived = savedInstanceState.getBoolean("lastOrderReceived")
        }
    }

    private fun setupViews() {
        // The list order defines the position-to-country mapping that fillContact,
        // saveFormToCartInstance and the picker handlers all rely on.
        val countries = Country.values().toList()
        val adapter = CountryAdapter(activity as Context, R.layout.spinner_country_dropdown_item, countries)
        binding.spinner.adapter = adapter
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                println("country change")
                // The comparison stops a loop. setCountry updates the cart, the observer calls
                // fillContact, and setSelection reports the same country again. Because it then
                // equals the cart value, nothing happens.
                if (ShoppingCart2.data.value!!.billingInformation.customerCountry != adapter.getItem(
                        position
                    )
                ) {
                    // The typed fields are saved first so the refill caused by setCountry does not
                    // overwrite them. The save already reads the new spinner position.
                    saveFormToCartInstance()
                    ShoppingCart2.setCountry(adapter.getItem(position)!!)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        binding.editTextOne.setOnClickListener(this::onCarrierClick)
        binding.editTextEight.setOnClickListener(this::onDeliveryPointClick)
        binding.checkBoxOne.setOnCheckedChangeListener(this::onAddressToggled)
        binding.checkBoxTwo.setOnCheckedChangeListener(this::onCompanyToggled)
        binding.checkBoxFour.setOnCheckedChangeListener(this::onNoteToggled)
        binding.labelTextViewTwo.setOnClickListener(this::onPaymentClick)
        binding.checkBoxThree.setOnCheckedChangeListener(this::onCouponToggled)
        // The coupon section is set up once here rather than in fillForm, so cart updates never
        // refill the code the user typed. The listener is attached first so that setting isChecked
        // also sets the section's visibility.
        val discountCoupon = ShoppingCart2.data.value!!.billingInformation.discountCoupon
        binding.checkBoxThree.isChecked = discountCoupon != null
        binding.editTextNine.setText(discountCoupon?.code ?: "")
        binding.buttonOne.setOnClickListener(this::onBackClick)
        binding.buttonTwo.setOnClickListener(this::onSubmitClick)
    }

    private fun onCouponToggled(buttonView: CompoundButton, isChecked: Boolean) {
        binding.inputLayoutThree.visibility = if (isChecked) View.VISIBLE else View.GONE
        // Clearing the code makes onSubmitClick find an empty coupon and skip verification.
        if (!isChecked) {
            binding.editTextNine.setText("")
        }
    }

    private fun onBackClick(view: View) {
        goToPreviousStep()
    }

    /**
     * The form is saved first so the check runs on what is on screen. Each failed check maps to
     * its own warning, and the user stays on this step.
     */
    private fun onSubmitClick(view: View) {
        saveFormToCartInstance()
        val cart = ShoppingCart2.data.value!!
        val checkStatus = cart.billingInformation.checkInformationFilled(
            cart.addressRequired(),
            cart.isDeliveryRequired
        )
        when (checkStatus) {
            BillingInformation.Companion.CheckStatus.Ok -> {
                // The coupon is read from the field and trimmed, so a code made only of spaces
                // counts as no coupon.
                val coupon = binding.editTextNine.text.toString().trim()
                if (coupon.isNotEmpty()) {
                    verifyCoupon(coupon, cart.overallPrice)
                } else {
                    goToNextStep()
                }
            }
            BillingInformation.Companion.CheckStatus.ErrorBasic -> Toast.makeWarningText(
                context,
                getString(R.string.err_couponRequiredInfo)
            ).show()
            BillingInformation.Companion.CheckStatus.ErrorDelivery -> Toast.makeWarningText(
                context,
                getString(R.string.err_couponRequiredDeliveryPointInfo)
            ).show()
            BillingInformation.Companion.CheckStatus.ErrorAddress -> Toast.makeWarningText(
                context,
                getString(R.string.err_couponRequiredAddressInfo)
            ).show()
        }
    }

    private fun onDeliveryPointClick(view: View) {
        saveFormToCartInstance()
        // The selected position is used as an index into Country.values(), which matches because
        // of how the adapter list was built.
        val country = Country.values()[binding.spinner.selectedItemPosition]
        activityLauncher.launch(
            BuyingDeliveryPointSelectDialogActivity.createIntent(
                requireContext(),
                country.name
            )
        )
    }

    private fun onCarrierClick(view: View) {
        saveFormToCartInstance()
        val country = Country.values()[binding.spinner.selectedItemPosition]
        activityLauncher.launch(
            BuyingCarriersSelectDialogActivity.createIntent(
                requireContext(),
                country.name
            )
        )
    }

    private fun onAddressToggled(buttonView: CompoundButton, isChecked: Boolean) {
        binding.layoutFive.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    private fun onCompanyToggled(buttonView: CompoundButton, isChecked: Boolean) {
        binding.layoutTwo.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    private fun onNoteToggled(buttonView: CompoundButton, isChecked: Boolean) {
        binding.layoutSeven.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    /**
     * The cash-on-delivery price is formatted only when a carrier is chosen; otherwise the dialog
     * gets null. The chosen option goes into the cart, and the observer then refreshes the payment
     * label.
     */
    private fun onPaymentClick(view: View) {
        saveFormToCartInstance()
        val cart = ShoppingCart2.data.value!!
        PaymentOptionsDialog(
            cart.billingInformation.deliveryCarrier?.let {
                cart.currency.formatPriceValue(
                    it.podPrice
                )
            },
            { ShoppingCart2.setPaymentOption(it) }
        ).show(childFragmentManager)
    }

    /**
     * The result is deliberately unused.
     */
    private fun handleActivityResult(result: ActivityResult) {
        // The carrier and point pickers store the choice in ShoppingCart2 themselves; the cart
        // observer then refills the form.
    }

    private fun requestLastOrder() {
        val request = Request(LAST_ADDRESS_URL)
        // The value 10 is what onResponse uses to send the reply to LastOrderResponseHandler.
        request.setTimeout(10)
        sendRequest(request)
        lastOrderRequested = true
    }

    /**
     * There are three states. If nothing has been requested yet, the request is sent. If a request
     * is pending, nothing happens. Once the reply has been received, the loading indicator is
     * hidden. This is called from onViewCreated, from onShown and after the reply arrives.
     */
    private fun loadLastOrder() {
        if (!lastOrderReceived) {
            if (!lastOrderRequested) {
                requestLastOrder()
            }
        } else {
            activityInstance.hideLoading()
        }
    }

    override fun onShown() {
        super.onShown()
        // onShown can run while the fragment is not attached, when activityInstance and sending
        // requests cannot be used.
        if (isAdded) {
            loadLastOrder()
        }
    }

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): SettingsFormBinding2 {
        return SettingsFormBinding2.inflate(layoutInflater, container, false)
    }

    /**
     * A response with any other timeout value is handled only by the base class.
     */
    override fun onResponse(response: Response) {
        super.onResponse(response)
        // 10 = last address request, 12 = coupon verification
        if (response.getRequestTimeout() == 10) {
            LastOrderResponseHandler(response).process()
        } else if (response.getRequestTimeout() == 12) {
            CouponResponseHandler(response).process()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("lastOrderRequested", lastOrderRequested)
        outState.putBoolean("lastOrderReceived", lastOrderReceived)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flags are restored before loadLastOrder so a recreated view does not send a second
        // request. setupViews runs before the observer is attached, so the spinner adapter and
        // listeners exist when fillForm first runs.
        restoreState(savedInstanceState)
        setupViews()
        loadLastOrder()
        ShoppingCart2.data
            .observe(
                viewLifecycleOwner,
                this::updateFromCart
            )
    }

    private fun updateFromCart(shoppingCart: ShoppingCart2?) {
        // A null cart value leaves the form unchanged.
        shoppingCart?.let { s ->
            fillForm(s)
        }
    }

    /**
     * The price is sent with Float.toString; for example 149.5f is sent as "149.5". The loading
     * indicator shown here is hidden by CouponResponseHandler.onFinished.
     */
    private fun verifyCoupon(coupon: String, price: Float) {
        val request = Request(AppUrls.apiBaseUrl + "/Shop/VerifyCoupon")
        request.setMethod(1)
        // The value 12 is what onResponse uses to send the reply to CouponResponseHandler.
        request.setTimeout(12)
        request.putParam("coupon_code", coupon)
        request.putParam("price", price.toString())
        sendRequest(request)
        activityInstance.showLoading()
    }

    private inner class LastOrderResponseHandler(response: Response?) : BaseResponseHandler(response) {
        /**
         * Setting the flag before calling loadLastOrder makes that call take its received branch
         * and hide the loading indicator.
         */
        override fun onFinished() {
            super.onFinished()
            lastOrderReceived = true
            loadLastOrder()
        }

        override fun handleResponse(content: ResponseObject) {
            // The cart is updated from the returned order, and the cart observer then refills the
            // form. A reply without an order throws here.
            ShoppingCart2.updateBillingInformationFromOrder(content.order!!)
        }
    }

    private fun showErrorMessage(message: String) {
        showErrorWithMessage(R.string.wh_error, message)
    }

    /**
     * Only handleResponse stores the coupon and advances to the next step. The retry,
     * secondary-success and partial-success paths show a message, clear the coupon from the cart
     * and leave the user on this step.
     */
    private inner class CouponResponseHandler(response: Response) : BaseResponseHandler(response) {
        override fun onRetry() {
            super.onRetry()
            Toast.makeWarningText(requireContext(), R.string.couponCheckedErrorText).show()
            ShoppingCart2.setDiscountCoupon(null)
        }

        override fun onFinished() {
            super.onFinished()
            activityInstance.hideLoading()
        }

        override fun onSuccess2() {
            super.onSuccess2()
            Toast.makeWarningText(requireContext(), R.string.couponCheckedText).show()
            ShoppingCart2.setDiscountCoupon(null)
        }

        /**
         * For INVALID_MINIMAL_PRICE the message includes the coupon's minimum order price,
         * formatted in the cart's currency.
         */
        override fun onPartialSuccess() {
            super.onPartialSuccess()
            showErrorMessage(
                when (info2.statusString) {
                    "INVALID_MINIMAL_PRICE" -> {
                        val coupon = (response.responseObject as ResponseObject).coupon
                        getString(
                            R.string.couponInvalidMinimalPriceErrorText,
                            ShoppingCart2.data.value!!.currency.formatPriceValue(coupon.minimalOrderPrice)
                        )
                    }
                    "INVALID_COUPON" -> getString(R.string.couponInvalidErrorText)
                    else -> getString(R.string.couponErrorText)
                }
            )
            ShoppingCart2.setDiscountCoupon(null)
        }

        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
            ShoppingCart2.setDiscountCoupon(content.coupon)
            goToNextStep()
        }
    }

    private fun saveFormToCartInstance() {
        // Every form field is copied into the cart's billing information. Fields the form does not
        // edit, such as carrier, pick-up point, payment option and coupon, keep their current cart
        // values.
        var billingInformation = ShoppingCart2.data.value!!.billingInformation
        val country = Country.values()[binding.spinner.selectedItemPosition]
        billingInformation = billingInformation.copy(
            customerName = binding.editTextEleven.text.toString(),
            email = binding.editTextTen.text.toString(),
            customerCountry = country,
            phone = binding.editTextSeventeen.text.toString(),
            deliveryStreet = binding.editTextSix.text.toString(),
            deliveryCity = binding.editTextFive.text.toString(),
            deliveryZip = binding.editTextSeven.text.toString(),
            isAddressEnabled = binding.checkBoxOne.isChecked,
            customerAddress = binding.editTextThirteen.text.toString(),
            customerCity = binding.editTextTwelve.text.toString(),
            customerZip = binding.editTextFourteen.text.toString(),
            isCompanyEnabled = binding.checkBoxTwo.isChecked,
            companyName = binding.editTextSixteen.text.toString(),
            companyIc = binding.editTextThree.text.toString(),
            companyDic = binding.editTextTwo.text.toString(),
            isNoteEnabled = binding.checkBoxFour.isChecked,
            note = binding.editTextFifteen.text.toString()
        )
        ShoppingCart2.setBillingInformation(billingInformation)
    }

    /**
     * The text-view id passed to the parent is 0, but both getView and getDropDownView are
     * overridden. Both layouts must therefore contain R.id.textView and R.id.imageView.
     */
    class CountryAdapter(context: Context, private val dropDownLayoutRes: Int, private val items: List<Country>) :
        ArrayAdapter<Country>(context, dropDownLayoutRes, 0, items) {

        private val layoutRes = R.layout.spinner_country_item

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return inflateItem(layoutRes, position, convertView, parent)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return inflateItem(dropDownLayoutRes, position, convertView, parent)
        }

        private fun getCountry(position: Int) : Country {
            return items[position]
        }

        /**
         * A new view is inflated on every call, and convertView is never reused.
         */
        private fun inflateItem(layoutRes: Int, position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getCountry(position)
            val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
            val textView = view.findViewById<TextView>(R.id.textView)
            textView.setText(item.countryNameRes)
            val imageView = view.findViewById<ImageView>(R.id.imageView)
            imageView.setImageResource(item.flagSmallRes)
            return view
        }
    }

}
