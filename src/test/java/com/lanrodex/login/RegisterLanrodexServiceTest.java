/*
 * Presses the register button with every field empty and checks that the latest toast shows the
 * input-verification-fail string.
 */
package com.lanrodex.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lanrodex.R;
import com.lanrodex.ScreenTest;
import com.lanrodex.activities.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterLanrodexServiceTest extends ScreenTest {

    @Test
    public void registeringWithEmptyFieldsShowsTheWarningToast() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.findViewById(R.id.button).performClick();
        // Runs the queued main-looper work so the toast exists before ShadowToast is asked for it.
        idle();
        // The toast carries a custom view, so its text is read from the toast_text view inside
        // that view.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(activity.getString(R.string.input_verification_fail), text.getText().toString());
    }
}
