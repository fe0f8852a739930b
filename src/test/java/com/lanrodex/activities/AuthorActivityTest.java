/*
 * Opens author 1's page for signed-in anna through AuthorActivity.start. It presses follow and
 * polls for the server's follows row, then presses following and polls until the row is gone.
 * follow looks up that row by user, by type author, and by item 1.
 */
package com.lanrodex.activities;

import android.app.Activity;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Author;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The author page's header: its follow button follows the author on the server, the following button unfollows. */
public class AuthorActivityTest extends ScreenTest {

    @Test
    public void authorIsFollowedAndUnfollowed() {
        signIn("anna");
        Author author = new Author();
        author.setId(1);
        AuthorActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), author);
        AuthorActivity screen = Robolectric.buildActivity(AuthorActivity.class, lastStarted()).setup().get();
        // The follow button may be missing or hidden at first, so both its presence and visibility
        // are polled for.
        waitFor(() -> screen.findViewById(R.id.follow) != null && screen.findViewById(R.id.follow).isShown());

        screen.findViewById(R.id.follow).performClick();
        waitFor(() -> follow() != null);
        // The following button is clicked only after it becomes visible, once the follow has been
        // recorded.
        waitFor(() -> screen.findViewById(R.id.following).isShown());
        screen.findViewById(R.id.following).performClick();
        waitFor(() -> follow() == null);
    }

    /**
     * Returns the matching follows row, or null when anna does not follow author 1.
     */
    private static Object follow() {
        int anna = userId("anna");
        return server.store().first("follows", f -> f.path("user").asInt() == anna
                && "author".equals(f.path("type").asText()) && f.path("item").asInt() == 1);
    }
}
