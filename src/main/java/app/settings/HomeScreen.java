/*
 * Ties each start screen to its dashboard section and its activity class. The title and icon are
 * read from the section rather than stored here.
 */
package app.settings;

import com.lanrodex.activities.DashboardActivity;
import com.lanrodex.activities.MyBooklistsActivity;
import com.lanrodex.activities.StreamActivity;
import com.lanrodex.app.App;

import dashboard2.DashboardSection;

/**
 * The screen a signed-in user starts on (SettingsStore "HomeScreen"), one of the dashboard
 * sections.
 */
public enum HomeScreen {
    dashboard(DashboardSection.dashboard, DashboardActivity.class),
    stream(DashboardSection.stream, StreamActivity.class),
    myBooklists(DashboardSection.myBooklists, MyBooklistsActivity.class);

    private final DashboardSection section;
    private final Class<? extends android.app.Activity> activityClass;

    HomeScreen(DashboardSection section, Class<? extends android.app.Activity> activityClass) {
        this.section = section;
        this.activityClass = activityClass;
    }

    public static HomeScreen getDefault() {
        return dashboard;
    }

    public Class<? extends android.app.Activity> getActivityClass() {
        return activityClass;
    }

    public int getTitleRes() {
        return section.getTitleRes();
    }

    public int getImageRes() {
        // The icon is looked up through the application context on each call, since the section's
        // getIconRes needs a Context.
        return section.getIconRes(App.getAppContext());
    }
}
