/*
 * Contract that the book screen implements for its tabs and header. They pull data through the
 * getters and send every user action back through it, so no tab changes the screen's state on its
 * own.
 */
package details

import android.util.SparseArray
import app.bookdetails.BookTab
import com.lanrodex.booxylibrary.entities.Author
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Tag
import com.lanrodex.booxylibrary.entities.info.BookInfo

/**
 * The book screen as its tabs and header see it: the book, its info and the user's booklists
 * holding it, and the actions they start.
 */
interface BookCallback {
    fun getBook(): Book
    /**
     * Nullable, so callers must handle a book that has no info.
     */
    fun getInfo(): BookInfo?
    fun getBooklistsMap(): SparseArray<*>
    fun follow()
    fun unfollow()
    fun addTag()
    fun showSection(section: BookTab)
    fun showRatings()
    fun showFollowers()
    fun onTagClicked(tag: Tag)
    fun showImages()
    fun showContextMenu()
    fun onAuthorClicked(author: Author)
    fun onBooklistsChanged()
}
