/*
 * Login screen that offers an own-account login plus Facebook and Google logins. A TwoPaneLayout
 * shows the buttons in pane one and the panel for the chosen method in pane two. The three login
 * helpers are fragments found in the layout. The activity registers itself as their listener in
 * onCreate and onStart and clears the listeners in onStop. Their callbacks show or hide an extra
 * panel, show error dialogs, and on success call openHomeScreen and then finish. The
 * "afterLoginShowHomeScreen" extra decides whether a home screen opens after login and is saved
 * across recreation. Successful registration, returned under request code 551, is handled like a
 * login.
 */
package com.lanrodex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.login.AccountFragment;
import app.guide.OnboardingFragment.OnboardingStep;
import app.login.LoginMethod;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.app.notifications.NotificationService;
import com.lanrodex.app.utils.Utils;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.TwoPaneLayout;
import com.lanrodex.fragments.mybooklists.SyncBooklistsService;
import com.lanrodex.login.LoginFacebookService;
import com.lanrodex.login.LoginGooglePlusService;

public class LoginActivity extends Activity implements AccountFragment.LoginListener {

    TwoPaneLayout twoPaneLayout;
    private View facebookPanel;
    private View googlePlusPanel;
    private View lanrodexPanel;
    AccountFragment accountFragment;
    LoginGooglePlusService googlePlusService;
    LoginFacebookService facebookService;
    /**
     * False unless the intent extra or a saved state sets it.
     */
    private boolean showHomeScreenAfterLogin;

    /**
     * Hides all three panels first so that at most one is visible. A method matching no case
     * leaves all of them hidden but still shows pane two.
     */
    private void showLoginPanel(LoginMethod loginMethod) {
        lanrodexPanel.setVisibility(View.GONE);
        googlePlusPanel.setVisibility(View.GONE);
        facebookPanel.setVisibility(View.GONE);

        switch (loginMethod) {
            case lanrodex:
                lanrodexPanel.setVisibility(View.VISIBLE);
                break;
            case facebook:
                facebookPanel.setVisibility(View.VISIBLE);
                break;
            case googlePlus:
                googlePlusPanel.setVisibility(View.VISIBLE);
                break;
        }

        twoPaneLayout.showPaneTwo();
    }

    private void openHomeScreen() {
        // These services start on every successful login, including when no home screen is opened.
        SyncBooklistsService.start(getContext());
        NotificationService.startIfEnabled(getContext());
        // Without the flag no home screen is opened and the back stack is kept, so the user
        // returns to the screen that started the login.
        if (!showHomeScreenAfterLogin) {
            return;
        }
        Intent intent;
        Class<?> cls = Utils.getHomeClass(getContext());
        intent = new Intent(getContext(), cls);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setFlags replaces the two flags added above, so the intent carries only NEW_TASK and
        // CLEAR_TASK. The home screen then starts alone in a cleared task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Tutorial extras are added only when the tutorial is not yet passed and the account's
        // register time is later than the fixed threshold.
        if (!getApp().isTutorialPassed() && getApp().getSession().getAccount().getRegisterTime() > 1567980000) {
            putTutorialExtras(intent, OnboardingStep.step1);
        }

        startActivity(intent);

    }

