/*
 * Home screen with seasonal images, shortcut buttons, and a notifications badge. Each shortcut
 * logs an analytics navigation event and then opens its screen. onCreate sets the layout and
 * setupListeners looks up the views. onResume shows either the logged-in or the logged-out layout
 * based on sign-in state and refreshes the badge. The badge count comes from the session manager's
 * current notifications value, and onChanged forwards new values through onNotificationsChanged,
 * so the badge also updates while the screen is visible.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.AnalyticsTracker;
import com.lanrodex.app.App;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.app.utils.Utils;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.Notifications.NotificationsAll;

public class HomeActivity extends Activity {
    TextView welcomeText;
    View loginButton;
    View readingProgressView;
    View loggedInView;
    View loggedOutView;
    private View notificationsBadge;
    private TextView notificationsCountText;

    private Utils.Seasons seasons = Utils.getCurrentSeason();

    /**
     * Empty here. Taps on the background image are routed through this protected method.
     */
    protected void onHomeActionClicked() {

    }

    private void setupListeners() {
        // Runs first because it only needs the layout already set in onCreate.
        updateSeasonImages();
        findViewById(R.id.backgroundImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHomeActionClicked();

            }
        });

        findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });

        // The view fields assigned in this method are used by onResume, so setupListeners has to
        // run in onCreate before the first resume.
        welcomeText = findViewById(R.id.welcomeTextView);
        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each shortcut logs its own NavigationEvent before it navigates.
                AnalyticsTracker
                        .logNavigation(getApplicationContext(), AnalyticsTracker.NavigationEvent.simpleHomeScreen_login);
                LoginActivity.start(HomeActivity.this);
            }
        });

        findViewById(R.id.booklistsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logNavigation(getApplicationContext(), AnalyticsTracker.NavigationEvent.simpleHomeScreen_myBooklists);
                MyBooklistsActivity.launchActivity(HomeActivity.this);
            }
        });

        findViewById(R.id.addBookButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logNavigation(getApplicationContext(), AnalyticsTracker.NavigationEvent.simpleHomeScreen_addBookScan);
                AddBookScanActivity.Companion.start(HomeActivity.this);
            }
        });

        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logNavigation(getApplicationContext(), AnalyticsTracker.NavigationEvent.simpleHomeScreen_search);
                SearchActivity.start(HomeActivity.this);
            }
        });


        readingProgressView = findViewById(R.id.readingProgressView);
        readingProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateReadingProgressActivity.openFromActivity(HomeActivity.this);
            }
        });

        loggedInView = findViewById(R.id.loggedInLayout);
        loggedOutView = findViewById(R.id.loggedOutLayout);

        notificationsBadge = findViewById(R.id.notificationsBadge);
        notificationsCountText = findViewById(R.id.notificationsCountText);
        notificationsBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotifications();
            }
        });
    }

    private void updateSeasonImages() {
        ((ImageView) findViewById(R.id.iconImageView)).setImageResource(Utils.getSeasonIconResId());

        ImageView menuButton = findViewById(R.id.menuButton);
        // Reads the current season again instead of using the seasons field. Winter gets the frost
        // background and every other season gets transparent black.
        if (Utils.getCurrentSeason() == Utils.Seasons.winter) {
            menuButton.setBackgroundResource(R.drawable.round_frost);
        } else {
            menuButton.setBackgroundResource(R.drawable.round_transparent_black);
        }
    }

    public static void start(SimpleActivity activity) {
        Intent i = new Intent(activity, HomeActivity.class);
        activity.startActivity(i);
    }

    /**
     * Adds the notification posts and the mail posts, skipping any list that is null. Example: 3
     * posts and 2 mails show "5" and a visible badge. A count of 0 still sets the text to "0" but
     * hides the badge.
     */
    private void updateNotificationBadge() {
        int count = 0;
        // The current value can be null before any notifications are loaded, which the checks
        // below handle.
        NotificationsAll notificationsAll = (NotificationsAll) App
                .getInstance().getSessionManager().getNotifications().getValue();
        if (notificationsAll != null && notificationsAll.getNotificationPosts() != null) {
            count += notificationsAll.getNotificationPosts().size();
        }

        if (notificationsAll != null && notificationsAll.getMailPosts() != null) {
            count += notificationsAll.getMailPosts().size();
        }

        notificationsCountText.setText(String.valueOf(count));

        if (count > 0) {
            notificationsBadge.setVisibility(View.VISIBLE);
        } else {
            notificationsBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNotificationsChanged(NotificationsAll notifications) {
        super.onNotificationsChanged(notifications);
        updateNotificationBadge();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupListeners, which looks up views in this layout.
        setContentView(R.layout.activity_home);
        hideHeader();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from LoginActivity switches the layouts without
        // recreating the screen.
        if (getApp().isSignedIn()) {
            loginButton.setVisibility(View.GONE);
            readingProgressView.setVisibility(View.VISIBLE);
            loggedInView.setVisibility(View.VISIBLE);
            loggedOutView.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
            readingProgressView.setVisibility(View.GONE);
            loggedInView.setVisibility(View.GONE);
            loggedOutView.setVisibility(View.VISIBLE);
        }

        updateNotificationBadge();
    }

    @Override
    public void onResponseDone(Response resp) {
    }

    @Override
    public void onChanged(NotificationsAll o) {
        // Routes observer updates through onNotificationsChanged, so the superclass handling runs
        // before the badge refresh.
        onNotificationsChanged(o);
    }
}
