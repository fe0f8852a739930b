/*
 * Signs the user in again with the service they last used, inside a dialog-style activity, and
 * returns RESULT_OK to the caller on success. The stored service name is mapped to a LoginMethod,
 * and that method's AccountFragment is shown with this activity as its listener. Errors and
 * cancellation just finish, leaving the caller the default result. Activity results are passed on
 * to the fragment.
 */
package com.lanrodex.activities;

import android.content.Intent;
import android.os.Bundle;

import app.login.AccountFragment;
import app.login.LoginMethod;

import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.connection.Response;

public class AutoLoginDialogActivity extends DialogActivity implements AccountFragment.LoginListener {
    AccountFragment accountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_auto_login_dialog);
        initViews();
    }

    private void initViews() {
        String usedService = AccountFragment.getUsedService(getContext());
        if (usedService != null) {
            // The stored name must match a LoginMethod constant, because Enum.valueOf throws
            // IllegalArgumentException for any other name.
            accountFragment = LoginMethod.valueOf(usedService).getAccountFragment();
        }

        // With no stored service or no fragment there is nothing to run, so the activity closes
        // without a result.
        if (accountFragment == null) {
            finish();
            return;
        }
        accountFragment.setListener(this);
        accountFragment.showInActivity(this);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AutoLoginDialogActivity.class), requestCode);
    }

    public static void startFromDialogForResult(DialogActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AutoLoginDialogActivity.class), requestCode);
    }


    @Override
    public void onResponseDone(Response response) {

    }

    @Override
    public void onStarted(AccountFragment fragment) {

    }

    @Override
    public void onLoggedIn(AccountFragment fragment) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onError(AccountFragment fragment, int toastResource) {
        finish();
    }

    @Override
    public void onCancel(AccountFragment fragment) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the login fragment receives the results of activities it starts
        // from here.
        if (accountFragment != null) {
            accountFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
