package com.lanrodex.activities;

import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.User;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Conversations: a signed-in reader writes to another user; the server holds the message and the
 * conversation shows it.
 */
public class ConversationDetailActivityTest extends ScreenTest {

    @Test
    public void sentMessageReachesTheServerAndTheConversation() {
        signIn("anna");
        User bruno = new User();
        bruno.setId(userId("bruno"));
        bruno.setNick("bruno");
        ConversationDetailActivity activity = Robolectric.buildActivity(ConversationDetailActivity.class,
                ConversationDetailActivity.createIntent(context(), bruno)).setup().get();
        waitFor(() -> activity.findViewById(R.id.messageInput) != null);

        ((TextView) activity.findViewById(R.id.messageInput)).setText("Shall we read Solaris next?");
        activity.findViewById(R.id.send_button).performClick();
        waitFor(() -> server.store().first("mails", m -> m.path("from").asInt() == userId("anna")
                && m.path("to").asInt() == userId("bruno") && m.path("text").asText().contains("Shall we read Solaris next?")) != null);
        waitFor(() -> shows(activity, "Shall we read Solaris next?"));
        activity.finish();
    }
}
