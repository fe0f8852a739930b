/*
 * Shows a dialog listing the shipping carriers for one country, fetched from the shop API, each
 * row with an icon, a name and a price. When the user taps a row, the carrier is stored in the
 * shopping cart and returned as the result. `onCreate` reads the country, takes the currency from
 * the cart, builds the list, shows loading and sends the request. The response handler then
 * replaces `carriers` and refreshes the list. The adapter holds no list of its own; it reads
 * `carriers` through a provider on every call, so the replaced list shows after
 * `notifyDataSetChanged`.
 */
package com.lanrodex.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.AppUrls
import app.ui.binding.RadioConstraintBinding
import app.ui.binding.RecyclerListBinding5
import com.lanrodex.R
import com.lanrodex.app.DialogActivity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Currencies
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.shoppingCart.Carrier
import com.lanrodex.entities.shoppingCart.ShoppingCart2
import app.files.AppUtils
import app.storage.ImageLoader

class BuyingCarriersSelectDialogActivity : DialogActivity() {

    /**
     * Has no copy of the data: the count and every row come from `carriersProvider` at call time,
     * so the provider must return the list the last notify was based on.
     */
    private class CarrierAdapter(
        private val carriersProvider: () -> List<Carrier>,
        private val currency: Currencies,
        private val onSelect: (Carrier) -> Unit
    ) : RecyclerView.Adapter<CarrierAdapter.CarrierViewHolder>() {

        class CarrierViewHolder(
            val binding: RadioConstraintBinding
        ) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount(): Int {
            return carriersProvider.invoke().count()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarrierAdapter.CarrierViewHolder {
            return CarrierViewHolder(
                RadioConstraintBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: CarrierViewHolder, position: Int) {
            bindItem(holder, position)
        }

        fun bindItem(
            holder: CarrierViewHolder,
            position: Int
        ) {
            // `position` indexes whatever list the provider returns now; if `carriers` were
            // replaced without a notify, an old position could run past the end.
            val carrier = carriersProvider.invoke()[position]
            val binding = holder.binding
            ImageLoader.loadImage(
                AppUtils.carrierImageUrl(carrier.id),
                binding.iconImage
            )
            binding.valueText.text = carrier.name
            // `titleText` gets the formatted price and `valueText` the name, using the single
            // currency fixed when the adapter was built.
            binding.titleText.text = currency.formatPriceValue(carrier.price)
            // The listener captures this row's carrier; when a recycled holder is bound again, the
            // listener is replaced with one for the new carrier.
            binding.root.setOnClickListener {
                onItemClick(carrier)
            }
        }

        private fun onItemClick(carrier: Carrier) {
            onSelect.invoke(carrier)
        }
    }

    /**
     * Inner so it can reach the activity's `carriers`, `binding` and `hideLoading`; each override
     * calls super first and then adds its own reaction.
     */
    private inner class CarriersResponseHandler(response: Response) : SimpleActivity.ResponseHandler(response) {
        override fun onErrorResponse() {
            super.onErrorResponse()
            Toast.makeWarningText(context, R.string.error_could_not_send_request).show()
        }

        override fun onEmptyResponse() {
            super.onEmptyResponse()
            // An empty response leaves `carriers` and the empty view as they were, and only hides
            // the loading indicator.
            hideLoading()
        }

        override fun onTimeout() {
            super.onTimeout()
            Toast.makeWarningText(context, R.string.error_slow_connection).show()
        }

        override fun onResponse(content: ResponseObject) {
            super.onResponse(content)

            // Replaces the field; the adapter sees the new list only through `getCarrierList`.
            carriers = content.carriers

            binding.recyclerView.adapter?.notifyDataSetChanged()

            // For example, zero carriers make the empty view VISIBLE, and one or more make it
            // GONE.
            binding.emptyView.visibility = if (carriers.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private lateinit var country: String
    private lateinit var currency: Currencies
    /**
     * Starts empty, so the list shows zero rows until a response arrives.
     */
    private var carriers: List<Carrier> = ArrayList()
    private lateinit var binding: RecyclerListBinding5

    private fun initCancelButton() {
        negativeButton.apply {
            visibility = View.VISIBLE
            setText(R.string.cancel)
            setOnClickListener {
                onCancelClick(it)
            }
        }
    }

    private fun onCancelClick(v: View) {
        finish()
    }

    private fun initRecycler() {
        binding.recyclerView.apply {
            // Passes a reference to the getter, not the current list, so later assignments to
            // `carriers` reach the adapter.
            adapter = CarrierAdapter(this@BuyingCarriersSelectDialogActivity::getCarrierList, currency) {
                selectCarrier(it)
            }
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@BuyingCarriersSelectDialogActivity.context)
                    .size(AppUtils.dpToPx(this@BuyingCarriersSelectDialogActivity.context, 1f))
                    .colorResId(R.color.divider)
                    .build()
            )
        }
    }

    private fun getCarrierList(): List<Carrier> {
        return carriers
    }

    private fun selectCarrier(carrier: Carrier) {
        // The choice goes into the cart and also into the result intent under "carrier", so the
        // caller can read either one.
        ShoppingCart2.setCarrier(carrier)

        setResult(RESULT_OK, Intent().also {
            it.putExtra("carrier", carrier)
        })
        finish()
    }

    private fun loadCarriers() {
        makeRequest(
            Request("${AppUrls.apiBaseUrl}/Shop/GetCarriers").also {
                it.appendQueryParam("country", country)
            }
        )
    }

    override fun onResponse(response: Response) {
        super.onResponse(response)
        CarriersResponseHandler(response).handle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = RecyclerListBinding5.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.transportation_options)

        // If the intent has no "country" extra, the request falls back to "cz".
        country = intent.extras?.getString("country") ?: "cz"

        // Throws if the cart data has no value; it must run before `initRecycler`, whose adapter
        // takes `currency`.
        currency = ShoppingCart2.data.value!!.currency

        initRecycler()
        initCancelButton()

        // Loading is shown before the request, and the handler's empty-response branch hides it.
        showLoading()

        loadCarriers()
    }

    companion object {
        /**
         * Puts "country" under the same key that `onCreate` reads back.
         */
        fun createIntent(context: Context, country: String): Intent {
            return Intent(context, BuyingCarriersSelectDialogActivity::class.java).also {
                it.putExtra("country", country)
            }
        }
    }


}
