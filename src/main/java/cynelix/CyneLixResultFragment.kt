/*
 * Builds a plain vertical layout in code and fills it from the shared PrinovioCreateOffer data. It
 * shows a text with the created offer's formatted price and a button that opens that offer's
 * detail screen. Observing with viewLifecycleOwner ties the updates to the view, so they stop when
 * the view is destroyed.
 */
package cynelix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanrodex.R
import com.lanrodex.activities.CyneLixHistoryItemActivity
import com.lanrodex.entities.prinovio.PrinovioCreateOffer

/**
 * The last step of the sell offer: the offer was sent. Shows its price and opens it.
 */
class CyneLixResultFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val text = TextView(context)
        root.addView(text)
        val open = Button(context)
        open.setText(R.string.caption_offer_information)
        root.addView(open)
        PrinovioCreateOffer.data.observe(viewLifecycleOwner) { data ->
            val offer = data?.createdOffer ?: return@observe
            text.text = getString(R.string.prinovio_description_created) + "\n" +
                offer.currency.decimalFormat.format(offer.price) + " " + getString(offer.currency.symbolRes)
            // The listener is replaced on every update, so a tap opens the id of the most recent
            // offer.
            open.setOnClickListener { CyneLixHistoryItemActivity.start(requireActivity(), offer.id) }
        }
        return root
    }
}
