/*
 * Covers the book page when it is built from a Book that has only its id, so the page must fetch
 * the rest from the server. The open helper waits for the title of book 2. One test follows the
 * book as a signed-in user and checks the follows table. The other follows as a guest, expects the
 * login dialog to start, and expects the number of follows to stay the same.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Book page: the book the server holds is shown from its id alone; a signed-in reader follows it,
 * a guest is sent to log in first.
 */
public class BookActivityTest extends ScreenTest {

    private static BookActivity open(int id) {
        Book book = new Book();
        book.setId(id);
        BookActivity activity = Robolectric.buildActivity(BookActivity.class,
                new Intent(context(), BookActivity.class).putExtra("book", book)).setup().get();
        // The awaited title belongs to book 2, so this helper only works for that id.
        waitFor(() -> shows(activity, "Válka s mloky"));
        return activity;
    }

    @Test
    public void bookIsShownAndFollowed() {
        signIn("anna");
        BookActivity activity = open(2);
        // The description is awaited as well, so the whole book has loaded before the follow.
        waitFor(() -> shows(activity, "Newts learn to work"));

        activity.follow();
        waitFor(() -> server.store().first("follows",
                f -> "book".equals(f.path("type").asText()) && f.path("item").asInt() == 2 && f.path("user").asInt() == userId("anna")) != null);
    }

    @Test
    public void guestIsAskedToLogInToFollow() {
        BookActivity activity = open(2);
        // The count is taken before the tap, so rows already in the store do not matter; it must
        // be the same afterwards.
        int follows = bookFollows();
        activity.follow();
        Intent next = lastStarted();
        assertNotNull(next);
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(follows, bookFollows());
    }

    private static int bookFollows() {
        // Counts follows of item 2 with type book, whichever user made them.
        return server.store().find("follows", f -> f.path("item").asInt() == 2 && "book".equals(f.path("type").asText())).size();
    }
}
