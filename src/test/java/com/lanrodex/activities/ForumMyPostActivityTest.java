package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The post editor sends an empty reply to a topic: the server refuses it, nothing is stored and
 * the editor stays open (a sent reply is forum.ForumTopicTest's).
 */
public class ForumMyPostActivityTest extends ScreenTest {

    @Test
    public void emptyPostIsRefusedAndTheEditorStaysOpen() {
        signIn("cecilie");
        Topic topic = new Topic();
        topic.setId(1);
        // As createNewPostIntent builds it: mode 0 is a new post.
        Intent intent = new Intent(context(), ForumMyPostActivity.class).putExtra("mode", 0).putExtra("topic", topic);
        ForumMyPostActivity activity = Robolectric.buildActivity(ForumMyPostActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.input) != null);
        int before = posts();

        activity.getPositiveButton().performClick();
        settle(1000);
        assertFalse(activity.isFinishing());
        assertEquals(before, posts());
    }

    private static int posts() {
        return server.store().find("posts", p -> p.path("topic").asInt() == 1 && p.path("user").asInt() == userId("cecilie")).size();
    }
}
