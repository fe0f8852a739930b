/*
 * Two dialog tests that need no sign-in. One passes a ReadingGoal built in place as the
 * "reading_goal" extra and reads the text it renders. The other clicks the suggestion dialog's
 * button and inspects the intent that click started.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.booxylibrary.entities.ReadingGoal;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Jobs 35 and 36, the reading-goal dialogs the pushes open: a reached goal shows the books read
 * against it; the suggestion leads to the reading-goal tab of the booklist settings.
 */
public class ReadingGoalDialogsTest extends ScreenTest {

    @Test
    public void completedGoalShowsItsCount() {
        // The last two arguments reappear in the expected text as 3/12, and 3 of 12 is 0.25, hence
        // "(25%)".
        ReadingGoal goal = new ReadingGoal(1, 1, 0, 2026, 12, 3);
        ReadingGoalCompleteDialogActivity screen = Robolectric.buildActivity(ReadingGoalCompleteDialogActivity.class,
                new Intent(context(), ReadingGoalCompleteDialogActivity.class).putExtra("reading_goal", goal)).setup().get();
        assertTrue(shows(screen, "3/12 (25%)"));
    }

    @Test
    public void suggestionOpensTheReadingGoalTab() {
        ReadingGoalSuggestDialogActivity screen = Robolectric.buildActivity(ReadingGoalSuggestDialogActivity.class).setup().get();
        screen.findViewById(R.id.button_goto_reading_goals).performClick();
        // The settings screen is not built; only the intent the click started is checked.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyBooklistSettingsActivity2.class.getName(), settings.getComponent().getClassName());
        // The tab is passed as the Tab enum's ordinal, and the default of -1 makes a missing extra
        // fail the comparison.
        assertEquals(MyBooklistSettingsActivity2.Tab.ReadingGoal.ordinal(), settings.getIntExtra("tab", -1));
        // After starting the settings screen, the suggestion dialog has to close itself.
        assertTrue(screen.isFinishing());
    }
}
