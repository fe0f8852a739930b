/*
 * Runs the contact, pickup and consent step of a buyback offer on top of the shared
 * PrinovioCreateOffer state. Every control handler first copies the text inputs into that state
 * with syncTextFields and then changes it. The LiveData observer redraws the whole form through
 * bindOffer. Submission checks login, the terms checkbox and PrinovioCreateOffer.check, then
 * sendSaveOffer posts a SavePurchase or EditPurchase request. onResponse picks one of three inner
 * handlers by the integer stored on the request. A duplicate or invalid item failure starts a
 * CheckPurchasability request, whose result lets the user remove the books that cannot be bought.
 */
package lanrodex.prinovio.offer

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.lanrodex.R
import androidx.core.os.bundleOf
import app.api.AppUrls
import app.api.BaseBindingFragment
import app.api.BaseFragment.BaseResponseHandler
import com.lanrodex.activities.PrinovioCarriersSelectDialogActivity
import com.lanrodex.activities.LoginDialogActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.prinovio.PrinovioCreateOffer
import com.lanrodex.entities.prinovio.CyneLixBook
import com.lanrodex.entities.prinovio.OfferType
import com.lanrodex.entities.prinovio.Step
import com.lanrodex.entities.shoppingCart.Country
import app.ui.binding.FormScrollBinding
import app.storage.ImageLoader
import app.evvirix.DatePickerFragment
import com.lanrodex.ui.dialog.ErrorDialog
import app.files.AppUtils
import app.files.DateFormatter
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * Form step of a buyback offer: country, carrier, contact and pickup details,
 * terms consent and submission. Renders [PrinovioCreateOffer.data] and sends the
 * `SavePurchase` / `EditPurchase` request.
 */
class PrinovioCreateOfferFragment : BaseBindingFragment<FormScrollBinding>() {

    /**
     * Read from PrinovioCreateOffer when the fragment is created. Spinner positions index into
     * this list and bindOffer maps the offer's country back with indexOf, so the adapter, the
     * listener and bindOffer must all use this same list.
     */
    private val countries: List<Country> = PrinovioCreateOffer.availableCountries

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FormScrollBinding =
        FormScrollBinding.inflate(inflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupViews runs before the observer is registered, so the spinner listener and click
        // handlers already exist when the first bindOffer runs.
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // The observer is bound to viewLifecycleOwner, so it stops with the view. The `!!` means a
        // null value in the shared data throws here.
        PrinovioCreateOffer.data.observe(viewLifecycleOwner) { offer -> bindOffer(offer!!) }
    }

