/*
 * Checks the reply screen for an offer. An empty reply keeps the screen open with a hint. A typed
 * reply closes the screen and appears in the store's mails, sent from the replier to the offerer.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Bazaar: a signed-in reader answers another user's offer; the offerer gets the answer as a
 * message. An empty answer is refused on the screen.
 */
public class BazaarInsertionRespondActivityTest extends ScreenTest {

    @Test
    public void answerReachesTheOffererEmptyAnswerRefused() {
        signIn("cecilie");
        // Only the id is set on the offer. The assertion below expects the mail to go to bruno,
        // who is the offerer of insertion 1 in the stored data.
        BazaarInsertion offer = new BazaarInsertion();
        offer.setId(1);
        BazaarInsertionRespondActivity activity = Robolectric.buildActivity(BazaarInsertionRespondActivity.class,
                new Intent(context(), BazaarInsertionRespondActivity.class).putExtra("insertion", offer)).setup().get();

        activity.getPositiveButton().performClick();
        assertTrue(errorShows(activity, R.string.bazaar_no_reply_hint));
        // The refusal is checked at once after the click, with no waiting.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.reply_text)).setText("Is it still for sale?");
        activity.getPositiveButton().performClick();
        waitFor(activity::isFinishing);
        // endsWith is used rather than equals, so text the app places before the reply in the mail
        // does not break the match.
        assertNotNull(server.store().first("mails", m -> m.path("from").asInt() == userId("cecilie")
                && m.path("to").asInt() == userId("bruno") && m.path("text").asText().endsWith("Is it still for sale?")));
    }
}
