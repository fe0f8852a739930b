/*
 * Test application whose onCreate first wipes process-wide statics left by the previous test in
 * the same JVM. It then creates and attaches every content provider the manifest declares, clears
 * AppCompat's statics, and only then runs App.onCreate. After that it resets the shared sell
 * offer: its LiveData loses its observers and its dispatch flag, the offer is reset, and the last
 * tab is set to the scanner. Any reflective or package-lookup failure becomes an
 * IllegalStateException, which stops the test at startup.
 */
package com.lanrodex;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.lanrodex.activities.ConversationDetailActivity;
import com.lanrodex.activities.CyneLixAddBookActivity2;
import com.lanrodex.app.App;
import com.lanrodex.entities.prinovio.PrinovioCreateOffer;
import com.lanrodex.fragments.mybooklists.SyncBooklistsService;

import app.booklist.BooklistSettings;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;

/**
 * The app as a device starts it: a device creates the manifest's content providers (the Facebook SDK's and
 * WorkManager's initializers among them) before Application.onCreate; Robolectric, the host here, does not.
 * robolectric.properties names this class as the application of the tests and of the start command.
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        // A device runs the app in the process named after its package (WorkManager runs work only there).
        getApplicationInfo().processName = getPackageName();
        try {
            // This runs before the providers are attached, so androidx.startup's initializer, run
            // by its provider, builds a new AppInitializer and WorkManager instead of finding the
            // old ones.
            forgetEarlierProcess();
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // A null providers array is treated as empty.
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
            }
            // AppCompat's statics are cleared after the providers and before App.onCreate, so the
            // app's own setup starts from AppCompat's defaults.
            forgetEarlierScreens();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // App.onCreate runs last, once every provider exists, in the same order as on a device.
        super.onCreate();
        // Nor a sell offer begun: an empty one, whose books screen opens on the scanner (made with the library),
        // watched by no earlier screen, and no delivery of it cut short by an earlier test's failure (which would
        // leave the offer's LiveData dispatching, so that no later screen ever hears of the offer).
        try {
            // The watchers are dropped before reset and storeLastTab, so those calls start from a
            // LiveData that no earlier screen observes.
            forgetOfferWatchers(PrinovioCreateOffer.Companion.getData());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PrinovioCreateOffer.Companion.reset();
        PrinovioCreateOffer.Companion.storeLastTab(CyneLixAddBookActivity2.Tab.Scanner);
    }

    /**
     * A fresh process has no WorkManager yet (androidx.startup's initializer makes one for this application
     * below, not the earlier test's, whose scheduler and context are gone), no booklists sync in flight, no
     * conversation screen shown (pushes of its user would refresh it instead of notifying), no booklist settings
     * read from the earlier test's preferences and no FileProvider paths of the earlier test's data folder.
     */
    private static void forgetEarlierProcess() throws ReflectiveOperationException {
        Field startup = AppInitializer.class.getDeclaredField("sInstance");
        startup.setAccessible(true);
        startup.set(null, null);
        // WorkManagerImpl keeps two static instances; both are cleared so neither hands back the
        // earlier test's one.
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field workManager = WorkManagerImpl.class.getDeclaredField(name);
            workManager.setAccessible(true);
            workManager.set(null, null);
        }
        Field syncing = SyncBooklistsService.class.getDeclaredField("syncing");
        syncing.setAccessible(true);
        syncing.setBoolean(null, false);
        Field conversation = ConversationDetailActivity.class.getDeclaredField("currentInstance");
        conversation.setAccessible(true);
        Field refreshTimer = ConversationDetailActivity.class.getDeclaredField("refreshTimer");
        refreshTimer.setAccessible(true);
        // The earlier conversation screen's refresh timer is cancelled before the reference is
        // dropped; otherwise its thread would go on running into the new test.
        if (conversation.get(null) != null) ((Timer) refreshTimer.get(conversation.get(null))).cancel();
        conversation.set(null, null);
        Field booklistSettings = BooklistSettings.class.getDeclaredField("instance");
        booklistSettings.setAccessible(true);
        booklistSettings.set(null, null);
        Field filePaths = FileProvider.class.getDeclaredField("sCache");
        filePaths.setAccessible(true);
        ((Map<?, ?>) filePaths.get(null)).clear();
    }

    private static void forgetOfferWatchers(LiveData<?> offer) throws ReflectiveOperationException {
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        // Swapping in a new empty SafeIterableMap drops every observer at once, without a
        // removeObserver call for each.
        observers.set(offer, new SafeIterableMap<>());
        Field dispatching = LiveData.class.getDeclaredField("mDispatchingValue");
        dispatching.setAccessible(true);
        dispatching.setBoolean(offer, false);
    }

    /**
     * A device starts a fresh process; Robolectric keeps AppCompat's statics from the test before, whose
     * screens a change of night mode would recreate against a context that no longer holds their receivers.
     */
    private static void forgetEarlierScreens() throws ReflectiveOperationException {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        Field nightMode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
        nightMode.setAccessible(true);
        // MODE_NIGHT_UNSPECIFIED is AppCompat's default, so a night mode set by an earlier test
        // does not carry over.
        nightMode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }
}
