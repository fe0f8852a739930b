/*
 * Reads and writes the color mode, theme, home screen and push notification settings as strings in
 * the RecentHistory preferences. A getter that finds no value returns the default and tries to
 * store it. The first three setters write only while a user is logged in, so when logged out the
 * default is returned on each call without being saved.
 */
package app.api;

import app.settings.AppTheme;
import app.settings.ColorMode;
import app.settings.HomeScreen;

import android.content.SharedPreferences;

import app.storage.RecentHistory;
import app.storage.LibraryCore;

import com.lanrodex.app.notifications.PushNotificationSettings;

public class SettingsStore {

    public ColorMode getColorMode() {
        String selectedColorName = getSharedPreferences().getString("ColorMode", null);
        if (selectedColorName == null) {
            ColorMode cmd = ColorMode.Companion.getDefault();
            setColorMode(cmd);
            return cmd;
        }
        // valueOf throws IllegalArgumentException if the stored name matches no constant.
        return ColorMode.valueOf(selectedColorName);
    }

    public AppTheme getColorTheme() {
        String selectedThemeName = getSharedPreferences().getString("Theme", null);
        if (selectedThemeName == null) {
            AppTheme theme = AppTheme.getDefault();
            setColorTheme(theme);
            return theme;
        }
        return AppTheme.valueOf(selectedThemeName);
    }

    public HomeScreen getHomeScreen() {
        String selectedHomeScreenName = getSharedPreferences().getString("HomeScreen", null);
        if (selectedHomeScreenName == null) {
            HomeScreen hs = HomeScreen.getDefault();
            setHomeScreen(hs);
            return hs;
        }
        return HomeScreen.valueOf(selectedHomeScreenName);
    }

    public PushNotificationSettings getPushNotificationSettings() {
        String selectedPushNotificationSettings = getSharedPreferences().getString("NotificationV2", null);
        // The raw string is passed on, and it is null when nothing has been stored.
        return new PushNotificationSettings(selectedPushNotificationSettings);
    }

    public SharedPreferences getSharedPreferences() {
        return RecentHistory.getPreferences();
    }

    public void setColorMode(ColorMode colorMode) {
        // Logged-out calls return without writing; otherwise commit saves synchronously.
        if (!LibraryCore.getInstance().isLoggedIn()) {
            return;
        }
        getSharedPreferences().edit().putString("ColorMode", colorMode.name()).commit();
    }

    public void setColorTheme(AppTheme colorTheme) {
        if (!LibraryCore.getInstance().isLoggedIn()) {
            return;
        }
        getSharedPreferences().edit().putString("Theme", colorTheme.name()).commit();
    }

    public void setHomeScreen(HomeScreen homeScreen) {
        if (!LibraryCore.getInstance().isLoggedIn()) {
            return;
        }
        getSharedPreferences().edit().putString("HomeScreen", homeScreen.name()).commit();
    }

    public void setPushNotificationSettings(String notificationSettings) {
        // Unlike the other setters, this writes regardless of login state.
        getSharedPreferences().edit().putString("NotificationV2", notificationSettings).commit();
    }
}
