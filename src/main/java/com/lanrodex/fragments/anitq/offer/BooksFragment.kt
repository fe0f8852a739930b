/*
 * Runs the books step of creating an offer, rendering and editing the shared
 * PrinovioCreateOffer.data state that every handler here reads and writes. The screen has two
 * modes chosen by typeIndefinite: an indefinite offer shows a count and photos, while any other
 * offer shows its books with progress toward a minimum price. On first display with no minimum
 * price yet, it sends a price limit request, which onResponseDone routes to
 * PriceLimitResponseHandler to store the limit. Add, remove, reset and continue actions go through
 * dialogs or launched activities and feed back into the shared state, which the observer
 * re-renders.
 */
package com.lanrodex.fragments.anitq.offer

import util.PercentRounder
import text.typeface.FontUtils
import app.prinovio.offer.PhotosAdapter
import app.api.AppUrls
import app.api.BaseBindingFragment
import app.api.BaseFragment.BaseResponseHandler
import app.files.AppUtils
import app.ui.binding.ListScreenBinding
import dialogs.AddBookChoiceDialog
import com.lanrodex.R
import com.lanrodex.activities.PrinovioHelpActivity
import com.lanrodex.activities.CyneLixActivity
import com.lanrodex.activities.CyneLixAddBookActivity2
import com.lanrodex.activities.CyneLixAdapter
import com.lanrodex.activities.PrinovioOffersHistoryActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.prinovio.PrinovioCreateOffer
import com.lanrodex.entities.prinovio.CyneLixBook
import com.lanrodex.entities.prinovio.OfferType
import com.lanrodex.entities.prinovio.Step
import com.lanrodex.fragments.anitq.CustomTypefaceSpan
import com.lanrodex.ui.dialog.ConfirmDialog
import com.lanrodex.ui.dialog.ErrorDialog
import androidx.activity.result.contract.ActivityResultContracts
import android.content.ActivityNotFoundException
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult

class BooksFragment : BaseBindingFragment<ListScreenBinding>() {

    /**
     * The adapter is given allBooks in updateView, but a row counts as removable only if the same
     * book is also in books. Removal always asks for confirmation first.
     */
    private val booksAdapter = CyneLixAdapter(onRemove = { cyneLixBook ->
        handleRemoveBookRequest(cyneLixBook)
    }, isRemovable = { cyneLixBook -> containsBook(cyneLixBook) })

