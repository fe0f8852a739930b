/*
 * Checks the static video-id extraction on a watch address with an extra time parameter, on a
 * plain watch address and on a bare id, all of which must give the same id, then starts the player
 * dialog with the full address in the videoId extra and expects a player fragment under the tag
 * youtube_player.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 53: a book's trailer link opens the player dialog; the video's id is taken from the watch
 * address with or without further parameters.
 */
public class YouTubePlayerDialogActivityTest extends ScreenTest {

    @Test
    public void watchAddressOpensThePlayerOnItsVideo() {
        assertEquals("dQw4w9WgXcQ", YouTubePlayerDialogActivity.extractVideoId("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=42s"));
        assertEquals("dQw4w9WgXcQ", YouTubePlayerDialogActivity.extractVideoId("https://www.youtube.com/watch?v=dQw4w9WgXcQ"));
        // A bare id, with no address around it, must come back unchanged.
        assertEquals("dQw4w9WgXcQ", YouTubePlayerDialogActivity.extractVideoId("dQw4w9WgXcQ"));

        YouTubePlayerDialogActivity screen = Robolectric.buildActivity(YouTubePlayerDialogActivity.class,
                new Intent(context(), YouTubePlayerDialogActivity.class)
                        .putExtra("videoId", "https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=42s")).setup().get();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("youtube_player"));
    }
}
