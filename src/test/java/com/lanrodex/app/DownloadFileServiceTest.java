/*
 * Serves a file from the stub server, asks DownloadFileService.start for a download into a folder
 * under the app's external files directory, then builds the service from the intent that call
 * queued and runs one command by hand. The test waits for a notification whose title is the
 * finished string, compares the saved bytes with the served ones and expects the finished
 * notification's first action to be labelled as the open button.
 */
package com.lanrodex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job: a bought audiobook's file, as the links dialog hands it to the download service before
 * Android 10, is downloaded from its link into its folder, and the notification says so with an
 * action to open it.
 */
public class DownloadFileServiceTest extends ScreenTest {

    @Test
    public void fileIsDownloadedIntoItsFolder() throws Exception {
        byte[] audio = "R.U.R., part one".getBytes(StandardCharsets.UTF_8);
        // putImage is the store's way of serving raw bytes at a path; imageBaseUrl then gives the
        // full link to them.
        server.store().putImage("/files/1_1.mp3", audio);
        File folder = new File(context().getExternalFilesDir(null), "lanrodex/audiobooks/R.U.R.[1]");
        // start only queues a service intent; Robolectric does not run started services by itself,
        // so the test takes that intent and drives the service.
        DownloadFileService.start(context(), new DownloadFileService.Request(1, 0, server.imageBaseUrl() + "/files/1_1.mp3",
                "R.U.R. 1.mp3", folder.getPath()));
        Intent start = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadFileService.class, start).create().startCommand(0, 1);

        NotificationManager notifications = context().getSystemService(NotificationManager.class);
        String done = context().getString(R.string.notification_progress_finished);
        // The finished notification is matched by title among all posted ones, since progress
        // notifications may be posted as well.
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> done.equals(String.valueOf(shadowOf(n).getContentTitle()))));
        assertArrayEquals(audio, Files.readAllBytes(new File(folder, "R.U.R. 1.mp3").toPath()));
        Notification finished = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> done.equals(String.valueOf(shadowOf(n).getContentTitle()))).findFirst().get();
        assertEquals(context().getString(R.string.btn_open), finished.actions[0].title.toString());
    }
}
