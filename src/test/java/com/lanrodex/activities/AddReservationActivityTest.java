/*
 * Opens the reservation screen as signed-in anna for book 4 on user bruno's wishlist. It picks the
 * month duration, saves, and reads the stored reservation to check its length.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.User;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Gift list: a signed-in reader reserves a book of a friend's wishlist for a month; the server
 * holds the reservation.
 */
public class AddReservationActivityTest extends ScreenTest {

    @Test
    public void wishlistBookIsReservedForAMonth() {
        signIn("anna");
        User bruno = new User();
        // bruno's id comes from the test server, so the user passed in the intent exists there.
        bruno.setId(userId("bruno"));
        bruno.setNick("bruno");
        Book book = new Book();
        book.setId(4);
        AddReservationActivity activity = Robolectric.buildActivity(AddReservationActivity.class,
                new Intent(context(), AddReservationActivity.class).putExtra("keyUser", bruno).putExtra("keyBook", book)).setup().get();

        activity.findViewById(R.id.add_reservation_duration_month).performClick();
        activity.getPositiveButton().performClick();
        // The reservation row is read only after the screen finishes, when saving is done.
        waitFor(activity::isFinishing);
        ObjectNode reservation = server.store().first("reservations", r -> r.path("user").asInt() == userId("anna") && r.path("book").asInt() == 4);
        // A month is 30 days of 86400 seconds, so end minus time must be 2592000.
        assertEquals(30 * 86400, reservation.path("end").asInt() - reservation.path("time").asInt());
    }
}
