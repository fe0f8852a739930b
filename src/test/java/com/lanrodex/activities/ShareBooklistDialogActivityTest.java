/*
 * The share helper wraps a Booklist that has only an id into the "booklist" extra and builds the
 * dialog. After sign-in the dialog must finish on its own, having started ACTION_CHOOSER around a
 * send intent. That intent's EXTRA_TEXT must be the stub server's base URL plus "/booklist/" and
 * the id.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Booklist;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 47: a booklist's link, asked of the server, is handed to the share chooser.
 */
public class ShareBooklistDialogActivityTest extends ScreenTest {

    private static ShareBooklistDialogActivity share(int id) {
        Booklist booklist = new Booklist();
        booklist.setId(id);
        return Robolectric.buildActivity(ShareBooklistDialogActivity.class,
                new Intent(context(), ShareBooklistDialogActivity.class).putExtra("booklist", booklist)).setup().get();
    }

    @Test
    public void linkIsShared() {
        signIn("anna");
        ShareBooklistDialogActivity screen = share(2);
        // The link comes from the server, so the chooser exists only after the response; waiting
        // for the finish covers that delay.
        waitFor(screen::isFinishing);
        Intent chooser = lastStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "/booklist/2", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
