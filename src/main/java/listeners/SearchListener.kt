/*
 * Listener interface that the sell-offer pages call once per user step, passing the release id,
 * the ISBN text or the picked Book.
 */
package listeners

import com.lanrodex.booxylibrary.entities.Book

/**
 * What the pages of the sell-offer screen report to it: a picked release or book, a typed or
 * scanned ISBN, and the scanner's info banner closed.
 */
interface SearchListener {
    fun onReleaseSelected(releaseId: Int)
    fun onIsbnEntered(isbn: String, skipCheckIsbn: Boolean)
    fun onInfoHidden()
    fun onBookSelected(book: Book)
}
