/*
 * Opens SearchEntityDialogActivity with the entity type's name in the type extra, types into its
 * name field, and reads the list of matches or the hint the screen shows. The first test picks the
 * single author match and checks the parcelable entity in the result intent. The second lets time
 * pass with settle and checks that the list stays hidden.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.SearchEntityDialogActivity;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.BasicEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The name-search picker as screens open it (SearchEntityDialogActivity.startWithType): a typed name
 * of three or more characters is searched on the server after a pause, the matches are listed, and
 * the picked one goes back to the caller; a shorter name only shows the hint.
 */
public class NameSearchTest extends ScreenTest {

    private static Activity open(BasicEntity.Type type) {
        Intent intent = new Intent(context(), SearchEntityDialogActivity.class);
        // The type travels as its enum name string.
        intent.putExtra("type", type.name());
        return Robolectric.buildActivity(SearchEntityDialogActivity.class, intent).setup().get();
    }

    @Test
    public void typedAuthorNameListsMatchesAndReturnsThePickedOne() {
        Activity screen = open(BasicEntity.Type.author);
        ((EditText) screen.findViewById(2131363014)).setText("Čap");
        ListView list = screen.findViewById(2131363375);
        // Waits for the list to show and for matches to fill it, since the server call comes after
        // the typing pause.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);

        // Three letters of the surname give one match in the stub's data.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // For the author type the picked entity comes back in the entity extra as an Author.
        Author picked = shadow.getResultIntent().getParcelableExtra("entity");
        assertEquals("Čapek", picked.getSurname());
    }

    @Test
    public void nameShorterThanThreeCharactersOnlyShowsTheHint() {
        Activity screen = open(BasicEntity.Type.book);
        ((EditText) screen.findViewById(2131363014)).setText("R.");
        // settle(700) lets time pass, so a search started by the short name would have had its
        // chance to show the list.
        settle(700);
        assertEquals(View.VISIBLE, screen.findViewById(2131364509).getVisibility());
        assertTrue(screen.findViewById(2131363375).getVisibility() != View.VISIBLE);
    }
}
