/*
 * Posts a discussion message about book 6 as cecilie, once with a live session and once after the
 * store has ended her sessions. In the second path the refused post must start
 * AutoLoginDialogActivity. That activity is run from the captured intent until it finishes with
 * RESULT_OK, and its result is then fed back to the discussion screen. The test waits until the
 * post reaches the store.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Job 21: a signed-in reader writes a discussion post about a book; the server holds it.
 */
public class MyDiscussionActivityTest extends ScreenTest {

    @Test
    public void postIsSentForTheBook() {
        signIn("cecilie");
        Book book = new Book();
        book.setId(6);
        MyDiscussionActivity screen = Robolectric.buildActivity(MyDiscussionActivity.class,
                new Intent(context(), MyDiscussionActivity.class).putExtra("book", book)).setup().get();
        ((EditText) screen.findViewById(R.id.discussion_input)).setText("Is Krakatit about the bomb or about Prokop?");
        // The positive button sends the post; success shows as the screen finishing with
        // RESULT_OK.
        screen.getPositiveButton().performClick();

        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        int cecilie = userId("cecilie");
        // The row is matched by reader id and item 6, so it is this reader's post for this book.
        assertEquals("Is Krakatit about the bomb or about Prokop?", server.store().first("discussion",
                d -> d.path("user").asInt() == cecilie && d.path("item").asInt() == 6).path("text").asText());
    }

    /** A post refused for an ended session is sent once the re-login answers OK. */
    @Test
    public void postIsSentAfterTheEndedSessionIsRenewed() {
        signIn("cecilie");
        // Only the server's sessions are ended, so the app still counts as signed in while its
        // first send is refused.
        server.store().endSessions(userId("cecilie"));
        Book book = new Book();
        book.setId(6);
        MyDiscussionActivity screen = Robolectric.buildActivity(MyDiscussionActivity.class,
                new Intent(context(), MyDiscussionActivity.class).putExtra("book", book)).setup().get();
        ((EditText) screen.findViewById(R.id.discussion_input)).setText("Does Prokop ever find the princess again?");
        screen.getPositiveButton().performClick();
        // peekNextStartedActivity leaves the intent queued, so lastStarted can still read it next.
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = lastStarted();
        assertEquals(AutoLoginDialogActivity.class.getName(), login.getComponent().getClassName());

        AutoLoginDialogActivity relogin = Robolectric.buildActivity(AutoLoginDialogActivity.class, login).setup().get();
        waitFor(relogin::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(relogin).getResultCode());
        // The re-login ran as a separately built activity, so its result is delivered to screen by
        // hand, paired with the same intent. The post is expected to reach the store only after
        // this.
        Shadows.shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);

        int cecilie = userId("cecilie");
        // The resend follows the delivered result, so the row is waited for instead of being read
        // at once.
        waitFor(() -> server.store().first("discussion", d -> d.path("user").asInt() == cecilie && d.path("item").asInt() == 6) != null);
        assertEquals("Does Prokop ever find the princess again?", server.store().first("discussion",
                d -> d.path("user").asInt() == cecilie && d.path("item").asInt() == 6).path("text").asText());
    }
}
