/*
 * Shows one purchase fetched by its id: onCreate reads the id from the intent, loadOffer sends a
 * request tagged 23, and onResponseDone hands the matching response to OfferResponseHandler, which
 * stores the offer and builds the two-tab pager. The offer field is shared state read by the tab
 * titles and returned by getOffer, so the pager must only be set up after it is assigned.
 * onNewPacketaPassword replaces the offer with a copy carrying one more password.
 * onSaveInstanceState parcels the offer so a recreated activity can show content before its new
 * response arrives.
 */
package com.lanrodex.activities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.adapters.PagerAdapterBase
import cynelix.CyneLixBooksFragment
import cynelix.CyneLixFragment
import app.api.AppUrls
import app.dialogs.OfferCallback
import app.ui.binding.ConstraintIncludeBinding as FooterBinding
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.prinovio.CyneLix
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class CyneLixHistoryItemActivity : Activity(), OfferCallback {

	companion object {
		/**
		 * Passes the id under the "offerId" extra, the same key onCreate reads back.
		 */
		fun start(activity: android.app.Activity, offerId: Int) {
			val intent = Intent(activity, CyneLixHistoryItemActivity::class.java)
			intent.putExtra("offerId", offerId)
			activity.startActivity(intent)
		}

		private fun configureTab(activity: CyneLixHistoryItemActivity, tab: TabLayout.Tab, pos: Int) {
			// pos comes from the mediator and indexes the enum's declaration order, so tab 0 takes
			// the first constant and tab 1 the second.
			val page = PrinovioHelpActivity.HelpPage.values()[pos]

			val title = when (page) {
				PrinovioHelpActivity.HelpPage.tutorial -> {
					activity.getString(R.string.caption_offer_information)
				}
				PrinovioHelpActivity.HelpPage.help -> {
					// This reads offer, so the offer must already be assigned; with 3 items the
					// title is the caption followed by " (3)", and a null item list shows (0).
					val base = activity.getString(R.string.caption_help)
					"$base (${activity.offer.items?.size ?: 0})"
				}
			}

			tab.text = title.uppercase()
		}
	}

	enum class TabSection {
		informations, items;

		/**
		 * Each call builds a new fragment instance.
		 */
		fun createFragment(): Fragment = when (this) {
			informations -> CyneLixFragment()
			items -> CyneLixBooksFragment()
		}
	}

	private class TabPagerAdapter(fragmentActivity: FragmentActivity) : PagerAdapterBase(fragmentActivity) {

		/**
		 * The page count equals the number of sections, so the pager has two pages.
		 */
		override fun getItemCount(): Int = TabSection.values().size

		override fun getFragment(position: Int): Fragment = TabSection.values()[position].createFragment()
	}

	/**
	 * Set by OfferResponseHandler or by restored state; reading it before either has happened
	 * throws.
	 */
	private lateinit var offer: CyneLix

	override fun getOffer(): CyneLix = offer

	private lateinit var binding: FooterBinding

	private fun initViews() {
		binding.header.viewPager.adapter = TabPagerAdapter(this)
		// The true argument makes the mediator refresh tab titles when the adapter's data changes;
		// attach() needs the adapter set on the previous line.
		TabLayoutMediator(binding.header.tabLayout, binding.header.viewPager, true) { tab, position ->
			configureTab(this, tab, position)
		}.attach()
	}

	private fun loadOffer(offerId: Int) {
		// The panel stays visible until OfferResponseHandler.onFinished hides it.
		showExtraPanel()
		val request = Request(AppUrls.apiBaseUrl + "/Prinovio/GetPurchaseById/$offerId")
		// Tag 23 is the request code that onResponseDone routes to
		// OfferResponseHandler, so both numbers must change together.
		request.timeout = 23
		makeRequest(request)
	}

	override fun onNewPacketaPassword(password: String) {
		// The passwords go into a new list, so the old offer's list is left unchanged; a null list
		// starts empty, so the first password gives a one-element list.
		val list = arrayListOf<String>()
		offer.packetaPasswords?.let { list.addAll(it) }
		list.add(password)
		offer = offer.copy(packetaPasswords = list)
	}

	override fun onResponseDone(response: Response) {
		super.onResponseDone(response)
		// Responses with any other code get only the base handling.
		when (response.requestTimeout) {
			23 -> OfferResponseHandler(response).process()
		}
	}

	private inner class OfferResponseHandler(response: Response) : SimpleActivity.ResponseHandler(response) {

		override fun onRetry() {
			super.onRetry()
			Toast.makeWarningText(context, R.string.msg_error_retry).show()
		}

		override fun onFinished() {
			super.onFinished()
			hideExtraPanel()
		}

		override fun onNetworkError() {
			Toast.makeWarningText(context, R.string.msg_error_connection).show()
		}

		override fun onSuccess2() {
			super.onSuccess2()
			Toast.makeWarningText(context, R.string.msg_error_loading_data).show()
		}

		override fun onPartialSuccess() {
			super.onPartialSuccess()
			Toast.makeWarningText(context, R.string.msg_error_parsing_data).show()
		}

		override fun onResponse(content: ResponseObject) {
			super.onResponse(content)
			offer = content.cyneLix
			showContent()
		}
	}

	private fun showContent() {
		initViews()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = FooterBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// getInt yields null only when the intent carries no extras at all; extras without the key
		// give 0.
		val offerId = intent.extras?.getInt("offerId")
		if (offerId == null) {
			finish()
		} else {
			loadOffer(offerId)
		}

		// The request has already been sent by now, so a restored offer shows content at once and
		// the pager is built again when the response lands.
		savedInstanceState?.getParcelable<CyneLix>("offer")?.let { offer = it }

		if (this::offer.isInitialized) {
			showContent()
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// The guard is needed because offer is lateinit; saving before the response arrives would
		// otherwise throw.
		if (this::offer.isInitialized) {
			outState.putParcelable("offer", offer)
		}
	}
}
