/*
 * Sets book 2 to three photos in the store, opens its page and taps the cover badge. The photo
 * pager started by that tap is then built, paged to its last photo and closed.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A book with several photos: its cover on the book page opens the photo pager, which counts the photos as they are paged. */
public class BookImagesDialogActivityTest extends ScreenTest {

    @Test
    public void coverOpensThePhotosPagedWithTheirCount() {
        // The count is changed before the page is built, so the page loads three photos.
        server.store().get("books", 2).put("num_photos", 3);
        Book book = new Book();
        book.setId(2);
        BookActivity page = Robolectric.buildActivity(BookActivity.class,
                new Intent(context(), BookActivity.class).putExtra("book", book)).setup().get();
        // With three photos the badge shows +2, the ones beyond the cover.
        waitFor(() -> page.findViewById(R.id.badge_container) != null && shows(page, "+2"));
        page.findViewById(R.id.badge_container).performClick();
        Intent open = lastStarted();
        assertEquals(BookImagesDialogActivity.class.getName(), open.getComponent().getClassName());

        BookImagesDialogActivity photos = Robolectric.buildActivity(BookImagesDialogActivity.class, open).setup().visible().get();
        androidx.viewpager.widget.ViewPager pager = photos.findViewById(R.id.book_image_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(shows(photos, "1/3"));
        // Index 2 is the third page. Smooth scrolling is off so the page changes at once, and idle
        // lets the counter update to 3/3.
        pager.setCurrentItem(2, false);
        idle();
        assertTrue(shows(photos, "3/3"));
        photos.findViewById(R.id.close).performClick();
        // Close finishes the pager at once, with no waiting.
        assertTrue(photos.isFinishing());
    }
}
