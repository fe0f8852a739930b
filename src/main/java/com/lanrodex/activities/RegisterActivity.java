/*
 * Starts an account chooser as soon as the screen is created. The chosen account's email goes to
 * the registration fragment declared in the layout. The fragment's callbacks show the extra panel
 * while it works and hide it when it ends. Error codes become dialog messages. Success shows a
 * toast and finishes with RESULT_OK for the caller started through start or startFromDialog.
 */
package com.lanrodex.activities;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import app.login.AccountFragment;

import com.lanrodex.app.Activity;
import com.lanrodex.app.DialogActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.login.RegisterLanrodexService;
import com.google.android.gms.common.AccountPicker;

/**
 * Registration screen: picks a device account and passes its email to the RegisterLanrodexService
 * fragment, which performs the registration and reports back through the LoginListener callbacks.
 */
public class RegisterActivity extends Activity implements
        AccountFragment.LoginListener {
    /**
     * Looked up after setContentView, because the fragment is declared in the layout;
     * onActivityResult later hands it the chosen email.
     */
    RegisterLanrodexService registerService;

    @Override
    public void onResponseDone(Response response) {

    }

    @Override
    public void onError(AccountFragment fragment, int result) {
        hideExtraPanel();
        int errorMessage;
        // Result codes map to messages: 100 is a validation failure, 101 a request failure, and
        // both 102 and 103 mean email not found. Any other code gets the general error message.
        switch (result) {
            case 100:
                errorMessage = R.string.login_public_api_validation_failed;
                break;
            case 101:
                errorMessage = R.string.login_public_api_request_failed;
                break;
            case 102:
            case 103:
                errorMessage = R.string.login_public_api_email_not_found;
                break;
            default:
                errorMessage = R.string.dialog_general_error_message;
                break;
        }
        showErrorDialog(R.string.login_dialog_title, errorMessage);
    }

    @Override
    public void onCancel(AccountFragment fragment) {
        hideExtraPanel();
    }

    @Override
    public void onLoggedIn(AccountFragment fragment) {
        hideExtraPanel();
        Toast.makeInfoText(getContext(), R.string.login_register_successfully).show();
        // RESULT_OK tells the activity that started this screen for a result that registration
        // succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onStarted(AccountFragment fragment) {
        showExtraPanel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the navigation drawer while this screen is shown.
        getMenuController().lockDrawer();

        setContentView(R.layout.activity_register);
        registerService = (RegisterLanrodexService)getSupportFragmentManager().findFragmentById(R.id.box_service);
        registerService.setListener(this);

        // Only the two listed account types are offered, and the true makes the chooser appear
        // even when a single account matches.
        Intent intent = AccountPicker.newChooseAccountIntent(
                null,
                null,
                new String[] {"com.google", "com.google.android.legacyimap"},
                true,
                null,
                null,
                null,
                null
        );
        startActivityForResult(intent, 63435);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser passes no email, so the service is not given an address and
        // registration does not start from here.
        if (requestCode == 63435 && resultCode == RESULT_OK) {
            String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            registerService.setEmail(email);
        }
    }

    public static void start(android.app.Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Lets dialog activities start registration for a result, with the result returned to that
     * dialog.
     */
    public static void startFromDialog(DialogActivity activity, int requestCode) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
