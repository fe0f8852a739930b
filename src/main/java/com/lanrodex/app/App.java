/*
 * Sets the static instance and context when the application is created, then builds and starts
 * LibraryCore; after that, the session methods delegate to LibraryCore. Most of the other methods
 * are thin aliases. Every session-style getter returns the same DatabaseManager, and every
 * settings getter returns the same SettingsStore. All preference flags read and write one private
 * SharedPreferences file named appPreferences. Feature switches are either fixed or follow
 * sign-in, while appReady and location are plain fields that last only as long as this process.
 */
package com.lanrodex.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkManager;

import com.lanrodex.activities.StartActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.entities.GeoLocation;
import com.lanrodex.entities.ResponseObject;

import app.api.AppUrls;
import app.api.SettingsStore;
import app.storage.LibraryCore;
import app.storage.UserData;
import database.DatabaseManager;

/**
 * The application: starts the library (LibraryCore) with the API and image base URLs, and gives
 * the screens the signed-in session, the settings, the app preferences and the analytics.
 * The session and the account are LibraryCore's DatabaseManager, which the screens reach under
 * several names.
 */
public class App extends com.lanrodex.booxylibrary.app.App {

    /**
     * Both static fields are set in onCreate; code that reads them earlier gets null.
     */
    public static App instance;
    public static Context appContext;

    private final SettingsStore settings = new SettingsStore();
    private final SessionManager sessionManager = new SessionManager();
    private AnalyticsTracker analytics;
    private GeoLocation location;
    private boolean appReady;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        analytics = new AnalyticsTracker(this);

        // Credentials carry the API base (login URLs and the requests that get the session
        // headers start with it) and the image base.
        LibraryCore.Builder builder = new LibraryCore.Builder(this,
                new LibraryCore.Credentials(AppUrls.apiBaseUrl, AppUrls.imageBaseUrl))
                .setResponseClass(ResponseObject.class);
        // The start intent is set on the builder before init, because init takes the finished
        // builder.
        builder.setIntent(StartActivity.createIntent(this));
        LibraryCore.init(builder);
    }

    // region Session

    public boolean isLoggedIn() {
        // Each call looks up the current LibraryCore instance, so this works only after onCreate
        // has run init.
        return LibraryCore.getInstance().isLoggedIn();
    }

    public boolean isSignedIn() {
        return isLoggedIn();
    }

    public DatabaseManager getSession() {
        // Every accessor below in this region returns this same object, so they can be used
        // interchangeably.
        return LibraryCore.getInstance().getDbManager();
    }

    public DatabaseManager getAccountManager() {
        return getSession();
    }

    public DatabaseManager getDbManager() {
        return getSession();
    }

    public DatabaseManager getDatabaseManager() {
        return getSession();
    }

    public DatabaseManager getDatabase() {
        return getSession();
    }

    public DatabaseManager getUserManager() {
        return getSession();
    }

    public DatabaseManager getComponentHolder() {
        return getSession();
    }

    public DatabaseManager getAuthentication() {
        return getSession();
    }

    public UserData getUserProfile() {
        // The profile is read from the session each time, so it follows whoever is signed in.
        return getSession().getUserData();
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public SessionManager getNotificationCenter() {
        return sessionManager;
    }

    /**
     * Stores the user's settings (language, booklist options) with the signed-in user's data.
     */
    public void sendSettingsToServer() {
        LibraryCore.getInstance().syncUserData();
    }

    public void onBooklistSettingsChanged() {
        // Triggers the same sync as sendSettingsToServer.
        LibraryCore.getInstance().syncUserData();
    }

    public void enqueue(Request request, LibraryCore.ResponseCallback callback) {
        // Hands the request and the callback unchanged to the inherited sendRequest.
        sendRequest(request, callback);
    }

    // endregion

    // region Settings and preferences

    public SettingsStore getSettings() {
        return settings;
    }

    public SettingsStore getUserSettings() {
        return settings;
    }

    /**
     * Preferences of the app itself, kept across sign-ins.
     */
    public SharedPreferences getPreferences() {
        // The file is fetched on every call; the platform returns the same SharedPreferences for
        // the same name, so a write through any of these methods is seen by all the others.
        return getSharedPreferences("appPreferences", MODE_PRIVATE);
    }

    public SharedPreferences getAppPreferences() {
        return getPreferences();
    }

    public boolean isTutorialPassed() {
        // False until markTutorialPassed runs, which includes a fresh install.
        return getPreferences().getBoolean("tutorialPassed", false);
    }

    public boolean isCompleted() {
        return isTutorialPassed();
    }

    public void markTutorialPassed() {
        // apply writes to disk in the background, but the value in memory changes at once, so a
        // read right after this returns true.
        getPreferences().edit().putBoolean("tutorialPassed", true).apply();
    }

    /**
     * Whether the signed-in user buys in the shop (set at login); the Shopping section shows only
     * then.
     */
    public boolean isDialogOpen() {
        return getPreferences().getBoolean("anyBuying", false);
    }

    public void setDialogOpen(boolean anyBuying) {
        // Written under "anyBuying", the same key that isDialogOpen reads.
        getPreferences().edit().putBoolean("anyBuying", anyBuying).apply();
    }

    /**
     * 1 rated, -1 declined or postponed.
     */
    public void setAppRate(int rate) {
        // Stored as an int under "appRate".
        getPreferences().edit().putInt("appRate", rate).apply();
    }

    public String getPushToken() {
        // Null until setPushToken has stored a token.
        return getPreferences().getString("pushToken", null);
    }

    public void setPushToken(String token) {
        getPreferences().edit().putString("pushToken", token).apply();
    }

    // endregion

    // region Features

    /**
     * The offline reply cache belongs to the signed-in user.
     */
    public boolean isOfflineEnabled() {
        return isLoggedIn();
    }

    /**
     * Booklists need an account; a guest only has the scanned books.
     */
    public boolean isBooklistsEnabled() {
        return isLoggedIn();
    }

    public boolean isAutoSearchSupported() {
        // Fixed at true; no setting turns it off.
        return true;
    }

    public boolean isCacheClearingEnabled() {
        // Fixed at true; no setting turns it off.
        return true;
    }

    /**
     * No premium purchase exists in the app, so the scanned-books limit for non-premium users
     * applies to everyone.
     */
    public boolean isPremium() {
        return false;
    }

    public boolean isTestBuild() {
        // Fixed at false.
        return false;
    }

    /**
     * True once StartActivity has run its start-up steps in this process.
     */
    public boolean isAppReady() {
        return appReady;
    }

    public void setAppReady(boolean appReady) {
        // Not saved anywhere: a new process starts with false.
        this.appReady = appReady;
    }

    public void setLocation(GeoLocation location) {
        // Kept in memory only; getLocation returns null until this is called.
        this.location = location;
    }

    public GeoLocation getLocation() {
        return location;
    }

    public AnalyticsTracker getAnalytics() {
        return analytics;
    }

    public WorkManager getWorkManager() {
        // Fetched through WorkManager.getInstance on every call, with this application as the
        // context.
        return WorkManager.getInstance(this);
    }

    // endregion
}
