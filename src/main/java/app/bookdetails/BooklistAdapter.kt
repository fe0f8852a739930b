/*
 * A RecyclerView ListAdapter that builds each booklist row in code and sends clicks back through
 * the constructor's callbacks. Copy counts are asked of booksIn at bind time rather than stored in
 * the items. Rows are matched by id, and since contents never compare equal, every submitted list
 * rebinds all kept rows, so the counts stay current. A row whose id is -1 becomes the create entry
 * instead of a booklist.
 */
package app.bookdetails

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Booklist
import com.lanrodex.booxylibrary.entities.Book

/**
 * The user's booklists on the book screen, one row each: the list's name, how many copies of the
 * book it holds, and the actions for them (add a copy, remove one, set a copy's release). The last
 * row (id -1) opens the booklist editor.
 */
class BooklistAdapter(
    private val onAdd: (Booklist) -> Unit,
    private val onRemove: (Booklist) -> Unit,
    private val onRelease: (Booklist) -> Unit,
    private val booksIn: (Booklist) -> List<Book>?,
    private val onCreateBooklist: () -> Unit,
) : ListAdapter<Booklist, BooklistAdapter.Holder>(object : DiffUtil.ItemCallback<Booklist>() {
    override fun areItemsTheSame(oldItem: Booklist, newItem: Booklist) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Booklist, newItem: Booklist) = false
}) {

    // The row's children are made in code: the title takes the width left over (zero width, weight
    // 1), and the three buttons keep their natural size to its right.
    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val title = TextView(row.context)
        val add = Button(row.context).apply { setText(R.string.add) }
        val remove = Button(row.context).apply { setText(R.string.delete) }
        val release = Button(row.context).apply { setText(R.string.edit) }

        init {
            row.orientation = LinearLayout.HORIZONTAL
            row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(add)
            row.addView(remove)
            row.addView(release)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LinearLayout(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val booklist = getItem(position)
        // Holders are recycled, so each branch sets every listener and visibility it relies on.
        // The create row hides all three buttons and takes the whole-row click.
        if (booklist.id == -1) {
            holder.title.setText(R.string.menuitem_create)
            holder.row.setOnClickListener { onCreateBooklist() }
            holder.add.visibility = android.view.View.GONE
            holder.remove.visibility = android.view.View.GONE
            holder.release.visibility = android.view.View.GONE
            return
        }
        // A null list counts as 0. Example: booksIn gives two books for a list named Reading, so
        // the title reads "Reading (2)" and remove and release show; with 0, only the name and the
        // add button show.
        val count = booksIn(booklist)?.size ?: 0
        holder.title.text = if (count > 0) "${booklist.name} ($count)" else booklist.name
        // Clears a create action left behind by a recycled create row.
        holder.row.setOnClickListener(null)
        holder.add.visibility = android.view.View.VISIBLE
        holder.add.setOnClickListener { onAdd(booklist) }
        holder.remove.visibility = if (count > 0) android.view.View.VISIBLE else android.view.View.GONE
        holder.remove.setOnClickListener { onRemove(booklist) }
        holder.release.visibility = holder.remove.visibility
        holder.release.setOnClickListener { onRelease(booklist) }
    }
}
