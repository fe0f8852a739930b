/*
 * Opens the send screen with a Book of id 3 as "entity", and it must start SelectUserActivity for
 * a result. That intent builds the friend picker; once the friend shows, its first row is clicked.
 * The picker's result code and intent are then fed back to the send screen. The send must store a
 * mail from sender to friend with special_id 3 and special_type "book", finish the screen and open
 * ConversationDetailActivity.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Jobs 46 and 45: a book is sent to a friend picked from the signed-in reader's friends; the
 * server delivers it as a message and the conversation opens.
 */
public class SendEntityToUserActivityTest extends ScreenTest {

    @Test
    public void bookIsSentToPickedFriend() {
        signIn("anna");
        Book book = new Book();
        book.setId(3);
        SendEntityToUserActivity send = Robolectric.buildActivity(SendEntityToUserActivity.class,
                new Intent(context(), SendEntityToUserActivity.class).putExtra("entity", book)).setup().get();
        // getNextStartedActivityForResult also exposes the request, whose intent is reused both to
        // build the picker and as the key for receiveResult.
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(SelectUserActivity.class.getName(), pick.getComponent().getClassName());
        // This clears the picker's intent, so the last lastStarted below returns the conversation
        // and not this one.
        lastStarted();

        SelectUserActivity select = Robolectric.buildActivity(SelectUserActivity.class, pick).setup().get();
        ListView friends = select.findViewById(R.id.list_view_users);
        waitFor(() -> shows(select, "bruno"));
        shadowOf(friends).performItemClick(0);
        // The picker's result is passed on unchanged, so the send screen sees exactly what
        // SelectUserActivity set.
        shadowOf(send).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The ids are looked up in the store because mails refer to users by numeric id.
        int anna = userId("anna"), bruno = userId("bruno");
        waitFor(send::isFinishing);
        // The mail is matched on sender, receiver and special_id together, so an unrelated mail
        // cannot satisfy the check.
        assertEquals("book", server.store().first("mails", m -> m.path("from").asInt() == anna && m.path("to").asInt() == bruno
                && m.path("special_id").asInt() == 3).path("special_type").asText());
        assertEquals(ConversationDetailActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
