/*
 * Deletes forum posts through the delete screen. The first test confirms deletion of the reader's
 * own post from the topic page, checks that the server no longer has it, and hands the result back
 * so the page reloads without it but still lists the other post. The second test starts the delete
 * screen directly on a post by another reader and expects RESULT_CANCELED with the post still
 * stored.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.ForumPost;
import com.lanrodex.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The reader deletes an own forum post from the topic page: once confirmed, the delete screen has
 * the server delete it, and the page no longer lists it when the screen comes back. The server
 * refuses to delete another reader's post: it stays, and the screen closes without a deletion.
 */
public class ForumPostDeleteActivityTest extends ScreenTest {

    @Test
    public void confirmedOwnPostIsDeleted() {
        signIn("anna");
        Forum2Activity screen = ForumMyPostActivityTest.openTopic(1);
        waitFor(() -> ForumMyPostActivityTest.posts(screen).contains("Válka s mloky, then R.U.R."));

        // Clicking star_icon on the own post's row brings up the confirm dialog.
        ForumMyPostActivityTest.row(screen, "Válka s mloky, then R.U.R.").findViewById(R.id.star_icon).performClick();
        idle();
        DialogFragment confirm = null;
        // The ConfirmDialog is a child fragment of the topic page, not of the activity, so it is
        // searched for in the page's child fragment manager.
        for (Fragment f : screen.getSupportFragmentManager().findFragmentById(R.id.topicDetailFragment).getChildFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialog) confirm = (DialogFragment) f;
        }
        // Confirming starts the delete screen; the test builds it from the intent that was
        // started.
        confirm.getDialog().findViewById(R.id.primaryButton).performClick();
        Intent delete = lastStarted();
        ForumPostDeleteActivity deleting = Robolectric.buildActivity(ForumPostDeleteActivity.class, delete).setup().get();
        waitFor(deleting::isFinishing);

        // Post id 2, the reader's own post, is gone from the server.
        assertNull(server.store().first("posts", p -> p.path("id").asInt() == 2));
        shadowOf(screen).receiveResult(delete, shadowOf(deleting).getResultCode(), null);
        // Waiting for the other post to still be listed shows that the page reloaded the topic
        // rather than just clearing it.
        waitFor(() -> !ForumMyPostActivityTest.posts(screen).contains("Válka s mloky, then R.U.R.")
                && ForumMyPostActivityTest.posts(screen).contains("R.U.R. or Válka s mloky first?"));
    }

    @Test
    public void anotherReadersPostIsNotDeleted() {
        signIn("anna");
        ForumPost post = new ForumPost();
        post.setId(1); // bruno's
        // The post to delete travels in the "posts" extra with only its id set.
        ForumPostDeleteActivity deleting = Robolectric.buildActivity(ForumPostDeleteActivity.class,
                new Intent(context(), ForumPostDeleteActivity.class).putExtra("posts", post)).setup().get();
        waitFor(deleting::isFinishing);

        // The screen closes with RESULT_CANCELED and post 1 is still stored.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(deleting).getResultCode());
        assertNotNull(server.store().first("posts", p -> p.path("id").asInt() == 1));
    }
}
