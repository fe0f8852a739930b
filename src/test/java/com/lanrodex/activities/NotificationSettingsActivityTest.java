/*
 * Compares the switches in container with the NotificationType values that are not hidden. It then
 * turns off push and the first type's switch and saves. The result intent's
 * pushNotificationSettings string is parsed back with PushNotificationSettings. The round trip
 * must give push off, the first type off and in-app still on.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.app.notifications.PushNotificationSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.notifications.NotificationType;

/**
 * Job 27: the push settings show one switch a notification type; the switches turned off are
 * handed back as the settings' JSON when saved.
 */
public class NotificationSettingsActivityTest extends ScreenTest {

    @Test
    public void switchedOffSettingsAreReturned() {
        signIn("anna");
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        ViewGroup types = screen.findViewById(R.id.container);
        NotificationType first = null;
        int shown = 0;
        // Counts the non-hidden types and remembers the first one in enum order; the screen must
        // list exactly these, in the same order.
        for (NotificationType type : NotificationType.values()) {
            if (type.isHidden()) continue;
            if (first == null) first = type;
            shown++;
        }
        assertEquals(shown, types.getChildCount());
        // Hidden types are skipped, so index 0 is compared with the title of the first visible
        // type.
        assertEquals(screen.getString(first.getTitleResId()), ((CheckBox) types.getChildAt(0)).getText().toString());

        ((CheckBox) screen.findViewById(R.id.pushEnabledCheckbox)).setChecked(false);
        ((CheckBox) types.getChildAt(0)).setChecked(false);
        // The result is checked right after the press, with no wait in between.
        screen.getPositiveButton().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PushNotificationSettings saved = new PushNotificationSettings(
                shadowOf(screen).getResultIntent().getStringExtra("pushNotificationSettings"));
        assertFalse(saved.isPushEnabled());
        assertFalse(saved.getSetting(first).isEnabled());
        // In-app was never touched, so it must still be enabled.
        assertTrue(saved.isInAppEnabled());
    }
}
