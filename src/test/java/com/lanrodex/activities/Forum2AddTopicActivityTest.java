/*
 * Opens the new-topic form for the "games" section. An empty title must leave the form open with
 * nothing stored, and a titled topic must be saved and the form closed with RESULT_OK. A reader
 * flagged as banned on the server never gets the form: the screen closes with its own result code
 * and starts a dialog that says so.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * A signed-in reader opens a new topic in a forum section; an empty title is refused. A reader the
 * server does not let add topics is told so instead of getting the form.
 */
public class Forum2AddTopicActivityTest extends ScreenTest {

    @Test
    public void topicIsAddedAndEmptyTitleRefused() {
        signIn("bruno");
        Forum2AddTopicActivity activity = Robolectric.buildActivity(Forum2AddTopicActivity.class,
                Forum2AddTopicActivity.createIntent(context(), "games")).setup().get();
        // The form appears only after loading; its title field marks that it is ready.
        waitFor(() -> activity.findViewById(R.id.editText1) != null);

        ((EditText) activity.findViewById(R.id.editText2)).setText("Which book games do you play?");
        activity.getPositiveButton().performClick();
        idle();
        assertFalse(activity.isFinishing());
        // With only the body filled, idle runs pending work, and still no topic exists in forum 5
        // while the form stays open.
        assertNull(server.store().first("topics", t -> t.path("forum").asInt() == 5));

        ((EditText) activity.findViewById(R.id.editText1)).setText("Book games");
        activity.getPositiveButton().performClick();
        waitFor(activity::isFinishing);

        // The form reports success to its caller through RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertNotNull(server.store().first("topics", t -> "Book games".equals(t.path("name").asText())));
    }

    @Test
    public void readerWhoMayNotAddTopicsIsToldSo() {
        signIn("cecilie");
        // The ban is set on the stored user record after sign-in but before the form opens, so the
        // screen finds it when it checks.
        server.store().first("users", u -> "cecilie".equals(u.path("nick").asText())).put("forum_banned", true);
        Forum2AddTopicActivity activity = Robolectric.buildActivity(Forum2AddTopicActivity.class,
                Forum2AddTopicActivity.createIntent(context(), "games")).setup().get();
        waitFor(activity::isFinishing);
        // The test expects exactly this result code for the refusal.
        assertEquals(1003, Shadows.shadowOf(activity).getResultCode());

        Intent told = lastStarted();
        // The screen started the not-allowed dialog, which the test builds from that same intent.
        assertEquals(Forum2AddTopicNotAllowedDialogActivity.class.getName(), told.getComponent().getClassName());
        Forum2AddTopicNotAllowedDialogActivity dialog = Robolectric.buildActivity(Forum2AddTopicNotAllowedDialogActivity.class, told).setup().get();
        assertTrue(shows(dialog, dialog.getString(R.string.forum_2_add_topic_not_allowed_dialog_title)));
        dialog.getPositiveButton().performClick();
        // The dialog's positive button only closes it.
        assertTrue(dialog.isFinishing());
    }
}
