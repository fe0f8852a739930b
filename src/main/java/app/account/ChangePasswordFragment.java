/*
 * Lets the user change their password through an old and a new password field. onInit creates the
 * one ErrorDialog, sets the layout and binds the views, so every other method relies on it having
 * run first. Submitting sends both passwords hashed with AppUtils.hashString, and
 * PasswordChangeCallback hides the progress view, reports failure in the dialog, and on success
 * updates stored login credentials where needed before clearing the fields.
 */
package app.account;

import app.api.AppUrls;
import app.api.BaseFragment;
import app.files.AppUtils;
import app.login.AccountFragment;

import app.login.LoginMethod;

import android.os.Bundle;
import android.view.View;

import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.Toast;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.login.LoginLanrodexService;
import com.lanrodex.ui.dialog.ErrorDialog;

public class ChangePasswordFragment extends BaseSettingsFragment {
    EditText oldPasswordInput;
    EditText newPasswordInput;
    View submitButton;
    View progressView;
    /**
     * One dialog reused for every error; showErrorDialog sets its title and message again each
     * time.
     */
    ErrorDialog errorDialog;

    /**
     * Static accessor through which the inner callback class reaches the private showErrorDialog.
     */
    static void showErrorDialogWithMessage(ChangePasswordFragment changePasswordFragment, int stringId) {
        changePasswordFragment.showErrorDialog(stringId);
    }

    private void bindViews() {
        this.oldPasswordInput = (EditText) findView(2131363039);
        this.newPasswordInput = (EditText) findView(2131363038);
        View submit = findView(2131362269);
        this.submitButton = submit;
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordFragment.this.submitPasswordChange();
            }
        });
        this.progressView = findView(2131363385);
    }

    private void showErrorDialog(int stringId) {
        this.errorDialog.setTitle(getText(2131952937).toString());
        this.errorDialog.setMessage(getText(stringId).toString());
        this.errorDialog.show(getChildFragmentManager());
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        this.errorDialog = new ErrorDialog();
        setContentLayout(2131559251);
        bindViews();
    }

    public void clearFields() {
        this.oldPasswordInput.setText("");
        this.newPasswordInput.setText("");
    }

    /**
     * An empty old password shows an error and sends nothing; the progress view appears before the
     * request and is hidden again in the callback's onFinish.
     */
    protected void submitPasswordChange() {
        if (this.oldPasswordInput.length() == 0) {
            showErrorDialog(2131953508);
            return;
        }
        this.progressView.setVisibility(0);
        String serviceUrl = AppUrls.apiBaseUrl + "/Account/ChangePassword";
        Request request = new Request(serviceUrl);
        request.setMethod(1);
        // Both values are hashed on the device, so the plain text of neither password goes into
        // the request.
        request.putParam("oldPassword", AppUtils.hashString(this.oldPasswordInput.getText().toString()));
        request.putParam("newPassword", AppUtils.hashString(this.newPasswordInput.getText().toString()));
        sendRequest(request);
        hideSoftKeyboard();
    }

    @Override
    public void onResponse(Response response) {
        new PasswordChangeCallback(response).process();
    }

    private class PasswordChangeCallback extends BaseFragment.BaseResponseHandler {
        public PasswordChangeCallback(Response response) {
            super(response);
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            ChangePasswordFragment.this.progressView.setVisibility(8);
        }

        @Override
        protected void onStatusError() {
            super.onStatusError();
            ChangePasswordFragment.showErrorDialogWithMessage(ChangePasswordFragment.this, 2131953510);
        }

        @Override
        protected void handleResponse(ResponseObject rObj) {
            Toast.makeInfoText(ChangePasswordFragment.this.getContext(), 2131953506).show();
            // getUsedService gives the name of the saved login method; null means none, and
            // LoginMethod.valueOf throws IllegalArgumentException for a name that is not one of
            // its constants.
            String serviceName = AccountFragment.getUsedService(ChangePasswordFragment.this.getContext());
            AccountFragment service = null;
            if (serviceName != null) {
                service = LoginMethod.valueOf(serviceName).getService();
            }
            // Keep the stored credentials of the app's own login in sync with the new password
            if (service != null && service.getServiceType() == LoginMethod.lanrodex) {
                // Hashed the same way as the value just sent in the request, so the stored
                // credential equals it.
                String password = AppUtils.hashString(ChangePasswordFragment.this.newPasswordInput.getText().toString());
                LoginLanrodexService loginService = (LoginLanrodexService) service;
                loginService.updatePassword(password);
            }
            // Fields are cleared last because the lines above still read newPasswordInput.
            ChangePasswordFragment.this.clearFields();
        }
    }
}
