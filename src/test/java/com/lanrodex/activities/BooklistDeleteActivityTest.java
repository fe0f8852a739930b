/*
 * Drives the booklist delete dialog, which is built from an intent carrying a Booklist with only
 * an id and a name. Booklist 1 is a default list of bruno's, so deleting it shows a toast and
 * leaves the dialog open. Booklist 150 is inserted as non-default; deleting it closes the dialog
 * and removes the row from the store. A second test checks that a name ending in a question mark
 * is kept whole in the question.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Booklist;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A reader deletes an own booklist on the server; a default booklist is refused and kept. */
public class BooklistDeleteActivityTest extends ScreenTest {

    private static BooklistDeleteActivity open(int id, String name) {
        Booklist booklist = new Booklist();
        booklist.setId(id);
        booklist.setName(name);
        return Robolectric.buildActivity(BooklistDeleteActivity.class,
                new Intent(context(), BooklistDeleteActivity.class).putExtra("booklist", booklist)).setup().get();
    }

    @Test
    public void ownBooklistIsDeletedDefaultOneRefused() {
        signIn("bruno");
        BooklistDeleteActivity wishlist = open(1, "Wishlist");
        // The refusal arrives as a toast, so the test waits for a toast rather than for the dialog
        // to finish.
        wishlist.getPositiveButton().performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast uses its own view, so the text is read from toast_text inside it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(wishlist.getString(R.string.unable_to_delete_booklist_msg), toast.getText().toString());
        // A refused delete leaves the dialog open.
        assertFalse(wishlist.isFinishing());

        // is_default and is_visible are stored as the strings "0" and "1", not as numbers or
        // booleans.
        server.store().insert("booklists", Store.object().put("id", 150).put("user", userId("bruno"))
                .put("name", "Holiday").put("is_default", "0").put("is_visible", "1"));
        BooklistDeleteActivity holiday = open(150, "Holiday");
        assertTrue(shows(holiday, "Holiday"));
        holiday.getPositiveButton().performClick();
        waitFor(holiday::isFinishing);
        // After a successful delete, looking up the id in the store gives null.
        assertNull(server.store().get("booklists", 150));
    }

    @Test
    public void nameWithQuestionMarkIsShownWholeInTheQuestion() {
        signIn("bruno");
        server.store().insert("booklists", Store.object().put("id", 150).put("user", userId("bruno"))
                .put("name", "Read again?").put("is_default", "0").put("is_visible", "1"));
        BooklistDeleteActivity activity = open(150, "Read again?");
        // The inserted list has no books in the store, hence the 0 in the question.
        assertTrue(shows(activity, "Delete the booklist Read again? with its 0 books"));
    }
}
