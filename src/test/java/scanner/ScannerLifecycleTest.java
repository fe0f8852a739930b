/*
 * Hosts a CameraScannerFragment in a bare FragmentActivity and watches the ScannerViewModel that
 * LibraryCore hands out as its result cache. setUp clears LibraryCore's static instance through
 * reflection, initialises it with local credentials, adds the fragment and idles the main looper.
 * This lets the fragment's start-up reach the view model before a test runs. The tests read
 * ScanState from the view model's LiveData while the activity controller moves the screen through
 * its lifecycle.
 */
package scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.lanrodex.booxylibrary.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.storage.LibraryCore;
import events.ScanEvent;
import results.ScanResult;

/**
 * The scanner's lifecycle as a scan screen drives it: a scanner fragment on screen prepares and
 * runs the shared ScannerViewModel, a read code is handed out once and holds the scanner until the
 * screen resumes it, and leaving the screen stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ScannerLifecycleTest {

    private ActivityController<FragmentActivity> controller;
    private ScannerViewModel scanner;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance means init starts from none, so state from another test
        // does not carry over.
        resetLibrary();
        LibraryCore.init(new LibraryCore.Builder(RuntimeEnvironment.getApplication(),
                new LibraryCore.Credentials("http://127.0.0.1:9/v2", "http://127.0.0.1:9/img")));
        // The same shared view model the fragment drives, per the class comment.
        scanner = LibraryCore.getInstance().getResultCache();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CameraScannerFragment()).commitNow();
        // Runs the posted work so the fragment's start-up has reached the view model before any
        // state check.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared again so no later test sees this instance.
        resetLibrary();
    }

    @Test
    public void scanIsHandedOutOnceAndHoldsTheScannerUntilResumed() {
        assertTrue(scanner.getScanState().getValue() instanceof ScanState.Running);
        List<String> read = new ArrayList<>();
        // observeForever needs no lifecycle owner; getContentIfNotHandled gives the result only on
        // the first read and null after that.
        scanner.getScanResult().observeForever(event -> {
            ScanResult result = event.getContentIfNotHandled();
            if (result != null) read.add(result.getIsbn());
        });

        // A handled result is posted to observers and moves the scanner from Running to
        // Processing.
        scanner.handleScanResult(new ScanResult("9788025712345"));
        // Delivers the posted value to the observer.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("9788025712345"), read);
        assertTrue(scanner.getScanState().getValue() instanceof ScanState.Processing);

        // startScanning does not leave Processing; only resumeScanning does.
        scanner.startScanning();
        assertTrue(scanner.getScanState().getValue() instanceof ScanState.Processing);
        scanner.resumeScanning();
        assertTrue(scanner.getScanState().getValue() instanceof ScanState.Running);

        ScanEvent<ScanResult> last = scanner.getScanResult().getValue();
        // The observer already took the event, so this second read gets null: a code is handed out
        // once.
        assertNull(last.getContentIfNotHandled());
    }

    @Test
    public void leavingTheScreenPausesThenStopsAndComingBackPreparesAgain() {
        // Pause gives Paused, stop gives Idle, and start with resume runs it again, reaching
        // Running once the looper is idled.
        controller.pause();
        assertTrue(scanner.getScanState().getValue() instanceof ScanState.Paused);
        controller.stop();
        assertTrue(scanner.getScanState().getValue() instanceof ScanState.Idle);
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.getScanState().getValue() instanceof ScanState.Running);
    }

    private static void resetLibrary() throws Exception {
        Field instance = LibraryCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // For a static field the receiver argument is null; the second null is the value set.
        instance.set(null, null);
    }
}
