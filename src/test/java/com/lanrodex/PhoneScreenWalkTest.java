/*
 * Walks a phone-sized Robolectric run from the splash activity through the home screen, its scan
 * screen and menu, the login form and the signed-in dashboard drawer, driving each step with touch
 * events sent to the root view at a control's on-screen centre. usable checks that a view is
 * shown, sized and unclipped, and that a down event reaches it, then cancels so nothing is
 * clicked. touch relies on usable, adds a full down/up press, and calls frames so drawer and pane
 * animations advance before the next step. Activities opened by a touch are then built from the
 * recorded intent.
 */
package com.lanrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lanrodex.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The screens near the start on a phone of 360 by 740 dp, followed by touch as a user does: the
 * home screen, its add-book scan screen, its menu, the login and the signed-in drawer. Each control
 * used on the way has a size, lies whole on the screen and takes a touch at its centre.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest extends ScreenTest {

    @Test
    public void guestSignsInAndOpensTheMenuByTouch() throws Exception {
        Start.installPlayServices(context());
        Activity home = Start.run(new Intent().setClassName(context(), "com.lanrodex.activities.SplashActivity"), 3000);
        assertEquals("com.lanrodex.activities.HomeActivity", home.getClass().getName());
        // All three home buttons must pass usable before any of them is touched.
        for (int id : new int[] {R.id.addBookButton, R.id.booklistsButton, R.id.searchButton}) usable(home.findViewById(id));

        touch(home.findViewById(R.id.addBookButton));
        // The scan activity is built from the intent the add-book touch produced, so whatever that
        // touch put in the intent reaches it.
        Activity scan = Robolectric.buildActivity(com.lanrodex.activities.AddBookScanActivity.class, lastStarted()).setup().visible().get();
        for (int id : new int[] {R.id.search_input, R.id.close_button, R.id.title_text_027d, R.id.button_03af}) usable(scan.findViewById(id));

        touch(home.findViewById(R.id.menuButton));
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(home.findViewById(R.id.side_panel)));
        usable(home.findViewById(R.id.menu_login_button));
        // The check is on the container holding title_label, not on the label itself.
        usable((View) home.findViewById(R.id.title_label).getParent()); // the first section of the menu
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).closeDrawers();
        // Drawing frames after closing lets the drawer slide fully away before the login button is
        // touched at its centre.
        frames(home.getWindow().getDecorView());

        touch(home.findViewById(R.id.loginButton));
        Intent started = lastStarted();
        assertEquals("com.lanrodex.activities.LoginActivity", started.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(com.lanrodex.activities.LoginActivity.class, started).setup().visible().get();
        touch(login.findViewById(R.id.lanrodexLoginButton));
        touch(login.findViewById(R.id.name));
        ((EditText) login.findViewById(R.id.name)).setText("anna");
        touch(login.findViewById(R.id.password));
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        usable(login.findViewById(R.id.forgotten_password));
        touch(login.findViewById(R.id.login_button));
        // Login finishes asynchronously, so the walk waits until the app reports a session before
        // going on.
        waitFor(() -> App.getInstance().isLoggedIn());

        lastStarted();
        Activity dashboard = Robolectric.buildActivity(com.lanrodex.activities.DashboardActivity.class).setup().visible().get();
        settle(500);
        usable(dashboard.findViewById(R.id.settings_button));
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(dashboard.findViewById(R.id.side_panel), false);
        settle(300);
        usable(dashboard.findViewById(R.id.menu_profile_button));
        usable(dashboard.findViewById(R.id.menu_messages_button));
        View forum = null;
        // The forum row is matched by its text; the last matching touchable wins, and with no
        // match forum stays null and touch fails.
        for (View row : dashboard.findViewById(R.id.side_panel).getTouchables()) {
            if (holds(row, context().getString(R.string.dashboard_section_forum2_title))) forum = row;
        }
        touch(forum);
        assertEquals("com.lanrodex.activities.Forum2Activity", lastStarted().getComponent().getClassName());
    }

    /** The view has a size, lies whole on the screen and a touch at its centre presses it; its place on the screen. */
    private static Rect usable(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when no part is visible; otherwise it fills shown with
        // screen coordinates.
        assertTrue(name(view) + " is not shown", view.isShown() && view.getGlobalVisibleRect(shown));
        assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        // Equal sizes mean nothing is clipped: a 48 px tall button with only 30 px on screen fails
        // here.
        assertTrue(name(view) + " lies off the screen", shown.width() == view.getWidth() && shown.height() == view.getHeight());
        View root = view.getRootView();
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling 150 ms lets a delayed press state appear; a text field may take focus instead, so
        // either counts.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        boolean pressed = view.isPressed() || view.isFocused();
        // Cancel rather than up, so the probe never fires a click.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, x, y, 0));
        assertTrue(name(view) + " is not reached by a touch", pressed);
        return shown;
    }

    /** Touches the usable view as a finger does: down and up at its centre. */
    private static void touch(View view) {
        Rect shown = usable(view);
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        // The up comes 50 ms after the down, well short of a long press, so it completes a click.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        frames(view.getRootView());
    }

    /**
     * Draws the window for a second, frame by frame, as the display does: the drawer and the
     * panes slide by their drawing.
     */
    private static void frames(View root) {
        // The bitmap matches the root's size, so the root must already be laid out.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms advance the clock by 960 ms.
        for (int frame = 0; frame < 60; frame++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static String name(View view) {
        // Views without an id fall back to toString.
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }
}
