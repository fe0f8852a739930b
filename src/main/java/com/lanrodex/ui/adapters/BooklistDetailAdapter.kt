/*
 * Adapts a list of book rows and header rows, owned by the callback, for a RecyclerView with
 * fast-scroll sections. The adapter stores no items: every count, lookup and view-type query reads
 * callback.getItems() again, and a null list counts as empty. getSections must run before
 * getPositionForSection or getSectionForPosition. It builds the letter list and maps each letter
 * to the first position whose item falls in that section, and the other two methods read that
 * state. sectionCharOf picks each item's letter according to the callback's GroupBy.
 * BooklistGridLayoutManager makes header rows fill a whole grid line.
 */
package com.lanrodex.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import androidx.recyclerview.widget.GridLayoutManager
import app.storage.ImageLoader
import com.lanrodex.R
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Booklist
import com.lanrodex.booxylibrary.ui.adapters.HeaderFooterAdapter
import com.lanrodex.ui.dialog.BooklistSortDialog
import com.lanrodex.ui.widget.PopupWindow
import java.text.Normalizer
import java.util.Locale

abstract class BooklistDetailAdapter(
    private val context: Context,
    private val layoutInflater: LayoutInflater,
    private var callback: BooklistCallback,
): HeaderFooterAdapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(),
    SectionIndexer {

    interface BooklistCallback{
        fun getGroupBy(): GroupBy
        fun getBooklistsFor(book: Book): List<Booklist>?
        fun createBookView(book: Book, bookView: View?, parent: ViewGroup?): View
        fun getSort(): BooklistSortDialog.Sort
        fun getItems(): ArrayList<BooklistDetailAdapterItem>?
        fun onItemClick(item: BooklistDetailAdapterItem)
        fun onItemLongClick(item: BooklistDetailAdapterItem)
        fun getSelectedCount(): Int?
        fun onPositionChanged(position: Int)
        fun isItemSelected(item: BooklistDetailAdapterItem): Boolean
    }

    enum class GroupBy{
        Name, Author, Genre, Other
    }

    @JvmField
    protected var fastScroll = true

    @JvmField
    protected var multiSelect = false

    /**
     * Maps a section letter's char code to the first data position with that letter. getSections
     * fills it and getPositionForSection reads it.
     */
    private val sectionPositions: SparseArray<Int> = SparseArray()

    /**
     * Assigned only in getSections. As a lateinit property, reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sections: MutableList<String>

    fun setFastScroll(v: Boolean){
        fastScroll = v
    }

    fun setMultiSelect(v: Boolean){
        multiSelect = v
        // Rebinds every row so the views reflect the new flag.
        notifyDataSetChanged()
    }

    protected fun getCallback() = callback

    protected fun getContext() = context

    override fun getDataItemCount(): Int {
        if(callback.getItems() != null)
            return callback.getItems()!!.size
        else
            return 0
    }

    fun getItem(position: Int): BooklistDetailAdapterItem? {
        // Negative or out-of-range positions, and a null list, yield null instead of throwing.
        if(callback.getItems() != null && position >= 0 && position < callback.getItems()!!.size)
            return callback.getItems()!![position]
        return null
    }

    protected fun getLayoutInflater() = layoutInflater

    override fun getDataItemViewType(dataPosition: Int): Int {
        // View type 0 marks a header row and 1 marks a book row.
        return if(isHeader(dataPosition)) 0 else 1
    }

    override fun getItemId(position: Int): Long {
        // A book row's id is its book's, a header's its text's; a position with no item fails here.
        return getItem(position)!!.let { it.book?.id?.toLong() ?: it.text.hashCode().toLong() }
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Falls forward to the next section that has items. For example, with no "B" items, index
        // 2 drops "#" and "A" and scans B, C and so on; if "C" starts at 7, the result is 7. If no
        // later section has items, it returns the last position, or 0 for an empty list.
        return sections.drop(sectionIndex).firstNotNullOfOrNull { sectionPositions.get(it[0].code) } ?: (getDataItemCount() - 1).coerceAtLeast(0)
    }

    override fun getSectionForPosition(position: Int): Int {
        // A position with no item maps to section 0 ("#"). Otherwise the result is the index of
        // the item's letter in sections.
        return sections.indexOf((getItem(position)?: return 0).let { sectionCharOf(it) }.toString())
    }

    override fun getSections(): Array<String> {
        // Rebuilt on every call as 28 entries: "#", then "A" to "Z" from codes 65 to 90, then "⋮".
        sections = ArrayList()
        sections.add("#")
        for(i: Int in 65..90)
            sections.add(i.toChar().toString())
        sections.add("⋮")

        sectionPositions.clear()
        for(i: Int in 0 until getDataItemCount()){
            val letter = getItem(i)!!.let { sectionCharOf(it) }
            // Items are scanned in order, so only the first position of each letter is kept.
            if(sectionPositions.get(letter.code) == null)
                sectionPositions.put(letter.code, i)
        }

        return sections.toTypedArray()
    }

    private fun isHeader(dataItemPosition: Int): Boolean {
        return callback.getItems()!![dataItemPosition].isHeader
    }

    protected fun loadCover(url: String, imageView: com.lanrodex.booxylibrary.ui.widget.ImageView, heldUpUrl: String?, placeHolder: View?){
        // Reloads only when the url changed or the view has no drawable, so rebinding the same
        // cover skips the load.
        if(heldUpUrl == null || heldUpUrl != url || imageView.drawable == null)
            ImageLoader.loadImageWithFallbackView(url, imageView, placeHolder)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh(){
        super.notifyDataSetChanged()
    }

    // Section letter of an item: '#' below A, '⋮' above Z
    private fun sectionCharOf(item: BooklistDetailAdapterItem): Char{
        val section: String =
            if(item.isHeader) item.text
            else{
                when(callback.getGroupBy()){
                    // A missing author list or category falls back to "⋮", which places the book
                    // in the last section.
                    GroupBy.Author -> if(item.book.authors != null) item.book.authors[0].surname else "⋮"
                    GroupBy.Name -> item.book.name
                    GroupBy.Genre -> item.book.categories?.firstOrNull()?.name ?: "⋮"
                    GroupBy.Other -> item.book.name
                }
            }
        // Uppercases with the default locale and takes the first char. NFD then splits an accented
        // letter into its base letter plus a combining mark, so "é" becomes "É", whose first char
        // is 'E'. Codes below 65, such as digits, give '#'; codes above 90, such as non-Latin
        // letters, give '⋮'.
        val character = Normalizer.normalize(section.uppercase(Locale.getDefault())[0].toString(), Normalizer.Form.NFD)[0]
        return if(character.code < 65) '#' else if(character.code > 90) '⋮' else character
    }

    protected fun showItemMenu(anchor: View, item: BooklistDetailAdapterItem): PopupWindow{
        // The menu holds a single entry, which forwards to onItemClick for the item.
        return PopupWindow(context, anchor, {}, PopupWindow.PopupItem(context.getString(R.string.play), R.drawable.checkmark_rounded_green, { callback.onItemClick(item) }))
    }

    class BooklistGridLayoutManager(
        private val context: Context,
        private val spanCount: Int,
        private val callback: BooklistCallback
    ): GridLayoutManager(context, spanCount){

        init {
            setupSpanLookup()
        }

        private fun setupSpanLookup(){
            spanSizeLookup = object : SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A header row takes the full span count, so it sits alone on its grid line.
                    // Book rows and positions outside the list take one span.
                    val param = if(position < 0 || position > callback.getItems()!!.size - 1 || !callback.getItems()!![position].isHeader) 1 else getSpanCount()
                    return param
                }
            }
        }

        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }
}
