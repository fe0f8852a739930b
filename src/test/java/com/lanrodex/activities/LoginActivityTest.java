package com.lanrodex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.app.App;
import com.lanrodex.app.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6: a seed user signs in with nick and password and reaches the home screen; a wrong password
 * is refused with an error dialog, an empty one with a warning before any request. Signed in from
 * the guest home screen's own button, the user goes back to that screen.
 */
public class LoginActivityTest extends ScreenTest {

    @Test
    public void wrongPasswordIsRefusedRightOneSignsIn() {
        // the side menu's login, which asks for the home screen after it
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_login_button).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, lastStarted()).setup().get();
        EditText name = login.findViewById(R.id.name);
        EditText password = login.findViewById(R.id.password);
        name.setText("anna");
        login.findViewById(R.id.login_button).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(login.getString(R.string.password_hint), toast.getText().toString());

        password.setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> errorShown(login) != null);
        assertTrue(errorShows(login, R.string.enter_email_or_username_and_password));
        assertFalse(App.getInstance().isLoggedIn());

        password.setText("secret");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        assertTrue(App.getInstance().isLoggedIn());
        assertEquals(Utils.getHomeClass(context()).getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void loginFromTheGuestHomeScreenGoesBackToIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.loginButton).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, lastStarted()).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText("anna");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        assertTrue(App.getInstance().isLoggedIn());
        assertNull(lastStarted());
    }
}
