/*
 * Shows a dialog listing every Order value as a radio row, with the given selectedOrder checked.
 * Tapping a row passes that order to onSelect and closes the dialog. The primary button only
 * closes it. When created without a selected order, it dismisses itself before building any
 * content.
 */
package app.norrevo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RadioOptionBinding
import app.ui.binding.RecyclerListBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.fragments.anitq.Order
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment

/**
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the selected order and
 * onSelect are then lost, so that dialog closes at once.
 */
class SortOrderDialog(
    val selectedOrder: Order? = null,
    val onSelect: (Order) -> Unit = {}
) : DialogFragment() {

    override fun getDialogTag(): String = SortOrderDialog::class.java.simpleName

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        // Returning dismiss() ends setup before the list, title or button is set.
        if (selectedOrder == null) return dismiss()
        val binding = RecyclerListBinding.inflate(layoutInflater)

        binding.itemList.apply {
            // OrderAdapter is an inner class, so its rows read selectedOrder, onSelect and dismiss
            // from this dialog.
            adapter = OrderAdapter()
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(requireContext())
                    .colorResId(R.color.gray02)
                    .size(1)
                    .build()
            )
        }

        // The "order by" button closes the dialog without calling onSelect, so only a row tap
        // changes the order.
        builder.setTitle(R.string.anticquesproductlist_sortheader)
            .setPrimaryButton(R.string.order_by) { _, _ -> dismiss() }
            .setContentView(binding.root)
    }

    override fun adjustDialog(dialog: DialogBase) {
    }

    class OrderViewHolder(
        val binding: RadioOptionBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class OrderAdapter : RecyclerView.Adapter<OrderViewHolder>() {
        override fun getItemCount(): Int {
            // One row per Order constant, in declaration order, so position 0 is the first
            // constant.
            return Order.values().size
        }

        override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
            val order = Order.values()[position]
            holder.binding.apply {
                // Exactly one row is checked when selectedOrder is one of the values.
                radioButton.isChecked = order == selectedOrder
                labelText.text = holder.itemView.context.getString(
                    when (order) {
                        Order.alphabet -> {
                            R.string.anticquesproductlist_orderbyalphabet
                        }
                        Order.newest -> {
                            R.string.anticquesproductlist_orderbynewest
                        }
                        Order.price -> {
                            R.string.anticquesproductlist_orderbyprice
                        }
                    }
                )
                // Reports the tapped order first and then dismisses, so onSelect runs while the
                // dialog is still attached.
                root.setOnClickListener {
                    onSelect(order)
                    dismiss()
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): OrderViewHolder {
            val binding = RadioOptionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return OrderViewHolder(binding)
        }
    }
}
