package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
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

    @Test
    public void newReviewIsSavedOnlyFromHundredCharacters() {
        signIn("anna");
        Book book = new Book();
        book.setId(5);
        MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class,
                MyCommentActivity.createBookIntent(context(), book)).setup().get();
        waitFor(() -> activity.findViewById(R.id.edit_text_comment) != null);
        EditText input = activity.findViewById(R.id.edit_text_comment);

        input.setText("Too short.");
        activity.findViewById(R.id.button_submit).performClick();
        idle();
        assertNull(annasComment());

        String text = "Solaris asks what we would do with a mind we cannot read, and it answers with an ocean and its long silence.";
        input.setText(text);
        activity.findViewById(R.id.button_submit).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(text, annasComment());
    }

    private static String annasComment() {
        com.fasterxml.jackson.databind.node.ObjectNode comment = server.store().first("comments",
                c -> c.path("user").asInt() == 1 && c.path("item").asInt() == 5);
        return comment == null ? null : comment.path("text").asText();
    }
}
