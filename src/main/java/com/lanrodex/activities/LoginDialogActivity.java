/*
 * Shows a two-page sign-in dialog inside a FrameLayout switcher: the first page holds the account
 * fragment and the Google, Facebook and register buttons, and the second page shows the view for a
 * single login method. The account fragments report back through the LoginListener callbacks. A
 * successful login, or a successful register result, goes to finishLogin, which starts the
 * booklist sync and notification services, forwards to an optional start intent and closes the
 * dialog. The start intent and its request code arrive in the launch extras or in saved state.
 * Leaving the second page, by back or onStop, clears the visible Facebook or Google session and
 * returns to the first page.
 */
package com.lanrodex.activities;

import app.api.ScaffoldFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.login.AccountFragment;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.notifications.NotificationService;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.fragments.mybooklists.SyncBooklistsService;
import com.lanrodex.login.LoginFacebookService;
import com.lanrodex.login.LoginGooglePlusService;

import app.login.LoginMethod;

public class LoginDialogActivity extends DialogActivity implements AccountFragment.LoginListener {

    /**
     * Child 0 of this layout is the first page and child 1 the second; isSecondPageVisible,
     * showFirstPage and showSecondPage all depend on that order.
     */
    private FrameLayout switcherLayout;
    private View lanrodexView;
    private View googlePlusView;
    private View facebookView;

    /**
     * Activity to open once login succeeds; when null, the dialog just finishes.
     */
    Intent startIntent;
    /**
     * -1 means the start intent is opened with startActivity; any value of 0 or more opens it with
     * startActivityForResult using that code.
     */
    int startRequestCode = -1;
    AccountFragment lanrodexFragment;
    LoginFacebookService facebookService;
    LoginGooglePlusService googlePlusService;

    //region Process

    private void finishLogin() {
        // Both services are started before forwarding or finishing, so sync begins on every
        // successful login path that goes through here.
        SyncBooklistsService.start(getContext());
        NotificationService.startIfEnabled(getContext());

        if (startIntent != null) {
            if (startRequestCode > -1)
                startActivityForResult(startIntent, startRequestCode);
            else startActivity(startIntent);
        }
        // The dashboard opens only when the app is not completed and the account was registered
        // after this time.
        if (!getApp().isCompleted() && getApp().getSession().getAccount().getRegisterTime() > 1567980000) {
            Activity.startDashboard(this);
        }
        // Always finishes, even after forwarding to the start intent or opening the dashboard.
        finish();
    }

    private void bindLoginFragments() {
        // The layout must contain fragments of these exact types under these ids; a missing
        // fragment gives a null pointer on setListener, and a different type fails the cast.
        lanrodexFragment = (AccountFragment) getSupportFragmentManager().findFragmentById(R.id.loginLanrodexFragment);
        lanrodexFragment.setListener(this);

        googlePlusService = (LoginGooglePlusService) getSupportFragmentManager().findFragmentById(R.id.loginGooglePlusFragment);
        googlePlusService.setListener(this);

        facebookService = (LoginFacebookService) getSupportFragmentManager().findFragmentById(R.id.loginFacebookFragment);
        facebookService.setListener(this);
    }

    private boolean isSecondPageVisible() {
        return switcherLayout.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /**
     * Saved state takes precedence over the launching intent, so a recreated activity keeps the
     * values written in onSaveInstanceState; a missing request code falls back to -1.
     */
    private void restoreStartIntent(Bundle state) {
        if (state != null) {
            startIntent = state.getParcelable("startIntent");
            startRequestCode = state.getInt("startRequestCode", -1);
        } else if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("startIntent")) {
            startIntent = getIntent().getExtras().getParcelable("startIntent");
            startRequestCode = getIntent().getExtras().getInt("startRequestCode", -1);
        }
    }

    private void showFirstPage() {
        switcherLayout.getChildAt(0).setVisibility(View.VISIBLE);
        switcherLayout.getChildAt(1).setVisibility(View.GONE);
    }

    private void showSecondPage() {
        switcherLayout.getChildAt(0).setVisibility(View.GONE);
        switcherLayout.getChildAt(1).setVisibility(View.VISIBLE);
    }

    private void showLoginMethod(LoginMethod method) {
        // All three method views are hidden first so only the matched one is left visible; a
        // method with no matching case leaves all three hidden but still switches to the second
        // page.
        lanrodexView.setVisibility(View.GONE);
        googlePlusView.setVisibility(View.GONE);
        facebookView.setVisibility(View.GONE);

        switch (method) {
            case lanrodex:
                lanrodexView.setVisibility(View.VISIBLE);
                break;
            case facebook:
                facebookView.setVisibility(View.VISIBLE);
                break;
            case googlePlus:
                googlePlusView.setVisibility(View.VISIBLE);
                break;
        }

        showSecondPage();
    }

    //endregion Process

    //region Static Members

