/*
 * Shows the details of one purchase offer read from the host's OfferCallback: dates, state, price,
 * contact fields, carrier logo, a carrier-specific description and a column of state rows. For the
 * carrier type "zasilkovna", the description lists the current passwords and, in the ACCEPTED
 * state, a clickable label that sends a request whose timeout is 27. onResponse uses that timeout
 * value to route the reply to PasswordRequestHandler. The handler stores the new password through
 * the callback, rebinds the view and shows the password in a dialog. The state rows come from the
 * public companion function populateStateRows, which takes its own context and inflater instead of
 * using the fragment's.
 */
package cynelix

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.R
import app.api.AppUrls
import app.api.BaseBindingFragment
import app.api.BaseFragment
import app.dialogs.OfferCallback
import app.files.AppUtils
import app.files.DateFormatter
import text.typeface.FontUtils
import app.storage.ImageLoader
import app.ui.binding.ConstraintItemBinding
import app.ui.binding.ScrollLayoutBinding
import com.lanrodex.activities.CyneLixActivity
import com.lanrodex.app.Activity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.prinovio.CyneLix
import com.lanrodex.entities.prinovio.CyneLixState
import com.lanrodex.entities.prinovio.OfferType
import com.lanrodex.fragments.anitq.CustomTypefaceSpan
import com.lanrodex.ui.dialog.ErrorDialog

class CyneLixFragment : BaseBindingFragment<ScrollLayoutBinding>() {
    /**
     * Handles the reply to the new-password request. Each outcome shows a warning toast.
     * onFinished hides the extra panel that requestNewPacketaPassword shows.
     */
    private inner class PasswordRequestHandler (response: Response) :
        BaseFragment.BaseResponseHandler(response) {
        override fun onRetry() {
            super.onRetry()
            Toast.makeWarningText(
                context,
                R.string.message_mobil_connection
            ).show()
        }

        override fun onFinished() {
            super.onFinished()
            (requireActivity() as Activity).hideExtraPanel()
        }

        override fun onNetworkError() {
            Toast.makeWarningText(context, R.string.no_internet_connection)
                .show()
        }

        override fun onSuccess2() {
            super.onSuccess2()
            Toast.makeWarningText(
                context,
                R.string.success_zasilkovna_password_created
            ).show()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            Toast.makeWarningText(
                context,
                R.string.warning_zasilkovna_no_order
            ).show()
        }

        /**
         * [com.lanrodex.entities.ResponseObject.string] - zásilkovna: password
         */
        override fun handleResponse(content: ResponseObject) {
            // The password is the string carried by the response; newPassword!! throws when there
            // is none, and then the callback, rebind and dialog steps are all skipped.
            super.handleResponse(content)
            val newPassword: String? = content.getString()
            // Passed to the callback before bindOffer, because bindOffer re-reads the offer from
            // the same callback.
            callback.onNewPacketaPassword(newPassword!!)
            bindOffer()
            showNewPasswordDialog(newPassword)
        }
    }

