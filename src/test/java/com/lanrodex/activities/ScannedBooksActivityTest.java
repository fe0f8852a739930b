/*
 * Two tests on the scanned-books screen. With nothing stored locally, the scan button must start
 * AddBookScanActivity. With one ScannedBook created through the DAO, the test ticks its checkbox,
 * then recreates the activity as a rotation would. The header must still read "1 book", and
 * ticking the same row again must give "0 books". So the checked state survives recreation and a
 * second tick removes it rather than counting it again.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.ScannedBook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import database.DaoProvider;

public class ScannedBooksActivityTest extends ScreenTest {

    @Test
    public void withNothingScannedTheScanButtonOpensTheScanner() {
        signIn("anna");
        ScannedBooksActivity activity = Robolectric.buildActivity(ScannedBooksActivity.class).setup().visible().get();
        activity.findViewById(R.id.scanButton).performClick();
        assertEquals(AddBookScanActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void bookCheckedBeforeTurningIsUncheckedOnce() throws Exception {
        signIn("anna");
        Book scanned = new Book();
        scanned.setId(3);
        scanned.setName("Pride and Prejudice");
        // The book goes straight into the device database, so the screen finds it on creation with
        // no server call.
        DaoProvider.getInstance(context()).getScannedBookDao().create(new ScannedBook("9780141439518", scanned));
        ActivityController<ScannedBooksActivity> screen = Robolectric.buildActivity(ScannedBooksActivity.class).setup().visible();
        ListView list = screen.get().findViewById(R.id.listView);
        // The list has no child rows until it is laid out, and getChildAt(0) would be null without
        // this step.
        layout(list);
        list.getChildAt(0).findViewById(R.id.checkBox1).performClick();

        // recreate destroys this activity and builds a new one from its saved state, so every view
        // has to be looked up again through screen.get().
        screen.recreate(); // turned
        TextView count = screen.get().findViewById(R.id.booksHeader).findViewById(R.id.title);
        assertEquals("1 book", count.getText().toString());
        // The earlier list belongs to the destroyed activity, hence the fresh lookup and layout.
        list = screen.get().findViewById(R.id.listView);
        layout(list);
        list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        // A result of 2 here would mean the restored check was lost and the tap counted the book
        // again.
        assertEquals("0 books", count.getText().toString());
    }
}
