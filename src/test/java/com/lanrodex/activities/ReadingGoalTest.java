/*
 * Opens the booklist settings activity directly on its reading-goal tab and finds the
 * ReadingGoalFragment among the fragment manager's fragments. It then drives the tab through its
 * first EditText and first Button: a goal of 12 is saved and its progress text appears, then a
 * goal of 0 clears it. The find helper collects views of a type in pre-order, so index 0 is the
 * first such view in the tab's layout.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lanrodex.ScreenTest;

import app.fragments.ReadingGoalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: on the reading-goal tab the user types a goal; the server stores it and the tab shows the
 * progress towards it, until the goal is cleared.
 */
public class ReadingGoalTest extends ScreenTest {

    @Test
    public void setGoalIsStoredAndShown() {
        signIn("anna");
        Intent intent = new Intent(context(), MyBooklistSettingsActivity2.class)
                .putExtra("tab", MyBooklistSettingsActivity2.Tab.ReadingGoal.ordinal());
        MyBooklistSettingsActivity2 screen =
                Robolectric.buildActivity(MyBooklistSettingsActivity2.class, intent).setup().get();
        // Both the fragment and its view are created after setup, so both have to be non-null
        // before the tab can be searched.
        waitFor(() -> goalTab(screen) != null && goalTab(screen).getView() != null);
        View tab = goalTab(screen).getView();

        find(tab, EditText.class).get(0).setText("12");
        find(tab, Button.class).get(0).performClick();

        // "0/12" means no books counted yet against the new target of 12.
        waitFor(() -> shows(screen, "0/12"));

        find(tab, EditText.class).get(0).setText("0"); // cleared
        find(tab, Button.class).get(0).performClick();
        // Both halves must hold at once: the progress text still held in the tab, and not shown on
        // the screen.
        waitFor(() -> holds(tab, "0/12") && !shows(screen, "0/12")); // the progress is kept, hidden
    }

    private static Fragment goalTab(MyBooklistSettingsActivity2 screen) {
        // Only the first ReadingGoalFragment is returned, and null comes back until the manager
        // has added one.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof ReadingGoalFragment) return f;
        return null;
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The view itself goes in before its children, which keeps the result in layout order.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return found;
    }
}
