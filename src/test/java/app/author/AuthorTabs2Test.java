/*
 * Drives the author screen through more of its tabs against the test server's store. A discussion
 * post and a follow seeded in the store must show on their tabs, and a signed-in user's new post
 * must land in the store. The life story is shown, or a prompt appears when it is missing, and the
 * context menu either shares the author or opens the editor. Every test opens the screen through
 * AuthorTabsTest.open, gets the fragment with tab, and then waits on shown text or a store record,
 * because the replies arrive later.
 */
package app.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.AuthorEditActivity;
import com.lanrodex.activities.MyDiscussionActivity;
import com.lanrodex.activities.AuthorActivity;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** More of the author page's tabs, opened as AuthorTabsTest opens them. */
public class AuthorTabs2Test extends ScreenTest {

    @Test
    public void discussionOfTheAuthorIsListed() {
        // The post is stored against type author and item 1, the same id the screen is then opened
        // on; stored under another item, its text would never reach this tab.
        server.store().insert("discussion", Store.object().put("user", userId("bruno")).put("type", "author").put("item", 1)
                .put("text", "Which play of his came first?").put("time", Store.now()));
        AuthorActivity activity = AuthorTabsTest.open(1, AuthorTab.discussion);
        tab(activity, MyDiscussionFragment.class);
        waitFor(() -> shows(activity, "Which play of his came first?"));
    }

    @Test
    public void followersOfTheAuthorAreListed() {
        server.store().insert("follows", Store.object().put("user", userId("cecilie")).put("type", "author").put("item", 1));
        AuthorActivity activity = AuthorTabsTest.open(1, AuthorTab.books);
        tab(activity, AuthorBooksFragment.class);
        // The followers list is reached from the books tab through the count click rather than
        // opened directly, so the test also checks that this click switches tabs.
        activity.onFollowersCountClick();
        tab(activity, AuthorFollowersFragment.class);
        waitFor(() -> shows(activity, "cecilie"));
    }

    @Test
    public void discussionPostIsSent() {
        signIn("anna");
        AuthorActivity activity = AuthorTabsTest.open(1, AuthorTab.discussion);
        MyDiscussionFragment discussion = tab(activity, MyDiscussionFragment.class);
        // The pause lets the discussion tab finish setting itself up before its new-message button
        // is tapped.
        settle(500);
        discussion.getView().findViewById(R.id.newMessage).performClick();
        // The write screen is started for a result, so its intent is read from the shadow's next
        // started-for-result entry and the screen is then built from that same intent, which
        // carries what the post is filed under.
        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyDiscussionActivity.class.getName(), write.getComponent().getClassName());

        MyDiscussionActivity screen = Robolectric.buildActivity(MyDiscussionActivity.class, write).setup().get();
        ((EditText) screen.findViewById(R.id.discussion_input)).setText("Did he coin the word robot?");
        screen.getPositiveButton().performClick();
        waitFor(screen::isFinishing);
        // Type, item, text and the signed-in user's id must all match one record; a post stored
        // under another user or item would leave the wait unmet.
        waitFor(() -> server.store().first("discussion", d -> "author".equals(d.path("type").asText()) && d.path("item").asInt() == 1
                && "Did he coin the word robot?".equals(d.path("text").asText()) && d.path("user").asInt() == userId("anna")) != null);
    }

    @Test
    public void lifeStoryIsShownAndAMissingOneCanBeWritten() {
        AuthorActivity karel = AuthorTabsTest.open(1, AuthorTab.basicInfo);
        tab(karel, AuthorBioFragment.class);
        waitFor(() -> shows(karel, "Czech writer and journalist."));

        signIn("anna");
        // Removing lifestory from author 2 before opening makes its bio tab take the empty path,
        // while author 1 keeps its text and is checked first.
        server.store().get("authors", 2).remove("lifestory");
        AuthorActivity jane = AuthorTabsTest.open(2, AuthorTab.basicInfo);
        View bio = tab(jane, AuthorBioFragment.class).getView();
        waitFor(() -> bio.findViewById(2131362608).isShown()); // the prompt to write one
        // Tapping this view must start the author editor for a result, which the assertion reads
        // from the shadow.
        bio.findViewById(2131362239).performClick();
        assertEquals(AuthorEditActivity.class.getName(), shadowOf(jane).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void contextMenuSharesTheAuthorAndOpensTheEditor() {
        signIn("anna");
        AuthorActivity activity = AuthorTabsTest.open(1, AuthorTab.books);
        tab(activity, AuthorBooksFragment.class);
        // The rating row click brings up the dialog tagged AuthorContextMenuDialog; idle lets the
        // fragment manager add it before the lookup by tag.
        activity.onRatingRowClick();
        idle();
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AuthorContextMenuDialog"))
                .getDialog().findViewById(R.id.action_share).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent, and the shared text must end
        // with a newline and the author's slug.
        Intent chooser = lastStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("\nkarel-capek"));

        // The menu is opened again for the second action, and report must start the editor for a
        // result.
        activity.onRatingRowClick();
        idle();
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AuthorContextMenuDialog"))
                .getDialog().findViewById(R.id.action_report).performClick();
        assertEquals(AuthorEditActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