    /**
     * A saved state takes priority over the intent. If the key is missing in both, the flag stays
     * false.
     */
    private void readHomeScreenFlag(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            showHomeScreenAfterLogin = savedInstanceState.getBoolean("afterLoginShowHomeScreen");
        } else {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("afterLoginShowHomeScreen")) {
                        showHomeScreenAfterLogin = getIntent().getExtras().getBoolean("afterLoginShowHomeScreen");
                    }
                }
            }
        }
    }

    public static void start(SimpleActivity activity) {
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivity(i);
    }

    public static void startWithHomeScreenFlag(SimpleActivity activity, boolean showHomeScreen) {
        Intent i = new Intent(activity, LoginActivity.class);
        i.putExtra("afterLoginShowHomeScreen", showHomeScreen);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readHomeScreenFlag(savedInstanceState);
        setContentView(R.layout.activity_login);

        twoPaneLayout = findViewById(R.id.twoPaneLayout);

        lanrodexPanel = findViewById(R.id.lanrodexLoginPanel);
        googlePlusPanel = findViewById(R.id.googleLoginPanel);
        facebookPanel = findViewById(R.id.facebookLoginPanel);

        findViewById(R.id.lanrodexLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is chosen by LoginMethod.fromFragment for the account fragment.
                showLoginPanel(LoginMethod.fromFragment(accountFragment));

                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.toggleSoftInputFromWindow(twoPaneLayout.getApplicationWindowToken(),
                        InputMethodManager.RESULT_SHOWN, 0);
            }
        });

        findViewById(R.id.facebookLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookService.loginWithFacebook();
            }
        });

        findViewById(R.id.googleLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googlePlusService.pickGoogleAccount();
            }
        });

        // Has to follow setContentView, because the helper fragments are looked up by their ids in
        // this layout.
        findLoginFragments();

        findViewById(R.id.registerTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 551 must match the check in onActivityResult.
                RegisterActivity.start(LoginActivity.this, 551);

            }
        });
    }

    private void findLoginFragments() {
        // Also called from onStart to register the listeners again after onStop cleared them. The
        // casts rely on the layout declaring these fragment types.
        accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentById(R.id.accountFragment);
        accountFragment.setListener(this);

        googlePlusService = (LoginGooglePlusService) getSupportFragmentManager().findFragmentById(R.id.googlePlusService);
        googlePlusService.setListener(this);

        facebookService = (LoginFacebookService) getSupportFragmentManager().findFragmentById(R.id.facebookService);
        facebookService.setListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful registration the user goes on as if logged in. The early return keeps
        // this result away from the Google helper, including when registration did not succeed.
        if (requestCode == 551) {
            if (resultCode == RESULT_OK) {
                openHomeScreen();
                finish();
            }
            return;
        }
        // Every other result is forwarded to the Google helper, for example the result of its
        // account picker.
        googlePlusService.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponseDone(Response resp) {

    }

    @Override
    public void onStarted(AccountFragment fragment) {
        // The extra panel is shown when a login starts and hidden on every other outcome below.
        showExtraPanel();
    }

    @Override
    public void onError(AccountFragment fragment, int errorCode) {
        hideExtraPanel();
        // Code 500 reopens the login panel for the fragment without a dialog. Any code not listed
        // here falls to the Google-connection message.
        switch (errorCode) {
            case 10:
                showErrorDialog(R.string.error, R.string.an_error_occurred_try_again_later);
                break;
            case 500:
                showLoginPanel(LoginMethod.fromFragment(fragment));
                break;
            case 200:
                showErrorDialog(R.string.error, R.string.enter_email_or_username_and_password);
                break;
            case 300:
                showErrorDialog(R.string.error, R.string.an_error_occurred_while_authorizing_with_facebook);
                break;
            case 400:
                showErrorDialog(R.string.error, R.string.an_error_occurred_while_authorizing_with_your_google_account);
                break;
            default:
                showErrorDialog(R.string.error, R.string.an_error_occurred_while_connecting_to_google);
                break;
        }
    }

    @Override
    public void onCancel(AccountFragment fragment) {
        hideExtraPanel();
    }

    @Override
    public void onLoggedIn(AccountFragment fragment) {
        hideExtraPanel();
        openHomeScreen();
        // openHomeScreen runs before finish. Without the home-screen flag, finishing returns the
        // user to the screen that started the login.
        finish();
    }

    @Override
    public boolean allowsBackNavigation() {
        // When pane two is showing, back clears the provider session for the visible panel,
        // returns to pane one, and returns true instead of deferring to the superclass.
        if (twoPaneLayout.isPaneTwoShown()) {
            if (facebookPanel.getVisibility() == View.VISIBLE) {
                facebookService.clearSession();
            }

            if (googlePlusPanel.getVisibility() == View.VISIBLE) {
                googlePlusService.resetGoogleLogin();
            }

            twoPaneLayout.showPaneOne();
            return true;
        }
        return super.allowsBackNavigation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        findLoginFragments();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Does the same reset as back navigation, so a returning user sees pane one without a
        // half-finished provider login.
        if (twoPaneLayout.isPaneTwoShown()) {
            if (facebookPanel.getVisibility() == View.VISIBLE) {
                facebookService.clearSession();
            }

            if (googlePlusPanel.getVisibility() == View.VISIBLE) {
                googlePlusService.resetGoogleLogin();
            }

            twoPaneLayout.showPaneOne();
        }

        // Clearing the listeners stops the helpers from calling into a stopped activity. onStart
        // registers them again.
        accountFragment.setListener(null);
        googlePlusService.setListener(null);
        facebookService.setListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that readHomeScreenFlag can restore it after recreation, when the intent extra
        // is no longer consulted.
        outState.putBoolean("afterLoginShowHomeScreen", showHomeScreenAfterLogin);
    }
}
