/*
 * Opens the tag picker for "en" with no sign-in and waits for two suggested tags while a third is
 * absent. Typing "rob" must narrow the tag container to a single child showing that third tag.
 * Clicking that child must return RESULT_OK with the Tag as the "tag" extra.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Tag;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 43: the tag picker suggests the tags used in books of the language; a typed part of a name
 * finds the server's tag, and the picked one is returned.
 */
public class SearchTagDialogActivityTest extends ScreenTest {

    @Test
    public void suggestedThenFoundTagIsReturned() {
        SearchTagDialogActivity screen = Robolectric.buildActivity(SearchTagDialogActivity.class,
                new Intent(context(), SearchTagDialogActivity.class).putExtra("language", "en")).setup().get();
        waitFor(() -> shows(screen, "romance") && shows(screen, "classic"));
        // This is checked after the wait, so the tag is missing from the suggestions, not just not
        // loaded yet.
        assertFalse(shows(screen, "robots"));

        ((EditText) screen.findViewById(R.id.edt_search)).setText("rob");
        ViewGroup tags = screen.findViewById(R.id.linear_tags);
        // Requiring exactly one child means the typed search has to replace the suggestions rather
        // than add to them.
        waitFor(() -> tags.getChildCount() == 1 && shows(screen, "robots"));
        // After the wait the first child of linear_tags is the only one, so this clicks the found
        // tag.
        tags.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("robots", ((Tag) shadowOf(screen).getResultIntent().getParcelableExtra("tag")).getName());
    }
}
