/*
 * Base screen that hosts each subclass's content inside a shared drawer frame with a header, side
 * panel, bottom and extra panels, a banner, a notifications overlay and a tutorial area. onCreate
 * inflates that frame through the parent's setContentView, binds its views and creates the drawer
 * controller; the overridden setContentView and addContentView then place subclass content only
 * inside the content frame. onResume and onPause act in pairs: the session refresh, notification
 * alarms and network listener are switched on and off, and the buying currency captured on pause
 * is compared on the next resume. Notifications and cart LiveData keep the badges and side panel
 * current, and back presses pass the overlays before reaching the subclass.
 */
package com.lanrodex.app;

import app.account.SettingsPage;
import dashboard2.DashboardMenu;
import dashboard2.DashboardSection;
import app.ui.base.NotificationsFragment;
import app.guide.OnboardingFragment;
import app.guide.OnboardingFragment.OnboardingStep;
import app.storage.LibraryCore;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.lanrodex.R;
import com.lanrodex.activities.AboutActivity;
import com.lanrodex.activities.BuyingCartActivity;
import com.lanrodex.activities.ConversationsActivity;
import com.lanrodex.activities.DashboardActivity;
import com.lanrodex.activities.HomeActivity;
import com.lanrodex.activities.LoginActivity;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.LogoutActivity;
import com.lanrodex.activities.MyBooklistsActivity;
import com.lanrodex.activities.MyProfileActivity;
import com.lanrodex.activities.SearchActivity;
import com.lanrodex.activities.StartActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.app.notifications.NotificationReceiver;
import com.lanrodex.app.utils.Utils;
import com.lanrodex.booxylibrary.connection.MaintainSessionReceiver;
import com.lanrodex.booxylibrary.entities.Currencies;
import com.lanrodex.booxylibrary.entities.Language;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.Notifications.NotificationsAll;
import com.lanrodex.entities.prinovio.PrinovioCreateOffer;
import com.lanrodex.entities.shoppingCart.ShoppingCart2;
import com.lanrodex.ui.dialog.MenuPreferencesDialog;

public abstract class Activity extends SimpleActivity implements DashboardMenu.DashboardListener, NavigationDrawerController.NavigationDrawerListener, MenuPreferencesDialog.MenuPreferencesDialogCallback, NetworkStatusBroadcastReceiver.ConnectionListener, Observer<NotificationsAll> {

    /**
     * Created in onCreate once initViews has bound the drawer and header; badge and drawer calls
     * reach it through getMenuController, so it is null until onCreate gets that far.
     */
    private NavigationDrawerController sideMenu;

    private DrawerLayout drawerLayout;
    private FrameLayout contentFrame;
    private FrameLayout sidePanel;
    private View headerView;
    private View extraPanel;
    private ViewGroup bottomPanel;
    private View bottomDivider;

    private View notificationsContainer;
    private View progressView;
    private NotificationsFragment notificationsFragment;

    /**
     * Read on each onResume; when true and no user is logged in, ensureLoggedIn either starts the
     * login dialog or lets the screen finish.
     */
    private boolean sessionRequired = false;
    /**
     * loginPrompted makes the login dialog start only once per instance; loginResultCode stays -1
     * until a result for request 16551 arrives in onActivityResult.
     */
    private boolean loginPrompted = false;
    private int loginResultCode = -1;
    private Currencies lastCurrency; //used to detect currency change.

    /**
     * Registered for connectivity broadcasts from onCreate to onDestroy, but this screen listens
     * to it only between onResume and onPause.
     */
    NetworkStatusBroadcastReceiver networkReceiver = new NetworkStatusBroadcastReceiver();

    View banner;
    TextView bannerText;
    View bannerClose;

