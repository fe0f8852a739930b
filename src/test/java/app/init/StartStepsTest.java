/*
 * Runs StartActivity's start-up steps against the stub server and checks which screen they open
 * and what they change on the way. start() runs a private Start step by reflection before building
 * the activity, and opened() reads the app's next own started intent. A test therefore calls
 * start() first and opened() after it. Each test arranges the server, the response cache, the
 * notification state or the stored sign-in before starting.
 */
package app.init;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.j256.ormlite.dao.Dao;
import com.lanrodex.ScreenTest;
import com.lanrodex.Start;
import com.lanrodex.activities.HomeActivity;
import com.lanrodex.activities.StartActivity;
import com.lanrodex.app.App;
import com.lanrodex.activities.UpdateAppSuggestActivity;
import com.lanrodex.booxylibrary.connection.OfflineResponse;
import com.lanrodex.stubs.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

import app.storage.LibraryCore;

/**
 * The start-up steps of StartActivity: the server's newer app version is suggested as an update;
 * for a signed-in reader the expired offline replies are deleted, the notification permission is
 * asked for once, and the ads start after the consent step; a reader whose stored sign-in the
 * server refuses (the password changed meanwhile) is signed out and reaches the home screen.
 */
public class StartStepsTest extends ScreenTest {

    /**
     * Start's private static method installPlayServices is called by reflection with a null
     * receiver, so that step is done before the activity is built.
     */
    private static StartActivity start() throws Exception {
        Method install = Start.class.getDeclaredMethod("installPlayServices", Context.class);
        install.setAccessible(true);
        install.invoke(null, context());
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** The first screen of the app that the start opens. */
    private static Intent opened() {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started;
            // Intents are taken off the application's started queue one by one; ones with no
            // component, or with a component in another package, are dropped, so after this call
            // they are gone from the queue.
            while (next[0] == null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && context().getPackageName().equals(started.getComponent().getPackageName())) next[0] = started;
            }
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void newerServerVersionIsSuggested() throws Exception {
        // The store keeps its data in a private field root; the version is put under its
        // "settings" node directly because the code has no other way to set it.
        Field root = Store.class.getDeclaredField("root");
        root.setAccessible(true);
        ((ObjectNode) ((ObjectNode) root.get(server.store())).path("settings")).put("android_version", "1.1");
        start();
        Intent suggest = opened();
        // The start must open the update suggestion, whose screen must then show the server's
        // version string.
        assertEquals(UpdateAppSuggestActivity.class.getName(), suggest.getComponent().getClassName());
        UpdateAppSuggestActivity screen = Robolectric.buildActivity(UpdateAppSuggestActivity.class, suggest).setup().get();
        assertTrue(shows(screen, "1.1"));
    }

    /**
     * The date field is set to the validUntil time, so a past time marks an expired entry; the
     * empty JSON and empty params are enough for the cache row.
     */
    private static OfflineResponse cached(String url, long validUntil) {
        OfflineResponse response = new OfflineResponse();
        response.setUrl(url);
        response.setParams(new HashMap<>());
        response.setJsonResponse("{}");
        response.setDate(new Date(validUntil));
        return response;
    }

    @Test
    public void signedInStartCleansTheCacheAsksForNotificationsAndStartsAds() throws Exception {
        signIn("anna");
        Dao<OfflineResponse, Integer> cache = LibraryCore.getInstance().getDbManager().getDatabaseHelper().getResponseEntityDBDao();
        // One entry is one second past its time and the other one hour (3600000 ms) ahead; after
        // start only the second may stay.
        cache.create(cached("http://expired", System.currentTimeMillis() - 1000));
        cache.create(cached("http://valid", System.currentTimeMillis() + 3600000));
        // Notifications are turned off so the start has a reason to ask for the permission.
        shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        StartActivity screen = start();
        waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // The request is answered by hand with a denial; the start must still go on and open a
        // screen.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(opened());

        assertEquals(1, cache.queryForEq("url", "http://valid").size());
        assertEquals(0, cache.queryForEq("url", "http://expired").size());
        // The ad start is seen only through a log line under the tag "FirebaseAnalytics" whose
        // message begins with "InitializeAddMob".
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("InitializeAddMob")));

        // A second start, after the denial above, must not ask again: the permission is asked for
        // once.
        StartActivity again = start();
        assertNotNull(opened());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void refusedStoredSignInSignsOut() throws Exception {
        signIn("bruno");
        // Changing the stored password makes the server refuse the sign-in kept on the device.
        server.store().get("users", userId("bruno")).put("password", "changed");
        start();
        assertEquals(HomeActivity.class.getName(), opened().getComponent().getClassName());
        assertFalse(App.getInstance().isLoggedIn());
    }
}
