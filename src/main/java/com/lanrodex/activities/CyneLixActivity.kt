/*
 * Runs a multi-step offer flow whose screens are fragments chosen from the shared
 * PrinovioCreateOffer.data state. On creation it either reuses an offer passed in for editing or
 * asks the server for the last purchase. Both routes lead, directly or through the user's choice
 * in a dialog, to a purchasability check that drops books the server does not return and applies
 * the server's prices. Replies come back through onResponseDone and are told apart by the number
 * given to setTimeout: 19 for the last purchase and 21 for the check. The data observer swaps
 * fragments when the step changes, and the shared state is reset when the flow leaves the Result
 * step.
 */
package com.lanrodex.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.api.AppUrls
import app.dialogs.OfferChoiceDialog
import app.ui.binding.FragmentHostBinding
import lanrodex.prinovio.offer.PrinovioCreateOfferFragment
import cynelix.CyneLixResultFragment
import cynelix.UnavailableItemsDialog
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.prinovio.PrinovioCreateOffer
import com.lanrodex.entities.prinovio.CyneLix
import com.lanrodex.entities.prinovio.CyneLixBook
import com.lanrodex.entities.prinovio.CyneLixState
import com.lanrodex.entities.prinovio.Step
import com.lanrodex.fragments.anitq.offer.BooksFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CyneLixActivity : Activity() {
    private lateinit var binding: FragmentHostBinding
    /**
     * Set only by onCreateOfferChanged. onStop and allowsBackNavigation read it without an
     * isInitialized check, so they rely on the observer having fired first.
     */
    private lateinit var currentStep: Step

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentHostBinding.inflate(layoutInflater)
        this.setContentView(binding.root)

        // If we are editing an offer in the current currency, we can use it
        // and spare the remote call for the last purchase.
        // Otherwise, we ask the server for the last purchase.

        val editOffer = intent.extras?.getParcelable<CyneLix>("editOffer")
        // The data value is dereferenced with !!, so PrinovioCreateOffer.data must already hold a
        // value when this activity is created.
        if (editOffer != null && editOffer.currency == PrinovioCreateOffer.data.value!!.currency) {
            // Passes true, as applyLastOffer does, and then has the server confirm which books are
            // still purchasable.
            PrinovioCreateOffer.fillFromLastOffer(editOffer, true)
            checkItemsPurchasability()
        } else
            requestLastPurchase()

        // LiveData delivers the current value once the activity is started, so the first step
        // fragment appears then. Later step changes replace it.
        PrinovioCreateOffer.data.observe(this) { data -> onCreateOfferChanged(data) }
    }

    override fun onStop() {
        // Only a finished flow clears the shared state. Stopping on Books or Infos keeps the offer
        // in progress.
        if (currentStep == Step.Result)
            PrinovioCreateOffer.reset()
        super.onStop()
    }

    override fun onResponseDone(response: Response) {
        super.onResponseDone(response)
        // The number set with setTimeout is the key that routes each reply to its handler. Replies
        // with any other number are ignored here.
        when(response.requestTimeout){
            19->LastPurchaseHandler(response).process()
            21->CheckItemsHandler(response).process()
        }
    }

    private fun checkItemsPurchasability() {
        val data = PrinovioCreateOffer.data.value!!
        // Each book is keyed as "bookId|releaseId", so book 12 with release 3 gives "12|3".
        // CheckItemsHandler matches the reply using the same format.
        val items = data.books.map { "${it.book.id}|${it.releaseId}" }.toTypedArray()

        val req = Request(AppUrls.apiBaseUrl + "/Prinovio/CheckItemsPurchasability")
        req.setTimeout(21)
        req.setMethod(1)
        req.putStringArrayParam("items[]", items)
        makeRequest(req)
        binding.loadingView.visibility = View.VISIBLE
    }

    private fun requestLastPurchase() {
        val req = Request(AppUrls.apiBaseUrl + "/Prinovio/GetMyLastPurchase")
        req.setTimeout(19)
        makeRequest(req)
        binding.loadingView.visibility = View.VISIBLE
    }

    private fun onCreateOfferChanged(createOffer: PrinovioCreateOffer) {
        // The fragment is replaced only when the step itself changes. Other data updates, such as
        // replaceBooks, leave the current fragment in place.
        if (!this::currentStep.isInitialized || currentStep != createOffer.step) {
            currentStep = createOffer.step
            showStepFragment(currentStep)
        }
    }

    private fun showStepFragment(step: Step) {
        val tag = "prinovio_offer_step_${step.name}"
        // If a fragment with this step's tag is already registered, that instance is reused
        // instead of a new one being built.
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = when (step) {
                Step.Books -> BooksFragment()
                Step.Infos -> PrinovioCreateOfferFragment()
                Step.Result -> CyneLixResultFragment()
            }
        }

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentHost, fragment, tag)
        transaction.commit()
    }

    private inner class LastPurchaseHandler(response: Response) : ResponseHandler(response) {
        private var offerApplied: Boolean = false

        override fun onNetworkError() {
        }

        override fun onResponse(content: ResponseObject) {
            super.onResponse(content)
            val lastOffer = content.cyneLix
            val createOffer = PrinovioCreateOffer.data.value
            val existLastOffer = createOffer?.lastOffer;

            // The choice dialog is offered only when no last offer is stored yet, the last
            // purchase was accepted and its currency matches the current offer. Otherwise the
            // purchase is applied directly, with the flag true only when a last offer already
            // existed.
            if (existLastOffer == null && lastOffer.state == CyneLixState.ACCEPTED && lastOffer.currency == createOffer?.currency) {
                showLastOfferDialog(lastOffer)
                offerApplied = true
            }
            else {
                PrinovioCreateOffer.fillFromLastOffer(lastOffer, createOffer?.lastOffer != null)
            }
        }

        override fun onFinished() {
            super.onFinished()
            binding.loadingView.visibility = View.GONE
            // when the last-offer dialog is shown, its choice triggers the check
            if(!offerApplied)
                checkItemsPurchasability()
        }
    }

    private fun showLastOfferDialog(lastOffer: CyneLix) {
        OfferChoiceDialog(lastOffer, { applyLastOffer(lastOffer) }, { applyLastOfferFresh(lastOffer) })
            .show(supportFragmentManager)
    }

    private fun applyLastOffer(lastOffer: CyneLix) {
        PrinovioCreateOffer.fillFromLastOffer(lastOffer, true)
        checkItemsPurchasability()
    }

    private fun applyLastOfferFresh(lastOffer: CyneLix) {
        PrinovioCreateOffer.fillFromLastOffer(lastOffer, false)
        checkItemsPurchasability()
    }

    private inner class CheckItemsHandler(response: Response): ResponseHandler(response) {
        override fun onResponse(content: ResponseObject) {
            super.onResponse(content)
            // Matching runs on the IO dispatcher. Only the dialog and the state update switch back
            // to the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                val purchased = content.cyneLixBooks
                val pullCreatedBooks = PrinovioCreateOffer.data.value!!.books
                val unavailableBooks = ArrayList<CyneLixBook>()
                val availableCreateOfferBooks = ArrayList<CyneLixBook>()
                for(book in pullCreatedBooks){
                    // A local book is available when the reply has an entry with the same
                    // "bookId|releaseId" key. For example, local "12|3" matched by a reply entry
                    // priced 4.50 becomes a copy priced 4.50, while a book with no match goes to
                    // unavailableBooks.
                    val priceBook = purchased!!.firstOrNull {
                        "${it.book.id}|${it.releaseId}" == "${book.book.id}|${book.releaseId}"
                    }

                    if(priceBook != null) {
                        availableCreateOfferBooks.add(CyneLixBook(
                            book.id,
                            book.releaseId,
                            priceBook.price,
                            book.book,
                            book.release
                        ))
                    }
                    else{
                        unavailableBooks.add(book)
                    }
                }

                withContext(Dispatchers.Main){
                    if(unavailableBooks.isNotEmpty()) {
                        showUnavailableItems(unavailableBooks)
                    }

                    // Runs on every successful check, even when no book was removed, so the
                    // server's prices replace the local ones each time.
                    PrinovioCreateOffer.replaceBooks(availableCreateOfferBooks)
                }
            }
        }

        override fun onFinished() {
            super.onFinished()
            binding.loadingView.visibility = View.GONE
        }

        override fun onNetworkError() {

        }
    }

    private fun showUnavailableItems(unavailableBooks: ArrayList<CyneLixBook>) {
        // The dialog's callback only calls ignore(), which does nothing. The unavailable books are
        // dropped by replaceBooks right after the dialog is shown, whatever the user picks.
        UnavailableItemsDialog(getString(R.string.str_prinovio_items_unavailable), getString(R.string.str_prinovio_is_it_ok_without_items
            ), unavailableBooks){ ignore() }.show(supportFragmentManager)
    }

    private fun ignore() {
    }

    override fun allowsBackNavigation(): Boolean {
        // Going back from Infos moves the flow to Books and returns true instead of deferring to
        // the base class. Going back from Result resets the state first and then defers.
        if(currentStep == Step.Infos){
            PrinovioCreateOffer.setStep(Step.Books)
            return true
        }
        if(currentStep == Step.Result) {
            PrinovioCreateOffer.reset();
        }
        return super.allowsBackNavigation()
    }

    companion object Starter {
        fun start(activity: android.app.Activity){
            activity.startActivity(Intent(activity, CyneLixActivity::class.java))
        }

        /**
         * The offer is stored under the "editOffer" key, which onCreate reads back with
         * getParcelable.
         */
        fun startEditing(activity: android.app.Activity, editOffer: CyneLix){
            val intent = Intent(activity, CyneLixActivity::class.java)
            intent.putExtra("editOffer", editOffer)
            activity.startActivity(intent)
        }
    }
}
