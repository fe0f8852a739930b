/*
 * Opens the booklist settings screen straight on its show-options tab, picks a display, confirms
 * it, and checks three things: the stored settings, the result code given to the caller, and the
 * controls of a freshly opened screen. The stored choice is read back through the settings object
 * for this context, so the second screen can show it only if it reads the same store.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanrodex.ScreenTest;
import com.lanrodex.activities.MyBooklistSettingsActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.booklist.BooklistSettings;
import app.ui.binding.ScrollOptionsBinding;

/**
 * The show-options tab of the booklist settings stores the chosen display (a list, compact) on this
 * device, tells the caller, and shows the choice when opened again.
 */
public class ViewOptionsTest extends ScreenTest {

    /**
     * The tab is chosen by passing the enum's ordinal under "tab", so the extra changes meaning if
     * the Tab constants are reordered.
     */
    private static MyBooklistSettingsActivity2 open() {
        Intent intent = new Intent(context(), MyBooklistSettingsActivity2.class)
                .putExtra("tab", MyBooklistSettingsActivity2.Tab.ShowOptions.ordinal());
        return Robolectric.buildActivity(MyBooklistSettingsActivity2.class, intent).setup().get();
    }

    @Test
    public void chosenDisplayIsStoredAndShownAgain() {
        signIn("anna");
        MyBooklistSettingsActivity2 screen = open();
        // The view binding is bound to the fragment's own view, so each control is reached under
        // its binding name and not by a view lookup.
        ScrollOptionsBinding options = ScrollOptionsBinding.bind(tab(screen, ViewOptionsFragment.class).getView());
        options.secondRadioButton.performClick();
        options.fourthCheckBox.setChecked(true);
        // The settings are stored only by this click; the asserts after it would fail if the radio
        // and checkbox changes were read before it.
        options.resetButton.performClick();

        BooklistSettings settings = BooklistSettings.getInstance(context());
        assertEquals(BooklistSettings.DisplayMode.list, settings.getDisplayMode());
        assertTrue(settings.isShowCompact());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // A second, separate activity is built so that the checks below see state read back from
        // storage and not what the first screen still holds in its views.
        MyBooklistSettingsActivity2 again = open();
        ScrollOptionsBinding shown = ScrollOptionsBinding.bind(tab(again, ViewOptionsFragment.class).getView());
        assertTrue(shown.secondRadioButton.isChecked() && shown.secondLayout.isShown() && shown.fourthCheckBox.isChecked());
    }
}