    /**
     * Compares against the currency captured in onPause. lastCurrency is null on a first start, so
     * nothing is reset then. A change clears the cart and the prinovio offer, updates headers and
     * relaunches StartActivity.
     */
    private void onCurrencyChanged() {
        // Enum constants are compared by identity, so any switch to another currency triggers the
        // reset.
        if (lastCurrency != null && Currencies.getCurrencyForBuying() != lastCurrency) {
            ShoppingCart2.Companion.reset();
            PrinovioCreateOffer.Companion.reset();
            //When not signed in, reset the stored user data and set the default language
            if (!getApp().isSignedIn()) {
                LibraryCore.getInstance().logout();
                LibraryCore.getInstance().getDbManager().getPreferences().setLanguage(Language.getUserLangDefault(this));
                LibraryCore.getInstance().syncUserData();
            }

            LibraryCore.getInstance().updateHeaders();
            StartActivity.launch(this, true);
        }
    }


    /**
     * Rebuilds the side panel from DashboardMenu each time, so content set through
     * setSidePanelContent is replaced on the next resume, notification change, refreshUserInfo or
     * reloadSidePanel.
     */
    private void refreshSidePanel() {
        sidePanel.removeAllViews();
        View view = DashboardMenu.createView(getContext(), getLayoutInflater(), sidePanel, getMainMenuItem(), this);
        sidePanel.addView(view);
    }

