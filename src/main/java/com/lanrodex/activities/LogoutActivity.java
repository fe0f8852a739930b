/*
 * Logs the user out. Loading is shown as the activity is created. On resume, an activity whose
 * user is already logged out just finishes; otherwise it sends a single request to the account
 * logout endpoint. The response handler then clears the local session, caches, stored credentials,
 * cart and dashboard order. A retry result shows an error dialog that closes the activity instead.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;

import app.login.AccountFragment;

import com.lanrodex.R;
import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.OfflineResponseCache;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.entities.shoppingCart.ShoppingCart2;

import app.api.AppUrls;
import dashboard.DashboardType;
import app.login.LoginMethod;

public class LogoutActivity extends DialogActivity {

    private static final String logoutUrl = AppUrls.apiBaseUrl + "/Account/Logout";
    /**
     * Set on the first request and never cleared, so later onResume calls do not send a second
     * logout request.
     */
    private boolean loggingOut;

    //region Instance Members

    private void requestLogout() {
        if (loggingOut)
            return;
        loggingOut = true;
        makeRequest(new Request(logoutUrl));
    }

    //endregion Instance Members

    //region Static Members

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LogoutActivity.class));
    }

    //endregion Static Members

    //region Listeners

    @Override
    public void onResponseDone(Response response) {
        new LogoutResponseHandler(response).process();
    }

    //endregion Listeners

    //region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!getApp().isLoggedIn())
            finish();
        else requestLogout();
    }

    //endregion Lifecycle

    //region Classes

    private class LogoutResponseHandler extends SimpleActivity.ResponseHandler {

        public LogoutResponseHandler(Response response) {
            super(response);
        }

        /**
         * The used service is read and its fragment asked to log out before the stored credentials
         * are cleared.
         */
        private void logoutLocally() {
            getApp().getAccountManager().clearUser();
            OfflineResponseCache.clearAll();
            String usedService = AccountFragment.getUsedService(getApplicationContext());
            AccountFragment fragment = null;
            if (usedService != null)
                fragment = LoginMethod.valueOf(usedService).getAccountFragment();
            if (fragment != null) {
                // Log out method if something is necessary
                fragment.logout(getApplicationContext());
            }
            // Clear user account data
            AccountFragment.clearCredentials(getApplicationContext());

            ShoppingCart2.Companion.reset();
            DashboardType.resetOrder();

            // A caller that passed a "request_code" extra gets RESULT_OK back; otherwise
            // StartActivity is launched in its place before finishing.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("request_code"))
                setResult(RESULT_OK);
            else StartActivity.launch(LogoutActivity.this, true);
            finish();
        }

        @Override
        protected void onRetry() {
            super.onRetry();

            // A failed connection shows an error dialog that finishes the activity, leaving the
            // local session intact.
            showErrorDialogWithFinish(R.string.error, R.string.account_linking_connection_unable_to_establish, true);
        }

        @Override
        protected void onSuccess2() {
            super.onSuccess2();

            logoutLocally();
        }

        @Override
        protected void onPartialSuccess() {
            super.onPartialSuccess();

            logoutLocally();
        }

        @Override
        protected void onResponse(final ResponseObject responseObject) {
            logoutLocally();
        }
    }

    //endregion Classes
}