    public static void launchForResult(ScaffoldFragment fragment, int request) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), LoginDialogActivity.class), request);
    }

    public static void launchWithIntent(ScaffoldFragment fragment, Intent intent) {
        // The target intent travels under the "startIntent" extra, the key restoreStartIntent
        // reads back.
        Intent loginIntent = new Intent(fragment.getActivityInstance(), LoginDialogActivity.class);
        loginIntent.putExtra("startIntent", intent);
        fragment.startActivity(loginIntent);
    }

    public static void launchWithIntentForResult(ScaffoldFragment fragment, Intent intent, int request) {
        Intent loginIntent = new Intent(fragment.getActivityInstance(), LoginDialogActivity.class);
        loginIntent.putExtra("startIntent", intent);
        loginIntent.putExtra("startRequestCode", request);
        fragment.startActivity(loginIntent);
    }

    public static void launch(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, LoginDialogActivity.class));
    }

    public static void launchForResult(android.app.Activity activity, int request) {
        activity.startActivityForResult(new Intent(activity, LoginDialogActivity.class), request);
    }

    public static void launchWithIntent(android.app.Activity activity, Intent intent) {
        Intent loginIntent = new Intent(activity, LoginDialogActivity.class);
        loginIntent.putExtra("startIntent", intent);
        activity.startActivity(loginIntent);
    }

    public static void launchWithIntentForResult(android.app.Activity activity, Intent intent, int request) {
        Intent loginIntent = new Intent(activity, LoginDialogActivity.class);
        loginIntent.putExtra("startIntent", intent);
        loginIntent.putExtra("startRequestCode", request);
        activity.startActivity(loginIntent);
    }

    //endregion Static Members

    //region Listeners

    @Override
    public void onCancel(AccountFragment fragment) {
        hideLoading();
    }

    @Override
    public void onError(AccountFragment fragment, int errorCode) {
        // Loading is hidden first so an error dialog never appears over the spinner.
        hideLoading();

        // Known codes map to specific messages; code 500 opens the second page for the fragment's
        // login method instead of a dialog, and any other code shows the generic unknown error.
        switch (errorCode) {
            case 10:
                showErrorDialog(R.string.error, R.string.account_linking_connection_unable_to_establish);
                break;
            case 200:
                showErrorDialog(R.string.error, R.string.enter_email_or_username_and_password);
                break;
            case 300:
                showErrorDialog(R.string.error, R.string.account_linking_connection_no_token);
                break;
            case 400:
                showErrorDialog(R.string.error, R.string.error_cannot_login);
                break;
            case 500:
                showLoginMethod(LoginMethod.fromAccount(fragment));
                break;
            default:
                showErrorDialog(R.string.error, R.string.unknown_error);
        }
    }

    @Override
    public void onLoggedIn(AccountFragment fragment) {
        hideLoading();


        // The result is set before finishLogin calls finish, so the caller sees RESULT_OK.
        setResult(RESULT_OK);
        finishLogin();
    }

    @Override
    public void onStarted(AccountFragment fragment) {
        showLoading();
    }

    @Override
    public void onResponseDone(Response response) {
    }

    @Override
    protected void onActivityResult(int request, int resultCode, Intent data) {
        super.onActivityResult(request, resultCode, data);

        // 551 is the request code the register button passes to RegisterActivity; every other
        // request code is handed to the Google service, which started its own activity for the
        // account picker.
        switch (request) {
            // Register result
            case 551:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finishLogin();
                }
                break;
            default: // Login with Google+
                googlePlusService.onActivityResult(request, resultCode, data);
                break;
        }
    }

    //endregion Listeners

    //region Lifecycle

    @Override
    public void onBackPressed() {
        // On the second page, back undoes the pending Facebook or Google session and returns to
        // the first page instead of closing the dialog.
        if (isSecondPageVisible()) {
            if (facebookView.getVisibility() == View.VISIBLE)
                facebookService.clearSession();
            if (googlePlusView.getVisibility() == View.VISIBLE)
                googlePlusService.resetGoogleLogin();
            showFirstPage();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry and resizes the window when it opens, so the form
        // stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setTitle(R.string.sign_in);
        // Runs before the layout is set because it only touches fields, never views.
        restoreStartIntent(savedInstanceState);
        setContentView(R.layout.dialog_activity_login);

        switcherLayout = (FrameLayout) findViewById(R.id.switcherLayout);
        lanrodexView = findViewById(R.id.loginLanrodex);
        googlePlusView = findViewById(R.id.loginPlus);
        facebookView = findViewById(R.id.loginFacebook);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the second page with the method that LoginMethod.fromAccount derives from
                // the main account fragment.
                LoginDialogActivity.this.showLoginMethod(LoginMethod.fromAccount(lanrodexFragment));
            }
        });
        findViewById(R.id.btnGoogleLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googlePlusService.pickGoogleAccount();
            }
        });
        findViewById(R.id.btnFacebookLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookService.loginWithFacebook();
            }
        });

        // Must follow setContentView, because the fragments are looked up by id in the inflated
        // layout.
        bindLoginFragments();

        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.startFromDialog(LoginDialogActivity.this, 551);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a session already exists, for example after returning from registration, the dialog
        // forwards and closes with RESULT_OK; unlike finishLogin it starts no services and never
        // opens the dashboard.
        if (getApp().isLoggedIn()) {
            if (startIntent != null) { // started with a start intent, so continue to it
                if (startRequestCode > -1)
                    startActivityForResult(startIntent, startRequestCode);
                else startActivity(startIntent);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisted so restoreStartIntent can recover both values after the activity is recreated.
        outState.putParcelable("startIntent", startIntent);
        outState.putInt("startRequestCode", startRequestCode);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Applies the same cleanup as back, so a dialog that comes back to the foreground starts
        // again on the first page.
        if (isSecondPageVisible()) {
            if (facebookView.getVisibility() == View.VISIBLE)
                facebookService.clearSession();
            if (googlePlusView.getVisibility() == View.VISIBLE)
                googlePlusService.resetGoogleLogin();
            showFirstPage();
        }
    }

    //endregion Lifecycle
}