    /** Wires the form controls. */
    private fun setupViews() {
        // This id becomes the adapter's drop-down layout. The closed spinner uses the adapter's
        // own itemLayoutRes.
        binding.spinner.adapter = CountryAdapter(
            activity as Context, 2131558803, countries
        )
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The inputs are synced before setCountry because syncTextFields picks editText9
                // or editText5 for the name based on the country still stored. Syncing after the
                // change would read the other input.
                syncTextFields()
                PrinovioCreateOffer.setCountry(countries[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // The email holder is hidden on every setup. bindOffer still writes offer.email into
        // editText8, and syncTextFields still reads it back.
        binding.emailHolder.visibility = View.GONE
        binding.editText2.setOnClickListener { openCarrierSelect(it) }
        binding.editText4.setOnClickListener { onEditPickupDateClicked(it) }
        // submitButton only syncs the fields and moves the shared step back to Step.Books. The
        // offer itself is sent from button2.
        binding.submitButton.setOnClickListener { goToBooksStep(it) }
        setupTermsSpans()
        binding.button2.setOnClickListener { submitOffer(it) }
    }

    /** Launches the carrier picker with the selected country. */
    private fun openCarrierSelect(view: View) {
        // Syncing here keeps what the user typed in the shared state while the picker activity is
        // in front. The next bindOffer rewrites every input from that state.
        syncTextFields()
        val country = PrinovioCreateOffer.data.value!!.country
        startActivity(
            PrinovioCarriersSelectDialogActivity.createIntent(
                requireContext(), country.name
            )
        )
    }

    /** Opens the pickup-date picker. */
    private fun onEditPickupDateClicked(view: View) {
        syncTextFields()
        // The picked date comes back through PrinovioCreateOffer.setPickupDate, not through the
        // inputs.
        showPickupDatePicker()
    }

    /** Returns to the book-list step. */
    private fun goToBooksStep(view: View) {
        syncTextFields()
        PrinovioCreateOffer.setStep(Step.Books)
    }

    /** Validates the form and submits (or reports the failing field). */
    private fun submitOffer(view: View) {
        // The fields are synced first, so both the login redirect and check() work from the
        // current input.
        syncTextFields()
        // A logged-out user only gets the login dialog. The offer is neither checked nor sent.
        if (!app.isLoggedIn()) {
            LoginDialogActivity.launch(requireActivity())
            return
        }
        // While the terms box is unticked, only a warning toast is shown and validation does not
        // run.
        if (!binding.checkBox.isChecked) {
            Toast.makeWarningText(requireContext(), 2131951898).show()
        } else {
            // Failure shows its CheckResultError in a dialog. OK sends the current shared value as
            // it stands after check().
            when (val res = PrinovioCreateOffer.check()) {
                is PrinovioCreateOffer.Companion.CheckResult.Failure -> showCheckError(res.error)
                PrinovioCreateOffer.Companion.CheckResult.OK -> sendSaveOffer(PrinovioCreateOffer.data.value!!)
            }
        }
    }

    /** Copies the text inputs into the shared offer state. */
    private fun syncTextFields() {
        // The arguments go in this order: email, phone, bank account, full name, street, city,
        // zip. These match the fields bindOffer fills from offer.email, phone, bankAccount,
        // d_fullName, d_street, d_city and d_zip. For Country.cz the name is read from editText5,
        // and for every other country from editText9.
        PrinovioCreateOffer.setTextFields(
            binding.editText8.text.toString(),
            binding.editText10.text.toString(),
            binding.editText.text.toString(),
            (if (PrinovioCreateOffer.data.value!!.country != Country.cz) binding.editText9 else binding.editText5)
                .text.toString(),
            binding.editText6.text.toString(),
            binding.editText3.text.toString(),
            binding.editText7.text.toString()
        )
    }

    /** Re-renders on any offer change. */
    private fun bindOffer(offer: PrinovioCreateOffer) {
        // Country.cz shows dFullnameHolder and hides nameHolder. Every other country does the
        // reverse.
        if (offer.country == Country.cz) {
            binding.nameHolder.visibility = View.GONE
            binding.dFullnameHolder.visibility = View.VISIBLE
        } else {
            binding.nameHolder.visibility = View.VISIBLE
            binding.dFullnameHolder.visibility = View.GONE
        }
        val carr = offer.carrier
        if (carr != null) {
            ImageLoader.loadImage(AppUtils.purchaseCarrierUrl(carr.id), binding.imageView)
            binding.textView3.text = carr.name
            // For offer types other than indefinite, the hint appears when carrier.minimumPrice is
            // above booksPrice. For example, a minimum of 200 against books worth 150 shows the
            // text with 200 formatted in the offer currency. For the indefinite type,
            // minimumIndefiniteCount is compared with indefiniteBooksCount, and a null count
            // counts as 0.
            if (offer.typeIndefinite != OfferType.indefinite && carr.minimumPrice > offer.booksPrice) {
                binding.carrierMinPriceView.also {
                    // TextUtils.replace swaps the literal "%s" token inside the resource
                    // CharSequence and keeps any spans in it.
                    it.text = TextUtils.replace(
                        getText(2131951912),
                        arrayOf("%s"),
                        arrayOf(offer.currency.formatPriceValue(carr.minimumPrice))
                    )
                    it.visibility = View.VISIBLE
                }
            } else if (offer.typeIndefinite == OfferType.indefinite &&
                carr.minimumIndefiniteCount > (offer.indefiniteBooksCount ?: 0)
            ) {
                binding.carrierMinPriceView.also {
                    it.text = TextUtils.replace(
                        getText(2131951911),
                        arrayOf("%s"),
                        arrayOf<CharSequence>(carr.minimumIndefiniteCount.toString())
                    )
                    it.visibility = View.VISIBLE
                }
            } else {
                binding.carrierMinPriceView.visibility = View.GONE
            }
        } else {
            binding.textView3.text = ""
            binding.imageView.setImageDrawable(null)
        }
        // The carrier row is shown only once a carrier is chosen. editText2 shows the carrier
        // name, or empty text when there is none.
        binding.carrierHolder.visibility = if (offer.carrier != null) View.VISIBLE else View.GONE
        binding.editText2.setText(offer.carrier?.name ?: "")
        // indexOf gives -1 when offer.country is not in countries.
        binding.spinner.setSelection(countries.indexOf(offer.country))

        binding.editText8.setText(offer.email)
        // An empty phone is pre-filled with the country's phonePrefix. The next syncTextFields
        // stores that text as the phone, even if the user typed nothing after it.
        binding.editText10.setText(
            if (offer.phone.isNotEmpty()) offer.phone else offer.country.phonePrefix
        )
        binding.editText.setText(offer.bankAccount)

        // The carrier's specialType decides which delivery inputs appear. "address" shows
        // dAddressHolder, "zasilkovna" shows carrierPointHolder, and any other type, or no
        // carrier, hides both.
        when (offer.carrier?.specialType) {
            "zasilkovna" -> {
                binding.dAddressHolder.visibility = View.GONE
                binding.carrierPointHolder.visibility = View.VISIBLE
            }

            "address" -> {
                binding.dAddressHolder.visibility = View.VISIBLE
                binding.carrierPointHolder.visibility = View.GONE
            }

            else -> {
                binding.dAddressHolder.visibility = View.GONE
                binding.carrierPointHolder.visibility = View.GONE
            }
        }
        // Both name inputs get d_fullName. Whichever input syncTextFields reads for the current
        // country then starts from the same value.
        binding.editText9.setText(offer.d_fullName)
        binding.editText5.setText(offer.d_fullName)
        binding.editText6.setText(offer.d_street)
        binding.editText3.setText(offer.d_city)
        binding.editText7.setText(offer.d_zip)

        binding.editText4.setText(
            offer.d_pickupDate?.let {
                // The "EEEE, " prefix puts the weekday name before DateFormatter.datePattern,
                // using the default locale. A null pickup date leaves the input empty.
                val simpleDateFormat = SimpleDateFormat("EEEE, " + DateFormatter.datePattern)
                simpleDateFormat.format(it)
            } ?: ""
        )

        binding.textView6.text = offer.currency.formatPriceValue(offer.booksPrice)

        // The price summary is shown only for OfferType.books.
        binding.summaryHolder.visibility =
            if (offer.typeIndefinite == OfferType.books) View.VISIBLE else View.GONE

        // The error is taken through errorEvent.consume and shown as a dialog when it is not null.
        // The cast expects a CheckResultError or null.
        val error = offer.errorEvent.consume() as PrinovioCreateOffer.Companion.CheckResultError?
        if (error != null) {
            showCheckError(error)
        }
        // This runs on every render, so the enabled state follows isEdit and the last offer's
        // carrier each time the data changes.
        updateEditState(offer)
    }

    /** Disables fields on an "edit" flow. */
    private fun updateEditState(offer: PrinovioCreateOffer) {
        // In an edit, the hint is shown and the country is locked. The branch below follows the
        // specialType of lastOffer's carrier, not the carrier currently chosen, and both `!!` need
        // lastOffer and its carrier to be set.
        if (offer.isEdit) {
            binding.editDisabledHint.visibility = View.VISIBLE
            binding.spinner.isEnabled = false
            when (offer.lastOffer!!.prinovioCarrier!!.specialType) {
                "address" -> {
                    // For an address carrier, the carrier picker, name, address and pickup-date
                    // inputs are disabled.
                    binding.inputLayout6.isEnabled = false
                    binding.editText2.isEnabled = false
                    binding.carrierHolder.isEnabled = false
                    binding.editText9.isEnabled = false
                    binding.editText5.isEnabled = false
                    binding.editText6.isEnabled = false
                    binding.editText3.isEnabled = false
                    binding.editText7.isEnabled = false
                    binding.editText4.isEnabled = false
                }

                "zasilkovna" -> {
                    // For the "zasilkovna" type, the phone, carrier, name, address and date inputs
                    // are enabled again. A carrier of any other type changes nothing beyond the
                    // hint and the spinner.
                    binding.editText10.isEnabled = true
                    binding.editText2.isEnabled = true
                    binding.carrierHolder.isEnabled = true
                    binding.editText9.isEnabled = true
                    binding.editText5.isEnabled = true
                    binding.editText6.isEnabled = true
                    binding.editText3.isEnabled = true
                    binding.editText7.isEnabled = true
                    binding.editText4.isEnabled = true
                }
            }
        } else {
            // A new offer gets the hint hidden, and every input this method can disable, except
            // inputLayout6, is enabled.
            binding.editDisabledHint.visibility = View.GONE
            binding.spinner.isEnabled = true
            binding.editText10.isEnabled = true
            binding.editText2.isEnabled = true
            binding.carrierHolder.isEnabled = true
            binding.editText9.isEnabled = true
            binding.editText5.isEnabled = true
            binding.editText6.isEnabled = true
            binding.editText3.isEnabled = true
            binding.editText7.isEnabled = true
            binding.editText4.isEnabled = true
        }
    }

    private fun showPickupDatePicker() {
        val offer = PrinovioCreateOffer.data.value
        // The picker allows dates from now up to 365 days ahead: 365L * 24 * 60 * 60 * 1000 =
        // 31,536,000,000 ms, computed in Long. It opens on the stored pickup date, or on now when
        // there is none.
        val now = System.currentTimeMillis()
        DatePickerFragment(
            getString(R.string.prinovio_error_date),
            offer?.d_pickupDate ?: java.util.Date(now),
            now, now + 365L * 24 * 60 * 60 * 1000
        ) {
            PrinovioCreateOffer.setPickupDate(it)
        }.show(childFragmentManager)
    }

    /** Validation error dialog. */
    private fun showCheckError(error: PrinovioCreateOffer.Companion.CheckResultError) {
        // This when has no else branch, so it must cover every CheckResultError value. A new error
        // type needs its own message here.
        val errorText = when (error) {
            PrinovioCreateOffer.Companion.CheckResultError.ErrorBankAccount ->
                getString(2131951893)

            PrinovioCreateOffer.Companion.CheckResultError.ErrorAddress ->
                getString(2131951892)

            PrinovioCreateOffer.Companion.CheckResultError.ErrorDate ->
                getString(2131951896)

            PrinovioCreateOffer.Companion.CheckResultError.ErrorPhone ->
                getString(2131951897)

            PrinovioCreateOffer.Companion.CheckResultError.ErrorCarrier ->
                getString(2131951894)

            PrinovioCreateOffer.Companion.CheckResultError.ErrorCarrierChanged ->
                getString(2131951895)

            PrinovioCreateOffer.Companion.CheckResultError.ErrorName ->
                getString(2131951946)

            // The carrier's minimum count is added in parentheses. For example, a minimum of 10
            // gives "<message> (10)". This needs data and carrier to be non-null.
            PrinovioCreateOffer.Companion.CheckResultError.ErrorTooLowCount ->
                getString(2131951952) +
                    " (" + PrinovioCreateOffer.data.value!!.carrier!!.minimumIndefiniteCount + ")"

            // The minimum price is formatted in the offer's currency before it is added in
            // parentheses.
            PrinovioCreateOffer.Companion.CheckResultError.ErrorTooLowPrice ->
                getString(2131951958) + " (" +
                    PrinovioCreateOffer.data.value!!.currency.formatPriceValue(
                        PrinovioCreateOffer.data.value!!.carrier!!.minimumPrice
                    ) + ")"
        }

        ErrorDialog().apply {
            setTitle(this@PrinovioCreateOfferFragment.getString(2131951957))
            setMessage(errorText)
        }.show(childFragmentManager)
    }

    /** Persists the offer: builds and sends the `SavePurchase` / `EditPurchase` request. */
    private fun sendSaveOffer(offer: PrinovioCreateOffer) {
        // The loading view is hidden again by the handler's onFinish. After a retry, the
        // purchasability handler hides it.
        binding.loadingView.visibility = View.VISIBLE
        // isEdit chooses the endpoint. Only an edit also sends prinovio_purchase_id from
        // lastOffer.
        val req = Request("${AppUrls.apiBaseUrl}/Prinovio/${if (offer.isEdit) "EditPurchase" else "SavePurchase"}")
        // The request code goes into setTimeout, and onResponse reads it back with
        // getRequestTimeout to choose the handler.
        req.setTimeout(REQUEST_SAVE_PURCHASE)
        req.setMethod(1)
        if (offer.isEdit) {
            req.putParam("prinovio_purchase_id", offer.lastOffer!!.id.toString())
        }
        req.putParam("country", offer.country.name)
        req.putParam("phone", offer.phone)
        req.putParam("account_number", offer.bankAccount)
        req.putParam("prinovio_purchase_carrier_id", offer.carrier!!.id.toString())
        // Non-Country.cz offers always send full_name. Address carriers put the same key and value
        // again, so a Country.cz offer with an address carrier still sends the name.
        if (offer.country != Country.cz) {
            req.putParam("full_name", offer.d_fullName)
        }
        if (offer.carrier!!.specialType == "address") {
            req.putParam("full_name", offer.d_fullName)
            req.putParam("street", offer.d_street)
            req.putParam("city", offer.d_city)
            req.putParam("zip", offer.d_zip)
            // The pickup date is sent as zero-padded year-month-day. It is written only for
            // address carriers and expects d_pickupDate to be set.
            req.putParam("pickup_date", SimpleDateFormat("yyyy-MM-dd").format(offer.d_pickupDate))
        }
        // items_type comes from the type's backendValue. typeIndefinite must be non-null here.
        req.putParam("items_type", offer.typeIndefinite!!.backendValue)
        if (offer.typeIndefinite == OfferType.indefinite) {
            req.putParam("unknown_items_count", offer.indefiniteBooksCount.toString())
            // Photos are sent as photo_1, photo_2 and so on, taken from the list index plus one.
            // Each path is rebuilt from the book images folder and the URI's last path segment. A
            // URI without one is skipped, but the numbering still moves on: if the first has no
            // segment, the second photo is sent as photo_2.
            offer.photos.forEachIndexed { idx, photoUri ->
                val filename = Uri.parse(photoUri).lastPathSegment
                if (filename != null) {
                    req.addPairParam(
                        "photo_" + (idx + 1), File(
                            AppUtils.getBookImagesFolder(requireContext()), filename
                        ).absolutePath
                    )
                }
            }
        } else {
            // Known books go into items[] as "bookId|releaseId". CheckPurchasabilityHandler uses
            // this same key to match results back to the offer's books.
            req.putStringArrayParam("items[]", offer.books.map { "${it.book.id}|${it.releaseId}" }.toTypedArray())
        }
        sendRequest(req)
    }

    /**
     * The base handling runs first, then the request code read from the response chooses the
     * handler.
     */
    override fun onResponse(response: Response) {
        super.onResponse(response)
        when (response.getRequestTimeout()) {
            REQUEST_SAVE_PURCHASE -> SavePurchaseHandler(response).handle()
            REQUEST_CHECK_PURCHASE -> CheckPurchasabilityHandler(response).handle()
            REQUEST_FILL_FROM_LAST -> FillFromLastOfferHandler(response).handle()
        }
    }

    private fun showStatusError(status: String) {
        // Each backend status maps to its own message, and any status not listed falls back to a
        // general error string. The dialog uses the same title as showCheckError.
        val errorText = when (status) {
            "MULTIPLE_ITEM" -> 2131951956
            "HISTORY_MULTIPLE_ITEM" -> 2131951948
            "INVALID_ITEM" -> 2131951953
            "INVALID_MAIL" -> 2131951951
            "INVALID_CARRIER_CHANGE" -> 2131951895
            "INVALID_PHONE" -> 2131951954
            "TOO_MUCH_BOOKS" -> 2131951959
            "INVALID_DATA_CHANGE" -> 2131951945
            "EMPTY_DATA" -> 2131951946
            "TOO_LOW_PRICE" -> 2131951958
            "BANNED_USER" -> 2131951943
            "EMPTY_ITEMS" -> 2131951947
            "INVALID_ACCOUNT_NUMBER" -> 2131951950
            "INVALID_UNKNOWN_ITEMS_COUNT" -> 2131951952
            "UNAVAILABLE_ITEMS" -> 2131951960
            "INVALID_ADDRESS" -> 2131951949
            "INVALID_ITEMS_TYPE" -> 2131951955
            else -> 2131952916
        }.run { getString(this) }

        ErrorDialog().apply {
            setTitle(this@PrinovioCreateOfferFragment.getString(2131951957))
            setMessage(errorText)
        }.show(childFragmentManager)
    }

    /** Asks which of the offer's books can still be purchased; the error type travels in the request extras. */
    private fun sendCheckPurchasability(error: String) {
        val offer = PrinovioCreateOffer.data.value!!
        // The items use the same "bookId|releaseId" format as sendSaveOffer, so the handler can
        // match the results to current books.
        val items = offer.books.map { "${it.book.id}|${it.releaseId}" }.toTypedArray()
        val req = Request(AppUrls.apiBaseUrl + "/Prinovio/CheckPurchasability")
        req.setTimeout(REQUEST_CHECK_PURCHASE)
        req.setMethod(1)
        req.putStringArrayParam("items[]", items)
        // The failing status rides in the request extras, so the handler can pick the dialog text
        // when the answer arrives.
        req.setExtras(
            bundleOf(
                "ERROR_TYPE" to error
            )
        )
        sendRequest(req)
        // The loading view is shown again here, because SavePurchaseHandler leaves it visible when
        // it retries.
        binding.loadingView.visibility = View.VISIBLE
    }

    private fun showBookErrorDialog(error: String?, books: List<CyneLixBook>) = UnavailableBooksDialog(
        getString(2131951978),
        if (error == "HISTORY_MULTIPLE_ITEM") {
            getString(2131951948)
        } else getString(2131951977),
        books,
        {
            PrinovioCreateOffer.removeBooks(books)
        }
    ).show(childFragmentManager)

    private fun setupTermsSpans() {
        // The placeholders {privacy_policy} and {business_conditions} are replaced, in order, by
        // the two label strings. Each label is linked to the span at the same index: the first
        // opens the terms URL, the second the support URL.
        AppUtils.setLinkTexts(
            context,
            binding.textView8,
            getText(2131951928),
            arrayOf("{privacy_policy}", "{business_conditions}"),
            arrayOf(
                getString(2131951927),
                getString(2131951926)
            ),
            arrayOf<ClickableSpan>(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = AppUtils.createViewIntent(AppUrls.getTermsUrl())
                    // When no app can open the URL, the exception is caught and printed, and the
                    // user sees nothing.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent =
                        AppUtils.createViewIntent(AppUrls.getSupportUrl())
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            })
        )
    }

    /** Country spinner adapter showing each country's name and flag. */
    private class CountryAdapter(
        context: Context,
        private val dropDownLayoutRes: Int,
        private val countries: List<Country>
    ) : ArrayAdapter<Country>(context, dropDownLayoutRes, 0, countries) {

        /**
         * The closed spinner always uses this layout. The drop-down rows use the one passed to the
         * constructor.
         */
        private val itemLayoutRes: Int = 2131558804

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createItemView(itemLayoutRes, position, convertView, parent)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createItemView(dropDownLayoutRes, position, convertView, parent)
        }

        /**
         * A new view is inflated on each call and convertView is not reused. Both layouts must
         * hold a TextView and an ImageView with the two ids read below.
         */
        private fun createItemView(layoutRes: Int, position: Int, convertView: View?, parent: ViewGroup): View {
            val country = getCountry2(position)
            val itemView =
                LayoutInflater.from(context).inflate(layoutRes, parent, false)
            val txv = itemView.findViewById<TextView>(2131364365)
            // The name comes from the country's string resource, not from Country.name.
            txv.setText(country.countryNameRes)

            val imgView =
                itemView.findViewById<ImageView>(2131362726)
            imgView.setImageResource(country.flagSmallRes)

            return itemView
        }

        private fun getCountry2(pos: Int): Country {
            return countries[pos]
        }
    }

