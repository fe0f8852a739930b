/*
 * Builds a paid order in the server stub and opens BuyingActivity for the signed-in user. Each
 * test moves the ViewPager2 to the orders, invoices or bought-items tab and taps the first row.
 * openWithPaidOrder copies the first shop item of book 6, drops its files, and stores an order
 * holding it once. tab waits until the chosen tab's fragment has a RecyclerView with an adapter,
 * items and laid-out children, so a row exists to tap. Each tap is checked by the intent the
 * screen started.
 */
package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BuyingActivity;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The user's purchases (BuyingActivity, as the side menu opens it) for a paid order of an e-book:
 * the orders tab lists the order and opens its detail, the invoices tab lists its invoice and opens
 * the invoice's document, the bought items tab lists the e-book and its button opens the download links.
 */
public class BuyingTest extends ScreenTest {

    private static BuyingActivity openWithPaidOrder() {
        signIn("anna");
        // deepCopy leaves the stored book's item untouched when its files are removed and a
        // quantity is added.
        ObjectNode ebook = ((ObjectNode) server.store().get("books", 6).path("shop_items").get(0)).deepCopy();
        ebook.remove("files");
        // The order is marked paid by is_paid "1" together with paid_time; both times are the
        // stub's current time.
        ObjectNode order = Store.object().put("user", userId("anna")).put("time", Store.now()).put("cur", "czk")
                .put("is_paid", "1").put("paid_time", Store.now()).put("price", 149).put("i_name", "Anna Reader");
        // The e-book is in the order once, as quantity 1.
        order.putArray("shop_items").add(ebook.put("quantity", 1));
        server.store().insert("orders", order);
        return Robolectric.buildActivity(BuyingActivity.class).setup().get();
    }

    /** The list of the tab's fragment once it has loaded, with the tab shown. */
    private static RecyclerView tab(BuyingActivity screen, int position, Class<? extends Fragment> type) {
        // The position is the tab's index in the pager: 0 orders, 1 invoices, 2 bought items, as
        // the tests pass it.
        ViewPager2 pager = screen.findViewById(com.lanrodex.R.id.view_pager);
        // false switches without smooth scrolling, so the tab is current at once.
        pager.setCurrentItem(position, false);
        // A one-element array lets the polling lambda hand out the list it found.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                // Every fragment of the requested type that has a view is searched; a later match
                // overwrites an earlier one.
                if (type.isInstance(f) && v != null) list[0] = findList(v);
            }
            // Children must be laid out as well as counted, since the tests tap getChildAt(0).
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0
                    && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /**
     * Depth-first search for the first RecyclerView in the view tree, the view itself included;
     * returns null when there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void ordersTabListsThePaidOrderAndOpensItsDetail() {
        BuyingActivity screen = openWithPaidOrder();
        RecyclerView orders = tab(screen, 0, OrdersActivity.class);
        orders.getChildAt(0).performClick();
        Intent detail = lastStarted();
        // The detail screen is matched by its class name as a string.
        assertEquals("com.lanrodex.activities.BuyingOrderDetailActivity", detail.getComponent().getClassName());
    }

    @Test
    public void invoicesTabListsTheInvoiceAndOpensItsDocument() {
        BuyingActivity screen = openWithPaidOrder();
        RecyclerView invoices = tab(screen, 1, InvoicesActivity.class);
        invoices.getChildAt(0).performClick();
        Intent document = lastStarted();
        // The invoice's document opens as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, document.getAction());
    }

    @Test
    public void boughtItemsTabListsTheEbookAndOpensItsLinks() {
        BuyingActivity screen = openWithPaidOrder();
        RecyclerView items = tab(screen, 2, BoughtItemsActivity.class);
        assertTrue(shows(screen, "Krakatit (e-book)"));
        // The action button sits inside the first row and is tapped in place of the row itself.
        items.getChildAt(0).findViewById(com.lanrodex.R.id.actionButton).performClick();
        Intent links = lastStarted();
        assertEquals("com.lanrodex.activities.BuyingLinksDialogActivity", links.getComponent().getClassName());
    }
}
