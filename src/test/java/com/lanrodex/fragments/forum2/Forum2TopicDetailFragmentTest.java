/*
 * Opens topic 1 in Forum2Activity as the signed-in reader and waits until the topic fragment holds
 * its two posts. row() finds a post by its text and builds that post's row through the list
 * adapter. Each test taps a control on the screen or in a row, builds the activity the tap started
 * from lastStarted() and checks the server store for the effect. The effects are a follow record,
 * an edited or removed post, and a report or block record. The tests rely on the fixture topic's
 * two posts and their fixed texts, with the reader's own post stored as post 2.
 */
package com.lanrodex.fragments.forum2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.Forum2Activity;
import com.lanrodex.activities.ForumMyPostActivity;
import com.lanrodex.activities.ForumPostDeleteActivity;
import com.lanrodex.booxylibrary.entities.ForumPost;
import com.lanrodex.fragments.user.UserBlockDialog;
import com.lanrodex.fragments.user.UserReportDialog;
import com.lanrodex.ui.dialog.ConfirmDialog;

import app.ui.binding.BookDetailBinding;
import app.ui.binding.LinearTextBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A forum topic's page (opened as ForumTopicTest opens it): the reader follows the topic and
 * stops following it; edits an own post and, once confirmed, deletes it; reports and blocks another
 * reader's post from the post's long-press menu. Each change is on the server.
 */
public class Forum2TopicDetailFragmentTest extends ScreenTest {

    private static Forum2Activity openTopic() {
        signIn("anna");
        // The "showTopic" extra with id 1 opens that topic directly, and the store checks below
        // match item 1.
        Intent open = new Intent(context(), Forum2Activity.class).putExtra("showTopic", 1);
        Forum2Activity screen = Robolectric.buildActivity(Forum2Activity.class, open).setup().get();
        // Each link of the chain is null-checked because the fragment, the topic and its posts
        // load at different times. Waiting for exactly two posts means the whole topic has
        // arrived.
        waitFor(() -> page(screen) != null && page(screen).getCurrentTopic() != null && page(screen).getCurrentTopic().getPosts() != null
                && page(screen).getCurrentTopic().getPosts().size() == 2);
        return screen;
    }

    private static Forum2TopicDetailFragment page(Forum2Activity screen) {
        return (Forum2TopicDetailFragment) screen.getSupportFragmentManager().findFragmentById(R.id.topicDetailFragment);
    }

    /** The row of the post with the text, as the list makes it. */
    private static BookDetailBinding row(Forum2Activity screen, String text) {
        ListView list = screen.findViewById(R.id.forum_topic_list);
        // i becomes the matching post's index in the topic, which is taken to be its adapter
        // position; the text must match one of the posts.
        int i = 0;
        for (ForumPost post : page(screen).getCurrentTopic().getPosts()) {
            if (post.getText().equals(text)) break;
            i++;
        }
        // Builds a fresh row from the adapter instead of searching laid-out children, so the row
        // exists without a layout pass.
        return BookDetailBinding.bind(list.getAdapter().getView(i, null, list));
    }

    @Test
    public void topicIsFollowedAndUnfollowed() {
        Forum2Activity screen = openTopic();
        int anna = userId("anna");
        screen.findViewById(R.id.forum_topic_follow_button).performClick();
        // The follow record must name the reader, the type "topic" and item 1.
        waitFor(() -> server.store().first("follows", f -> f.path("user").asInt() == anna && "topic".equals(f.path("type").asText())
                && f.path("item").asInt() == 1) != null);
        screen.findViewById(R.id.forum_topic_unfollow_button).performClick();
        // The unfollow check leaves out the item, so any remaining topic follow by the reader
        // keeps the wait running.
        waitFor(() -> server.store().first("follows", f -> f.path("user").asInt() == anna && "topic".equals(f.path("type").asText())) == null);
    }

