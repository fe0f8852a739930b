/*
 * Two tests open MyCommentActivity on book 5 through createBookIntent. The first submits a short
 * text that must not be stored, then a longer one that must be. The second edits an existing
 * spoiler-marked review and checks that the mark survives the save. Rows are seeded and read
 * through server.store(), and annasComment finds the row by user 1 and item 5.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Job 20: a signed-in reader writes a review of a book that has none of theirs yet.
 */
public class MyCommentActivityTest extends ScreenTest {

    /** Opens the review screen on book 5 as its page does, once the editor is shown. */
    private MyCommentActivity openOnBook5() {
        Book book = new Book();
        book.setId(5);
        MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class,
                MyCommentActivity.createBookIntent(context(), book)).setup().get();
        // The editor may appear only after loading, so callers receive the activity once
        // edit_text_comment exists.
        waitFor(() -> activity.findViewById(R.id.edit_text_comment) != null);
        return activity;
    }

    @Test
    public void newReviewIsSavedOnlyFromHundredCharacters() {
        signIn("anna");
        MyCommentActivity activity = openOnBook5();
        EditText input = activity.findViewById(R.id.edit_text_comment);

        // This text is 10 characters long, well under the hundred the test name refers to.
        input.setText("Too short.");
        activity.findViewById(R.id.button_submit).performClick();
        // After pending work runs, no row may exist, so the short text must be refused.
        idle();
        assertNull(annasComment());

        // This text is 108 characters, so the same button must now save it and finish the screen.
        String text = "Solaris asks what we would do with a mind we cannot read, and it answers with an ocean and its long silence.";
        input.setText(text);
        activity.findViewById(R.id.button_submit).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(text, annasComment());
    }

    @Test
    public void editedSpoilerReviewKeepsItsSpoilerMark() {
        String text = "Solaris asks what we would do with a mind we cannot read; in the end Kelvin stays on the station, by the ocean.";
        // The row is seeded with the fixed user 1, which annasComment also uses, and with
        // is_spoiler as the string 1. The checks hold only if 1 is anna's id once she signs in.
        server.store().insert("comments", com.lanrodex.stubs.server.Store.object().put("user", 1).put("type", "book")
                .put("item", 5).put("text", text).put("is_spoiler", "1").put("time", 1700000000));
        signIn("anna");
        MyCommentActivity activity = openOnBook5();
        // The checkbox must reflect the stored mark before anything is pressed.
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_spoiler)).isChecked());

        // Submitting with no change must send the spoiler flag back; the final check expects the
        // string 1 again.
        activity.findViewById(R.id.button_submit).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("1", server.store().first("comments",
                c -> c.path("user").asInt() == 1 && c.path("item").asInt() == 5).path("is_spoiler").asText());
    }

    /**
     * Returns the text of the first comment by user 1 on item 5, or null when there is none. No
     * type filter is applied.
     */
    private static String annasComment() {
        com.fasterxml.jackson.databind.node.ObjectNode comment = server.store().first("comments",
                c -> c.path("user").asInt() == 1 && c.path("item").asInt() == 5);
        return comment == null ? null : comment.path("text").asText();
    }
}
