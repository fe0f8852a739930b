/*
 * After signIn and syncBooklists, the booklists tab must show two known titles. The test finds the
 * ListView with a depth-first walk of the decor view and taps the item whose adapter value equals
 * Read. It then checks that EditBooklistActivity received booklist 2.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.Booklist;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 18, the booklists tab of the booklist settings: the reader's synced booklists are listed, and
 * a tapped one opens for editing.
 */
public class MyBooklistSettingsActivity2Test extends ScreenTest {

    @Test
    public void syncedBooklistsAreListedAndOpenForEditing() {
        signIn("anna");
        syncBooklists();
        MyBooklistSettingsActivity2 screen = Robolectric.buildActivity(MyBooklistSettingsActivity2.class).setup().get();
        waitFor(() -> shows(screen, "Wishlist") && shows(screen, "Reading now"));

        // find returns the first ListView met depth first, or null if the tree holds none.
        ListView lists = find(screen.getWindow().getDecorView());
        int position = 0;
        while (!"Read".equals(lists.getItemAtPosition(position))) position++;
        shadowOf(lists).performItemClick(position);
        Intent edit = lastStarted();
        assertEquals(EditBooklistActivity.class.getName(), edit.getComponent().getClassName());
        // Id 2 is the booklist that the tapped Read row must hand to the editor.
        assertEquals(2, ((Booklist) edit.getParcelableExtra("booklist")).getId());
    }

    /**
     * Depth-first search that returns the first ListView found, checking the view itself before
     * its children, and null when the subtree holds none.
     */
    private static ListView find(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
