/*
 * Edits posts through the topic page and the post editor. The first test opens topic 1, starts the
 * editor from the reader's own post row, saves new text, checks the server, then hands the
 * editor's result back to the page and waits for the new text there. The second test sends an
 * empty new post and checks that the count of stored posts is unchanged and the editor is still
 * open. The static helpers openTopic, posts and row are shared with the delete test.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.ForumPost;
import com.lanrodex.booxylibrary.entities.Topic;
import com.lanrodex.fragments.forum2.Forum2TopicDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The post editor: the reader edits an own post from the topic page, the server keeps the new text
 * and the page shows it when the editor comes back; an empty reply is refused by the server,
 * nothing is stored and the editor stays open (a sent reply and a cite are forum.ForumTopicTest's).
 */
public class ForumMyPostActivityTest extends ScreenTest {

    @Test
    public void ownPostIsEditedFromTheTopicPage() {
        signIn("anna");
        Forum2Activity screen = openTopic(1);
        waitFor(() -> posts(screen).contains("Válka s mloky, then R.U.R."));

        View row = row(screen, "Válka s mloky, then R.U.R.");
        // The action row is visible on the reader's own post.
        assertEquals(View.VISIBLE, row.findViewById(R.id.action_row).getVisibility());
        // Clicking flag_icon on this row starts the editor.
        row.findViewById(R.id.flag_icon).performClick();
        Intent edit = lastStarted();
        ForumMyPostActivity editor = Robolectric.buildActivity(ForumMyPostActivity.class, edit).setup().get();
        waitFor(() -> editor.findViewById(R.id.input) != null); // the editor shows once the post has loaded
        EditText input = editor.findViewById(R.id.input);
        // The editor starts filled with the post's current text.
        assertEquals("Válka s mloky, then R.U.R.", input.getText().toString());
        input.setText("Válka s mloky, then Krakatit.");
        editor.getPositiveButton().performClick();
        waitFor(editor::isFinishing);

        // Post id 2 is the post being edited, and its stored text now holds the new words.
        assertEquals("Válka s mloky, then Krakatit.", server.store().first("posts", p -> p.path("id").asInt() == 2).path("text").asText());
        // The result is passed back by hand; the page then shows the new text, so it has reloaded
        // the topic.
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        waitFor(() -> posts(screen).contains("Válka s mloky, then Krakatit."));
    }

    @Test
    public void emptyPostIsRefusedAndTheEditorStaysOpen() {
        signIn("cecilie");
        Topic topic = new Topic();
        topic.setId(1);
        // As createNewPostIntent builds it: mode 0 is a new post.
        Intent intent = new Intent(context(), ForumMyPostActivity.class).putExtra("mode", 0).putExtra("topic", topic);
        ForumMyPostActivity activity = Robolectric.buildActivity(ForumMyPostActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.input) != null);
        // Counts this reader's posts in topic 1 before sending, so the check holds whatever the
        // seed already contains.
        int before = posts();

        activity.getPositiveButton().performClick();
        // settle(1000) gives the server's refusal time to arrive before the test asserts that the
        // editor is still open and nothing new is stored.
        settle(1000);
        assertFalse(activity.isFinishing());
        assertEquals(before, posts());
    }

    private static int posts() {
        // Counts the stored posts in topic 1 by the reader the test signed in.
        return server.store().find("posts", p -> p.path("topic").asInt() == 1 && p.path("user").asInt() == userId("cecilie")).size();
    }

    /** The topic's page, as a notification or link opens it (Forum2Activity.launchShowingTopic). */
    static Forum2Activity openTopic(int id) {
        // The topic id travels in the "showTopic" extra.
        return Robolectric.buildActivity(Forum2Activity.class, new Intent(context(), Forum2Activity.class).putExtra("showTopic", id)).setup().get();
    }

    /** The texts of the posts the topic page holds. */
    static List<String> posts(Forum2Activity screen) {
        Forum2TopicDetailFragment page = (Forum2TopicDetailFragment) screen.getSupportFragmentManager().findFragmentById(R.id.topicDetailFragment);
        List<String> texts = new ArrayList<>();
        // Returns an empty list while the fragment, its topic or the topic's posts are still
        // missing, so waitFor can keep polling before the topic has loaded.
        if (page == null || page.getCurrentTopic() == null || page.getCurrentTopic().getPosts() == null) return texts;
        for (ForumPost post : page.getCurrentTopic().getPosts()) texts.add(post.getText());
        return texts;
    }

    /** The post's row as the list makes it (rows past the screen's end are not laid out). */
    static View row(Forum2Activity screen, String text) {
        ListView list = screen.findViewById(R.id.forum_topic_list);
        // Builds the row straight from the adapter with no view to reuse. The text must already be
        // in the list, which is why callers wait for it first.
        return list.getAdapter().getView(posts(screen).indexOf(text), null, list);
    }
}
