/*
 * Runs the conversation screen against the stub server, which already holds a message from the
 * other user. openWithBruno() signs in, opens the screen for that user and waits until the seeded
 * message shows, and every test starts from it. Sent messages are checked on the server side
 * through mailToBruno(), and tests that leave the screen open finish it at the end. The mention
 * test reaches the suggestions popup through the window manager, and the push test calls the app's
 * Firebase handler service directly while the screen is open.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.ui.dialog.ConfirmDialog;

import org.junit.Test;
import com.lanrodex.app.notifications.PushNotificationHandlerFirebase;
import com.lanrodex.stubs.server.Store;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Conversations: a signed-in reader writes to another user; the server holds the message and the
 * conversation shows it. A book picked in the entity search is sent as a book message; a book
 * named after "@" in the text is picked from the server's suggestions and sent as a link to it;
 * the deleted conversation is gone from the reader's side on the server. Scrolling back to the
 * oldest message shown loads the older page; a message the other user sent meanwhile shows once its
 * push arrives at the open screen.
 */
public class ConversationDetailActivityTest extends ScreenTest {

    private static ConversationDetailActivity openWithBruno() {
        signIn("anna");
        // Only the id and nick are set on the User; the messages shown come from the server.
        User bruno = new User();
        bruno.setId(userId("bruno"));
        bruno.setNick("bruno");
        ConversationDetailActivity activity = Robolectric.buildActivity(ConversationDetailActivity.class,
                ConversationDetailActivity.createIntent(context(), bruno)).setup().get();
        // Waiting for the input as well as the seeded message ensures the screen's content is laid
        // out before the tests touch the input.
        waitFor(() -> activity.findViewById(R.id.messageInput) != null && shows(activity, "Have you read Solaris yet?"));
        return activity;
    }

    private static JsonNode mailToBruno(java.util.function.Predicate<JsonNode> test) {
        // Returns the first stored mail from the signed-in reader to the other user that also
        // passes the test, or null; the waits poll until it is non-null.
        return server.store().first("mails", m -> m.path("from").asInt() == userId("anna")
                && m.path("to").asInt() == userId("bruno") && test.test(m));
    }

