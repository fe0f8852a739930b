/*
 * Walks the tutorial from its first step to its last with the next button, checking that the
 * pager's position and the visible title match each step. It then goes one step back and forward
 * again, and checks that only a further press on "done" finishes the activity. Step titles come
 * from OnboardingStep, so the number of presses follows the enum's size and not a fixed count.
 */
package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.PrinovioHelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.guide.OnboardingFragment.OnboardingStep;

/**
 * The tutorial goes through its six steps with the next and back buttons (no back button on the
 * first step), and its last step's button, "done", closes it.
 */
public class OnboardingTest extends ScreenTest {

    @Test
    public void tutorialStepsThroughToDone() {
        signIn("anna");
        PrinovioHelpActivity tutorial = Robolectric.buildActivity(PrinovioHelpActivity.class).setup().get();
        waitFor(() -> shows(tutorial, tutorial.getString(OnboardingStep.step1.getTitleRes())));
        ViewPager2 pager = tutorial.findViewById(R.id.view_pager_0812);
        TextView next = tutorial.findViewById(R.id.primary_button_07a9);
        // The back button must be hidden on the first step only; this is the one place the test
        // checks its visibility.
        assertFalse(tutorial.findViewById(R.id.prev_step_button).isShown());

        for (int step = 1; step < OnboardingStep.values().length; step++) {
            next.performClick();
            // The loop counter is copied into an effectively final local so the lambda can capture
            // it.
            int shown = step;
            // Both the pager index and the shown title must match; with six steps the loop ends on
            // index 5.
            waitFor(() -> pager.getCurrentItem() == shown
                    && shows(tutorial, tutorial.getString(OnboardingStep.values()[shown].getTitleRes())));
        }
        assertEquals(tutorial.getString(R.string.button_done), next.getText().toString());
        tutorial.findViewById(R.id.prev_step_button).performClick();
        // One step back from the last lands on index length - 2, which is 4 with six steps, and
        // the button must read "next" again.
        waitFor(() -> pager.getCurrentItem() == OnboardingStep.values().length - 2);
        assertEquals(tutorial.getString(R.string.button_next), next.getText().toString());

        next.performClick();
        // Returning to the last step must not finish the activity; the looper is run so that any
        // pending finish would show before the check.
        idle();
        assertFalse(tutorial.isFinishing());
        next.performClick();
        assertTrue(tutorial.isFinishing());
    }
}
