/*
 * Each test opens the picker through open, which launches it from a throwaway caller with request
 * code 100 and an optional save path, then builds the intent that was started. In the gallery test
 * the chooser wraps ACTION_OPEN_DOCUMENT, and a file Uri sent back must return a "result" path
 * with the same bytes. In the camera test, with permission, the wrapped capture intent's
 * EXTRA_OUTPUT must end in the caller's file name, and that path is returned. Without permission,
 * a denial on request code 64 shows a toast and starts nothing; the next tap shows a ConfirmDialog
 * whose primary button opens the app-details settings.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.provider.MediaStore;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.ui.dialog.ConfirmDialog;

import app.files.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The image picker as the edit screens open it (launchFromActivity): a picture picked in the
 * gallery is copied into the app's folder and its path goes back to the caller; a photo taken with
 * the camera is written to the caller's path, which goes back. Without the camera permission the
 * picker asks for it; a refusal is told, and once asked the picker leads to the app's settings.
 */
public class SelectImageActivityTest extends ScreenTest {

    private static SelectImageActivity open(String savePath) {
        // A plain Activity is enough as the caller, since launchFromActivity only needs something
        // to start the picker from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectImageActivity.launchFromActivity(caller, 100, savePath);
        // Building from lastStarted gives the picker exactly the intent launchFromActivity made,
        // extras included.
        return Robolectric.buildActivity(SelectImageActivity.class, lastStarted()).setup().get();
    }

    @Test
    public void pickedGalleryImageIsCopiedAndItsPathReturned() throws Exception {
        File picture = File.createTempFile("cover", ".jpg");
        // The bytes are only compared back after the copy, so their values do not matter to the
        // test.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        // With a null save path, the gallery branch chooses where its copy goes.
        SelectImageActivity picker = open(null);

        picker.findViewById(R.id.selectGallery).performClick();
        Intent chooser = lastStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The reply carries the temp file's Uri as its data, the form the picker reads a chosen
        // document from.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        File copy = new File(shadowOf(picker).getResultIntent().getStringExtra("result"));
        // Comparing content rather than a path checks that the whole file reached the returned
        // location.
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void cameraPhotoGoesToTheCallersPath() throws Exception {
        // Granting the permission first sends the camera tap straight to the capture intent
        // instead of a permission request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The target lies in the book-images folder, so EXTRA_OUTPUT has to point inside the app's
        // own storage.
        File target = new File(AppUtils.getBookImagesFolder(context()), "author-photo.jpg"); // as AuthorEditActivity names it
        SelectImageActivity picker = open(target.getAbsolutePath());

        picker.findViewById(R.id.selectCamera).performClick();
        Intent chooser = lastStarted();
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Only the file name is compared; the rest of the Uri's form is left unchecked.
        assertEquals("author-photo.jpg", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // An empty reply is enough, because the photo goes to EXTRA_OUTPUT and the picker returns
        // the path it was given, not data from the reply.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent());

        assertEquals(target.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void refusedCameraIsToldAndTheNextTapLeadsToTheSettings() {
        SelectImageActivity picker = open(null);
        picker.findViewById(R.id.selectCamera).performClick();
        // No permission was granted in this test, so the tap must request it with code 64, which
        // the callback below reuses.
        assertEquals(64, shadowOf(picker).getLastRequestedPermission().requestCode);
        // This call takes the prompt's intent off the started list, so the assertNull below is
        // about only what the denial started.
        lastStarted(); // the system's permission prompt
        // The denial is delivered by calling the callback directly with PERMISSION_DENIED.
        picker.onRequestPermissionsResult(64, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(holds(ShadowToast.getLatestToast().getView(), picker.getString(R.string.permission_refused)));
        assertNull(lastStarted());

        // After one refusal, a second tap must not ask again but offer the settings dialog.
        picker.findViewById(R.id.selectCamera).performClick();
        // Fragment transactions run later on the main looper, so the dialog is only in the
        // fragment manager after this.
        idle();
        ConfirmDialog settings = (ConfirmDialog) picker.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmDialog).findFirst().get();
        // findFirst().get() throws if no ConfirmDialog was added, which fails the test at this
        // point.
        settings.getDialog().findViewById(R.id.primaryButton).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, lastStarted().getAction());
    }
}
