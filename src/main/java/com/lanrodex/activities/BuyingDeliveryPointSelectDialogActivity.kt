/*
 * Shows a dialog where the user types a search text and picks a delivery point for the shopping
 * cart. Each text change cancels any pending search. Text of three or more characters starts a new
 * search after a 500 ms pause, which sends a request filtered by country and text. The response
 * handler replaces the shared points list and refreshes the adapter, which reads that list through
 * a lambda. Tapping a row stores the point in ShoppingCart2, returns it as the activity result and
 * closes the dialog.
 */
package com.lanrodex.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.api.AppUrls
import app.files.AppUtils
import app.ui.binding.RadioRowBinding
import app.ui.binding.SearchBinding
import com.lanrodex.R
import com.lanrodex.app.DialogActivity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.entities.ResponseObject
import com.lanrodex.entities.shoppingCart.DeliveryPoint
import com.lanrodex.entities.shoppingCart.ShoppingCart2
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BuyingDeliveryPointSelectDialogActivity : DialogActivity() {

    companion object {

        /**
         * Builds the intent that opens this dialog; the country is passed under the "country"
         * extra, which onCreate reads back.
         */
        fun createIntent(context: Context, country : String) : Intent {

            val intent = Intent(context, BuyingDeliveryPointSelectDialogActivity::class.java)
            intent.putExtra("country", country)

            return intent
        }
    }

    /** Binding */
    private lateinit var binding: SearchBinding

    /** Country */
    private lateinit var country : String

    /**
     * Every response from makeRequest is passed to a new ResponseHandler after the base class has
     * seen it.
     */
    override fun onResponseReceived(response: Response) {
        super.onResponseReceived(response)

        ResponseHandler(response).handle()
    }

    /**
     * Search results shown by PointAdapter; a successful response replaces this reference rather
     * than filling the list.
     */
    private var points: MutableList<DeliveryPoint> = mutableListOf()

    /** Pending delayed search, cancelled on every text change */
    private var searchJob : Job = Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.select_zasilkovna_point_title)

        // Falls back to "cz" when the extra is missing.
        country = intent.extras?.getString("country") ?: "cz"

        setupViews()
        setupCancelButton()

    }

    private fun setupViews() {

        // The adapter gets a lambda instead of the list, so it always reads the current field even
        // after a response reassigns points.
        binding.results.adapter = PointAdapter(
            points = { points },
            onSelect = { point -> onPointSelected(point) }
        )
        binding.results.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .size(AppUtils.dpToPx(context, 1f))
                .colorResId(R.color.inputLine)
                .build()
        )

        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Cancelling first means fast typing sends one request: typing "abc" and then
                // "abcd" within 500 ms cancels the "abc" job, so only "abcd" is searched.
                searchJob.cancel()
                // Text shorter than three characters clears the results and hides both the empty
                // and loading views instead of searching.
                if (s == null || s.isEmpty() || s.length < 3) {
                    points.clear()
                    binding.results.adapter?.notifyDataSetChanged()
                    binding.emptyView.visibility = View.GONE
                    binding.loadingView.visibility = View.GONE
                } else {
                    // The job runs in lifecycleScope, so a pending search is dropped when the
                    // activity is destroyed.
                    searchJob = lifecycleScope.launch {
                        delay(500)
                        // The text is captured from the Editable when the delay ends, not when the
                        // job was started.
                        requestPoints(s.toString())

                        binding.loadingView.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun onPointSelected(point: DeliveryPoint) {

        // The point is stored in the cart and also returned in the result extras under "point"
        // with RESULT_OK.
        ShoppingCart2.setDeliveryPoint(point)

        val intent = Intent()
        intent.putExtra("point", point)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun requestPoints(text: String) {
        val request = Request(AppUrls.apiBaseUrl + "/Shop/GetZasilkovnaPoints")
        request.appendQueryParam("country", country)
        request.appendQueryParam("text", text)

        makeRequest(request)
    }

    private fun setupCancelButton() {
        negativeButton.apply {
            visibility = View.VISIBLE
            setText(R.string.cancel)
            setOnClickListener {
                finish()
            }
        }
    }
    /**
     * Updates the dialog's views according to how the search request ended.
     */
    private inner class ResponseHandler(response: Response) : SimpleActivity.ResponseHandler(response) {

        override fun onFinished() {
            super.onFinished()

            // Hides the loading indicator that the search job showed.
            binding.loadingView.visibility = View.GONE
        }

        override fun onResponse(content: ResponseObject) {
            super.onResponse(content)

            // An empty list shows the empty view; a non-empty list hides it.
            points = content.deliveryPoints
            binding.results.adapter?.notifyDataSetChanged()
            binding.emptyView.visibility = if (points.isEmpty()) View.VISIBLE else View.GONE
        }

        override fun onConnectionError() {
            super.onConnectionError()

            Toast.makeWarningText(context, R.string.connection_issue).show()
        }

        override fun onServerError() {
            super.onServerError()

            Toast.makeWarningText(context, R.string.sorry).show()
        }

    }

    /**
     * Rows always come from the lambda, so the count and the item at a position come from the same
     * current list.
     */
    private class PointAdapter(
        private val points: () -> List<DeliveryPoint>,
        private val onSelect: (DeliveryPoint) -> Unit
    ) : RecyclerView.Adapter<PointAdapter.PointViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
            val binding = RadioRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PointViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return points().size
        }

        override fun onBindViewHolder(holder: PointViewHolder, position: Int) {
            val point = points()[position]
            with(holder.binding) {

                // The second line joins street, city and zip, separated by commas.
                val address = "${point.street}, ${point.city}, ${point.zip}"
                caption.text = point.name
                label.text = address

                // A tap on the whole row, not just the radio button, selects that point.
                root.setOnClickListener {
                    onSelect(point)
                }
            }
        }

        class PointViewHolder(val binding: RadioRowBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
