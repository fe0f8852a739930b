package com.lanrodex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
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

/**
 * Job: a bought e-book's file is downloaded from the server by the download worker, and its
 * notification tells that the download is done.
 */
public class DownloadTest extends ScreenTest {

    @Test
    public void boughtFileIsDownloaded() throws Exception {
        signIn("anna");
        ObjectNode ebook = ((ObjectNode) server.store().get("books", 6).path("shop_items").get(0)).deepCopy();
        ObjectNode order = Store.object().put("user", userId("anna")).put("time", Store.now()).put("cur", "czk")
                .put("is_paid", "1").put("paid_time", Store.now()).put("price", 149).put("i_name", "Anna Reader");
        order.putArray("shop_items").add(ebook.deepCopy().put("quantity", 1));
        server.store().insert("orders", order);
        ebook.remove("files");
        ShopItem item = new ObjectMapper().treeToValue(ebook, ShopItem.class);
        BuyingLinksDialogActivity links = Robolectric.buildActivity(BuyingLinksDialogActivity.class,
                new Intent(context(), BuyingLinksDialogActivity.class).putExtra("shop_item", item)).setup().get();
        waitFor(() -> links.findViewById(R.id.dialog_activity_item_download_btn) != null);
        ((LinearLayout) links.findViewById(R.id.dialog_activity_links_container)).getChildAt(0)
                .findViewById(R.id.dialog_activity_item_download_btn).performClick();

        NotificationManager notifications = context().getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(notifications).size() > 0 && !shadowOf(shadowOf(notifications).getAllNotifications().get(0)).isOngoing());
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context().getString(R.string.download_done), shadowOf(done).getContentTitle().toString());
    }
}
