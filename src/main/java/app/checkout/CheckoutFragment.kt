/*
 * Shows a checkout summary of the shared ShoppingCart2 and submits it as an order. The view
 * observes ShoppingCart2.data and redraws items, prices, delivery, billing and note on every
 * change. When the cart is empty, it offers a dialog that resets the cart and finishes the
 * activity. Once the terms box is ticked, the order button flattens the billing fields and a
 * pipe-joined item list into one request, and onResponse routes the answer by the request's
 * timeout value. An "UNAVAILABLE_PRODUCTS" reply starts a second availability request, whose
 * answer lists the items to drop from the cart in a dialog.
 */
package app.checkout

import app.adapters.ShopItemAdapter2
import app.api.AppUrls
import app.api.BaseFragment.BaseResponseHandler
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.payment.BaseFragment
import com.lanrodex.R
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPrinovio
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemAudio
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemNewBook
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPalmbook
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemType
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetail
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.shoppingCart.BillingInformation
import com.lanrodex.entities.shoppingCart.BillingInformation.Companion.PaymentOptions
import com.lanrodex.entities.shoppingCart.Carrier
import com.lanrodex.entities.shoppingCart.ShoppingCart2
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment
import app.ui.binding.CheckoutBinding
import app.ui.binding.RemoveItemsDialogBinding
import app.ui.binding.IncludeCardBinding as ToolbarBinding
import app.storage.ImageLoader
import logging.Logger
import app.files.AppUtils

