/*
 * Sends usage events to Firebase Analytics. Navigation taps are described by NavigationEvent
 * constants, each pairing a MenuGroup with a label. logNavigation turns one of them into a
 * "Navigation" event whose single parameter is keyed by the group label and holds the item label,
 * and logMenuNavigation first maps a main-menu DashboardSection onto such a constant. The static
 * methods and logEvent fetch the Firebase instance from the given context's application object on
 * every call, while the instance kept by the constructor serves only setUserId.
 */
package com.lanrodex.app;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import dashboard2.DashboardSection;
import kotlin.Pair;

public class AnalyticsTracker {
    private App app;
    FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker(App app) {
        this.app = app;
        firebaseAnalytics = FirebaseAnalytics.getInstance(app);
    }

    /**
     * Its label becomes the parameter key in the logged bundle, so every entry of one group
     * reports under the same key.
     */
    private enum MenuGroup {
        quickMenu("Quick Menu"),
        mainMenu("Main Menu"),
        simpleHomeScreen("Simple Home Screen"),
        search("Search dialog");

        String label;

        MenuGroup(String label) {
            this.label = label;
        }
    }

    /**
     * The label is the parameter value, so mainMenu_forum is logged as "Navigation" with the
     * parameter "Main Menu" = "Forum"; the same label can appear in several groups, such as the
     * three "Add Book scan" entries, which differ only by their group key.
     */
    public enum NavigationEvent {
        quickMenu_bookmark(MenuGroup.quickMenu, "Bookmark"),
        quickMenu_addBookScan(MenuGroup.quickMenu, "Add Book scan"),
        quickMenu_myBooklists(MenuGroup.quickMenu, "My Booklists"),
        quickMenu_search(MenuGroup.quickMenu, "Search"),

        mainMenu_myProfile(MenuGroup.mainMenu, "My Profile detail"),
        mainMenu_preferences(MenuGroup.mainMenu, "Preferences"),
        mainMenu_mail(MenuGroup.mainMenu, "Mail"),
        mainMenu_login(MenuGroup.mainMenu, "login"),
        mainMenu_dashboard(MenuGroup.mainMenu, "Dashboard"),
        mainMenu_stream(MenuGroup.mainMenu, "Stream"),
        mainMenu_myBooklists(MenuGroup.mainMenu, "My Booklists"),
        mainMenu_addBookScan(MenuGroup.mainMenu, "Add Book scan"),
        mainMenu_articles(MenuGroup.mainMenu, "Articles"),
        mainMenu_forum(MenuGroup.mainMenu, "Forum"),
        mainMenu_recommendedBooks(MenuGroup.mainMenu, "Recommended Books"),
        mainMenu_bazaar(MenuGroup.mainMenu, "Bazaar"),
        mainMenu_myFriends(MenuGroup.mainMenu, "My Friends"),
        mainMenu_giftList(MenuGroup.mainMenu, "Gift List"),
        mainMenu_myNotes(MenuGroup.mainMenu, "My Notes"),
        mainMenu_logout(MenuGroup.mainMenu, "Logout"),
        mainMenu_about(MenuGroup.mainMenu, "About"),

        simpleHomeScreen_login(MenuGroup.simpleHomeScreen, "Login"),
        simpleHomeScreen_addBookScan(MenuGroup.simpleHomeScreen, "Add Book scan"),
        simpleHomeScreen_myBooklists(MenuGroup.simpleHomeScreen, "My Booklists"),
        simpleHomeScreen_search(MenuGroup.simpleHomeScreen, "Search"),

        search_advancedSearch(MenuGroup.search, "Advanced search"),
        search_scanISBN(MenuGroup.search, "Scan ISBN");

        MenuGroup group;
        String label;

        NavigationEvent(MenuGroup group, String label) {
            this.group = group;
            this.label = label;
        }
    }

    public static void logNavigation(Context context, NavigationEvent event) {
        // A null event is dropped without logging, which is what happens for a dashboard section
        // that logMenuNavigation does not map.
        if (event == null) {
            return;
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance((App)context.getApplicationContext());
        Bundle params = new Bundle();
        params.putString(event.group.label, event.label);
        firebaseAnalytics.logEvent("Navigation", params);
    }

    public static void logMenuNavigation(Context context, DashboardSection section) {
        NavigationEvent event = null;

        // Sections not listed here leave event null, so nothing is logged for them; some names
        // differ between the two enums, e.g. forum2 maps to mainMenu_forum and myReservations to
        // mainMenu_giftList.
        switch (section) {
            case dashboard:
                event = NavigationEvent.mainMenu_dashboard;
                break;
            case stream:
                event = NavigationEvent.mainMenu_stream;
                break;
            case myBooklists:
                event = NavigationEvent.mainMenu_myBooklists;
                break;
            case scanBook:
                event = NavigationEvent.mainMenu_addBookScan;
                break;
            case articles:
                event = NavigationEvent.mainMenu_articles;
                break;
            case forum2:
                event = NavigationEvent.mainMenu_forum;
                break;
            case bazaar:
                event = NavigationEvent.mainMenu_bazaar;
                break;
            case myFriends:
                event = NavigationEvent.mainMenu_myFriends;
                break;
            case myReservations:
                event = NavigationEvent.mainMenu_giftList;
                break;
            case myNotes:
                event = NavigationEvent.mainMenu_myNotes;
                break;
            case about:
                event = NavigationEvent.mainMenu_about;
                break;
        }

        logNavigation(context, event);
    }

    /**
     * Each pair becomes one string parameter keyed by its first value, so a repeated key keeps
     * only the last value; with no pairs the event is logged with an empty bundle.
     */
    public void logEvent(Context context, String event, Pair<String, String>... parameters) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance((App)context.getApplicationContext());
        Bundle params = new Bundle();

        for (Pair<String, String> entry : parameters) {
            params.putString(entry.getFirst(), entry.getSecond());
        }

        firebaseAnalytics.logEvent(event, params);
    }

    /**
     * Uses the instance obtained in the constructor, the only member that reads that field.
     */
    public void setUserId(String userId) {
        firebaseAnalytics.setUserId(userId);
    }
}
