/*
 * Opens the profile screen on its preferences section and checks that chosen options are stored
 * and shown again when the section is reopened. It also checks that a new language is stored and
 * starts the app again. The notification section must list an allowed kind and open the system's
 * notification settings. Options are found by their visible title text through option(), so the
 * checks follow the screen's shown strings.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.MyProfileActivity;
import com.lanrodex.activities.StartActivity;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Language;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.account.SettingsPage;
import app.notifications.NotificationType;

/**
 * Job: the settings page of the profile screen stores the chosen home screen, colour theme and
 * colour mode for the signed-in user, and shows them chosen when it is opened again; a language
 * chosen there is stored and the app starts again in it. The notification section lists the kinds
 * of notifications allowed and opens the system's notification settings of the app.
 */
public class SettingsTest extends ScreenTest {

    /**
     * The looper is run after setup so that the section's views are in place before any lookup.
     */
    private static MyProfileActivity openSettings() {
        android.content.Intent intent = new android.content.Intent(context(), MyProfileActivity.class);
        MyProfileActivity.putSection(intent, SettingsPage.preferences);
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** The option (a title under an image) of the settings tab whose title is the given text. */
    private static View option(View root, String title) {
        // Only a TextView with id title and exactly the given text counts; its parent is returned
        // as the option.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(title) && root.getId() == R.id.title) {
            return (View) root.getParent();
        }
        // The search goes depth first and returns the first match; when no view matches, it
        // returns null.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = option(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void choicesAreStoredAndShownAgain() {
        signIn("anna");
        MyProfileActivity screen = openSettings();
        View root = screen.getWindow().getDecorView();
        option(root, screen.getString(HomeScreen.stream.getTitleRes())).performClick();
        // The last theme in the enum is chosen, and the same value is checked after reopening.
        AppTheme theme = AppTheme.values()[AppTheme.values().length - 1];
        option(root, screen.getString(theme.getTitleRes())).performClick();
        ((RadioGroup) root.findViewById(R.id.colorModeRadio)).check(R.id.dark_mode_radio);

        MyProfileActivity again = openSettings();
        View shown = again.getWindow().getDecorView();
        // The options must be selected on the new screen, and the home-screen choice must also be
        // in the app's settings.
        assertTrue(option(shown, again.getString(HomeScreen.stream.getTitleRes())).isSelected());
        assertTrue(option(shown, again.getString(theme.getTitleRes())).isSelected());
        assertEquals(R.id.dark_mode_radio, ((RadioGroup) shown.findViewById(R.id.colorModeRadio)).getCheckedRadioButtonId());
        assertEquals(HomeScreen.stream, App.getInstance().getSettings().getHomeScreen());
    }

    @Test
    public void chosenLanguageIsStoredAndTheAppStartsAgain() {
        signIn("anna");
        MyProfileActivity screen = openSettings();
        Spinner spinner = screen.findViewById(R.id.language_spinner);
        Language current = App.getInstance().getUserProfile().getLanguage();
        // The loop compares adapter items with == to the current language, by reference, and stops
        // at the first other one.
        int other = 0;
        while (spinner.getAdapter().getItem(other) == current) other++;
        Language chosen = (Language) spinner.getAdapter().getItem(other);
        // The spinner is set in code, and the looper then runs its selection handling.
        spinner.setSelection(other);
        idle();

        assertEquals(chosen, App.getInstance().getUserProfile().getLanguage());
        // The language change must both be stored in the profile and start StartActivity.
        assertEquals(StartActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void notificationSectionListsAllowedKindsAndOpensSystemSettings() {
        signIn("anna");
        MyProfileActivity screen = openSettings();
        NotificationType allowed = null;
        // The first kind that is not hidden and is enabled in the push settings is the one
        // expected in the status subtitle.
        for (NotificationType type : NotificationType.values()) {
            if (allowed == null && !type.isHidden()
                    && App.getInstance().getSettings().getPushNotificationSettings().getSetting(type).isEnabled()) allowed = type;
        }
        assertTrue(shows(screen.findViewById(R.id.notificationsStatusSubtitle), screen.getString(allowed.getTitleResId())));

        screen.findViewById(R.id.open_android_notification_settings).performClick();
        android.content.Intent open = lastStarted();
        // The system settings are opened with the app-notification-settings action, and the app's
        // package is passed in the package extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", open.getAction());
        assertEquals(context().getPackageName(), open.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
