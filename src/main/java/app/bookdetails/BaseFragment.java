/*
 * A base for book-screen tabs that forwards data reads and actions to the host activity and wraps
 * ScaffoldFragment's content, loading and message helpers under the names the tabs call. The host
 * is taken in onAttach, so every getter and action needs the fragment attached to a BookCallback
 * activity first. The scroll check runs through three overridable levels, each delegating to the
 * next.
 */
package app.bookdetails;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import app.api.ScaffoldFragment;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.info.BookInfo;
import details.BookCallback;

/**
 * A tab of the book screen (BookTab): it reads the book, its info and the user's booklists from
 * the screen, which is its BookCallback.
 */
public abstract class BaseFragment extends ScaffoldFragment {
    /**
     * Set only when the attaching context is a BookCallback; otherwise it stays null, so the
     * forwarding methods below may only be used under a BookCallback host.
     */
    private BookCallback host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BookCallback) {
            host = (BookCallback) context;
        }
    }

    public BookCallback getCallback() {
        return host;
    }

    public Book getBook() {
        return host.getBook();
    }

    public BookInfo getBookInfo() {
        return host.getInfo();
    }

    /** The user's booklists by book id. */
    public SparseArray getBooklistMap() {
        return host.getBooklistsMap();
    }

    /** Switches the book screen to another of its tabs. */
    public void openTab(BookTab tab) {
        host.showSection(tab);
    }

    /**
     * Same result as getBookInfo, under the name some tabs use.
     */
    public BookInfo getItem() {
        return getBookInfo();
    }

    public void setContentView(int layout) {
        setContentLayout(layout);
    }

    public <T extends View> T findContentView(int viewId) {
        return findViewInContent(viewId);
    }

    public void showProgressDialog() {
        showLoading();
    }

    public void hideProgressDialog() {
        hideLoading();
    }

    public void showMessage(int text) {
        showInfoToast(text);
    }

    public void showError(int titleId, int messageId) {
        showErrorWithResources(titleId, messageId);
    }

    /** The user's booklists changed: the screen reloads the book and refreshes its tabs. */
    public void reloadData() {
        host.onBooklistsChanged();
    }

    /** Whether the tab's content is scrolled to its top, so the screen's header may expand. */
    public boolean isScrolledToTop() {
        return isListAtTop();
    }

    public boolean isListAtTop() {
        return isAtTop();
    }

    /**
     * Bottom of the chain isScrolledToTop, isListAtTop, isAtTop; a tab without a scrollable list
     * keeps this true, so the header may always expand over it.
     */
    public boolean isAtTop() {
        return true;
    }
}
