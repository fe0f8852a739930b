/*
 * Opens the forum screen with a showTopic extra of 1 and reads the posts the detail fragment holds
 * through posts. The reply test builds the post editor as its own activity from the intent the
 * screen started, types and sends a reply, and feeds the editor's result code back to the screen.
 * The cite test builds the row of a chosen post through the list's adapter and taps its cite
 * button. It then checks the editor's prefilled quote and the post the server stub stored.
 */
package forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.Forum2Activity;
import com.lanrodex.activities.ForumMyPostActivity;
import com.lanrodex.booxylibrary.entities.ForumPost;
import com.lanrodex.booxylibrary.entities.Topic;
import com.lanrodex.fragments.forum2.Forum2TopicDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum topic's page, opened the way a notification or link opens it (launchShowingTopic): its
 * posts are listed; the reply field opens the post editor for that topic, and the sent reply shows
 * on the page when the editor comes back; a post's cite button opens the editor with the post
 * quoted under its author's nick, and the server keeps the quote in the reply.
 */
public class ForumTopicTest extends ScreenTest {

    @Test
    public void topicPageListsItsPostsAndShowsASentReply() {
        signIn("cecilie");
        Intent open = new Intent(context(), Forum2Activity.class).putExtra("showTopic", 1);
        Forum2Activity screen = Robolectric.buildActivity(Forum2Activity.class, open).setup().get();
        // Posts arrive asynchronously; a known post text appearing means the topic has loaded.
        waitFor(() -> posts(screen).contains("Válka s mloky, then R.U.R."));

        screen.findViewById(R.id.topic_reply_input).performClick();
        Intent reply = lastStarted();
        assertEquals(ForumMyPostActivity.class.getName(), reply.getComponent().getClassName());
        // The started intent is only recorded, so the test builds the editor from it itself.
        ForumMyPostActivity editor = Robolectric.buildActivity(ForumMyPostActivity.class, reply).setup().get();
        ((EditText) editor.findViewById(R.id.input)).setText("Start with R.U.R., it is short.");
        editor.getPositiveButton().performClick();
        // The editor's result code is read only after it has finished.
        waitFor(editor::isFinishing);

        // Hands the editor's result code back to the topic screen, with null data, as if the
        // editor had returned; the reply is waited for only after this.
        shadowOf(screen).receiveResult(reply, shadowOf(editor).getResultCode(), null);
        waitFor(() -> posts(screen).contains("Start with R.U.R., it is short."));
    }

    @Test
    public void citedPostIsQuotedInTheReply() {
        signIn("cecilie");
        Intent open = new Intent(context(), Forum2Activity.class).putExtra("showTopic", 1);
        Forum2Activity screen = Robolectric.buildActivity(Forum2Activity.class, open).setup().get();
        waitFor(() -> posts(screen).contains("R.U.R. or Válka s mloky first?"));

        // The post's row as the list makes it (rows past the screen's end are not laid out).
        ListView list = screen.findViewById(R.id.forum_topic_list);
        // The post's index in getPosts is used as the adapter position, so the rows are taken to
        // follow the same order.
        int row = posts(screen).indexOf("R.U.R. or Válka s mloky first?");
        // getView with a null convertView makes a fresh row even for a post past the screen's end,
        // so its cite button can be tapped.
        list.getAdapter().getView(row, null, list).findViewById(R.id.cite).performClick();
        Intent reply = lastStarted();
        ForumMyPostActivity editor = Robolectric.buildActivity(ForumMyPostActivity.class, reply).setup().get();
        waitFor(() -> editor.findViewById(R.id.input) != null); // the editor shows once the cited post has loaded
        EditText input = editor.findViewById(R.id.input);
        // The quote's form is [cite="<nick>"] followed by the cited text; the typed reply is
        // appended after it.
        waitFor(() -> input != null && input.getText().toString().startsWith("[cite=\"bruno\"]R.U.R. or Válka s mloky first?"));
        input.append("Krakatit first.");
        editor.getPositiveButton().performClick();
        waitFor(editor::isFinishing);

        int cecilie = userId("cecilie");
        // The stored post for topic 1 by the signed-in user must keep the quote at its start and
        // the typed text at its end.
        assertNotNull(server.store().first("posts", p -> p.path("topic").asInt() == 1 && p.path("user").asInt() == cecilie
                && p.path("text").asText().startsWith("[cite=\"bruno\"]R.U.R. or Válka s mloky first?")
                && p.path("text").asText().endsWith("Krakatit first.")));
    }

    /** The texts of the posts the topic page holds (rows past the screen's end are not laid out). */
    private static List<String> posts(Forum2Activity screen) {
        // The detail pane is found by its fragment container id.
        Forum2TopicDetailFragment page = (Forum2TopicDetailFragment) screen.getSupportFragmentManager().findFragmentById(R.id.topicDetailFragment);
        List<String> texts = new ArrayList<>();
        // A missing page, topic or post list gives an empty list, so waitFor can poll before the
        // topic has loaded.
        if (page == null || page.getCurrentTopic() == null || page.getCurrentTopic().getPosts() == null) return texts;
        Topic topic = page.getCurrentTopic();
        for (ForumPost post : topic.getPosts()) texts.add(post.getText());
        return texts;
    }
}