    /**
     * Registered as a property initializer so it exists before the fragment starts. The callback
     * ignores the result code and data and only re-checks the shared offer state.
     */
    private val addBookLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult -> resetIfNoBooks(activityResult) }

    private fun containsBook(cyneLixBook: CyneLixBook): Boolean {
        val prinovioCreateOffer = PrinovioCreateOffer.data.value
        // This assumes PrinovioCreateOffer.data already holds a value. A null value throws here.
        return prinovioCreateOffer!!.books.contains(cyneLixBook)
    }

    private fun handleRemoveBookRequest(cyneLixBook: CyneLixBook) {
        showRemoveBookDialog(cyneLixBook)
    }

    /**
     * Confirming removes the book through RemoveBookListener; cancelling leaves the offer
     * unchanged.
     */
    private fun showRemoveBookDialog(cyneLixBook: CyneLixBook) {
        val confirmDialog = ConfirmDialog()
        confirmDialog.setMessage(getString(R.string.prinovio_offer_delete_book_message))
        confirmDialog.setConfirmDialogListener(RemoveBookListener(cyneLixBook))
        confirmDialog.show(childFragmentManager)
    }

    private fun requestPriceLimit() {
        val request = Request(AppUrls.apiBaseUrl + "/Prinovio/GetPriceLimit")
        // The timeout value doubles as the tag that onResponseDone matches, so any other request
        // sent with a timeout of 11 would also be handled as a price limit response.
        request.setTimeout(11)
        sendRequest(request)
    }

    /**
     * Every response to a request sent by this fragment arrives here, and the base class handles
     * it before the tag check.
     */
    public override fun onResponseDone(response: Response) {
        super.onResponseDone(response)
        val requestTimeout = response.getRequestTimeout()
        // 11 marks the price limit request sent by requestPriceLimit()
        if (requestTimeout == 11) {
            PriceLimitResponseHandler(response).process()
        }
    }

    /**
     * While typeIndefinite is null the choice dialog comes first, and its callback launches the
     * same add-book activity as the else branch.
     */
    private fun onAddBookClicked(view: View?) {
        val prinovioCreateOffer = PrinovioCreateOffer.data.value
        if (prinovioCreateOffer!!.typeIndefinite == null) {
            showAddBookDialog()
        } else {
            addBookLauncher.launch(CyneLixAddBookActivity2.newIntent(requireContext()))
        }
    }

    private fun openHelp(view: View?) {
        val activity = requireActivity()
        PrinovioHelpActivity.start(activity, PrinovioHelpActivity.HelpPage.help)
    }

    private fun onContinueClicked(view: View?) {
        val prinovioCreateOffer = PrinovioCreateOffer.data.value
        // minPrice is the amount still missing, not the limit itself. For example, a limit of 50.0
        // with books worth 35.0 leaves 15.0, so the warning shows; books worth 50.0 or more give 0
        // or less, and the step moves to Infos.
        val minPrice = prinovioCreateOffer!!.minPrice - prinovioCreateOffer.booksPrice
        if (prinovioCreateOffer.typeIndefinite == OfferType.indefinite) {
            // A null count counts as 0. Without a minPriceCarrier the minimum stays 0, so any
            // count passes; with a minimum of 5, a count of 3 shows the warning.
            val indefiniteBooksCount = prinovioCreateOffer.indefiniteBooksCount ?: 0
            var minimumIndefiniteCount = 0
            val minPriceCarrier = prinovioCreateOffer.minPriceCarrier
            if (minPriceCarrier != null) {
                minimumIndefiniteCount = minPriceCarrier.minimumIndefiniteCount
            }
            if (indefiniteBooksCount >= minimumIndefiniteCount) {
                PrinovioCreateOffer.setStep(Step.Infos)
            } else {
                Toast.makeWarningText(requireContext(), R.string.prinovio_min_indefinite_price_error).show()
            }
        } else if (minPrice <= 0.0f) {
            PrinovioCreateOffer.setStep(Step.Infos)
        } else {
            Toast.makeWarningText(requireContext(), R.string.prinovio_offer_min_price_error).show()
        }
    }

    private fun onResetClicked(view: View?) {
        showResetDialog()
    }

    private fun showResetDialog() {
        val prinovioCreateOffer = PrinovioCreateOffer.data.value
        val confirmDialog = ConfirmDialog()
        // This is the same three-part test that ResetOfferListener.onConfirm uses, so the message
        // matches what confirming will do: clear everything, or only drop the edit.
        confirmDialog.setMessage(if (prinovioCreateOffer!!.typeIndefinite == OfferType.indefinite || !prinovioCreateOffer.isEdit || !prinovioCreateOffer.isChanged) getString(R.string.remove_all_books_message) else getString(R.string.confirm_cancel_edit_message))
        // The listener keeps this snapshot of the offer, so a later change to the data is not seen
        // when the user confirms.
        confirmDialog.setConfirmDialogListener(ResetOfferListener(prinovioCreateOffer))
        confirmDialog.show(childFragmentManager)
    }

    private fun launchAddBook() {
        addBookLauncher.launch(CyneLixAddBookActivity2.newIntent(requireContext()))
    }

    private fun resetIfNoBooks(activityResult: ActivityResult) {
        val prinovioCreateOffer = PrinovioCreateOffer.data.value
        // Runs after every return from the add-book activity. A new offer with no indefinite count
        // and no books gets its type cleared, and the choice dialog opens again.
        if (!prinovioCreateOffer!!.isEdit && prinovioCreateOffer.indefiniteBooksCount == null && prinovioCreateOffer.books.isEmpty()) {
            PrinovioCreateOffer.setTypeIndefinite(null)
            showAddBookDialog()
        }
    }

    private fun showAddBookDialog() {
        AddBookChoiceDialog { launchAddBook() }.show(childFragmentManager)
    }

    private fun openOffersHistory(view: View?) {
        val activity = requireActivity()
        PrinovioOffersHistoryActivity.start(activity)
    }

    private fun openHelpFromHeader(view: View?) {
        val activity = requireActivity()
        PrinovioHelpActivity.start(activity, PrinovioHelpActivity.HelpPage.help)
    }

    private fun openSupportPage(view: View?) {
        try {
            // If no installed app can open the support URL, the exception is caught and nothing
            // happens.
            startActivity(AppUtils.createViewIntent(getString(R.string.support_url)))
        } catch (e: ActivityNotFoundException) {
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): ListScreenBinding {
        return ListScreenBinding.inflate(layoutInflater)
    }

    public override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        binding.list.setAdapter(booksAdapter)
        // The lambda asserts non-null, so a null value pushed into the data would throw here.
        PrinovioCreateOffer.data.observe(getViewLifecycleOwner()) { prinovioCreateOffer -> updateView(prinovioCreateOffer!!) }
        binding.toolbar.setOnClickListener(View.OnClickListener { view2 -> openOffersHistory(view2) })
        binding.caption.setOnClickListener(View.OnClickListener { view2 -> openHelp(view2) })
        binding.icon.setOnClickListener(View.OnClickListener { view2 -> onAddBookClicked(view2) })
        binding.helpButton.setOnClickListener(View.OnClickListener { view2 -> openHelpFromHeader(view2) })
        binding.resetButton.setOnClickListener(View.OnClickListener { view2 -> onResetClicked(view2) })
        binding.supportButton.setOnClickListener(View.OnClickListener { view2 -> openSupportPage(view2) })
        binding.comparePrice.setOnClickListener(View.OnClickListener { view2 -> onContinueClicked(view2) })
        // updateView casts this list's adapter to PhotosAdapter in indefinite mode, so both places
        // must use the same adapter class.
        binding.secondaryList.setAdapter(PhotosAdapter())
        val prinovioCreateOffer = PrinovioCreateOffer.data.value
        // Missing offer data is treated like a missing limit, so the request is still sent.
        val minPrice = if (prinovioCreateOffer != null) prinovioCreateOffer.minPrice else -1.0f
        // A negative minimum price means the limit has not been loaded yet
        if (minPrice < 0.0f) {
            requestPriceLimit()
            // Hidden again only by PriceLimitResponseHandler.onFinished.
            binding.loadingView.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Each mode hides the other mode's views, so switching typeIndefinite fully swaps the layout.
     */
    private fun updateView(prinovioCreateOffer: PrinovioCreateOffer) {
        if (prinovioCreateOffer.typeIndefinite == OfferType.indefinite) {
            binding.indefiniteCountHolder.setVisibility(View.VISIBLE)
            val indefiniteBooksCount = prinovioCreateOffer.indefiniteBooksCount
            if (indefiniteBooksCount != null) {
                // With a null count the previous text stays in the field.
                binding.number.setText(indefiniteBooksCount.toString())
            }
            (binding.secondaryList.getAdapter() as PhotosAdapter).submitList(prinovioCreateOffer.photos.toMutableList())
            binding.noPhotosImage.setVisibility(if (prinovioCreateOffer.photos.isEmpty()) View.VISIBLE else View.GONE)
            binding.progressLabel.setVisibility(View.GONE)
            binding.progressHolder.setVisibility(View.GONE)
            binding.emptyView.setVisibility(View.GONE)
            binding.resetButton.setVisibility(View.VISIBLE)
            binding.icon.setImageResource(R.drawable.ic_save)
        } else {
            val booksPrice = prinovioCreateOffer.booksPrice
            // Same remaining-amount figure as in onContinueClicked. With a limit of 40.0 and books
            // worth 25.0 it is 15.0: the balance text shows and the check icon hides. With books
            // worth 45.0 it is -5.0, and the reverse happens.
            val minPrice = prinovioCreateOffer.minPrice - booksPrice
            binding.price.setText(prinovioCreateOffer.currency.formatPriceValue(booksPrice))
            binding.priceLeftView.setText(getString(R.string.prinovio_offer_balance, prinovioCreateOffer.currency.formatPriceValue(minPrice)))
            binding.priceLeftView.setVisibility(if (minPrice > 0.0f) View.VISIBLE else View.GONE)
            binding.priceCheckView.setVisibility(if (minPrice <= 0.0f) View.VISIBLE else View.GONE)
            // The bar compares rounded values: max is the full limit, and progress is the books
            // total, not the remaining amount.
            binding.progressBar.setMax(PercentRounder.round(prinovioCreateOffer.minPrice))
            binding.progressBar.setProgress(PercentRounder.round(booksPrice))
            val typeface = FontUtils.getTypeface(requireActivity(), 7)
            // Each branch replaces the {insert} placeholder with a value string styled by the
            // typeface over its whole length. The same minPrice > 0 test as above picks the
            // pending text or the success text.
            val replace = if (minPrice > 0.0f) TextUtils.replace(getText(R.string.prinovio_offer_compare_price_condition), arrayOf("{insert}"), arrayOf(SpannableString(getText(R.string.prinovio_offer_compare_price_value)).apply { setSpan(CustomTypefaceSpan("", typeface!!), 0, length, 33) })) else TextUtils.replace(getText(R.string.prinovio_offer_compare_price_satus_success), arrayOf("{insert}"), arrayOf(SpannableString(getText(R.string.prinovio_offer_compare_price_status_value)).apply { setSpan(CustomTypefaceSpan("", typeface!!), 0, length, 33) }))
            binding.comment.setText(replace)
            val stringBuilder = StringBuilder(getString(R.string.prinovio_selected_books))
            if (!prinovioCreateOffer.books.isEmpty()) {
                // The count in the title uses books, while the list, empty view and reset button
                // below use allBooks, so the two figures can differ.
                stringBuilder.append(" (" + prinovioCreateOffer.books.size + ")")
            }
            binding.title.setText(stringBuilder)
            booksAdapter.submitList(prinovioCreateOffer.allBooks.toMutableList())
            binding.emptyView.setVisibility(if (prinovioCreateOffer.allBooks.isEmpty()) View.VISIBLE else View.GONE)
            binding.resetButton.setVisibility(if (prinovioCreateOffer.allBooks.isEmpty()) View.GONE else View.VISIBLE)
            binding.icon.setImageResource(R.drawable.ic_loupe)
            binding.progressLabel.setVisibility(View.VISIBLE)
            binding.progressHolder.setVisibility(View.VISIBLE)
            binding.indefiniteCountHolder.setVisibility(View.GONE)
        }
    }

    private companion object

    /**
     * A nested class with no reference to the fragment; confirming acts only on the shared
     * PrinovioCreateOffer state.
     */
    class RemoveBookListener(private val cyneLixBook: CyneLixBook) : ConfirmDialog.ConfirmDialogListener {
        override fun onConfirm() {
            PrinovioCreateOffer.removeBook(cyneLixBook)
        }

        override fun onCancel() {
        }
    }

    /**
     * Inner so it can reach the fragment's binding and host activity when the user confirms.
     */
    inner class ResetOfferListener(private val prinovioCreateOffer: PrinovioCreateOffer) : ConfirmDialog.ConfirmDialogListener {
        override fun onConfirm() {
            val typeIndefinite = prinovioCreateOffer.typeIndefinite
            val offerType = OfferType.indefinite
            // A full reset clears the shared state, shows loading and replaces the host activity
            // with a new CyneLixActivity started from the finishing instance.
            if (typeIndefinite == offerType || !prinovioCreateOffer.isEdit || !prinovioCreateOffer.isChanged) {
                PrinovioCreateOffer.reset()
                binding.loadingView.visibility = View.VISIBLE
                val activity = requireActivity()
                activity.finish()
                CyneLixActivity.start(activity)
                return
            }

            // Offers with an address carrier restart the offer screen before dropping the edit
            val specialType = prinovioCreateOffer.lastOffer?.prinovioCarrier?.specialType
            if (specialType == "address") {
                binding.loadingView.visibility = View.VISIBLE
                val activity = this@BooksFragment.requireActivity()
                activity.finish()
                CyneLixActivity.start(activity)
            }
            // The address branch above does not return, so the last offer is removed whether or
            // not the screen was restarted.
            PrinovioCreateOffer.removeLastOffer()
        }

        override fun onCancel() {
        }
    }

    /**
     * Only ever built for responses tagged with timeout 11. Each error callback shows a dialog
     * whose listener finishes the host activity.
     */
    private inner class PriceLimitResponseHandler(response: Response) : BaseResponseHandler(response) {
        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
            // Storing the carrier is expected to update minPrice in the shared data, which the
            // observer then renders.
            PrinovioCreateOffer.setMinPrice(content.minPriceCarrier)
        }

        override fun onSuccess2() {
            super.onSuccess2()
            showErrorDialog(R.string.prinovio_error_title, this@BooksFragment.getString(R.string.prinovio_error_cart_restored), ErrorDialog.ErrorDialogListener { finishOnSecondError() })
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            showErrorDialog(R.string.prinovio_error_title, this@BooksFragment.getString(R.string.prinovio_error_cart_had_problems), ErrorDialog.ErrorDialogListener { finishOnThirdError() })
        }

        override fun onFinished() {
            super.onFinished()
            // Hides the loading view shown in onViewCreated, or in a reset, whatever the outcome.
            binding.loadingView.visibility = View.GONE
        }

        /**
         * Shows the failure dialog, and closing it ends the activity rather than sending the
         * request again.
         */
        override fun onRetry() {
            super.onRetry()
            showErrorDialog(R.string.prinovio_error_title, this@BooksFragment.getString(R.string.prinovio_error_failure_occurred), ErrorDialog.ErrorDialogListener { finishOnFirstError() })
        }

        private fun finishOnFirstError() {
            requireActivity().finish()
        }

        private fun finishOnSecondError() {
            requireActivity().finish()
        }

        private fun finishOnThirdError() {
            requireActivity().finish()
        }
    }
}
