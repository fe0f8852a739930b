/*
 * Opens the conversation list for a signed-in reader and checks the other user's nick and the last
 * message. The second test first ends the reader's sessions on the server, then records every
 * activity the application starts.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The conversation list shows the reader's conversations with their last message. */
public class ConversationsActivityTest extends ScreenTest {

    @Test
    public void conversationWithItsLastMessageIsListed() {
        signIn("anna");
        ConversationsActivity activity = Robolectric.buildActivity(ConversationsActivity.class).setup().get();
        waitFor(() -> shows(activity, "bruno") && shows(activity, "Have you read Solaris yet?"));
    }

    /** A session the server has ended opens the silent re-login, and not the start screen beside it. */
    @Test
    public void endedSessionOpensOnlyTheReLogin() {
        signIn("anna");
        server.store().endSessions(userId("anna"));
        Robolectric.buildActivity(ConversationsActivity.class).setup();
        // Waits for the first start, then idles so that any further starts are queued as well.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        idle();
        List<String> started = new ArrayList<>();
        Intent next;
        // Drains the application's queue of started intents, so the assertion sees every started
        // activity in order, not only the first.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
        }
        assertEquals(List.of(AutoLoginDialogActivity.class.getName()), started);
    }
}
