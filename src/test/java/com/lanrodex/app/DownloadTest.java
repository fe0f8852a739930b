/*
 * Runs a download through the buying-links dialog. The private download helper stores a paid order
 * for the reader holding the first shop item of book 6, opens the dialog for that item, taps the
 * first row's download button and waits for a finished notification titled download done. The test
 * around it first routes the shadow content resolver's first Downloads insert to a real file, so a
 * new dialog can later offer the saved file and the URI handed to the viewer can be read back.
 */
package com.lanrodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BuyingLinksDialogActivity;
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Job: a bought e-book's file is downloaded from the server by the download worker, and its
 * notification tells that the download is done.
 */
public class DownloadTest extends ScreenTest {

    private ShopItem download() throws Exception {
        signIn("anna");
        // The shop item is copied from the stored book so the order and the dialog's item carry
        // the same fields; deepCopy leaves the store's own record untouched.
        ObjectNode ebook = ((ObjectNode) server.store().get("books", 6).path("shop_items").get(0)).deepCopy();
        // The order is stored as paid, with a paid time and a price of 149 in czk, for the
        // signed-in reader's id.
        ObjectNode order = Store.object().put("user", userId("anna")).put("time", Store.now()).put("cur", "czk")
                .put("is_paid", "1").put("paid_time", Store.now()).put("price", 149).put("i_name", "Anna Reader");
        order.putArray("shop_items").add(ebook.deepCopy().put("quantity", 1));
        server.store().insert("orders", order);
        // files is removed only from the copy turned into the ShopItem; the order's line was
        // copied before and still has it.
        ebook.remove("files");
        ShopItem item = new ObjectMapper().treeToValue(ebook, ShopItem.class);
        BuyingLinksDialogActivity links = Robolectric.buildActivity(BuyingLinksDialogActivity.class,
                new Intent(context(), BuyingLinksDialogActivity.class).putExtra("shop_item", item)).setup().get();
        waitFor(() -> links.findViewById(R.id.dialog_activity_item_download_btn) != null);
        ((LinearLayout) links.findViewById(R.id.dialog_activity_links_container)).getChildAt(0)
                .findViewById(R.id.dialog_activity_item_download_btn).performClick();

        NotificationManager notifications = context().getSystemService(NotificationManager.class);
        // The first notification may still be ongoing while the download runs; the wait lasts
        // until it is no longer ongoing, and its title must then be the download-done string.
        waitFor(() -> shadowOf(notifications).size() > 0 && !shadowOf(shadowOf(notifications).getAllNotifications().get(0)).isOngoing());
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context().getString(R.string.download_done), shadowOf(done).getContentTitle().toString());
        return item;
    }

    /** After the download the dialog offers to open the saved file, and hands it to a viewer. */
    @Test
    public void downloadedFileIsOffered() throws Exception {
        // Robolectric has no media store: its first Downloads entry is written where a real one keeps it.
        // As on a device, the public Downloads folder lies in the shared storage.
        File storage = Environment.getExternalStorageDirectory();
        // The public Downloads folder is pointed below the same storage root the supplier writes
        // into, so both sides agree on where the file lies.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowContentResolver resolver = shadowOf(App.appContext.getContentResolver());
        // ShadowContentResolver adds one to this counter before each insert, so starting from 0
        // the first inserted row gets the URI ending in /1 that is registered below.
        resolver.setNextDatabaseIdForInserts(0);
        // When that URI is opened for writing, the supplier reads the first recorded insert's
        // relative path and display name and returns a stream to the matching file under storage,
        // creating its folders first.
        resolver.registerOutputStreamSupplier(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), () -> {
            ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
            File dir = new File(storage, values.getAsString(MediaStore.DownloadColumns.RELATIVE_PATH));
            dir.mkdirs();
            try {
                return new FileOutputStream(new File(dir, values.getAsString(MediaStore.DownloadColumns.DISPLAY_NAME)));
            } catch (FileNotFoundException e) {
                // The supplier may not throw a checked exception, so a file that cannot be opened
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        ShopItem item = download();

        // A new dialog for the same item must now find the saved file and show its open button.
        BuyingLinksDialogActivity links = Robolectric.buildActivity(BuyingLinksDialogActivity.class,
                new Intent(context(), BuyingLinksDialogActivity.class).putExtra("shop_item", item)).setup().get();
        waitFor(() -> links.findViewById(R.id.dialog_activity_item_open_btn) != null);
        View open = ((LinearLayout) links.findViewById(R.id.dialog_activity_links_container)).getChildAt(0)
                .findViewById(R.id.dialog_activity_item_open_btn);
        assertEquals(View.VISIBLE, open.getVisibility());

        open.performClick();
        // The started intent carries the real view intent in EXTRA_INTENT, as a chooser does; its
        // type must be epub and its data URI must open through the resolver.
        Intent view = shadowOf(links).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/epub", view.getType());
        assertNotNull(context().getContentResolver().openInputStream(view.getData()));
    }
}
