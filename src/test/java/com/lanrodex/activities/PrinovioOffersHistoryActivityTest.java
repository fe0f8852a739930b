/*
 * Signs in, inserts one purchase in state ACCEPTED for that user straight into the stub server's
 * store, then opens the offers history and waits until the accepted-state label appears.
 */
package com.lanrodex.activities;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 31: the reader's sell offers are listed from the server with their state.
 */
public class PrinovioOffersHistoryActivityTest extends ScreenTest {

    @Test
    public void offerIsListedWithItsState() {
        signIn("cecilie");
        // Of the inserted fields only "state" ties to the assertion: "ACCEPTED" has to come out as
        // the offer_list_item_state_accepted text for the wait to end.
        server.store().insert("purchases", Store.object().put("user", userId("cecilie")).put("created", Store.now())
                .put("state", "ACCEPTED").put("carrier", 1).put("curr", "czk").put("country", "cz")
                .put("phone", "+420777000003").put("account_number", "19-2000145399/0800")
                .put("items_type", "UNKNOWN").put("unknown_items_count", 12).put("price", 0));
        PrinovioOffersHistoryActivity screen = Robolectric.buildActivity(PrinovioOffersHistoryActivity.class).setup().get();
        waitFor(() -> shows(screen, screen.getString(R.string.offer_list_item_state_accepted)));
    }
}
