package app.bookdetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.BookActivity;
import com.lanrodex.activities.MyDiscussionActivity;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** More of the book page's tabs, opened as BookTabsTest opens them. */
public class BookTabs2Test extends ScreenTest {

    @Test
    public void similarBooksAreListed() {
        server.store().insert("similar", Store.object().put("user", userId("bruno")).put("book", 1).put("similar_book", 4));
        String name = server.store().first("books", b -> b.path("id").asInt() == 4).path("name").asText();
        BookActivity activity = BookTabsTest.open(1, BookTab.similar);
        tab(activity, SimilarFragment.class);
        waitFor(() -> shows(activity, name));
    }

    @Test
    public void discussionPostIsSentAndListed() {
        signIn("anna");
        BookActivity activity = BookTabsTest.open(2, BookTab.discussion);
        BookDiscussionFragment discussion = tab(activity, BookDiscussionFragment.class);
        settle(500);
        discussion.getView().findViewById(R.id.new_discussion_input).performClick();
        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyDiscussionActivity.class.getName(), write.getComponent().getClassName());

        MyDiscussionActivity screen = Robolectric.buildActivity(MyDiscussionActivity.class, write).setup().get();
        ((EditText) screen.findViewById(R.id.discussion_input)).setText("Are the newts us?");
        screen.getPositiveButton().performClick();
        waitFor(screen::isFinishing);
        shadowOf(activity).receiveResult(write, Activity.RESULT_OK, null);
        waitFor(() -> shows(activity, "Are the newts us?"));
    }
}
