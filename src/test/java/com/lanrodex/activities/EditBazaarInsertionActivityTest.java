/*
 * Drives the bazaar editor the way a reader would. The first test offers a book built in the test,
 * submits without a price to see it refused on the screen, then adds a price and finds the stored
 * insertion by reader and book. The second opens an existing insertion from its detail screen,
 * edits only the description, and checks that the seeded photo is still stored afterwards. Both
 * wait on views or on finishing because the screens load and save asynchronously.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Bazaar: a signed-in reader offers a book for a price; an offer with neither a price nor "deal"
 * is refused on the screen.
 */
public class EditBazaarInsertionActivityTest extends ScreenTest {

    @Test
    public void offerIsStoredEmptyPriceRefused() {
        signIn("bruno");
        // Only the id and name are set; the stored insertion is later matched on this id 3.
        Book book = new Book();
        book.setId(3);
        book.setName("Pride and Prejudice");
        Intent intent = new Intent(context(), EditBazaarInsertionActivity.class)
                .putExtra("type", BazaarInsertion.Type.offer.name()).putExtra("book", book);
        EditBazaarInsertionActivity activity = Robolectric.buildActivity(EditBazaarInsertionActivity.class, intent).setup().get();
        // The save button is looked up only once it exists, since the form may appear after the
        // screen has loaded.
        waitFor(() -> activity.findViewById(R.id.save) != null);
        ((EditText) activity.findViewById(R.id.cityInput)).setText("Brno");
        ((EditText) activity.findViewById(R.id.descriptionInput)).setText("Penguin paperback, like new.");

        // City and description alone are not enough: with no price and no deal the warning shows
        // and the screen stays open.
        activity.findViewById(R.id.save).performClick();
        assertTrue(errorShows(activity, R.string.form_is_empty_warning));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.priceInput)).setText("150");
        // With price "150" the same form is accepted; the price is then stored as the number 150.
        activity.findViewById(R.id.save).performClick();
        waitFor(activity::isFinishing);
        // The insertion is matched on the signed-in reader's id and book 3, so the refused first
        // attempt cannot be mistaken for it.
        ObjectNode offer = server.store().first("insertions", o -> o.path("user").asInt() == userId("bruno") && o.path("book").asInt() == 3);
        assertEquals("offer", offer.path("type").asText());
        assertEquals(150, offer.path("price").asInt());
        assertEquals("Brno", offer.path("city").asText());
    }

    @Test
    public void editingAnOfferWithAPhotoKeepsThePhoto() {
        // Seeds an image under insertion 1's path before the detail screen opens, so the insertion
        // being edited has a photo.
        server.store().putImage("/insertions/1n.jpg", new byte[] {1, 2, 3});
        signIn("bruno");
        BazaarInsertionDetailActivity detail = Robolectric.buildActivity(BazaarInsertionDetailActivity.class,
                new Intent(context(), BazaarInsertionDetailActivity.class).putExtra("insertion_id", 1)).setup().get();
        // The seeded description appearing proves the detail screen has loaded insertion 1.
        waitFor(() -> shows(detail, "Old Odeon edition, a few notes in pencil."));
        detail.findViewById(R.id.btn_primary).performClick(); // "Edit"
        // The editor is built from the intent the detail screen fired, so it receives whatever the
        // detail screen passes for an edit.
        EditBazaarInsertionActivity activity = Robolectric.buildActivity(EditBazaarInsertionActivity.class, lastStarted()).setup().get();
        waitFor(() -> activity.findViewById(R.id.save) != null);
        ((EditText) activity.findViewById(R.id.descriptionInput)).setText("Old Odeon edition, no notes.");

        activity.findViewById(R.id.save).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Old Odeon edition, no notes.", server.store().get("insertions", 1).path("description").asText());
        // Saving a description change must leave the stored image in place.
        assertNotNull(server.store().image("/insertions/1n.jpg"));
    }
}
