/*
 * Builds OpenAppActivity from createUserIntent for bruno and checks that it first starts
 * StartActivity for a result. Once that result comes back OK, the conversation with bruno must be
 * the next started activity.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 4: a message notification opens the app through its start-up steps, then the conversation
 * with the sender.
 */
public class OpenAppActivityTest extends ScreenTest {

    @Test
    public void notificationOpensTheConversationAfterStartUp() {
        signIn("anna");
        User bruno = new User();
        bruno.setId(userId("bruno"));
        bruno.setNick("bruno");
        OpenAppActivity screen = Robolectric.buildActivity(OpenAppActivity.class,
                OpenAppActivity.createUserIntent(context(), bruno)).setup().get();
        // Takes the start-up request, which is the intent the result below must be paired with.
        Intent start = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // Called for its effect on the started-activity queue; its return value is ignored.
        lastStarted();

        // Delivering RESULT_OK with the same intent lets the screen go on past start-up.
        shadowOf(screen).receiveResult(start, Activity.RESULT_OK, null);
        idle();
        // the most recent start: the conversation, over the parent screens started before it
        Intent conversation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), conversation.getComponent().getClassName());
        // The user extra must carry the nick given to createUserIntent.
        assertEquals("bruno", ((User) conversation.getParcelableExtra("user")).getNick());
    }
}
