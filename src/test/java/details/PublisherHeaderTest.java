/*
 * Opens the publisher screen with the publisher in the intent's "publisher" extra and drives the
 * header's follow and following buttons. After each tap it polls the server stub's "follows"
 * table. The following button is looked for only once the follow row has been stored.
 */
package details;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.PublisherActivity;
import com.lanrodex.booxylibrary.entities.Publisher;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The publisher page's header card (PublisherDetailPresenter): it shows the publisher, its follow
 * button follows the publisher on the server, and the following button unfollows it again.
 */
public class PublisherHeaderTest extends ScreenTest {

    @Test
    public void headerFollowsAndUnfollowsThePublisher() {
        signIn("anna");
        Publisher penguin = new Publisher();
        penguin.setId(2);
        penguin.setName("Penguin");
        PublisherActivity screen = Robolectric.buildActivity(PublisherActivity.class,
                new Intent(context(), PublisherActivity.class).putExtra("publisher", penguin)).setup().get();
        // The header loads asynchronously, so the button may be missing or hidden at first; a tap
        // before it shows would not reach it.
        waitFor(() -> screen.findViewById(R.id.follow) != null && screen.findViewById(R.id.follow).isShown());

        screen.findViewById(R.id.follow).performClick();
        // The follow row reaches the server before the header swaps to the following button.
        waitFor(() -> follow() != null);
        waitFor(() -> screen.findViewById(R.id.following).isShown());
        screen.findViewById(R.id.following).performClick();
        waitFor(() -> follow() == null);
    }

    /**
     * Finds the signed-in user's follow row of type publisher for item 2, the id set on the
     * publisher above, or null when there is none.
     */
    private static Object follow() {
        int anna = userId("anna");
        return server.store().first("follows", f -> f.path("user").asInt() == anna
                && "publisher".equals(f.path("type").asText()) && f.path("item").asInt() == 2);
    }
}
