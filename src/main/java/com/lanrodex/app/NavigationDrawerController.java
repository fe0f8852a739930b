/*
 * Wires the toolbar inside the given root view to a DrawerLayout and forwards taps on the toolbar
 * buttons, mail item and notification badge to a NavigationDrawerListener. The constructor runs
 * initViews at once, so the root view must already hold every id looked up there. Toolbar
 * navigation starts out as the drawer's menu toggle. After lockDrawer or showBackNavigation turn
 * the drawer indicator off, a navigation tap reaches the listener as onNavigationUpClicked or
 * onBackClicked. Callers update the badge and mail views through updateBadge, hideBadge,
 * showNotificationBadge and updateMailCount, and release drops the activity, root view and
 * listener references.
 */
package com.lanrodex.app;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.Notifications.NotificationsAll;

public class NavigationDrawerController implements View.OnClickListener {

    /**
     * Every callback is guarded by a null check on the listener, so none of them fires after
     * release.
     */
    public interface NavigationDrawerListener {
        void onDrawerOpened2();
        void onNotificationsClicked();
        void onMailClicked();
        void onSettingsClicked();
        void onLoginClicked();
        void onAccountClicked();
        void onBackClicked();
        void onNavigationUpClicked();
    }

    private FrameLayout notificationContainer;
    private View mailContainer;
    private View badge;
    private TextView mailCount;
    private TextView badgeCount;
    private View emptyMailView; // icon view for empty mails

    private Toolbar toolbar;
    private Activity activity;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private NavigationDrawerListener listener;

    private TextView menuButton;

    private TextView titleView;
    private View rootView;


    public NavigationDrawerController(Activity activity, DrawerLayout drawerLayout,
                                     View rootView, NavigationDrawerListener listener) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.rootView = rootView;
        this.listener = listener;

        initViews();
    }

    /**
     * Must run after setSupportActionBar, because it reads getSupportActionBar; the anonymous
     * toggle adds only the onDrawerOpened2 call on opening and keeps the default closing
     * behaviour.
     */
    private ActionBarDrawerToggle createDrawerToggle() {
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);


        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity,
                drawerLayout, /* DrawerLayout object */
                toolbar,  /* Toolbar for the icon */
                0, /* "open drawer" description */
                0  /* "close drawer" description */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (listener != null) {
                    listener.onDrawerOpened2();
                }
            }
        };

        return toggle;
    }

    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar2);
        // The toolbar has to be the action bar before createDrawerToggle and the calls below read
        // getSupportActionBar.
        activity.setSupportActionBar(toolbar);
        drawerToggle = createDrawerToggle();

        drawerLayout.addDrawerListener(drawerToggle);

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.drawable.ic_menu);

        // ActionBarDrawerToggle calls this listener only while its drawer indicator is disabled;
        // while the indicator is enabled, the navigation icon opens and closes the drawer instead.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigationUpClicked();
                }
            }
        });

        emptyMailView = rootView.findViewById(R.id.emptyMailView);
        emptyMailView.setOnClickListener(this);

        rootView.findViewById(R.id.textView_leftButton).setOnClickListener(this);
        rootView.findViewById(R.id.textView_leftButton_image).setOnClickListener(this);

        menuButton = (TextView) rootView.findViewById(R.id.textView_rightButton_image);
        menuButton.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.titleView);
        notificationContainer = (FrameLayout) rootView.findViewById(R.id.notificationContainer);
        badge = rootView.findViewById(R.id.circleView);
        badgeCount = (TextView) rootView.findViewById(R.id.notificationCount);
        badge.setOnClickListener(this);

        mailContainer = (View) rootView.findViewById(R.id.itemMailContainer);
        mailCount = (TextView) rootView.findViewById(R.id.itemMailCount);
        mailContainer.setOnClickListener(this);
    }

    /**
     * Keeps the drawer closed against swipes and disables the indicator, so navigation taps go to
     * the listener set on the toggle instead of opening the drawer.
     */
    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * Hides the container first so that the following updateBadge does not return early and can
     * bring the count badge back.
     */
    public void hideBadge() {
        notificationContainer.setVisibility(View.GONE);
        updateBadge();
    }

    /**
     * Adds notification posts and mail posts from the session's notifications, counting a missing
     * object or list as zero; 3 posts and 2 mails show "5" with the badge visible, and 0 hides the
     * badge. Nothing is recomputed while notificationContainer is visible, which
     * showNotificationBadge turns on and hideBadge turns off.
     */
    public void updateBadge() {
        if (notificationContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        NotificationsAll notifications = (NotificationsAll) App.getInstance().getSessionManager().getNotifications().getValue();
        int numberNotifications = 0;

        if (notifications != null && notifications.getNotificationPosts() != null) {
            numberNotifications = notifications.getNotificationPosts().size();
        }

        if (notifications != null && notifications.getMailPosts() != null) {
            numberNotifications += notifications.getMailPosts().size();
        }

        badgeCount.setText(String.valueOf(numberNotifications));
        if (numberNotifications > 0) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }


    /**
     * After this, the null checks on listener turn clicks, drawer openings and navigation taps
     * into no-ops.
     */
    public void release() {
        activity = null;
        rootView = null;
        listener = null;
    }

    public void onReady() {
    }

    /**
     * Replaces the navigation listener so taps reach onBackClicked, disables the drawer indicator
     * so the toggle stops handling the icon, and shows a back arrow; SRC_ATOP recolours the
     * arrow's opaque pixels with appBackgroundText while keeping its shape.
     */
    public void showBackNavigation() {
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        drawerToggle.setDrawerIndicatorEnabled(false);

        Drawable resetDrawable = activity.getResources().getDrawable(R.drawable.ic_arrow_back, activity.getTheme());
        resetDrawable.setColorFilter(activity.getResources().getColor(R.color.appBackgroundText, activity.getTheme()), PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationIcon(resetDrawable);
    }

    /**
     * Until hideBadge runs, updateBadge leaves the hidden count badge alone.
     */
    public void showNotificationBadge() {
        notificationContainer.setVisibility(View.VISIBLE);
        badge.setVisibility(View.GONE);
    }

    /**
     * A count above zero shows the mail item with its number and hides the empty icon; zero or a
     * negative count hides the item and shows the empty icon, and the old number text stays in
     * place.
     */
    public void updateMailCount(int count) {
        if (count > 0) {
            mailContainer.setVisibility(View.VISIBLE);
            mailCount.setText(String.valueOf(count));
            emptyMailView.setVisibility(View.GONE);
        } else {
            mailContainer.setVisibility(View.GONE);
            emptyMailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views registered in initViews are matched by id below; any other id is ignored.
        if (listener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.textView_leftButton) {
            listener.onLoginClicked();
        } else if (id == R.id.textView_leftButton_image || id == R.id.textView_rightButton_image) {
            listener.onNotificationsClicked();
        } else if (id == R.id.itemMailContainer) {
            listener.onMailClicked();
        } else if (id == R.id.circleView) {
            listener.onAccountClicked();
        } else if (id == R.id.emptyMailView) {
            listener.onSettingsClicked();
        }
    }
}
