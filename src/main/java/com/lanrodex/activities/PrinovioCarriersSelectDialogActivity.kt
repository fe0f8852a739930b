/*
 * Lets the user pick a shipping carrier for the offer being built in PrinovioCreateOffer. onCreate
 * reads the country extra, attaches the adapter, shows loading and requests carriers for that
 * country. The server reply goes through CarriersResponseHandler, which replaces the carriers
 * list, refreshes the adapter and hides loading. Tapping a row stores the carrier on
 * PrinovioCreateOffer, returns it as the "carrier" result extra with RESULT_OK, and closes the
 * dialog.
 */
package com.lanrodex.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.api.AppUrls
import app.files.AppUtils
import app.storage.ImageLoader
import app.ui.binding.RadioItemBinding2 as RadioItemBinding
import app.ui.binding.RecyclerListBinding
import com.lanrodex.R
import com.lanrodex.app.DialogActivity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Currencies
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.prinovio.PrinovioCarrier
import com.lanrodex.entities.prinovio.PrinovioCreateOffer
import com.lanrodex.entities.prinovio.OfferType

class PrinovioCarriersSelectDialogActivity : DialogActivity() {

	// Fields
	//============================================================

	private lateinit var binding: RecyclerListBinding
	/**
	 * Read once when the activity instance is created. The !! throws if PrinovioCreateOffer.data
	 * has no value, so an offer must exist before this dialog starts.
	 */
	private val offer = PrinovioCreateOffer.data.value!!
	private val currency = offer.currency
	/**
	 * Starts empty and is replaced as a whole by the response handler, not changed in place.
	 */
	private var carriers: List<PrinovioCarrier> = ArrayList()
	private lateinit var country: String

	// Methods
	//============================================================

	private fun initDoneButton()
	{
		// The negative button is reused as Done. It closes without calling setResult, so the
		// caller gets the default canceled result and PrinovioCreateOffer.carrier is left
		// unchanged.
		getNegativeButton().apply {
			isVisible = true
			setText(R.string.done)
			setOnClickListener(::onDoneClicked)
		}
	}

	private fun onDoneClicked(view: View)
	{
		finish()
	}

	private fun setupRecyclerView()
	{
		binding.itemList.apply {
			// The adapter gets a lambda instead of the list, so it reads the current carriers
			// field each time. A list passed directly would keep the old empty list after the
			// response reassigns the field.
			adapter = CarrierAdapter({ carriers }, currency, ::selectCarrier)
			addItemDecoration(
				HorizontalDividerItemDecoration.Builder(this@PrinovioCarriersSelectDialogActivity.context)
					.size(AppUtils.dpToPx(this@PrinovioCarriersSelectDialogActivity.context, 1F))
					.colorResId(R.color.separatorLine)
					.build()
			)
		}
	}

	private fun selectCarrier(carrier: PrinovioCarrier)
	{
		// The choice goes to two places: the shared PrinovioCreateOffer object and the result
		// Intent, so the caller can read it from either.
		PrinovioCreateOffer.carrier = carrier
		setResult(RESULT_OK, Intent().apply {
			putExtra("carrier", carrier)
		})
		finish()
	}

	private fun requestCarriers()
	{
		val request = Request(AppUrls.apiBaseUrl + "/Prinovio/GetPurchaseCarriers")
		request.appendQueryParam("country", country)
		makeRequest(request)
	}

	// Overridden methods
	//============================================================

	override fun onRequestCompleted(response: Response)
	{
		super.onRequestCompleted(response)
		CarriersResponseHandler(response).handle()
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		binding = RecyclerListBinding.inflate(layoutInflater)
		setContentView(binding.root)
		setTitle(R.string.prinovio_select_carrier)
		// Falls back to "cz" when the caller gave no country extra.
		country = intent.extras?.getString("country") ?: "cz"

		// The adapter is attached before the request starts, so the later notifyDataSetChanged
		// call has an adapter to refresh.
		setupRecyclerView()
		initDoneButton()
		showLoading()
		requestCarriers()
	}

	// Classes
	//============================================================

	private inner class CarrierAdapter(
		private val carriersSupplier: () -> List<PrinovioCarrier>,
		private val currency: Currencies,
		private val onSelect: (PrinovioCarrier) -> Unit,
	) : RecyclerView.Adapter<CarrierAdapter.CarrierViewHolder>()
	{
		inner class CarrierViewHolder(val binding: RadioItemBinding) : RecyclerView.ViewHolder(binding.root)

		private fun onItemClicked(carrier: PrinovioCarrier, view: View)
		{
			onSelect(carrier)
		}

		private fun bindItem(holder: CarrierViewHolder, position: Int)
		{
			val carrier = carriersSupplier()[position]
			holder.binding.apply {
				var text = carrier.name
				// Only indefinite offers get a suffix. For example, with minimumIndefiniteCount 2
				// and maxBooksCount 5, the carrier name is followed by a space and
				// notif_book_count_action formatted with 2 and then 5.
				if (offer.typeIndefinite == OfferType.indefinite)
					text += " " + root.context.getString(
						R.string.notif_book_count_action,
						carrier.minimumIndefiniteCount,
						carrier.maxBooksCount
					)

				labelText.text = text
				ImageLoader.loadImage(AppUtils.purchaseCarrierUrl(carrier.id), iconView)
				// The listener is set again on every bind, so a recycled row always selects the
				// carrier it now shows.
				root.setOnClickListener { onItemClicked(carrier, it) }
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarrierViewHolder
		{
			return CarrierViewHolder(
				RadioItemBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false
				)
			)
		}

		override fun getItemCount(): Int = carriersSupplier().count()

		override fun onBindViewHolder(holder: CarrierViewHolder, position: Int)
		{
			bindItem(holder, position)
		}
	}

	private inner class CarriersResponseHandler(response: Response) : SimpleActivity.ResponseHandler(response)
	{
		override fun onServerError()
		{
			super.onServerError()
			Toast.makeWarningText(this@PrinovioCarriersSelectDialogActivity.context, R.string.server_error_message).show()
		}

		override fun onFinished()
		{
			super.onFinished()
			hideLoading()
		}

		override fun onNetworkError()
		{
			super.onNetworkError()
			Toast.makeWarningText(this@PrinovioCarriersSelectDialogActivity.context, R.string.network_error_message).show()
		}

		override fun onResponse(content: ResponseObject)
		{
			super.onResponse(content)
			// The whole list is swapped, so the full-set notify below is the refresh that matches.
			carriers = content.prinovioCarriers
			binding.itemList.adapter?.notifyDataSetChanged()
			// The empty view appears when the server returns no carriers.
			binding.emptyView.isVisible = carriers.isNullOrEmpty()
		}
	}

	// Static members
	//============================================================

	companion object IntentFactory
	{
		fun createIntent(context: Context, country: String): Intent
		{
			return Intent(context, PrinovioCarriersSelectDialogActivity::class.java).also {
				it.putExtra("country", country)
			}
		}

		// Same as createIntent; both put the country into the extra that onCreate reads.
		fun newIntent(context: Context, country: String): Intent = createIntent(context, country)
	}

}