    /**
     * Zásilkovna: Show the new password to the user.
     *
     * @param newPassword new password
     */
    private fun showNewPasswordDialog(newPassword: String) {
        // The message is the resource text, then one space, then the password set in the typeface
        // that FontUtils returns for argument 7.
        val baseText = getText(R.string.message_new_zasilkovna_password)
        val message = SpannableStringBuilder(baseText)

        val highlightedPassword = SpannableString(newPassword).apply {
            setSpan(
                CustomTypefaceSpan("", FontUtils.getTypeface(context, 7)!!),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        message.append(" ").append(highlightedPassword)

        ErrorDialog().apply {
            setTitle(this@CyneLixFragment.getString(R.string.title_new_zasilkovna_password))
            setMessage(message)
            show(this@CyneLixFragment.childFragmentManager)
        }
    }

    /**
     * Set in onAttach; bindOffer and PasswordRequestHandler read it, and reading it before
     * attachment throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: OfferCallback

    override fun createViewBinding(layoutInflater: LayoutInflater, container: ViewGroup?): ScrollLayoutBinding {
        return ScrollLayoutBinding.inflate(layoutInflater, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as OfferCallback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindOffer()
    }

    /**
     * Called from onViewCreated and again after a new password arrives. It overwrites every bound
     * field, and populateStateRows clears the holder first, so a second call does not duplicate
     * rows.
     */
    private fun bindOffer() {
        val offer = callback.getOffer()
        val binding = getBinding()

        val dateFormat = DateFormatter.pattern
        // An indefinite offer priced exactly 0.0 shows a dash and the currency symbol instead of a
        // number. Any other type, even with price 0.0, goes through formatPriceValue.
        val priceValue = if (offer.type == OfferType.indefinite && offer.price == 0.0f) {
            "- " + getString(offer.currency.symbolRes)
        } else {
            offer.currency.formatPriceValue(offer.price)
        }

        binding.valueBottom.text = DateFormatter.formatDate(offer.created, dateFormat)
        binding.footerValue.text = getString(offer.state.titleRes)
        binding.detailFour.text = priceValue
        binding.detailTwo.text = offer.phone
        binding.labelSecondary.text = offer.bankAccount

        binding.captionTwo.text = buildOfferDescription(offer)
        // LinkMovementMethod is what lets the ClickableSpan from buildCollectLink receive taps
        // inside this text view.
        binding.captionTwo.movementMethod = LinkMovementMethod.getInstance()
        ImageLoader.loadImage(
            AppUtils.purchaseCarrierUrl(offer.prinovioCarrierId),
            binding.iconImage
        )
        // captionThree is nullable on the binding, and the assertion throws if it is absent. It is
        // shown only for ACCEPTED offers, and its click opens editing.
        val captionThree = binding.captionThree!!
        captionThree.visibility = if (offer.state == CyneLixState.ACCEPTED) View.VISIBLE else View.GONE
        captionThree.setOnClickListener { view -> openCyneLixActivity(offer, view) }

        // Shows the state title again, prefixed by the "state" label and a space.
        getBinding().detailFive.text = getString(R.string.state) + " " + getString(offer.state.titleRes)

        // showHint is false, so the ACCEPTED row here never gets the contact hint appended.
        populateStateRows(
            offer,
            false,
            requireActivity(),
            getLayoutInflater(),
            getBinding().stateHolder
        )
    }

    /**
     * Starts the editing screen for this offer, then finishes the current activity so it is
     * removed from the back stack.
     */
    private fun openCyneLixActivity(offer: CyneLix, view: View?) {
        CyneLixActivity.Starter.startEditing(requireActivity(), offer)
        requireActivity().finish()
    }


    /**
     * Builds the description as the carrier name line followed by text that depends on the
     * carrier's specialType. Any type other than "address" or "zasilkovna" yields only the name
     * line.
     */
    private fun buildOfferDescription(offer: CyneLix): CharSequence {
        val infoBuilder = SpannableStringBuilder()
        // prinovioCarrier must be non-null here; the assertion throws otherwise. The body of "when"
        // then reads it without a check.
        infoBuilder.append(offer.prinovioCarrier!!.name).append("\n")

        when (offer.prinovioCarrier.specialType) {
            "address" -> {
                infoBuilder.append(offer.fullName).append("\n")
                infoBuilder.append("${offer.street}, ${offer.city}, ${offer.zip}").append("\n")

                // pickupDate is in milliseconds and is divided to whole seconds for
                // formatTimestamp; for example, 1_700_000_123_456 becomes 1_700_000_123. With no
                // pickup date, nothing is appended.
                offer.pickupDate?.let {
                    infoBuilder.append(
                        DateFormatter.formatTimestamp(
                            (it.time / 1000).toInt(),
                            DateFormatter.pattern
                        )
                    )
                }

                // A null items list counts as 0. For an ACCEPTED offer, 29 items add no hint and
                // 30 items add the contact hint on a new line.
                if (offer.state == CyneLixState.ACCEPTED && (offer.items?.size ?: 0) >= 30) {
                    infoBuilder.append("\n")
                    infoBuilder.append(buildContactHint(requireActivity()))
                }
            }

            "zasilkovna" -> {
                infoBuilder.append(getString(R.string.zasilkovna_password)).append(" ")
                // Passwords are separated by " / " and each is set in the same typeface as in the
                // dialog. For a null list, only the label and a trailing space remain.
                offer.packetaPasswords?.forEachIndexed { index, password ->
                    if (index > 0) infoBuilder.append(" / ")
                    infoBuilder.append(SpannableString(password).apply {
                        setSpan(
                            CustomTypefaceSpan("", FontUtils.getTypeface(context, 7)!!),
                            0,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    })
                }

                // Only an ACCEPTED offer gets the hint and the clickable request label after the
                // passwords.
                if (offer.state == CyneLixState.ACCEPTED) {
                    infoBuilder.append("\n")
                        .append(getString(R.string.zasilkovna_password_hint))
                        .append(" ")
                        .append(buildCollectLink(offer))
                }
            }
        }

        return infoBuilder
    }

    /**
     * Zásilkovna: Create a label "Get a new password from Zásilkovna".
     */
    private fun buildCollectLink(offer: CyneLix): CharSequence {
        // The whole label is one ClickableSpan tinted with the theme's primary colour. Tapping it
        // sends the new-password request for the offer captured here.
        val content = SpannableString(getString(R.string.zasilkovna_request_password))

        content.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                requestNewPacketaPassword(offer)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(ContextCompat.getColor(requireContext(), R.color.theme_color_primary))
            }
        }, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return content
    }

    /**
     * Zásilkovna: Request a new password for [offer].
     */
    private fun requestNewPacketaPassword(offer: CyneLix) {
        // The timeout value 27 also serves as the marker that onResponse switches on, so changing
        // it here requires changing the case in onResponse too.
        val url = AppUrls.apiBaseUrl + "/Prinovio/GetNewPacketaPassword"
        val request: Request = Request(url)
        request.setTimeout(27)
        request.setMethod(1)
        // The offer id is sent as the purchase_id parameter in string form.
        request.putParam("purchase_id", offer.id.toString())
        // After sending, the extra panel is shown; it stays visible until
        // PasswordRequestHandler.onFinished hides it.
        sendRequest(request)
        (requireActivity() as Activity).showExtraPanel()
    }

    override fun onResponse(r: Response) {
        super.onResponse(r)
        // Only responses whose request timeout equals 27 get the password handler; all others are
        // handled by super.onResponse alone.
        when (r.getRequestTimeout()) {
            27 -> {
                PasswordRequestHandler(r).process()
            }
        }
    }

    companion object {
        /**
         * Antikvariát: Kontaktní formulář
         */
        private fun buildContactHint(context: Context): CharSequence {
            val contactPattern = context.getString(R.string.prinovio_consumer_form_template)
            val address = context.getString(R.string.prinovio_consumer_form_address)
            // Every "%s" in the pattern is replaced by the address. For example, "Write to %s."
            // with address "abc" gives "Write to abc.".
            val contactUrl = TextUtils.replace(contactPattern, arrayOf<String?>("%s"), arrayOf<CharSequence>(address)).toString()

            // The span covers the first occurrence of the address. In the example above, "abc"
            // runs from index 9 to 12.
            val spanStartIndex = contactUrl.indexOf(address)
            val spanEndIndex = spanStartIndex + address.length

            val content = SpannableString(contactUrl)
            content.setSpan(
                EmailSpan(address, context),
                spanStartIndex,
                spanEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The size span covers the whole hint and sets it to 12, with the second argument
            // marking the unit as density-independent pixels.
            content.setSpan(
                AbsoluteSizeSpan(12, true),
                0,
                content.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return content
        }

        /**
         * Each tracking number gets a copy of the same link label, with its own span holding that
         * number, and copies are separated by " / ". A null list returns an empty text.
         */
        private fun buildTrackingLinks(context: Context, offer: CyneLix): CharSequence {
            val content = SpannableStringBuilder()
            offer.trackNumbers?.forEachIndexed { index, trackingNumber ->
                if (index > 0) {
                    content.append(" / ")
                }

                val trackingLink = SpannableString(context.getString(R.string.prinovio_tracking_link))
                trackingLink.setSpan(
                    TrackingLinkSpan(offer, trackingNumber, context),
                    0,
                    trackingLink.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(trackingLink)
            }

            return content
        }

        /**
         * Antikvariát
         * Přehled o [offer].
         *
         * @param offer    nabídka
         * @param showHint zobrazit nápovědu - kontaktní údaje
         */
        fun populateStateRows(offer: CyneLix, showHint: Boolean, context: Context, layoutInflater: LayoutInflater, parentLayout: ViewGroup) {
            // Existing rows are removed first, so each call replaces the whole column.
            parentLayout.removeAllViews()
            // A non-cancelled offer shows five rows from CREATED to PAID. A cancelled offer shows
            // only CREATED and CANCELLED.
            val offerStates: List<CyneLixState> =
                if (offer.state !== CyneLixState.CANCELLED) {
                    listOf<CyneLixState>(
                        CyneLixState.CREATED, CyneLixState.ACCEPTED,
                        CyneLixState.SEND, CyneLixState.RECEIVED, CyneLixState.PAID
                    )
                } else {
                    listOf<CyneLixState>(CyneLixState.CREATED, CyneLixState.CANCELLED)
                }

            offerStates.forEachIndexed { _, state ->
                parentLayout.addView(
                    createStateRow(
                        state,
                        offer,
                        showHint,
                        context,
                        layoutInflater,
                        parentLayout
                    )
                )
            }
        }

        /**
         * Antikvariát
         * * Vytvořím položku nabídky a nastavím ji do [ConstraintItemBinding].
         *
         * @param state       zobrazovaný stav
         * @param offer       nabídka
         * @param showHint    zobrazit nápovědu - kontaktní údaje
         * @return vrátím [ConstraintItemBinding.getRoot]
         */
        private fun createStateRow(state: CyneLixState,
                                   offer: CyneLix,
                                   showHint: Boolean,
                                   context: Context,
                                   layoutInflater: LayoutInflater,
                                   parentLayout: ViewGroup): View {
            // The row is inflated without attaching it; populateStateRows adds it to parentLayout.
            val binding = ConstraintItemBinding.inflate(layoutInflater, parentLayout, false)

            val offerState = offer.state

            // Nastavím detaily stavu nabídky

            val values: kotlin.Pair<String?, CharSequence?>
            // Each row state maps to a subtitle and a description. Extra text is added only to the
            // row that equals the offer's current state.
            when (state) {
                CyneLixState.CREATED -> values =
                    context.getString(R.string.state_created) to context.getString(R.string.prinovio_description_created)

                CyneLixState.ACCEPTED -> {
                    val accept = SpannableStringBuilder()
                    accept.append(context.getString(R.string.prinovio_description_accepted))

                    // For "zasilkovna", every "{password}" in the text is replaced by the
                    // passwords joined with " / ", so ["a", "b"] gives "a / b". A null list leaves
                    // an empty string, and an unknown carrier type appends an empty line.
                    if (state === offerState) {
                        accept.append("\n").append(
                            when (offer.prinovioCarrier?.specialType) {
                                "address" -> context.getString(R.string.prinovio_description_accepted_address)
                                "zasilkovna" -> TextUtils.replace(
                                    context.getText(R.string.prinovio_description_accepted_zasilkovna),
                                    arrayOf("{password}"),
                                    arrayOf<CharSequence>(
                                        offer.packetaPasswords?.joinToString(" / ") ?: ""
                                    )
                                )
                                else -> ""
                            }
                        )
                        if (showHint) {
                            accept.append("\n").append(buildContactHint(context))
                        }
                    }
                    values = context.getString(R.string.state_accepted) to accept
                }

                CyneLixState.SEND -> {
                    val buffer = SpannableStringBuilder()
                    buffer.append(context.getString(R.string.prinovio_description_send))

                    // The line break is added for any carrier when SEND is current, but tracking
                    // links follow only for "zasilkovna".
                    if (state === offerState) {
                        buffer.append("\n")
                        if (offer.prinovioCarrier?.specialType == "zasilkovna") {
                            buffer.append(buildTrackingLinks(context, offer))
                        }
                    }

                    values = context.getString(R.string.state_send) to buffer
                }

                CyneLixState.RECEIVED -> values =
                    context.getString(R.string.state_received) to context.getString(R.string.prinovio_description_received)

                CyneLixState.PAID -> values =
                    context.getString(R.string.state_paid) to context.getString(R.string.prinovio_description_paid)

                CyneLixState.CANCELLED -> values =
                    context.getString(R.string.state_cancelled) to context.getString(R.string.prinovio_description_cancelled)
            }

            val (subtitle, description) = values

            // Enum compareTo follows declaration order. For an offer in SEND, the CREATED and
            // ACCEPTED rows get a grey checked box, while SEND, RECEIVED and PAID use their own
            // icons.
            val icon: Drawable?
            if (state.compareTo(offerState) < 0) {
                icon = ContextCompat.getDrawable(context, R.drawable.ic_checkbox_checked_24dp)
                icon!!.setTint(ContextCompat.getColor(context, R.color.grey_300))
            } else {
                val iconRes = when (state) {
                    CyneLixState.CREATED -> R.drawable.ic_checkbox_checked_24dp
                    CyneLixState.ACCEPTED -> R.drawable.ic_mark_small_24dp
                    CyneLixState.SEND -> R.drawable.ic_send_24dp
                    CyneLixState.RECEIVED -> R.drawable.ic_list_24dp
                    CyneLixState.PAID -> R.drawable.ic_label_24dp
                    CyneLixState.CANCELLED -> R.drawable.ic_uncheck_checkbox_24dp
                }
                icon = ContextCompat.getDrawable(context, iconRes)
            }

            binding.subtitleText.text = subtitle
            binding.titleText.text = description
            // Required so the email and tracking spans in the description respond to taps.
            binding.titleText.movementMethod = LinkMovementMethod.getInstance()
            binding.iconView.setImageDrawable(icon)

            // Earlier rows are greyed in text and icon, and the current row is set in the typeface
            // for argument 7. Later rows keep the layout's default styling.
            if (state.compareTo(offerState) < 0) {
                @ColorInt val color = ContextCompat.getColor(context, R.color.grey_300)
                binding.subtitleText.setTextColor(color)
                binding.titleText.setTextColor(color)
                binding.iconView.setColorFilter(color)
            } else if (state === offerState) {
                // zvýrazním aktuální položku
                binding.subtitleText.typeface = FontUtils.getTypeface(context, 7)
                binding.titleText.typeface = FontUtils.getTypeface(context, 7)
            }
            return binding.root
        }

        /**
         * Odkaz pro odeslání e-mailu.
         */
        private class EmailSpan(
            private val mAddress: String,
            private val context: Context
        ) : ClickableSpan() {
            /**
             * Opens a chooser for a mailto intent to the span's address, with an empty chooser
             * title.
             */
            override fun onClick(v: View) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$mAddress"))
                context.startActivity(Intent.createChooser(intent, ""))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(ContextCompat.getColor(context, R.color.theme_color_primary))
            }
        }

        private class TrackingLinkSpan(
            private val offer: CyneLix,
            private val number: String,
            private val context: Context
        ) : ClickableSpan() {
            /**
             * The tracking address is the carrier's trackingUrl with the number appended directly,
             * so a base ending in "=" and number 123 gives that base followed by "123". Only
             * ActivityNotFoundException is caught, and it shows a toast.
             */
            override fun onClick(v: View) {
                try {
                    val carrier = offer.prinovioCarrier!!
                    val address = carrier.trackingUrl + number
                    val intent = AppUtils.createViewIntent(address)
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    Toast.makeWarningText(context, R.string.error_app_not_found).show()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(ContextCompat.getColor(context, R.color.theme_color_primary))
            }
        }
    }
}
