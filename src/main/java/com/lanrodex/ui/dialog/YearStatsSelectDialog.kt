/*
 * Lists years with a checkbox on the one equal to selectedYear, and reports a tapped year through
 * onSelect. prepareDialogBuilder builds a RecyclerView with gray dividers of size 1, submits the
 * years to a ListAdapter diffed by IntDiff, and offers only a cancel button. Tapping a year other
 * than the current one calls onSelect and then dismisses. Tapping the current year leaves the
 * dialog open.
 */
package com.lanrodex.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.RecyclerListBinding7
import app.ui.binding.YearItemBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * The defaults let the system re-create a shown dialog, e.g. on rotation; the years and onSelect are
 * then lost, so that dialog closes at once.
 */
class YearStatsSelectDialog(
    val years: MutableList<Int>? = null, val selectedYear: Int = 0,
    val onSelect: (selectedYear: Int) -> Unit = {}
): DialogFragment() {

    override fun getDialogTag(): String = YearStatsSelectDialog::class.java.simpleName

    override fun adjustDialog(dialog: DialogBase?) {

    }

    override fun prepareDialogBuilder(builder: DialogBase.Builder) {
        // Without years, as after re-creation, the dialog dismisses before any view is built.
        if (years == null) return dismiss()
        val bind = RecyclerListBinding7.inflate(layoutInflater)
        val adapter = YearsAdapter()
        bind.recyclerView.adapter = adapter
        bind.recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(bind.recyclerView.context).colorResId(R.color.gray).size(1).build())
        adapter.submitList(years)

        builder
            .setTitle(R.string.year_filter)
            .setSecondButton(R.string.cancel){ d, i ->
                dismiss()
            }
            .setContentView(bind.root)
    }

    private inner class YearsAdapter : androidx.recyclerview.widget.ListAdapter<Int, YearVH>(IntDiff()){
        override fun onBindViewHolder(holder: YearVH, position: Int) {
            val item = getItem(position)
            val b = holder.binding
            b.yearText.text = item.toString()
            // A row is checked only when its year equals selectedYear. With the default 0, only a
            // year equal to 0 would match.
            b.checkBox.isChecked = selectedYear == item

            holder.binding.root.setOnClickListener {
                // Only a year that differs from the current selection calls onSelect and closes
                // the dialog.
                if(item == null || selectedYear != item){
                    onSelect.invoke(item!!)
                    dismiss()
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): YearVH {
            return YearVH(YearItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    private class IntDiff: androidx.recyclerview.widget.DiffUtil.ItemCallback<Int>(){
        /**
         * Two entries count as the same item when their year values are equal.
         */
        override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
            // Contents always report as changed, so a matching year in a newly submitted list is
            // still rebound.
            return false
        }
    }

    private class YearVH(val binding: YearItemBinding): androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root)
}
