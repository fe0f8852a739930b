/*
 * Sends app links as ACTION_VIEW intents to OpenAppFromBrowserActivity and checks which screen it
 * then starts. The path's first word names the screen, and the book's id may come before or after
 * its name.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 5: an app link opens the screen its path names.
 */
public class OpenAppFromBrowserActivityTest extends ScreenTest {

    @Test
    public void bookAndMyBooklistsLinksOpenTheirScreens() {
        // The id comes before the name here; the started BookActivity carries book 5.
        Intent opened = open("lanrodex://www.readers.example/kniha-5-solaris");
        assertEquals(BookActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, ((Book) opened.getParcelableExtra("book")).getId());

        assertEquals(MyBooklistsActivity.class.getName(),
                open("lanrodex://www.readers.example/moje-knihy").getComponent().getClassName());
    }

    @Test
    public void linksWithAWordWhereTheIdGoesStillOpenTheirScreens() {
        // Here the id comes after the name and still opens the book's screen.
        assertEquals(BookActivity.class.getName(),
                open("lanrodex://www.readers.example/kniha-solaris-5").getComponent().getClassName());
        assertEquals(AuthorActivity.class.getName(),
                open("lanrodex://www.readers.example/autor-stanislaw-lem-3").getComponent().getClassName());
    }

    /**
     * setClass is needed because an ACTION_VIEW intent that holds only a link names no component
     * for buildActivity to create.
     */
    private static Intent open(String link) {
        Robolectric.buildActivity(OpenAppFromBrowserActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(context(), OpenAppFromBrowserActivity.class)).setup();
        return lastStarted();
    }
}
