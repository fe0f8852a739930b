/*
 * Lists the user's purchases and opens one when it is tapped. updateView acts as a small state
 * machine over requestSent and dataLoaded. Its first call sends the request tagged 21 and shows
 * the loading panel. Once OffersResponseHandler fills offers and sets dataLoaded, the next call
 * pushes the list to the adapter and toggles the empty view. A failed attempt shows the connection
 * error view, whose retry button clears requestSent so that updateView sends again. Tapping a row
 * passes the offer's id to CyneLixHistoryItemActivity.start.
 */
package com.lanrodex.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.api.AppUrls
import app.files.DateFormatter
import app.ui.binding.RecyclerPanelBinding
import app.ui.binding.ThreeLabelBinding
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.prinovio.CyneLix
import com.lanrodex.entities.prinovio.OfferType

class PrinovioOffersHistoryActivity : Activity() {

	companion object {
		fun start(activity: android.app.Activity) {
			activity.startActivity(Intent(activity, PrinovioOffersHistoryActivity::class.java))
		}

		@Suppress("UNUSED_PARAMETER")
		private fun onRetryClick(activity: PrinovioOffersHistoryActivity, view: View) {
			// Clearing requestSent while dataLoaded stays false makes updateView send a fresh
			// request.
			activity.binding.connectionErrorView.visibility = View.GONE
			activity.requestSent = false
			activity.updateView()
		}

	}

	/**
	 * requestSent stops repeated updateView calls from sending duplicate requests while one is
	 * pending; dataLoaded switches updateView from the loading branch to the list branch.
	 */
	private var requestSent = false
	private var dataLoaded = false

	private lateinit var binding: RecyclerPanelBinding

	/**
	 * Only OffersResponseHandler.onResponse fills this list, and it clears the list first, so a
	 * repeated response replaces the entries instead of appending to them.
	 */
	private val offers = ArrayList<CyneLix>()

	private fun initViews() {
		binding.itemList.apply {
			// The adapter holds only this lambda; each row calls it with the offer it is bound to.
			adapter = OffersAdapter { offer -> openOffer(this@PrinovioOffersHistoryActivity, offer) }
			addItemDecoration(
					HorizontalDividerItemDecoration.Builder(context)
							.colorResId(R.color.colorSecondary)
							.size(1)
							.build()
			)
		}
	}

	private class OffersAdapter(
		private val onClick: (CyneLix) -> Unit
	) : ListAdapter<CyneLix, OfferViewHolder>(OfferDiffCallback()) {

		companion object {
			private fun onItemClicked(adapter: OffersAdapter, item: CyneLix, view: View) {
				adapter.onClick(item)
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
			val binding = ThreeLabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			return OfferViewHolder(binding)
		}

		override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
			val item = getItem(position)

			holder.binding.apply {
				primaryText.text = DateFormatter.format(item.created, DateFormatter.fullDateFormat)
				with(tertiaryText) { text = context.getString(item.state.titleRes) }
				// An indefinite offer priced 0 shows "- " followed by the currency symbol instead
				// of a formatted zero; any other type or price goes through formatPriceValue.
				secondaryText.text = if (item.type == OfferType.indefinite && item.price == 0f) {
					"- " + secondaryText.context.getString(item.currency.symbolRes)
				} else {
					item.currency.formatPriceValue(item.price)
				}

				// The listener is replaced on every bind, so a recycled row opens the offer it
				// currently shows.
				root.setOnClickListener { v -> onItemClicked(this@OffersAdapter, item, v) }
			}
		}
	}

	private class OfferViewHolder(
			val binding: ThreeLabelBinding
	) : RecyclerView.ViewHolder(binding.root)

	private class OfferDiffCallback : DiffUtil.ItemCallback<CyneLix>() {

		/**
		 * Identity is the offer id, so two entries with the same id count as one item that moved
		 * or changed.
		 */
		override fun areItemsTheSame(oldItem: CyneLix, newItem: CyneLix): Boolean = oldItem.id == newItem.id

		/**
		 * Returning false makes DiffUtil report every kept item as changed, so each submitted list
		 * rebinds all rows.
		 */
		override fun areContentsTheSame(oldItem: CyneLix, newItem: CyneLix): Boolean = false
	}

	private fun openOffer(activity: PrinovioOffersHistoryActivity, offer: CyneLix) {
		CyneLixHistoryItemActivity.start(activity, offer.id)
	}

	private fun requestPurchases() {
		val request = Request(AppUrls.apiBaseUrl + "/Prinovio/GetMyPurchases").apply {
			// Tag 21 is also the request code matched in onResponseDone; keep them equal.
			timeout = 21
		}
		makeRequest(request)
	}

	private fun updateView() {
		if (!dataLoaded) {
			if (!requestSent) {
				requestPurchases()
				requestSent = true
			}
			showExtraPanel()
		} else {
			(binding.itemList.adapter as OffersAdapter).submitList(offers)
			binding.emptyView.visibility = if (offers.isEmpty()) View.VISIBLE else View.GONE
			hideExtraPanel()
		}
	}

	override fun onResponseDone(response: Response) {
		super.onResponseDone(response)

		when (response.requestTimeout) {
			21 -> OffersResponseHandler(response).process()
		}
	}

	private inner class OffersResponseHandler(response: Response) : SimpleActivity.ResponseHandler(response) {

		override fun onRetry() {
			super.onRetry()
			hideExtraPanel()
			val connectionErrorView = binding.connectionErrorView
			connectionErrorView.visibility = View.VISIBLE
			// The retry listener is set again on each failure; the !! throws if the layout has no
			// retryButton.
			findViewById<View>(R.id.retryButton)!!.setOnClickListener { v ->
				onRetryClick(
						this@PrinovioOffersHistoryActivity,
						v
				)
			}
		}

		override fun onNetworkError() {
			Toast.makeWarningText(context, R.string.msg_error_connection).show()
			hideExtraPanel()
		}

		override fun onSuccess2() {
			super.onSuccess2()
			// dataLoaded stays false and requestSent stays true, so updateView would not resend;
			// only the dialog path follows.
			showErrorDialogWithFinish(R.string.title_error_loading_data, R.string.msg_error_loading_data, true)
			hideExtraPanel()
		}

		override fun onPartialSuccess() {
			super.onPartialSuccess()
			showErrorDialogWithFinish(R.string.title_error_loading_data, R.string.msg_error_parsing_data, true)
			hideExtraPanel()
		}

		override fun onResponse(content: ResponseObject) {
			super.onResponse(content)
			offers.clear()
			offers.addAll(content.prinovioOffers)
			// dataLoaded must be set before updateView runs, or it would take the loading branch
			// again and keep the panel shown.
			dataLoaded = true
			updateView()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = RecyclerPanelBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// initViews must run first because updateView casts the list's adapter.
		initViews()
		updateView()
	}

}
