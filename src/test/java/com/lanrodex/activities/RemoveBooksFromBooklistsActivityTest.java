/*
 * Inserts a my_books entry linking book 6 to booklist 4 for the signed-in reader. It then syncs
 * booklists so the device database has the link too, and opens the remover with that book and
 * booklist id. The activity must finish with RESULT_OK, the server record must be gone and the
 * local link dropped. A second instance built with no extras must show the unspecified-error
 * message.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import app.db.helper.BooklistHelper;

/**
 * Job 39: a book taken out of one of the reader's booklists is removed there on the server and in
 * the synced booklists on the device; with no book given the dialog shows the error.
 */
public class RemoveBooksFromBooklistsActivityTest extends ScreenTest {

    @Test
    public void bookIsRemovedFromTheBooklist() {
        signIn("anna");
        ObjectNode entry = server.store().insert("my_books", Store.object().put("user", userId("anna")).put("book", 6)
                .put("booklist", 4).put("release", 0).put("time", Store.now()));
        // The store assigns the id on insert, and this id is the key for both the server lookup
        // and the local link check below.
        int myBookId = entry.path("id").asInt();
        // Without this sync only the server would know the new entry, and the local precondition
        // on the next line would fail.
        syncBooklists();
        assertTrue(BooklistHelper.isBookLinkedToBooklist(context(), myBookId, 4));

        // The Book carries both the book id 6 and the my_books id of the inserted entry; nothing
        // else is set on it.
        Book book = new Book();
        book.setId(6);
        book.setMyBooksId(myBookId);
        ArrayList<Book> books = new ArrayList<>();
        books.add(book);
        RemoveBooksFromBooklistsActivity screen = Robolectric.buildActivity(RemoveBooksFromBooklistsActivity.class,
                new Intent(context(), RemoveBooksFromBooklistsActivity.class).putExtra("books", books).putExtra("booklistId", 4))
                .setup().get();
        // No click is made; the screen does the removal and finishes on its own once built with
        // these extras.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(server.store().get("my_books", myBookId));
        assertFalse(BooklistHelper.isBookLinkedToBooklist(context(), myBookId, 4));

        // Built with no intent, so neither "books" nor "booklistId" is present.
        RemoveBooksFromBooklistsActivity none = Robolectric.buildActivity(RemoveBooksFromBooklistsActivity.class).setup().get();
        assertTrue(errorShows(none, R.string.error_unspecified));
    }
}