    @Test
    public void ownPostIsEditedThenDeleted() {
        Forum2Activity screen = openTopic();
        // The flag icon of the reader's own post starts the editor. Robolectric does not launch
        // started activities, so the test builds the editor itself from that intent.
        row(screen, "Válka s mloky, then R.U.R.").flagIcon.performClick();
        Intent edit = lastStarted();
        ForumMyPostActivity editor = Robolectric.buildActivity(ForumMyPostActivity.class, edit).setup().get();
        waitFor(() -> editor.findViewById(R.id.input) != null);
        EditText input = editor.findViewById(R.id.input);
        input.setText("Válka s mloky first, it is longer.");
        editor.getPositiveButton().performClick();
        // The store is read only after the editor finishes, so the check sees the text the save
        // reply wrote.
        waitFor(editor::isFinishing);
        assertEquals("Válka s mloky first, it is longer.", server.store().get("posts", 2).path("text").asText());
        // Hands the editor's result code back to the topic screen, as a real return would. The
        // wait below expects the page's posts to show the new text afterwards.
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        waitFor(() -> page(screen).getCurrentTopic().getPosts().stream().anyMatch(p -> p.getText().equals("Válka s mloky first, it is longer.")));

        // The star icon of the reader's own post asks for confirmation before deleting.
        row(screen, "Válka s mloky first, it is longer.").starIcon.performClick();
        idle();
        ConfirmDialog confirm = (ConfirmDialog) page(screen).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmDialog).findFirst().get();
        // Confirming starts ForumPostDeleteActivity, and the deletion runs only once the test
        // builds that activity.
        confirm.getDialog().findViewById(R.id.primaryButton).performClick();
        Intent delete = lastStarted();
        assertEquals(ForumPostDeleteActivity.class.getName(), delete.getComponent().getClassName());
        ForumPostDeleteActivity deleting = Robolectric.buildActivity(ForumPostDeleteActivity.class, delete).setup().get();
        waitFor(deleting::isFinishing);
        // Once the post is removed, get returns null for id 2.
        assertEquals(null, server.store().get("posts", 2));
    }

    /** Long-presses the post and taps the item of its menu: 0 report, (1 divider), 2 block. */
    private static Intent menuItem(Forum2Activity screen, String post, int item) {
        // A long press on the date text shows the menu as a PopupWindow, and the shadow
        // application returns the latest one shown.
        row(screen, post).dateText.performLongClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The item index counts the menu's children, which is why the divider takes index 1.
        LinearTextBinding.bind(menu.getContentView()).content.getChildAt(item).performClick();
        return lastStarted();
    }

    @Test
    public void othersPostIsReportedAndBlockedFromItsMenu() {
        Forum2Activity screen = openTopic();
        int anna = userId("anna");
        Intent reporting = menuItem(screen, "R.U.R. or Válka s mloky first?", 0);
        UserReportDialog report = Robolectric.buildActivity(UserReportDialog.class, reporting).setup().get();
        ((EditText) report.findViewById(R.id.text)).setText("Off topic.");
        report.getPositiveButton().performClick();
        waitFor(report::isFinishing);
        // A report must name the reader, the type "forum" and item 1.
        assertNotNull(server.store().first("reports", r -> r.path("user").asInt() == anna && "forum".equals(r.path("type").asText())
                && r.path("item").asInt() == 1));

        Intent blocking = menuItem(screen, "R.U.R. or Válka s mloky first?", 2);
        // Confirms that index 2 started the block dialog and not the report dialog again.
        assertEquals(UserBlockDialog.class.getName(), blocking.getComponent().getClassName());
        UserBlockDialog block = Robolectric.buildActivity(UserBlockDialog.class, blocking).setup().get();
        block.getPositiveButton().performClick();
        waitFor(block::isFinishing);
        assertNotNull(server.store().first("blocks", b -> b.path("user").asInt() == anna && "forum".equals(b.path("type").asText())
                && b.path("item").asInt() == 1));
    }
}
