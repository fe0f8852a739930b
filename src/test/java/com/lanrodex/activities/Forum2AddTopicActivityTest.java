package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * A signed-in reader opens a new topic in a forum section; an empty title is refused.
 */
public class Forum2AddTopicActivityTest extends ScreenTest {

    @Test
    public void topicIsAddedAndEmptyTitleRefused() {
        signIn("bruno");
        Forum2AddTopicActivity activity = Robolectric.buildActivity(Forum2AddTopicActivity.class,
                Forum2AddTopicActivity.createIntent(context(), "games")).setup().get();
        waitFor(() -> activity.findViewById(R.id.editText1) != null);

        ((EditText) activity.findViewById(R.id.editText2)).setText("Which book games do you play?");
        activity.getPositiveButton().performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertNull(server.store().first("topics", t -> t.path("forum").asInt() == 5));

        ((EditText) activity.findViewById(R.id.editText1)).setText("Book games");
        activity.getPositiveButton().performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertNotNull(server.store().first("topics", t -> "Book games".equals(t.path("name").asText())));
    }
}