class CheckoutFragment : BaseFragment<CheckoutBinding>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // The observer is tied to viewLifecycleOwner, so callbacks stop once the view is
        // destroyed. LiveData also delivers the current cart at once if one is set, so the first
        // render happens here. A null cart is skipped without clearing the views.
        ShoppingCart2.data.observe(viewLifecycleOwner, Observer<ShoppingCart2?> { cart ->
            if (cart != null) {
                onCartChanged(cart)
            }
        })
    }

    private fun setupViews() {
        bindClickListeners()
        setupTermsText()
        binding.deliveryPointDetailLink.setOnClickListener {
            onDeliveryPointLinkClick(it)
        }
    }

    /**
     * Reads the cart at click time, not at render time. The null checks mirror those that make the
     * link visible in showDeliveryInformation. If no app can open the url, the exception is
     * printed and the click does nothing.
     */
    private fun onDeliveryPointLinkClick(view: View) {
        val cart = ShoppingCart2.data.value as ShoppingCart2
        val deliveryPoint = cart.billingInformation.deliveryPoint
        if (deliveryPoint != null && deliveryPoint.url != null) {
            try {
                val intent = AppUtils.createViewIntent(deliveryPoint.url)
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    private fun bindClickListeners() {
        // The submit button leads back to the previous step, while the order button starts the
        // order.
        binding.submitButton.setOnClickListener {
            goToPreviousStep()
        }
        binding.orderButton.setOnClickListener {
            onOrderButtonClick(it)
        }
    }

    private fun onCartChanged(cart: ShoppingCart2) {
        renderCart(cart)
        // The empty check runs after rendering, so the summary already shows zero items behind the
        // dialog.
        if (cart.shopItems.isEmpty()) {
            showEmptyCartDialog()
        }
    }

    private fun onOrderButtonClick(view: View) {
        // Without the ticked terms box no request is built; only an info toast appears.
        if (binding.termsCheckBox.isChecked) {
            saveOrder()
        } else {
            Toast.makeInfoText(context, R.string.accept_terms).show()
        }
    }

    private fun saveOrder() {
        // The cart is read with !!, so this throws if ShoppingCart2.data holds no value. An
        // unknown item type also throws while the request is built, before anything is sent.
        val cart = ShoppingCart2.data.value!!

        val request = Request(SAVE_ORDER_URL).apply {
            method = 1
            // This timeout doubles as the key that onResponse uses to pick
            // CreateOrderResponseHandler, so it must stay distinct from
            // CHECK_AVAILABILITY_REQUEST_TIMEOUT.
            timeout = CREATE_ORDER_REQUEST_TIMEOUT
            addBillingParams(this, cart)
            addItemsParam(this, cart.shopItems)
        }

        sendRequest(request)
        // Progress is hidden again in the handlers' onFinished. CreateOrderResponseHandler leaves
        // it up once it has started the availability check.
        activityInstance.showProgress()
    }

    private fun addBillingParams(request: Request, shoppingCart2: ShoppingCart2) {
        val billingInfo = shoppingCart2.billingInformation

        addCustomerParams(request, billingInfo)
        // Delivery fields are sent only when the cart needs delivery; customer and optional fields
        // go out with every order.
        if (shoppingCart2.isDeliveryRequired) {
            addDeliveryParams(request, billingInfo)
        }

        addOptionalParams(request, billingInfo)
    }

    private fun addOptionalParams(request: Request, billingInfo: BillingInformation) {
        // Company fields need both the address and the company sections enabled. The note is sent
        // whenever it has text, without checking isNoteEnabled, which only affects showNote.
        if (billingInfo.isAddressEnabled && billingInfo.isCompanyEnabled) {
            putIfNotEmpty(request, "company_name", billingInfo.companyName)
            putIfNotEmpty(request, "company_ic", billingInfo.companyIc)
            putIfNotEmpty(request, "company_dic", billingInfo.companyDic)
        }
        putIfNotEmpty(request, "note", billingInfo.note)
        if (billingInfo.discountCoupon != null) {
            request.putParam("coupon_code", billingInfo.discountCoupon.code)
        }
    }

    private fun addDeliveryParams(request: Request, billingInfo: BillingInformation) {
        request.putParam("phone", billingInfo.phone)
        request.putParam("d_name", billingInfo.customerName)
        // The carrier, and for the pickup-point special type also the delivery point, are asserted
        // non-null, so an incomplete delivery choice throws while the request is built. d_name and
        // d_country reuse the customer's name and country.
        val deliveryCarrier = billingInfo.deliveryCarrier!!
        request.putParam("delivery_method", deliveryCarrier.id.toString())
        val specialType = billingInfo.deliveryCarrier.specialType
        // The carrier's special type picks the extra fields: a delivery point id, or street, city,
        // zip and country. Any other value adds neither.
        if ("zasilkovna" == specialType) {
            request.putParam("delivery_point_id", billingInfo.deliveryPoint!!.id.toString())
        } else if ("address" == specialType) {
            request.putParam("d_street", billingInfo.deliveryStreet)
            request.putParam("d_city", billingInfo.deliveryCity)
            request.putParam("d_zip", billingInfo.deliveryZip)
            request.putParam("d_country", billingInfo.customerCountry.name)
        }
        // The cash-on-delivery flag is added only inside this delivery branch, so a PoD option on
        // a cart without delivery sends no is_pod.
        if (billingInfo.paymentOption == PaymentOptions.PoD) {
            request.putParam("is_pod", "1")
        }
    }

    private fun addCustomerParams(request: Request, billingInfo: BillingInformation) {
        // Mail, name and country are always sent; the street, city and zip of the invoice address
        // only when isAddressEnabled.
        request.putParam("mail", billingInfo.email)
        request.putParam("i_name", billingInfo.customerName)
        request.putParam("i_country", billingInfo.customerCountry.name)
        if (billingInfo.isAddressEnabled) {
            request.putParam("i_street", billingInfo.customerAddress)
            request.putParam("i_city", billingInfo.customerCity)
            request.putParam("i_zip", billingInfo.customerZip)
        }
    }

    private fun putIfNotEmpty(request: Request, paramName: String, value: String?) {
        // Null and empty strings both leave the parameter out entirely rather than sending an
        // empty value.
        if (value != null && !value.isEmpty()) {
            request.putParam(paramName, value)
        }
    }

    private fun addItemsParam(request: Request, shopItems: List<ShopItem>) {
        request.putParam("items", joinItemIds(shopItems))
    }

    /**
     * Entries are separated by "|" with no trailing separator. Two new-book items with ids 3 and 8
     * give "book;3;1|book;8;1", and an empty list gives "".
     */
    private fun joinItemIds(shopItems: List<ShopItem>): String {
        val builder = StringBuilder()
        for (i in shopItems.indices) {
            appendShopItem(shopItems[i], builder)
            if (i < shopItems.size - 1) {
                builder.append("|")
            }
        }
        return builder.toString()
    }

    private fun appendShopItem(shopItem: ShopItem, stringBuilder: StringBuilder) {
        // Each branch casts to the subclass matching the type tag, so an item whose class
        // disagrees with its type fails with ClassCastException. Any other type throws
        // RuntimeException and aborts saveOrder.
        when (shopItem.type) {
            ShopItemType.Audio -> appendAudioItem(shopItem as ShopItemAudio, stringBuilder)
            ShopItemType.PalmBook -> appendPalmbookItem(shopItem as ShopItemPalmbook, stringBuilder)
            ShopItemType.Prinovio -> appendPrinovioItem(shopItem as ShopItemPrinovio, stringBuilder)
            ShopItemType.NewBook -> appendNewBookItem(shopItem as ShopItemNewBook, stringBuilder)
            else -> throw RuntimeException("Unknown type: " + shopItem.type.name)
        }
    }

    /**
     * Every entry has the form tag;id;1. This one uses detail.merchantId where the others use
     * detail.id.
     */
    private fun appendPalmbookItem(shopItemPalmbook: ShopItemPalmbook, stringBuilder: StringBuilder) {
        stringBuilder.append("palmknihy;")
        stringBuilder.append(shopItemPalmbook.detail.merchantId.toString())
        stringBuilder.append(";1")
    }

    private fun appendAudioItem(shopItemAudio: ShopItemAudio, stringBuilder: StringBuilder) {
        stringBuilder.append("audiolx;")
        stringBuilder.append(shopItemAudio.detail.id.toString())
        stringBuilder.append(";1")
    }

    private fun appendPrinovioItem(shopItemPrinovio: ShopItemPrinovio, stringBuilder: StringBuilder) {
        stringBuilder.append("prinovio;")
        stringBuilder.append(shopItemPrinovio.detail.id)
        stringBuilder.append(";1")
    }

    private fun appendNewBookItem(shopItem: ShopItemNewBook, stringBuilder: StringBuilder) {
        stringBuilder.append("book;")
        stringBuilder.append(shopItem.detail.id)
        stringBuilder.append(";1")
    }

    private fun showEmptyCartDialog() {
        // Both reset dialogs get resetCartAndFinish as onClose, which their onDismiss runs, so
        // dismissing them by any means clears the cart and closes the activity.
        val dialog = CartEmptyDialog {
            resetCartAndFinish()
        }
        dialog.show(childFragmentManager)
    }

    private fun resetCartAndFinish() {
        ShoppingCart2.reset()
        requireActivity().finish()
    }

    private fun showBillingInformation(shoppingCart2: ShoppingCart2) {
        binding.billingInfoText.text = shoppingCart2.billingInformation.getBillingInformationString()
    }

    private fun showDeliveryInformation(shoppingCart2: ShoppingCart2) {
        // The link is hidden first on every render. It is shown again only when the carrier has
        // the pickup-point special type and the point has a url, matching the checks in
        // onDeliveryPointLinkClick.
        binding.deliveryPointDetailLink.visibility = View.GONE
        if (shoppingCart2.isDeliveryRequired) {
            binding.deliveryInformationView.text = shoppingCart2.billingInformation.getDeliveryInformationString()
            binding.deliveryInformationView.visibility = View.VISIBLE
            binding.deliveryLabel.visibility = View.VISIBLE
            val carrier: Carrier? = shoppingCart2.billingInformation.deliveryCarrier
            if ("zasilkovna" == carrier?.specialType &&
                    shoppingCart2.billingInformation.deliveryPoint != null &&
                    shoppingCart2.billingInformation.deliveryPoint.url != null) {
                binding.deliveryPointDetailLink.visibility = View.VISIBLE
            }
        } else {
            binding.deliveryInformationView.visibility = View.GONE
            binding.deliveryLabel.visibility = View.GONE
        }
    }

    private fun showNote(shoppingCart2: ShoppingCart2) {
        val noteEnabled = shoppingCart2.billingInformation.isNoteEnabled
        val note = shoppingCart2.billingInformation.note
        if (noteEnabled && note != null && !note.isEmpty()) {
            binding.noteText.visibility = View.VISIBLE
            binding.noteText.text = note
        } else {
            binding.noteText.visibility = View.GONE
        }
    }

    private fun showItems(items: List<ShopItem>) {
        val container: ViewGroup = binding.itemsContainer
        // Old rows are removed, so repeated renders from the observer do not stack duplicates.
        // Each row gets ignoreItemClick as its click handler.
        container.removeAllViews()
        for (item in items) {
            val view = ShopItemAdapter2.createView(item, container, false, ::ignoreItemClick)
            container.addView(view)
        }
    }

    // Items in the order summary do not react to clicks
    private fun ignoreItemClick(item: ShopItem) {
    }

    private fun showPrices(shoppingCart2: ShoppingCart2) {
        val currency = shoppingCart2.currency
        val deliveryPrice = shoppingCart2.deliveryPrice
        // podPrice stays 0 for the online option and for a PoD cart without a carrier. Example:
        // items at 200 after discount, delivery 50 and a carrier podPrice of 30 give 280 with PoD,
        // or 250 online.
        var podPrice = 0f
        val paymentOption = shoppingCart2.billingInformation.paymentOption

        when (paymentOption) {
            PaymentOptions.Online -> {
                binding.podPriceHolder.visibility = View.GONE
            }
            PaymentOptions.PoD -> {
                binding.podPriceHolder.visibility = View.VISIBLE
                val carrier = shoppingCart2.billingInformation.deliveryCarrier
                podPrice = if (carrier != null) carrier.podPrice else 0f
            }
        }

        val coupon = shoppingCart2.billingInformation.discountCoupon
        val percentValue: Int? = coupon?.percentValue
        val price = shoppingCart2.overallPriceWithDiscount
        val totalPrice = price + deliveryPrice + podPrice
        binding.deliveryPriceText.text = currency.formatPriceValue(deliveryPrice)
        binding.podPriceText.text = currency.formatPriceValue(podPrice)
        binding.totalPriceText.text = currency.formatPriceValue(totalPrice)

        // The discount row is shown only when a coupon with a percentValue is present.
        val visibility = if (percentValue != null) View.VISIBLE else View.GONE
        binding.discountHolder.visibility = visibility
        binding.discountText.text = percentValue.toString() + " %"
    }

    /**
     * All five sections are redrawn from the same cart on each change.
     */
    private fun renderCart(shoppingCart2: ShoppingCart2) {
        showItems(shoppingCart2.shopItems)
        showPrices(shoppingCart2)
        showDeliveryInformation(shoppingCart2)
        showBillingInformation(shoppingCart2)
        showNote(shoppingCart2)
    }

    private fun showSaveOrderError() {
        // The message is always the phone-validation text, since this dialog is opened only for
        // the "INVALID_PHONE" status.
        errorDialog.setTitle(getString(R.string.error_creating_order))
        errorDialog.setMessage(getString(R.string.use_valid_phone_1))
        errorDialog.show(childFragmentManager)
    }

    private fun showResetCartDialog() {
        val dialog = ResetCartDialog {
            resetCartAndFinish()
        }
        dialog.show(childFragmentManager)
    }

    override fun onResponse(response: Response) {
        super.onResponse(response)
        // super.onResponse runs first. The timeout value then serves as a request identifier, and
        // any other timeout is left to the base class alone. The availability answer (timeout 12)
        // goes to SaveOrderResponseHandler.
        when (response.requestTimeout) {
            CREATE_ORDER_REQUEST_TIMEOUT -> CreateOrderResponseHandler(response).process()
            CHECK_AVAILABILITY_REQUEST_TIMEOUT -> SaveOrderResponseHandler(response).process()
        }
    }

    private inner class CreateOrderResponseHandler(response: Response) : BaseResponseHandler(response) {
        /**
         * Set once the availability request is sent, so that onFinished leaves the progress
         * indicator up for the follow-up request.
         */
        private var prinovioUnavailable = false

        override fun onRetry() {
            super.onRetry()
            Toast.makeWarningText(context, R.string.server_responding).show()
        }

        override fun onFinished() {
            super.onFinished()
            if (!prinovioUnavailable) {
                activityInstance.hideProgress()
            }
        }

        override fun onNetworkError() {
            super.onNetworkError()
            Toast.makeWarningText(context, R.string.connection_failed).show()
            // A network failure ends checkout: after the warning, the cart is reset and the
            // activity finished.
            resetCartAndFinish()
        }

        override fun onSuccess2() {
            super.onSuccess2()
            Toast.makeWarningText(context, R.string.order_created).show()
            // Full success also resets the cart and finishes the activity after the toast.
            resetCartAndFinish()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            // A null or unlisted status falls through to the order-created toast, and each listed
            // status returns before it. "INVALID_PRODUCTS" ends in a cart reset through its
            // dialog; the phone and coupon errors keep the user on this screen.
            val status = info2.statusString
            if (status != null) {
                when (status) {
                    "INVALID_PRODUCTS" -> {
                        showResetCartDialog()
                        return
                    }
                    "INVALID_PHONE" -> {
                        showSaveOrderError()
                        return
                    }
                    "INVALID_COUPON" -> {
                        showErrorWithResources(R.string.discount_coupon_invalid_title, R.string.invalid_discount_coupon)
                        return
                    }
                    "UNAVAILABLE_PRODUCTS" -> {
                        checkPrinovioAvailability()
                        prinovioUnavailable = true
                        return
                    }
                }
            }
            Toast.makeWarningText(context, R.string.order_created).show()
        }

        override fun handleResponse(responseObject: ResponseObject) {
            val order = responseObject.order
            // The created order is stored in ShoppingCart2 before moving on; a response without an
            // order throws here.
            ShoppingCart2.setCreatedOrder(order!!)
            goToNextStep()
        }
    }

    private fun checkPrinovioAvailability() {
        // Only ShopItemPrinovio entries are checked. Their ids go out as a list under "items[]",
        // the key SaveOrderResponseHandler reads back from the request. With no such items, the
        // list passed is empty.
        val prinovioIds = ArrayList<String>()
        val order = ShoppingCart2.data.value as ShoppingCart2
        for (item in order.shopItems) {
            if (item is ShopItemPrinovio) {
                prinovioIds.add(item.detail.id.toString())
            }
        }
        val request = Request(CHECK_AVAILABILITY_URL)
        // This timeout value is what routes the answer to SaveOrderResponseHandler in onResponse.
        request.timeout = CHECK_AVAILABILITY_REQUEST_TIMEOUT
        request.method = 1
        request.putListParam("items[]", prinovioIds)
        sendRequest(request)
    }

    private inner class SaveOrderResponseHandler(response: Response) : BaseResponseHandler(response) {
        override fun onRetry() {
            super.onRetry()
            Toast.makeWarningText(context, R.string.server_responding).show()
        }

        override fun onFinished() {
            super.onFinished()
            // Unlike CreateOrderResponseHandler, this handler always hides the progress indicator
            // that saveOrder started.
            activityInstance.hideProgress()
        }

        override fun onSuccess2() {
            super.onSuccess2()
            // Both success callbacks here only show a toast; the items to remove come from
            // handleResponse.
            Toast.makeWarningText(context, R.string.order_created).show()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            Toast.makeWarningText(context, R.string.order_created).show()
        }

        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
            // The response array is read in parallel with the ids that were sent: entry i answers
            // requestItems[i], and any value other than 1 marks that id unavailable. Example: ids
            // ["5", "9"] with array [1, 0] give unavailableIds [9].
            val items: IntArray = content.array
            val params = response.request.arrayParams
            val requestItems = params.get("items[]") as ArrayList<String>?
            Logger.debug(TAG, "onResultOK")
            val unavailableIds: MutableList<Int> = ArrayList()
            val unavailableItems: MutableList<ShopItem> = ArrayList()
            if (requestItems != null) {
                requestItems.forEachIndexed { index, itemId ->
                    Logger.debug(TAG, "$itemId : ${items[index]}")
                    if (items[index] != 1) {
                        unavailableIds.add(Integer.valueOf(itemId))
                    }
                }
            }
            val order = ShoppingCart2.data.value as ShoppingCart2
            for (item in order.shopItems) {
                // Cart items are matched against the unavailable ids, and only ShopItemPrinovio
                // entries are considered, because only those were sent for checking.
                if (item is ShopItemPrinovio && unavailableIds.contains(item.detail.id)) {
                    unavailableItems.add(item)
                }
            }
            // Closing this dialog removes the listed items from ShoppingCart2 through
            // removeItemsFromCart.
            showRemoveUnavailableItemsDialog(unavailableItems)
        }
    }

    /**
     * Dismissing this dialog, by its button or otherwise, runs onClose; the fragment passes
     * resetCartAndFinish.
     */
    class ResetCartDialog(private val onClose: () -> Unit) : DialogFragment() {
        override fun getDialogTag(): String {
            return ResetCartDialog::class.java.simpleName
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            onClose.invoke()
        }

        override fun adjustDialog(base: DialogBase) {
        }

        override fun prepareDialogBuilder(builder: DialogBase.Builder) {
            builder.setTitle(R.string.cart_was_reset).setMessage(R.string.cart_was_reset_message).setPrimaryButton(R.string.cart_was_reset_button) { dialog, which -> dismiss() }
        }
    }

    /**
     * The defaults let the system re-create a shown dialog, e.g. on rotation; the items and onClose
     * are then lost, so that dialog closes at once.
     */
    class RemoveUnavailableItemsDialog(private val items: List<ShopItem>? = null, private val onClose: () -> Unit = {}) : DialogFragment() {
        override fun getDialogTag(): String {
            return RemoveUnavailableItemsDialog::class.java.simpleName
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            onClose.invoke()
        }

        override fun adjustDialog(dialog: DialogBase) {
        }

        override fun prepareDialogBuilder(builder: DialogBase.Builder) {
            if (items == null) return dismiss()
            val dialogBinding = RemoveItemsDialogBinding.inflate(layoutInflater)
            dialogBinding.titleText.setText(R.string.shopping_cart_item_error_message)
            val iterator: Iterator<ShopItem> = items.iterator()
            var i = 0

            while (iterator.hasNext()) {
                val shopItem: ShopItem = iterator.next()
                // A divider goes before every row except the first, so three items produce two
                // dividers.
                if (i > 0) {
                    val divider: View = layoutInflater.inflate(R.layout.h_divider, dialogBinding.itemsContainer, false)
                    dialogBinding.itemsContainer.addView(divider)
                }
                val detail: ShopItemDetail = shopItem.detail
                val itemBinding = ToolbarBinding.inflate(layoutInflater, dialogBinding.itemsContainer, false)
                itemBinding.text.text = detail.name
                // With a cover url, the image is loaded and the placeholder hidden. Otherwise the
                // placeholder shows the name and authors instead.
                if (!detail.coverUrl.isNullOrEmpty()) {
                    ImageLoader.loadImage(detail.coverUrl, itemBinding.icon)
                    itemBinding.toolbar.root.visibility = View.GONE
                } else {
                    itemBinding.toolbar.root.visibility = View.VISIBLE
                    itemBinding.toolbar.icon.text = detail.name
                    itemBinding.toolbar.text.text = detail.authors
                }
                dialogBinding.itemsContainer.addView(itemBinding.root)
                i++
            }

            // The list becomes the content view only after all rows have been added to it.
            builder.setTitle(R.string.check_out_cart).setPrimaryButton(R.string.people_dismiss) { dialog, which -> dismiss() }.setContentView(dialogBinding.root)
        }
    }

    private fun showRemoveUnavailableItemsDialog(items: List<ShopItem>) {
        val removeUnavailableItemsDialog = RemoveUnavailableItemsDialog(items) {
            removeItemsFromCart(items)
        }
        removeUnavailableItemsDialog.show(childFragmentManager)
    }

    private fun removeItemsFromCart(items: List<ShopItem>) {
        ShoppingCart2.removeShopItems(items)
    }

    private fun setupTermsText() {
        val declareSpan: ClickableSpan = object : ClickableSpan() {
            // Tapping the declare or commit words toggles the checkbox, as tapping its label
            // would.
            override fun onClick(widget: View) {
                binding.termsCheckBox.isChecked = !binding.termsCheckBox.isChecked
            }
        }
        val privacyPolicySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The privacy policy words open AppUrls.getTermsUrl(), and the business conditions
                // words open getSupportUrl(). If no app can handle the intent, only the exception
                // is printed.
                val intent = AppUtils.createViewIntent(AppUrls.getTermsUrl())
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
        val commitSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                binding.termsCheckBox.isChecked = !binding.termsCheckBox.isChecked
            }
        }
        val businessConditionsSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = AppUtils.createViewIntent(AppUrls.getSupportUrl())
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
        val text = getText(R.string.declare_commit_template)
        // The four arrays go to AppUtils.setLinkTextsWithColors side by side, with entry i of each
        // belonging to the same tag. Reordering one of them needs the same change in all four.
        val tagNames = arrayOf("{declare}", "{privacy_policy}", "{commit}", "{business_conditions}")
        val keyWords = arrayOf(
            getString(R.string.declare_text),
            getString(R.string.privacy_policy),
            getString(R.string.commit_text),
            getString(R.string.business_conditions)
        )
        val underlines = arrayOf(false, true, false, true)
        val spans = arrayOf<ClickableSpan?>(declareSpan, privacyPolicySpan, commitSpan, businessConditionsSpan)
        AppUtils.setLinkTextsWithColors(context, binding.termsText, text, tagNames, keyWords, underlines, spans)
    }

    companion object {
        private val TAG: String = CheckoutFragment::class.java.simpleName
        /**
         * These values are both request timeouts and the keys onResponse dispatches on, so they
         * must differ from each other.
         */
        private const val CREATE_ORDER_REQUEST_TIMEOUT: Int = 10
        private const val CHECK_AVAILABILITY_REQUEST_TIMEOUT: Int = 12
        private val SAVE_ORDER_URL: String = AppUrls.apiBaseUrl + "/Shop/SaveOrder"
        private val CHECK_AVAILABILITY_URL: String = AppUrls.apiBaseUrl + "/Prinovio/CheckAvailability"
    }

    /**
     * The default lets the system re-create a shown dialog, e.g. on rotation; onClose is then lost,
     * so that dialog closes at once.
     */
    class CartEmptyDialog(private val onClose: (() -> Unit)? = null) : DialogFragment() {
        override fun getDialogTag(): String {
            return CartEmptyDialog::class.java.simpleName
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            onClose!!.invoke()
        }

        override fun adjustDialog(base: DialogBase) {
        }

        override fun prepareDialogBuilder(builder: DialogBase.Builder) {
            if (onClose == null) return dismiss()
            builder
                    .setTitle(R.string.shopping_cart_is_empty)
                    .setMessage(R.string.no_items_in_cart)
                    .setPrimaryButton(R.string.shopping_cart_is_empty_button) { dialog, which -> dismiss() }
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater, container: ViewGroup?): CheckoutBinding {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return CheckoutBinding.inflate(layoutInflater, container, false)
    }
}