    /**
     * Every lookup assumes abstract_activity is already inflated, which onCreate does just before
     * this call.
     */
    private final void initViews() {
        drawerLayout = (DrawerLayout) super.findViewById(R.id.drawer_layout);
        headerView = drawerLayout.findViewById(R.id.action_bar);
        banner = drawerLayout.findViewById(R.id.banner);
        bannerText = (TextView) banner.findViewById(R.id.text);
        bannerClose = banner.findViewById(R.id.close);
        bannerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBanner();
            }
        });
        contentFrame = (FrameLayout) drawerLayout.findViewById(android.R.id.content);

        sidePanel = (FrameLayout) drawerLayout.findViewById(R.id.side_panel);
        extraPanel = drawerLayout.findViewById(R.id.extra_panel);
        bottomPanel = drawerLayout.findViewById(R.id.bottom_panel);
        bottomDivider = drawerLayout.findViewById(R.id.bottom_divider);
        notificationsContainer = drawerLayout.findViewById(R.id.all_notifications_container);

        final View navButtons = drawerLayout.findViewById(R.id.drawer_footer);
        final View root = drawerLayout.findViewById(R.id.header_layout);
        // One listener on header_layout sizes both the header area and the drawer footer; see
        // applyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> applyWindowInsets(navButtons, view, insets));

        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), drawerLayout);
        if (windowInsetsController != null) {
            windowInsetsController.setAppearanceLightStatusBars(false);
            windowInsetsController.setAppearanceLightNavigationBars(false);
        }
    }

    /**
     * Sizes spacer views to the system bars: header_layout gets the status bar height, the drawer
     * footer the bottom inset, and the side panel margins for both. Example: status top 24,
     * navigationBars bottom 0 and systemBars bottom 48 give a header 24 high, a footer 48 high and
     * side panel margins of 24 and 48. The header's and side panel's layout params must be
     * MarginLayoutParams for the casts. Returning CONSUMED stops the insets from reaching the
     * header's children.
     */
    private WindowInsetsCompat applyWindowInsets(View navButtons, View v, WindowInsetsCompat insets) {
        Insets statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        ViewGroup.MarginLayoutParams statuslp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        statuslp.height = statusBar.top;
        v.setLayoutParams(statuslp);

        Insets safeDrawing = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Prefer the bottom inset of this type; fall back to the one above when it is not positive
        int actualInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int bottomInset = actualInset > 0 ? actualInset : safeDrawing.bottom;

        ViewGroup.LayoutParams lp = navButtons.getLayoutParams();
        lp.height = bottomInset;
        navButtons.setLayoutParams(lp);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sidePanel.getLayoutParams();
        layoutParams.topMargin = statusBar.top;
        layoutParams.bottomMargin = safeDrawing.bottom;
        sidePanel.setLayoutParams(layoutParams);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored first so lastCurrency is set before the currency check in the first onResume
        // after recreation.
        restoreCurrency(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Goes to the parent's setContentView, because this class's own overrides write into
        // contentFrame, which is not bound until initViews runs.
        super.setContentView(R.layout.abstract_activity);
        initViews();
        sideMenu = new NavigationDrawerController(this, drawerLayout, headerView, this);

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Observed with this screen as lifecycle owner; onChanged forwards each update to
        // onNotificationsChanged.
        getApp().getSessionManager().getNotifications().observe(this, this);

        Bundle args = getIntent().getExtras();
        if (args != null && args.getBoolean("TUTORIAL", false)) {
            showTutorial();
        }

        observeCart();

    }

    private void observeCart() {
        ShoppingCart2.Companion.getData().observe(this, shoppingCart -> onCartUpdated((ShoppingCart2) shoppingCart));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMenuController().release();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.lanrodex.booxylibrary.app.App.debugMode = true;
        MaintainSessionReceiver.scheduleRefresh(getApplicationContext());
        refreshSidePanel();
        getMenuController().onReady();

        // Trace while logged out: the first resume starts the login dialog and returns true, so
        // the screen stays. Android delivers onActivityResult before the following onResume; a
        // cancelled login stores RESULT_CANCELED, ensureLoggedIn returns false and the screen
        // finishes.
        if (sessionRequired && !ensureLoggedIn()) {
            finish();
        }

        // True only for a signed-in user on the screen whose class is the configured home screen;
        // passed to the notification scheduler.
        boolean isHome = getApp().isSignedIn() && getClass() == getApp().getSettings().getHomeScreen().getActivityClass();

        NotificationReceiver.schedule(getApplicationContext(), isHome);
        networkReceiver.addListener(this);
        // The listener was removed in onPause, so the current state is applied here once rather
        // than waiting for the next change.
        onConnectionChanged(networkReceiver.isConnected());
        getMenuController().updateBadge();
        onCurrencyChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16551 is the request code of startLogin; results for other requests, including the 0
        // used by startActivity, are not stored.
        if (requestCode == 16551) loginResultCode = resultCode;
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.lanrodex.booxylibrary.app.App.debugMode = false;
        MaintainSessionReceiver.cancelRefresh(getApplicationContext());
        getMenuController().onReady();

        NotificationReceiver.cancelAlarm(getApplicationContext());
        networkReceiver.removeListener(this);

        // Captured here for the comparison in onCurrencyChanged on the next resume and for
        // onSaveInstanceState.
        lastCurrency = Currencies.getCurrencyForBuying();
    }


    public void setSidePanelContent(View v) {
        sidePanel.removeAllViews();
        sidePanel.addView(v);
    }

    /**
     * Also shows the panel and its divider; clearBottomPanel empties and hides both.
     */
    public void setBottomPanelContent(View v) {
        bottomPanel.removeAllViews();
        bottomPanel.addView(v);
        bottomPanel.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
    }

    public void clearBottomPanel() {
        bottomPanel.removeAllViews();
        bottomPanel.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
    }

    /**
     * Checked in onResume, so it must be set before the resume it should affect, for example in a
     * subclass's onCreate.
     */
    public void setSessionRequired(boolean required) {
        sessionRequired = required;
    }

    @Override
    public void onLoginClicked() {
        AnalyticsTracker.logNavigation(this, AnalyticsTracker.NavigationEvent.quickMenu_myBooklists);
        MyBooklistsActivity.launchActivity(this);
    }

    @Override
    public void onNotificationsClicked() {
        AnalyticsTracker.logNavigation(this, AnalyticsTracker.NavigationEvent.quickMenu_bookmark);
        // Logged-in users go to their configured home screen class, others to HomeActivity.
        Class dashboard = LibraryCore.getInstance().isLoggedIn() ? getApp().getSettings().getHomeScreen().getActivityClass(): HomeActivity.class;
        startActivity(new Intent(this, dashboard));
    }

    public void onSearchClick() {
        AnalyticsTracker.logNavigation(this, AnalyticsTracker.NavigationEvent.quickMenu_search);
        SearchActivity.start(this);
    }

    public void onPreferencesClick() {
        AnalyticsTracker.logNavigation(this, AnalyticsTracker.NavigationEvent.mainMenu_preferences);
        new MenuPreferencesDialog().show(getSupportFragmentManager());
    }

    @Override
    public void onLogoutClick() {
        LogoutActivity.start(this);
        drawerLayout.closeDrawers();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch through startActivity becomes a request for result with code 0, so finished
        // screens report back to onActivityResult, which ignores that code.
        super.startActivityForResult(intent, 0);
    }


    public NavigationDrawerController getMenuController() {
        return sideMenu;
    }

    @Override
    public App getApp() {
        // The application object must be an App instance for this cast.
        return (App) getApplicationContext();
    }

    public Context getContext() {
        // Returns the application context, not this activity, so that is what DashboardMenu and
        // the intents built here receive.
        return getApplicationContext();
    }

    protected void onContentReady() {
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // The params argument is not used; the view is added to the content frame with default
        // parameters.
        contentFrame.addView(view);
    }

    public void toggleSidePanel() {
        if (isSidePanelOpen()) {
            drawerLayout.closeDrawer(sidePanel);
        } else {
            drawerLayout.openDrawer(sidePanel);
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(3);
    }

    public void showBottomPanel() {
        bottomPanel.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
    }

    public void showExtraPanel() {
        extraPanel.setVisibility(View.VISIBLE);
    }

    public void hideExtraPanel() {
        extraPanel.setVisibility(View.GONE);
    }

    public void startLogin() {
        Intent intent = new Intent(this, LoginDialogActivity.class);
        // The result comes back to onActivityResult under request code 16551 and is kept for
        // ensureLoggedIn.
        startActivityForResult(intent, 16551);
    }

    /**
     * Returns whether a user is logged in or the login procedure has been triggered.
     *
     * @return whether a user is logged in or the login procedure has been successfully triggered.
     */
    private boolean ensureLoggedIn() {
        // Trace: logged in returns true at once. Logged out and not yet prompted starts login,
        // marks it and returns true. After that the stored result decides: -1 before any result,
        // and RESULT_OK, both differ from RESULT_CANCELED and give true; RESULT_CANCELED gives
        // false.
        if (LibraryCore.getInstance().isLoggedIn()) return true;
        else if (!loginPrompted) {
            startLogin();
            loginPrompted = true;
            return true;
        } else return loginPrompted && loginResultCode != RESULT_CANCELED;
    }

    public void hideTutorial() {
        findViewById(R.id.tutorial_fragment).setVisibility(View.GONE);
    }

    public void goHome() {

        // The home class comes from Utils.getHomeClass, which onBackPressed also uses to decide
        // whether to hide the tutorial or leave.
        Intent intent = new Intent(getContext(), Utils.getHomeClass(getContext()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }


    public boolean isSidePanelOpen() {
        return drawerLayout.isDrawerOpen(sidePanel);
    }


    public boolean isSidePanelClosed() {
        return !isSidePanelOpen();
    }

    public void onDrawerClosed() {
        if (isSidePanelClosed()) {
            hideKeyboard();
        }
    }

    public void onDrawerOpened() {
        hideKeyboard();
    }

    public void onNotificationsChanged(NotificationsAll notifications) {
        getMenuController().updateBadge();
        refreshSidePanel();
    }

    @Override
    public final void onBackPressed() {
        // Back is consumed by the first case that applies: the notifications overlay, then the
        // tutorial, then an open side panel, and only after that the subclass hook and the default
        // behaviour.
        if (notificationsContainer.getVisibility() == View.VISIBLE) {
            hideNotifications();
        } else if (isTutorialVisible()) {

            // On the home screen the tutorial is just hidden; on any other screen back leaves for
            // home.
            if (Utils.getHomeClass(getContext()) == getClass()) {
                hideTutorial();
            } else {
                goHome();
            }
        } else if (isSidePanelOpen()) {
            toggleSidePanel();
        } else if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Subclasses return true to consume back; with the default handleBackPressed, the default back
     * behaviour then never runs for them.
     */
    public boolean allowsBackNavigation() {
        return false;
    }

    /**
     * True when the screen handled back itself.
     */
    public boolean handleBackPressed() {
        return allowsBackNavigation();
    }

    // The header and the side panel report their clicks under these names.

    @Override
    public void onDrawerOpened2() {
        onDrawerOpened();
    }

    @Override
    public void onMailClicked() {
        // The mail entry of the menu opens the cart; updateCartBadge feeds its count with the cart
        // size.
        onCartClick();
    }

    @Override
    public void onSettingsClicked() {
        onPreferencesClick();
    }

    @Override
    public void onAccountClicked() {
        onShowAllNotificationsClick();
    }

    @Override
    public void onNavigationUpClicked() {
        toggleSidePanel();
    }

    @Override
    public void onLoginClick() {
        onGuestLoginClick();
    }

    /**
     * A loading indicator over the content while a request of the screen runs.
     */
    public void showProgress() {
        // The bar is created once and added, centred, to the content frame whenever it has no
        // parent. setContentView clears the frame and detaches it, so the next call attaches it
        // again.
        if (progressView == null) progressView = new android.widget.ProgressBar(this);
        if (progressView.getParent() == null) {
            contentFrame.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (progressView != null) progressView.setVisibility(View.GONE);
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    /**
     * Shows the changed name and photo of the signed-in user in the side panel.
     */
    public void refreshUserInfo() {
        refreshSidePanel();
    }

    public boolean isTutorialVisible() {
        return findViewById(R.id.tutorial_fragment).getVisibility() == View.VISIBLE;
    }

    @Override
    public void onGuestLoginClick() {
        AnalyticsTracker.logNavigation(this, AnalyticsTracker.NavigationEvent.mainMenu_login);

        LoginActivity.startWithHomeScreenFlag(this, true);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onSettingsClick() {
        MyProfileActivity.start(this, SettingsPage.preferences);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onMyProfileClick() {
        AnalyticsTracker.logNavigation(this, AnalyticsTracker.NavigationEvent.mainMenu_myProfile);
        // The profile is opened with a User holding only the stored account's id and nick.
        User newUser = new User();
        newUser.setId(LibraryCore.getInstance().getDbManager().getAccount().getUserId());
        newUser.setNick(LibraryCore.getInstance().getDbManager().getAccount().getNick());
        UserActivity.startUserProfile(this, newUser);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onAboutClick() {
        AboutActivity.start(this);
        drawerLayout.closeDrawers();
    }


    @Override
    public void onConnectionChanged(boolean isConnectionAvailable) {
        if (isConnectionAvailable) sideMenu.hideBadge();
        else sideMenu.showNotificationBadge();
    }

    @Override
    public void onSectionClick(DashboardSection section) {
        AnalyticsTracker.logMenuNavigation(this, section);
        Intent i = section.createIntent(getContext());
        // A section may yield no intent; the drawer closes either way.
        if (i != null) startActivity(i);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onNotificationsClick() {
        AnalyticsTracker.logNavigation(this, AnalyticsTracker.NavigationEvent.mainMenu_mail);
        ConversationsActivity.start(this);
        drawerLayout.closeDrawers();
    }

    public void onShowAllNotificationsClick() {
        showNotifications();
    }

    public void onCartClick() {
        // Skipped on the cart screen itself so another copy is not stacked on it.
        if (!(this instanceof BuyingCartActivity)) {
            BuyingCartActivity.Companion.startFromActivity(this);
        }
    }

    public static void putTutorialExtras(Intent intent, OnboardingStep step) {
        intent.putExtra("TUTORIAL", true);
        // The step travels as its ordinal, so reordering OnboardingStep changes which step a
        // stored number means; showTutorial reads it back with a default of 0.
        intent.putExtra("TUTORIAL_STEP", step.ordinal());
    }

    static public void startDashboard(android.app.Activity activity) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        putTutorialExtras(intent, OnboardingStep.step1);
        activity.startActivity(intent);
    }

    public void showTutorial() {
        FragmentManager fm = getSupportFragmentManager();

        final String tag = OnboardingFragment.class.getName();
        // An existing fragment under this tag, such as one restored after recreation, is reused
        // rather than added a second time.
        OnboardingFragment o = (OnboardingFragment) fm.findFragmentByTag(tag);
        if (o == null) o = new OnboardingFragment();

        Bundle args = getIntent().getExtras();
        // Arguments are set only when the intent names a step.
        if (args != null && args.containsKey("TUTORIAL_STEP")) {
            int step = getIntent().getIntExtra("TUTORIAL_STEP", 0);
            Bundle b = new Bundle();
            b.putInt("TUTORIAL_STEP", step);
            o.setArguments(b);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tutorial_fragment, o, tag)
                .commit();
        findViewById(R.id.tutorial_fragment).setVisibility(View.VISIBLE);

        // The tutorial counts as passed as soon as it is shown, not when it is closed.
        getApp().markTutorialPassed();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as the enum ordinal, with -1 when no currency was captured; restoreCurrency turns
        // it back. Example: a currency at ordinal 2 is saved as 2 and restored as
        // Currencies.values()[2].
        outState.putInt("abstractActivityOnPauseCurrency", lastCurrency != null ? lastCurrency.ordinal() : -1);
    }

    private void restoreCurrency(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int ordinal = savedInstanceState.getInt("abstractActivityOnPauseCurrency");
            // A negative value means nothing was captured, which leaves lastCurrency null so the
            // first resume resets nothing.
            if (ordinal >= 0) lastCurrency = Currencies.values()[ordinal];
        }
    }

    @Override
    public void setContentView(View view) {
        // All three overrides swap only the content frame, leaving the header, panels and drawer
        // in place; clearing the frame also detaches the progress bar.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentFrame.removeAllViews();
        contentFrame.addView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        contentFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentFrame);
    }

    public void reloadSidePanel() {
        refreshSidePanel();
    }

    @Override
    public void onBackClicked() {
        hideKeyboard();
        onBackPressed();
    }

    @Override
    protected void showInfoToast(int resID) {
        Toast.makeInfoText(getContext(), resID).show();
    }

    public void hideHeader() {
        headerView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
        params.topMargin = 0;
    }

    public void hideBottomPanel() {
        bottomPanel.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
    }

    /**
     * Updates the cart badge number each time the cart is modified.
     */
    private void onCartUpdated(@Nullable ShoppingCart2 shoppingCart) {
        this.updateCartBadge(shoppingCart);
    }

    private void updateCartBadge(@Nullable ShoppingCart2 shoppingCart) {
        int totalNumber = 0;
        // The badge shows how many entries the cart's item list holds, and a null cart or list
        // gives 0. Example: three items give 3.
        if (shoppingCart != null && shoppingCart.getShopItems() != null) {
            totalNumber = shoppingCart.getShopItems().size();
        }
        getMenuController().updateMailCount(totalNumber);
    }

    @Override
    public void onChanged(NotificationsAll notifications) {
        onNotificationsChanged(notifications);
    }

    protected void showNotifications() {
        // One fragment is created and kept in the field. The close listener is set again on each
        // show, and the transaction runs only when the fragment is not currently added.
        if (notificationsFragment == null) notificationsFragment = new NotificationsFragment();
        notificationsFragment.setListener(new NotificationsFragment.OnCloseListener() {
            @Override
            public void onClose() {
                hideNotifications();
            }
        });

        if (!notificationsFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.all_notifications_container, notificationsFragment, "AllNotificationsFragment")
                    .commit();
        }
        notificationsContainer.setVisibility(View.VISIBLE);
        notificationsFragment.refreshAdapter();
    }

    protected void hideNotifications() {
        // Only the container is hidden; the fragment stays added for the next showNotifications.
        notificationsContainer.setVisibility(View.GONE);
    }

    public void showBanner(String text, View.OnClickListener callback) {
        bannerText.setText(text);
        banner.setVisibility(View.VISIBLE);
        // The click listener lives only while the banner is shown; hideBanner clears it before
        // hiding.
        banner.setOnClickListener(callback);
    }

    public void hideBanner() {
        banner.setOnClickListener(null);
        banner.setVisibility(View.GONE);
    }
}