    /** The list of the suggestions' popup: the screen's window besides its own that holds a list. */
    private static ListView suggestions(ConversationDetailActivity activity) {
        // Every root view the shadow window manager holds is searched except the activity's own
        // decor view, so a list inside the screen itself is never taken for the popup's.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            ListView list = root == activity.getWindow().getDecorView() ? null : descendant(root, ListView.class);
            if (list != null) return list;
        }
        throw new AssertionError("no suggestions shown");
    }

    @Test
    public void sentMessageReachesTheServerAndTheConversation() {
        ConversationDetailActivity activity = openWithBruno();

        ((TextView) activity.findViewById(R.id.messageInput)).setText("Shall we read Solaris next?");
        // Both the stored mail and the shown text are awaited, because one does not imply the
        // other.
        activity.findViewById(R.id.send_button).performClick();
        waitFor(() -> mailToBruno(m -> m.path("text").asText().contains("Shall we read Solaris next?")) != null);
        waitFor(() -> shows(activity, "Shall we read Solaris next?"));
        activity.finish();
    }

    @Test
    public void bookPickedInTheSearchIsSentAsABookMessage() {
        ConversationDetailActivity activity = openWithBruno();
        // This button starts the entity search for a result, as the assertion on the started
        // intent confirms.
        activity.findViewById(R.id.clearButton).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchEntityDialogActivity.class.getName(), search.intent.getComponent().getClassName());
        // Called so the search's start is consumed before the picker is built from the same
        // intent.
        lastStarted();

        SearchEntityDialogActivity picker = Robolectric.buildActivity(SearchEntityDialogActivity.class, search.intent).setup().get();
        picker.findViewById(R.id.btn_entity_type_book).performClick();
        Book solaris = new Book();
        solaris.setId(5);
        solaris.setName("Solaris");
        picker.onItemSelected(solaris); // as its search list reports the tapped book
        // The picker's own result code and intent are fed back to the conversation, as the system
        // would do on the picker's finish; the conversation then sends the mail checked below with
        // special_type "book" and special_id 5.
        shadowOf(activity).receiveResult(search.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitFor(() -> mailToBruno(m -> "book".equals(m.path("special_type").asText()) && m.path("special_id").asInt() == 5) != null);
        activity.finish();
    }

    @Test
    public void bookNamedAfterAtIsSentAsALink() {
        ConversationDetailActivity activity = openWithBruno();
        MultiAutoCompleteTextView input = activity.findViewById(R.id.messageInput);
        input.requestFocus();
        // The text is set first and the cursor is moved to its end, then one character is
        // appended, so "@Sol" becomes "@Sola" through typing at the cursor rather than through
        // setText.
        input.setText("Read @Sol");
        input.setSelection(input.length());
        input.append("a"); // typed at the cursor, which starts the suggestions
        waitFor(() -> input.getAdapter().getCount() > 0);
        // Once the adapter has rows, the dropdown is opened explicitly in case it did not open by
        // itself, and suggestions() then finds its list among the windows.
        if (!input.isPopupShowing()) input.showDropDown();
        ListView list = suggestions(activity);
        // performItemClick needs a row view, so the adapter builds the view for position 0 and the
        // first suggestion is chosen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // the tapped row
        activity.findViewById(R.id.send_button).performClick();

        // The chosen suggestion must be sent as the exact anchor markup naming book 5, so the
        // stored text is searched for that string.
        waitFor(() -> mailToBruno(m -> m.path("text").asText().contains("<a href=\"kniha-5\">Solaris</a>")) != null);
        activity.finish();
    }

    @Test
    public void deletedConversationIsGoneFromTheReadersSide() {
        ConversationDetailActivity activity = openWithBruno();
        activity.findViewById(R.id.deleteButton).performClick();
        // idle() lets the confirm dialog fragment be added; it is then found among the fragments
        // by type, and its primary button confirms the deletion.
        idle();
        ((ConfirmDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConfirmDialog).findFirst().get()).getDialog().findViewById(R.id.primaryButton).performClick();

        waitFor(activity::isFinishing);
        // The seeded mail from the other user gets deleted_by_to set, so the row is kept and
        // marked deleted on the reader's side.
        assertTrue(server.store().first("mails", m -> m.path("from").asInt() == userId("bruno")).path("deleted_by_to").asBoolean());
    }

    /**
     * Each inserted mail uses its time as a distinct hash, and is_readed 0 leaves it unread.
     */
    private static void mailFromBruno(String text, int time) {
        server.store().insert("mails", Store.object().put("from", userId("bruno")).put("to", userId("anna"))
                .put("text", text).put("time", time).put("is_readed", 0).put("hash", "h" + time));
    }

    @Test
    public void scrollingBackLoadsTheOlderPage() {
        // Twenty mails with consecutive times are added before the screen opens, so the first page
        // holds the newer ones and "Older note 0", the oldest, is not among them.
        for (int i = 0; i < 20; i++) mailFromBruno("Older note " + i, 1700700000 + i);
        ConversationDetailActivity activity = openWithBruno();
        RecyclerView list = activity.findViewById(R.id.conversation_detail_list);
        assertFalse(holds(list, "Older note 0"));

        // The large offset reaches the end of the list whatever the row heights are; that end
        // holds the oldest messages, which triggers the next page.
        list.scrollBy(0, 100000); // the reader scrolls back to the oldest message shown
        waitFor(() -> holds(list, "Older note 0"));
        activity.finish();
    }

    @Test
    public void messageSentMeanwhileShowsWhenItsPushArrives() {
        ConversationDetailActivity activity = openWithBruno();
        mailFromBruno("Solaris is on my shelf now", Store.now());
        Bundle push = new Bundle();
        push.putString("type", "conversation");
        // The mail is stored before the push arrives, so the awaited text is on the server as well
        // as in the push's single post.
        push.putString("data", "{\"info\":{\"status\":\"OK\"},\"conversation\":{\"user\":{\"id\":" + userId("bruno")
                + ",\"nick\":\"bruno\"},\"conversation_posts\":[{\"id\":2,\"text\":\"Solaris is on my shelf now\"}]}}");
        // Robolectric sets the service up, and its onMessageReceived is called directly, as if the
        // message had arrived while the screen is open.
        Robolectric.setupService(PushNotificationHandlerFirebase.class).onMessageReceived(new com.google.firebase.messaging.RemoteMessage(push));

        waitFor(() -> shows(activity, "Solaris is on my shelf now"));
        activity.finish();
    }
}