    /**
     * Each request code must be distinct, because onResponse tells responses apart only by this
     * value.
     */
    companion object {
        private const val REQUEST_CHECK_PURCHASE = 21
        private const val REQUEST_SAVE_PURCHASE = 17
        private const val REQUEST_FILL_FROM_LAST = 19
    }

    /** Fills the form from the last offer; the default failure handling is suppressed. */
    private inner class FillFromLastOfferHandler(response: Response) : BaseResponseHandler(response) {
        override fun onFailure() {}

        override fun onFinish() {
            super.onFinish()
            // The loading view is hidden whatever the outcome, since onFailure does nothing.
            binding.loadingView.visibility = View.GONE
        }

        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
            val lastOffer = content.cyneLix
            PrinovioCreateOffer.fillFromLastOffer(lastOffer, false)
        }
    }

    /**
     * `REQUEST_CHECK_PURCHASE` response: collects the books the backend marked as
     * not purchasable and offers to remove them.
     */
    private inner class CheckPurchasabilityHandler(response: Response) : BaseResponseHandler(response) {
        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
            // content.array is read index by index against the items[] that were actually sent,
            // taken back from the request. Only an entry equal to 1 counts as purchasable. For
            // example, sent [A, B, C] with [1, 0, 1] marks only B.
            val available = content.array
            val errorType = response.request.extras.getString("ERROR_TYPE")
            val requestedItems = response
                .request.arrayParams["items[]"] as ArrayList<String>?
            val errorItems = ArrayList<String>()
            val errorPrinovioOffers = ArrayList<CyneLixBook>()
            requestedItems?.forEachIndexed { idx, item ->
                if (available[idx] != 1) {
                    errorItems.add(item)
                }
            }
            val currentOffer = PrinovioCreateOffer.data.value!!
            // The marked keys are mapped back to the current offer's books by "bookId|releaseId".
            // With no items[] on the request, the list stays empty and the dialog still opens.
            currentOffer.books.forEach { book ->
                val filterTemp = "${book.book.id}|${book.releaseId}"
                if (errorItems.contains(filterTemp)) {
                    errorPrinovioOffers.add(book)
                }
            }
            showBookErrorDialog(errorType, errorPrinovioOffers)
        }

        override fun onEmptyResponse() {
            super.onEmptyResponse()
            Toast.makeWarningText(requireContext(), 2131952911).show()
        }

        override fun onInvalidResponse() {
            super.onInvalidResponse()
            Toast.makeWarningText(requireContext(), 2131952913).show()
        }

        override fun onStatusError() {
            super.onStatusError()
            Toast.makeWarningText(requireContext(), 2131952916).show()
        }

        override fun onFinish() {
            super.onFinish()
            binding.loadingView.visibility = View.GONE
        }
    }

    /**
     * `REQUEST_SAVE_PURCHASE` response: stores the created offer and deletes the
     * uploaded photo files on success; on failure maps the backend status to a
     * message or, for duplicate/invalid items, checks the books' purchasability.
     */
    private inner class SavePurchaseHandler(response: Response) : BaseResponseHandler(response) {
        /**
         * Set when a failure starts the CheckPurchasability request, so onFinish leaves the
         * loading view visible for that second request.
         */
        private var isRetried: Boolean = false
        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
            val o = content.cyneLix
            // The created offer is stored first. The photo files are deleted afterwards, while
            // data still holds the photo list the upload used.
            PrinovioCreateOffer.setCreatedOffer(o)
            deletePhotoFiles()
        }

        override fun onEmptyResponse() {
            super.onEmptyResponse()
            Toast.makeWarningText(requireContext(), 2131952911).show()
        }

        override fun onInvalidResponse() {
            super.onInvalidResponse()
            Toast.makeWarningText(requireContext(), 2131952913).show()
        }

        override fun onStatusError() {
            super.onStatusError()
            // This local shadows the handler's response and holds only the backend status string.
            val response = responseObject.statusString
            if (response != null) {
                when (response) {
                    "MULTIPLE_ITEM", "INVALID_MAIL", "INVALID_CARRIER_CHANGE", "INVALID_PHONE",
                    "TOO_MUCH_BOOKS", "INVALID_DATA_CHANGE", "EMPTY_DATA", "TOO_LOW_PRICE",
                    "BANNED_USER", "EMPTY_ITEMS", "INVALID_ACCOUNT_NUMBER", "UNAVAILABLE_ITEMS",
                    "INVALID_UNKNOWN_ITEMS_COUNT", "INVALID_ADDRESS", "INVALID_ITEMS_TYPE" -> {
                        // These statuses have a fixed message, shown through showStatusError.
                        showStatusError(responseObject.statusString)
                    }
                    "HISTORY_MULTIPLE_ITEM", "INVALID_ITEM" -> {
                        // These two statuses ask the backend which books can still be bought, and
                        // the ERROR_TYPE extra carries the status along.
                        isRetried = true
                        sendCheckPurchasability(responseObject.statusString)
                    }
                    else -> {
                        Toast.makeWarningText(requireContext(), 2131952916).show()
                    }
                }
            } else {
                Toast.makeWarningText(requireContext(), 2131952916).show()
            }
        }

        override fun onFinish() {
            super.onFinish()
            if (!isRetried) {
                binding.loadingView.visibility = View.GONE
            }
        }

        private fun deletePhotoFiles() {
            val offer = PrinovioCreateOffer.data.value!!
            offer.photos.forEach { photoUri ->
                val filename = Uri.parse(photoUri).lastPathSegment
                if (filename != null) {
                    File(
                        AppUtils.getBookImagesFolder(requireContext()), filename
                    ).delete()
                }
            }
        }
    }
}
