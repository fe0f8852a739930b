/*
 * Walks the home screen twice, once as a guest and once as a signed-in reader, checking which
 * controls are shown and which activity each tap starts, read through lastStarted. The guest path
 * builds a real LoginActivity from the captured login intent and taps its register link. The
 * reader path builds a fresh HomeActivity after signIn.
 */
package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 2: the home screen offers a guest the login, whose screen offers registration, and a
 * signed-in reader the reading progress instead; each opens its screen.
 */
public class HomeActivityTest extends ScreenTest {

    @Test
    public void guestLogsInReaderUpdatesProgress() {
        HomeActivity guest = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(guest.findViewById(R.id.loginButton).isShown());
        assertFalse(guest.findViewById(R.id.readingProgressView).isShown());
        guest.findViewById(R.id.loginButton).performClick();
        Intent login = lastStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Building LoginActivity from the captured intent tests the screen exactly as the home
        // button opens it.
        TextView register = Robolectric.buildActivity(LoginActivity.class, login).setup().get().findViewById(R.id.registerTextView);
        // length() > 0 requires a non-empty label, because an empty TextView can still be shown
        // and clickable.
        assertTrue(register.isShown() && register.length() > 0);
        register.performClick();
        assertEquals(RegisterActivity.class.getName(), lastStarted().getComponent().getClassName());

        // Signing in affects activities built afterwards, so a new HomeActivity is created instead
        // of reusing guest.
        signIn("anna");
        HomeActivity reader = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(reader.findViewById(R.id.loginButton).isShown());
        assertTrue(reader.findViewById(R.id.loggedInLayout).isShown());
        reader.findViewById(R.id.readingProgressView).performClick();
        assertEquals(UpdateReadingProgressActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
