package com.lanrodex.activities;

import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The conversation list shows the reader's conversations with their last message. */
public class ConversationsActivityTest extends ScreenTest {

    @Test
    public void conversationWithItsLastMessageIsListed() {
        signIn("anna");
        ConversationsActivity activity = Robolectric.buildActivity(ConversationsActivity.class).setup().get();
        waitFor(() -> shows(activity, "bruno") && shows(activity, "Have you read Solaris yet?"));
    }
}
