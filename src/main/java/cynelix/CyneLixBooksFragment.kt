/*
 * Shows the books of the offer supplied by the host activity as a vertical list with one-pixel
 * grey dividers between rows. A container view is made visible when the offer has no items. The
 * host is captured in onAttach and read in onViewCreated, so the list can only be built after the
 * fragment is attached.
 */
package cynelix

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R
import app.api.BaseBindingFragment
import app.dialogs.OfferCallback
import app.ui.binding.RecyclerFrameBinding
import com.lanrodex.activities.CyneLixAdapter
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.entities.prinovio.CyneLixBook

class CyneLixBooksFragment : BaseBindingFragment<RecyclerFrameBinding>() {
    private fun onBookClick(book: CyneLixBook) {
        // Clicking a book does nothing.
    }

    /**
     * Returns false for every book; it is handed to the adapter as its second lambda.
     */
    private fun shouldSkipBook(book: CyneLixBook): Boolean {
        return false
    }

    override fun createViewBinding(layoutInflater: LayoutInflater, container: ViewGroup?): RecyclerFrameBinding {
        return RecyclerFrameBinding.inflate(layoutInflater, container, false)
    }

    private lateinit var callback: OfferCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OfferCallback, otherwise this cast throws
        // ClassCastException and the fragment cannot attach.
        callback = context as OfferCallback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The offer is read once here, so later changes to it are not shown until the view is
        // recreated.
        val offer = callback.getOffer()

        val recyclerView = getBinding().recyclerList

        // The offer's currency is passed along so the adapter can show prices in the same currency
        // as the offer.
        val adapter = CyneLixAdapter(
            offer.currency,
            CyneLixAdapter.ListLayout.vlist,
            { book -> onBookClick(book) },
            { book -> shouldSkipBook(book) }
        )
        adapter.submitList(offer.items)

        recyclerView.adapter = adapter
        // The frame container below is gone when items has at least one entry, and visible when
        // items is null or empty.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(
                recyclerView.getContext()
            )
                .colorResId(R.color.grey_300)
                .size(1)
                .build()
        )
        // Empty view.
        getBinding().frameContainer.visibility = if (!offer.items.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
