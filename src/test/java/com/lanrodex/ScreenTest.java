/*
 * Base class for the screen tests. The runner keeps itself out of Robolectric's sandbox,
 * startServer fetches the one server from Start the first time any subclass runs, and resetServer
 * resets that server before each test. The helpers drive the main looper: waitFor alternates
 * idling 20 ms of the looper's clock with 20 ms of real sleep until a condition holds or 10 s
 * pass, and signIn, syncBooklists, tab and settle build on it. The remaining helpers walk view
 * trees or read what Robolectric recorded as started.
 */
package com.lanrodex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrodex.app.App;
import com.lanrodex.fragments.mybooklists.SyncBooklistsService;
import com.lanrodex.stubs.server.Server;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that drive the app's screens against the stand-in server. The app reads the
 * server's address once, when AppUrls loads: these tests run in a sandbox of their own (Runner), and
 * the one server, started by the start command's own step, is up before the first application of it.
 */
@RunWith(ScreenTest.Runner.class)
public abstract class ScreenTest {

    /**
     * Runs the tests in a sandbox of their own (a sandbox is shared by the test classes whose
     * class-loading settings are equal): the runner class itself stays outside it.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Builds on the default configuration for the method and changes only this one
            // exclusion.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(Runner.class.getName()).build();
        }
    }

    /**
     * Shared by every subclass in the sandbox; once set it is never replaced, so all screen tests
     * use the same server and its one address.
     */
    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the first test class to run starts the server; every later class finds it already
        // set and keeps it.
        if (server != null) return;
        // Start.startServer also sets the system properties that carry the server's base URLs.
        Start.startServer();
        // Start keeps the server in a private field, which is read here by reflection.
        Field field = Start.class.getDeclaredField("server");
        field.setAccessible(true);
        server = (Server) field.get(null);
    }

    @org.junit.Before
    public void resetServer() {
        // Runs before every test, so data one test changes on the server does not reach the next.
        server.reset();
    }

    /** Signs a seed user in through the login screen, the way the user does. */
    protected static void signIn(String nick) {
        com.lanrodex.activities.LoginActivity login = Robolectric.buildActivity(com.lanrodex.activities.LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText(nick);
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // Once signed in, every activity the login started is drained from Robolectric's queue, so
        // later reads see only what the test itself triggers.
        waitFor(() -> App.getInstance().isLoggedIn());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Runs the booklists sync that signing in starts, as Android runs a started service. */
    protected static void syncBooklists() {
        Intent sync;
        // Other started services are skipped; if the sync was never started, getNextStartedService
        // gives null and sync.getComponent throws a NullPointerException.
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!SyncBooklistsService.class.getName().equals(sync.getComponent().getClassName()));
        // startCommand(0, 1) passes no flags and start id 1, as for the service's first start.
        SyncBooklistsService service = Robolectric.buildService(SyncBooklistsService.class, sync).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf()); // the sync stops its service once all is stored
    }

    protected static int userId(String nick) {
        // Returns the id the server gave the user with this nick, read straight from the server's
        // store.
        return server.store().first("users", u -> nick.equals(u.path("nick").asText())).path("id").asInt();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replies arrive on the main looper from the request thread; the looper's clock moves on too,
     * for the screens' delayed steps and layout passes.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall time, and each round also moves the looper's clock on by 20
        // ms, so the looper's clock advances about as fast as real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a condition met on the last round
        // still passes, while a timeout fails with an AssertionError.
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper for a while, for a reply whose only sign is that nothing changes. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Reuses waitFor with a condition that turns true only once the wall time has passed, so
        // the looper is driven all along; settle(500) runs at most about 25 rounds.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Whether a text view under the view holds the text, shown or not (a tab's own views, not a page beside it). */
    protected static boolean holds(View view, String text) {
        // Unlike shows, this ignores visibility, so it also finds text in hidden views.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        // The loop condition folds in the ViewGroup check, so a leaf view just ends the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Whether a shown text view of the screen holds the text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether the view, shown, is or holds a text view with the text. */
    protected static boolean shows(View view, String text) {
        // A hidden view prunes its whole subtree, since isShown is also false for a view with a
        // hidden ancestor.
        if (!view.isShown()) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The fragment of the type once its view is shown on the screen, as a tab shows it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        // A one-element array lets the lambda set the result, since a lambda cannot assign a local
        // variable.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The scan goes on after a match, so with several matching shown fragments the
                // last one in getFragments wins.
                if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) found[0] = f;
            }
            return found[0] != null;
        });
        // If the wait times out, waitFor fails first, so null is never returned.
        return (T) found[0];
    }

    /** The app's error dialog (SimpleActivity.showErrorDialog) while it is shown, else null. */
    protected static android.app.Dialog errorShown(FragmentActivity activity) {
        // Idles first so that a dialog shown through a pending fragment transaction is already in
        // the manager.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("errorDialog");
        // The fragment may exist with no dialog or with one that is no longer showing; both cases
        // give null.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog.getDialog() : null;
    }

    /** Taps the error dialog away, as the user does before going on. */
    protected static void dismissError(FragmentActivity activity) {
        // Throws a NullPointerException when no error dialog is shown, failing the test there.
        errorShown(activity).dismiss();
        idle();
    }

    /** Whether the app's error dialog shows the message. */
    protected static boolean errorShows(FragmentActivity activity, int messageId) {
        android.app.Dialog dialog = errorShown(activity);
        // The message id is resolved through the activity's resources and matched as a substring
        // of a shown text in the dialog.
        return dialog != null && shows(dialog.getWindow().getDecorView(), activity.getString(messageId));
    }

    /** Lays the view out on a phone-sized screen, so that a list makes its rows. */
    protected static void layout(View view) {
        // Both measure specs are exact at 1080 by 1920 pixels, so the view gets that size whatever
        // its layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The view itself or the first view under it of the given type. */
    protected static <T extends View> T descendant(View view, Class<T> type) {
        // The search is depth-first, checking a view before its children, so the first match in
        // child order wins.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = descendant(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The last activity the app started, after the main looper has run; the earlier starts are dropped. */
    protected static Intent lastStarted() {
        // Idles first so that starts posted on the looper are recorded before they are read.
        idle();
        // Robolectric hands the started activities back newest first.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Null when nothing was started.
        return last;
    }
}
